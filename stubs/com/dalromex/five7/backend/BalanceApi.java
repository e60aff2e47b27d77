package com.dalromex.five7.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * balance.ashx: answers login l's balance (new accounts hold 0.00), its currency and its bonuses
 * (none until added) as JSON; op=bonus adds to login l a bonus described d with n minutes left.
 */
public class BalanceApi implements BackendServer.Handler {

    static final Map<String, BigDecimal> balances = new ConcurrentHashMap<String, BigDecimal>();

    static final Map<String, List<JSONObject>> bonuses = new ConcurrentHashMap<String, List<JSONObject>>();

    @Override
    public BackendServer.Response handle(BackendServer.Request request) throws Exception {
        String login = request.param("l");
        if (login == null) {
            return BackendServer.Response.status(403);
        }
        bonuses.putIfAbsent(login, new CopyOnWriteArrayList<JSONObject>());
        if ("bonus".equals(request.param("op"))) {
            JSONObject bonus = new JSONObject();
            bonus.put("description", request.param("d"));
            bonus.put("left", Integer.parseInt(request.param("n")));
            bonuses.get(login).add(bonus);
            return BackendServer.Response.text("200");
        }
        JSONObject reply = new JSONObject();
        reply.put("balance", balance(login).setScale(2).toPlainString());
        reply.put("currency", "USD");
        reply.put("bonuses", new JSONArray(bonuses.get(login)));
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
