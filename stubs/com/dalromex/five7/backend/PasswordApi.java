package com.dalromex.five7.backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * password.ashx: sets login l's password to np when p is its current one (any p the first time).
 * Answers "200", "403" for a wrong current password, "405" for a new one under 6 characters.
 */
public class PasswordApi implements BackendServer.Handler {

    static final Map<String, String> passwords = new ConcurrentHashMap<String, String>();

    @Override
    public BackendServer.Response handle(BackendServer.Request request) {
        String login = request.param("l");
        String current = request.param("p");
        String next = request.param("np");
        if (login == null || next == null || next.length() < 6) {
            return BackendServer.Response.text("405");
        }
        String stored = passwords.get(login);
        if (stored != null && !stored.equals(current)) {
            return BackendServer.Response.text("403");
        }
        passwords.put(login, next);
        return BackendServer.Response.text("200");
    }
}
