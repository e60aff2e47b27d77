package com.dalromex.five7.backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * pn.ashx, the push address: keeps the device token dt of user l (t = platform, "p" for the
 * phone's push service); dt "NULL" drops it. Answers HTTP 200, or 400 without a user or token.
 */
public class PushApi implements BackendServer.Handler {

    /** The registered token of each user. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    @Override
    public BackendServer.Response handle(BackendServer.Request request) {
        String login = request.param("l");
        String token = request.param("dt");
        if (login == null || login.length() == 0 || token == null || token.length() == 0) {
            return BackendServer.Response.status(400);
        }
        if ("NULL".equals(token)) {
            tokens.remove(login);
        } else {
            tokens.put(login, token);
        }
        return BackendServer.Response.text("200");
    }
}
