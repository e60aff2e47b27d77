package com.dalromex.five7.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * balancing.ashx: the SIP servers by number prefix and the TURN host, as
 * {"servers":[{"prefix":..,"dns":..}],"turn":..}; "turn" is left out while no TURN host is set.
 * Unless a test sets others, one server takes every login, whether it begins with a digit,
 * "+", a letter or "int".
 */
public class BalancingApi implements BackendServer.Handler {

    /** The servers, number prefix to host. */
    public static final Map<String, String> servers = new ConcurrentSkipListMap<String, String>();

    static {
        for (char first : "0123456789+abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()) {
            servers.put(String.valueOf(first), "sip.voip-service.example");
        }
        servers.put("int", "sip.voip-service.example");
    }

    /** The TURN host, or null. */
    public static volatile String turn;

    @Override
    public BackendServer.Response handle(BackendServer.Request request) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> server : servers.entrySet()) {
            list.put(new JSONObject().put("prefix", server.getKey()).put("dns", server.getValue()));
        }
        JSONObject answer = new JSONObject().put("servers", list);
        if (turn != null) {
            answer.put("turn", turn);
        }
        return BackendServer.Response.text(answer.toString());
    }
}
