package com.dalromex.five7.backend;

import org.json.JSONObject;

/**
 * vippieid.ashx: gives login l the ID un. Answers "200" when set, "408" when another login holds
 * it, "405" when the request lacks the login or the ID.
 */
public class VippieIdApi implements BackendServer.Handler {

    @Override
    public BackendServer.Response handle(BackendServer.Request request) throws Exception {
        String login = request.param("l");
        String id = request.param("un");
        if (login == null || login.length() == 0 || id == null || id.trim().length() == 0) {
            return BackendServer.Response.text("405");
        }
        synchronized (ProfileApi.class) {
            for (java.util.Map.Entry<String, JSONObject> entry : ProfileApi.profiles.entrySet()) {
                if (!entry.getKey().equals(login) && id.equalsIgnoreCase(entry.getValue().optString("un"))) {
                    return BackendServer.Response.text("408");
                }
            }
            ProfileApi.profile(login).put("un", id);
        }
        return BackendServer.Response.text("200");
    }
}
