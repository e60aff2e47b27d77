package com.dalromex.five7.backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * avatar.ashx: op=put stores login l's avatar (base64 JPEG in av) and answers its time stamp
 * (ISO date-time); op=get answers the stored avatar, or nothing.
 */
public class AvatarApi implements BackendServer.Handler {

    static final Map<String, String> avatars = new ConcurrentHashMap<String, String>();

    @Override
    public BackendServer.Response handle(BackendServer.Request request) {
        String login = request.param("l");
        if (login == null) {
            return BackendServer.Response.text("");
        }
        if ("put".equals(request.param("op"))) {
            String avatar = request.param("av");
            if (avatar == null || avatar.length() == 0) {
                return BackendServer.Response.text("");
            }
            avatars.put(login, avatar);
            return BackendServer.Response.text(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        }
        String avatar = avatars.get(login);
        return BackendServer.Response.text(avatar == null ? "" : avatar);
    }
}
