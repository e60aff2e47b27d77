package com.dalromex.five7.backend;

import com.dalromex.five7.service.pjsip.PjsipManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * gch.ashx, the group chat server: form field gm names the operation and pm holds its JSON.
 * Groups live in memory; each change reaches the other members as a "~[GC M:'..' GID:n MID:m]"
 * SIP MESSAGE through the engine stand-in. Answers: JSON for getGroup ({gs,go,ts,gm}), addGroup
 * ({id}) and sendMessage ({mid}); otherwise a code: 200 done, 403 not allowed, 444 no such group.
 */
public class GroupChatApi implements BackendServer.Handler {

    static final String DOMAIN = "groupchat.example";

    /** A group: its subject, owner, creation time and members by login. */
    static final class Group {
        final long id;
        String subject;
        final String owner;
        final String created;
        final Map<String, Member> members = new LinkedHashMap<String, Member>();

        Group(long id, String subject, String owner) {
            this.id = id;
            this.subject = subject;
            this.owner = owner;
            this.created = now();
        }
    }

    /** A member: login, display name, time and status (j joined, w waiting, l left, d deleted). */
    static final class Member {
        final String login;
        final String name;
        String time = now();
        String status;

        Member(String login, String name, String status) {
            this.login = login;
            this.name = name;
            this.status = status;
        }
    }

    private final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
    private long lastGroupId;
    private long lastMessageId;

    @Override
    public synchronized BackendServer.Response handle(BackendServer.Request request) throws Exception {
        String operation = request.param("gm");
        JSONObject params = new JSONObject(request.param("pm") == null ? "{}" : request.param("pm"));
        String sender = params.optString("dn");
        if ("addGroup".equals(operation)) {
            return addGroup(params, sender);
        }
        Group group = groups.get(params.optLong("id", -1));
        if (group == null) {
            return code(444);
        }
        if ("getGroup".equals(operation)) {
            return BackendServer.Response.text(toJson(group).toString());
        }
        Member member = group.members.get(sender);
        boolean owner = group.owner.equals(sender);
        if (member == null || "d".equals(member.status)) {
            return code(403);
        }
        if ("sendMessage".equals(operation)) {
            if (!"j".equals(member.status)) {
                return code(403);
            }
            long mid = ++lastMessageId;
            notifyMembers(group, sender, "~[GC M:'MG' GID:" + group.id + " MID:" + mid + "]" + params.optString("mb"), true);
            return BackendServer.Response.text(new JSONObject().put("mid", mid).toString());
        }
        if ("joinGroup".equals(operation)) {
            member.status = "j";
            notifyMembers(group, sender, header("JG", group, null), false);
        } else if ("leaveGroup".equals(operation)) {
            member.status = "l";
            notifyMembers(group, sender, header("LG", group, null), false);
        } else if ("setGroupSubject".equals(operation) && owner) {
            group.subject = params.optString("gs");
            notifyMembers(group, sender, header("EG", group, null), false);
        } else if ("addMember".equals(operation) && owner) {
            List<String> added = new ArrayList<String>();
            JSONArray list = params.optJSONArray("gm");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                String login = item.getString("l");
                Member present = group.members.get(login);
                if (present == null || !"j".equals(present.status) && !"w".equals(present.status)) {
                    group.members.put(login, new Member(login, item.optString("dn"), "w"));
                    added.add(login);
                }
            }
            for (String login : added) {
                deliver(group.members.get(login), sender, header("NG", group, null));
            }
            notifyMembers(group, sender, header("NM", group, added), false, added);
        } else if ("delMember".equals(operation) && owner) {
            List<String> removed = new ArrayList<String>();
            JSONArray list = params.optJSONArray("gm");
            for (int i = 0; list != null && i < list.length(); i++) {
                Member gone = group.members.get(list.getString(i));
                if (gone != null && !gone.login.equals(group.owner)) {
                    gone.status = "d";
                    removed.add(gone.login);
                }
            }
            String body = header("DM", group, removed);
            notifyMembers(group, sender, body, false);
            for (String login : removed) {
                deliver(group.members.get(login), sender, body);
            }
        } else if ("delGroup".equals(operation) && owner) {
            groups.remove(group.id);
            notifyMembers(group, sender, header("DG", group, null), false);
        } else {
            return code(403);
        }
        return code(200);
    }

    private BackendServer.Response addGroup(JSONObject params, String sender) throws Exception {
        if (sender.length() == 0) {
            return code(403);
        }
        Group group = new Group(++lastGroupId, params.optString("gs"), sender);
        group.members.put(sender, new Member(sender, sender, "j"));
        JSONArray list = params.optJSONArray("gm");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            String login = item.getString("l");
            if (!group.members.containsKey(login)) {
                group.members.put(login, new Member(login, item.optString("dn"), "w"));
            }
        }
        groups.put(group.id, group);
        notifyMembers(group, sender, header("NG", group, null), false);
        return BackendServer.Response.text(new JSONObject().put("id", group.id).toString());
    }

    private String header(String type, Group group, List<String> members) {
        StringBuilder text = new StringBuilder("~[GC M:'").append(type).append("' GID:").append(group.id)
                .append(" MID:").append(++lastMessageId);
        if (members != null && !members.isEmpty()) {
            text.append(" MB:[");
            for (int i = 0; i < members.size(); i++) {
                text.append(i == 0 ? "'" : ",'").append(members.get(i)).append('\'');
            }
            text.append(']');
        }
        return text.append(']').toString();
    }

    private void notifyMembers(Group group, String sender, String body, boolean joinedOnly) {
        notifyMembers(group, sender, body, joinedOnly, new ArrayList<String>());
    }

    /** Sends body to every present member but the sender and the skipped ones. */
    private void notifyMembers(Group group, String sender, String body, boolean joinedOnly, List<String> skipped) {
        for (Member member : group.members.values()) {
            boolean present = joinedOnly ? "j".equals(member.status)
                    : "j".equals(member.status) || "w".equals(member.status);
            if (present && !member.login.equals(sender) && !skipped.contains(member.login)) {
                deliver(member, sender, body);
            }
        }
    }

    private void deliver(Member to, String sender, String body) {
        PjsipManager.deliverIncomingMessage("sip:" + sender + "@" + DOMAIN, to.login, "text/plain", body);
    }

    private static JSONObject toJson(Group group) throws Exception {
        JSONArray members = new JSONArray();
        for (Member member : group.members.values()) {
            members.put(new JSONObject().put("l", member.login).put("dn", member.name)
                    .put("ts", member.time).put("s", member.status));
        }
        return new JSONObject().put("gs", group.subject).put("go", group.owner).put("ts", group.created)
                .put("gm", members);
    }

    private static BackendServer.Response code(int code) {
        return BackendServer.Response.text(String.valueOf(code));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }
}
