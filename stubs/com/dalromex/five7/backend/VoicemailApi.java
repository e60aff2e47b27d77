package com.dalromex.five7.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * voicemail.ashx: the voicemail box of login l. With no op it answers the list as XML without
 * whitespace between elements (voicemails/voicemail_message with id, caller_ani, display_name,
 * message_type, message_start, duration); op=delete removes message id; op=leave records a
 * message from caller c (display name n, d seconds) now.
 */
public class VoicemailApi implements BackendServer.Handler {

    static final Map<String, List<String[]>> boxes = new ConcurrentHashMap<String, List<String[]>>();

    static final AtomicInteger lastId = new AtomicInteger();

    @Override
    public BackendServer.Response handle(BackendServer.Request request) {
        String login = request.param("l");
        if (login == null || login.length() == 0) {
            return BackendServer.Response.status(403);
        }
        List<String[]> box = box(login);
        synchronized (box) {
            String op = request.param("op");
            if ("delete".equals(op)) {
                String id = request.param("id");
                for (int i = box.size() - 1; i >= 0; i--) {
                    if (box.get(i)[0].equals(id)) {
                        box.remove(i);
                    }
                }
                return BackendServer.Response.text("200");
            }
            if ("leave".equals(op)) {
                String id = String.valueOf(lastId.incrementAndGet());
                box.add(new String[] {id, request.param("c"), request.param("n"),
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), request.param("d")});
                return BackendServer.Response.text(id);
            }
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><voicemails>");
            for (String[] m : box) {
                xml.append("<voicemail_message><id>").append(m[0]).append("</id><caller_ani>")
                        .append(escape(m[1])).append("</caller_ani><display_name>").append(escape(m[2]))
                        .append("</display_name><message_type>0</message_type><message_start>")
                        .append(m[3]).append("</message_start><duration>").append(escape(m[4]))
                        .append("</duration></voicemail_message>");
            }
            return BackendServer.Response.text(xml.append("</voicemails>").toString());
        }
    }

    private static List<String[]> box(String login) {
        List<String[]> box = boxes.get(login);
        if (box == null) {
            boxes.putIfAbsent(login, new ArrayList<String[]>());
            box = boxes.get(login);
        }
        return box;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
