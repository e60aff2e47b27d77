package com.dalromex.five7.backend;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * voucher.ashx: redeems code c for login l. A known, unused code adds its value to the balance
 * and answers "200"; any other code is refused with the reason.
 */
public class VoucherApi implements BackendServer.Handler {

    static final Map<String, BigDecimal> codes = new HashMap<String, BigDecimal>();

    static {
        codes.put("FIVE7-5", new BigDecimal("5.00"));
        codes.put("FIVE7-10", new BigDecimal("10.00"));
        codes.put("FIVE7-20", new BigDecimal("20.00"));
    }

    static final Set<String> used = ConcurrentHashMap.newKeySet();

    @Override
    public BackendServer.Response handle(BackendServer.Request request) {
        String login = request.param("l");
        String code = request.param("c") == null ? "" : request.param("c").trim().toUpperCase();
        BigDecimal value = codes.get(code);
        if (login == null || value == null) {
            return BackendServer.Response.text("Unknown voucher code.");
        }
        if (!used.add(code)) {
            return BackendServer.Response.text("This voucher was already used.");
        }
        BalanceApi.credit(login, value);
        return BackendServer.Response.text("200");
    }
}
