package com.dalromex.five7.backend;

import org.json.JSONObject;

import java.util.Map;

/**
 * numbers.ashx: for login l and the comma-separated numbers n, answers a JSON object that maps
 * each number of a known account (its stored profile's number pn, or its login) to that login.
 */
public class NumbersApi implements BackendServer.Handler {

    @Override
    public BackendServer.Response handle(BackendServer.Request request) throws Exception {
        String login = request.param("l");
        String numbers = request.param("n");
        if (login == null || login.length() == 0 || numbers == null) {
            return BackendServer.Response.status(403);
        }
        JSONObject logins = new JSONObject();
        synchronized (ProfileApi.class) {
            for (String number : numbers.split(",")) {
                for (Map.Entry<String, JSONObject> account : ProfileApi.profiles.entrySet()) {
                    if (number.equals(account.getKey()) || number.equals(account.getValue().optString("pn"))) {
                        logins.put(number, account.getKey());
                    }
                }
            }
        }
        return BackendServer.Response.text(logins.toString());
    }
}
