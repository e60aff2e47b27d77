package com.dalromex.five7.backend;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/**
 * vup/topup: the web top-up page. Posted l (the login) it shows the balance and the amounts to
 * pay; posted l and amount it adds the amount to the balance and says so.
 */
public class TopUpPage implements BackendServer.Handler {

    static final String[] AMOUNTS = {"5", "10", "20"};

    @Override
    public BackendServer.Response handle(BackendServer.Request request) {
        String login = request.param("l");
        if (login == null || login.length() == 0) {
            return html(400, "<p>No account given.</p>");
        }
        String escaped = login.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
        String amount = request.param("amount");
        if (amount != null) {
            BalanceApi.credit(login, new BigDecimal(amount));
            return html(200, "<p>Paid " + new BigDecimal(amount).setScale(2) + " USD for " + escaped
                    + ".</p><p>Balance: " + BalanceApi.balance(login).setScale(2) + " USD</p>");
        }
        StringBuilder body = new StringBuilder("<p>Account " + escaped + ", balance "
                + BalanceApi.balance(login).setScale(2) + " USD</p>");
        for (String value : AMOUNTS) {
            body.append("<form method=\"post\" action=\"topup\"><input type=\"hidden\" name=\"l\" value=\"")
                    .append(escaped).append("\"><input type=\"hidden\" name=\"amount\" value=\"").append(value)
                    .append("\"><input type=\"submit\" value=\"Pay ").append(value).append(" USD\"></form>");
        }
        return html(200, body.toString());
    }

    private static BackendServer.Response html(int status, String body) {
        return new BackendServer.Response(status, "text/html; charset=utf-8",
                ("<html><body><h1>Top up</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
