package com.dalromex.five7.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * balance.ashx: answers login l's balance (new accounts hold 0.00), its currency and its bonuses
 * as JSON.
 */
public class BalanceApi implements BackendServer.Handler {

    static final Map<String, BigDecimal> balances = new ConcurrentHashMap<String, BigDecimal>();

    @Override
    public BackendServer.Response handle(BackendServer.Request request) throws Exception {
        String login = request.param("l");
        if (login == null) {
            return BackendServer.Response.status(403);
        }
        JSONObject reply = new JSONObject();
        reply.put("balance", balance(login).setScale(2).toPlainString());
        reply.put("currency", "USD");
        JSONArray bonuses = new JSONArray();
        JSONObject bonus = new JSONObject();
        bonus.put("description", "Free minutes to app users");
        bonus.put("left", 60);
        bonuses.put(bonus);
        reply.put("bonuses", bonuses);
        return BackendServer.Response.text(reply.toString());
    }

    static BigDecimal balance(String login) {
        BigDecimal balance = balances.get(login);
        return balance == null ? BigDecimal.ZERO : balance;
    }

    static synchronized void credit(String login, BigDecimal amount) {
        balances.put(login, balance(login).add(amount));
    }
}
