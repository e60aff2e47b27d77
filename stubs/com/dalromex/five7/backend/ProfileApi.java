package com.dalromex.five7.backend;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * profile.ashx: with form field d (the profile JSON) stores the login's profile and answers "200";
 * without it answers the stored profile, or an empty one holding the login as the number.
 */
public class ProfileApi implements BackendServer.Handler {

    static final Map<String, JSONObject> profiles = new ConcurrentHashMap<String, JSONObject>();

    @Override
    public BackendServer.Response handle(BackendServer.Request request) throws Exception {
        String login = request.param("l");
        if (login == null || login.length() == 0) {
            return BackendServer.Response.text("403");
        }
        String data = request.param("d");
        if (data != null) {
            profiles.put(login, new JSONObject(data));
            return BackendServer.Response.text("200");
        }
        return BackendServer.Response.text(profile(login).toString());
    }

    static synchronized JSONObject profile(String login) throws Exception {
        JSONObject profile = profiles.get(login);
        if (profile == null) {
            profile = new JSONObject();
            for (String key : new String[] {"fn", "ln", "em", "co", "ci", "sx", "bd", "un"}) {
                profile.put(key, "");
            }
            profile.put("tz", 0);
            profile.put("sp", 0);
            profile.put("pn", login);
            profiles.put(login, profile);
        }
        return profile;
    }
}
