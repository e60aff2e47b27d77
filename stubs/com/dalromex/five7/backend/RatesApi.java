package com.dalromex.five7.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * rates.ashx: op=countries answers the ISO codes with rates ("DE,FR,..."); c=code answers that
 * country's call and SMS rates as JSON; n=number answers the landline call and SMS rate of the
 * country the number's calling code belongs to.
 */
public class RatesApi implements BackendServer.Handler {

    /** ISO code: calling code, name, landline, mobile and SMS price. */
    static final Map<String, String[]> countries = new TreeMap<String, String[]>();

    static {
        countries.put("DE", new String[] {"49", "Germany", "0.02", "0.08", "0.07"});
        countries.put("FR", new String[] {"33", "France", "0.02", "0.09", "0.07"});
        countries.put("GB", new String[] {"44", "United Kingdom", "0.01", "0.06", "0.06"});
        countries.put("PL", new String[] {"48", "Poland", "0.02", "0.05", "0.06"});
        countries.put("US", new String[] {"1", "United States", "0.01", "0.01", "0.03"});
    }

    @Override
    public BackendServer.Response handle(BackendServer.Request request) throws Exception {
        if ("countries".equals(request.param("op"))) {
            StringBuilder codes = new StringBuilder();
            for (String code : countries.keySet()) {
                codes.append(codes.length() == 0 ? "" : ",").append(code);
            }
            return BackendServer.Response.text(codes.toString());
        }
        String number = request.param("n");
        if (number != null) {
            String digits = number.replaceFirst("^(int|\\+|00)", "").replaceAll("[^0-9]", "");
            for (String[] country : countries.values()) {
                if (digits.startsWith(country[0])) {
                    JSONObject reply = new JSONObject();
                    reply.put("call", country[2]);
                    reply.put("sms", country[4]);
                    return BackendServer.Response.text(reply.toString());
                }
            }
            return BackendServer.Response.status(404);
        }
        String[] country = countries.get(request.param("c"));
        if (country == null) {
            return BackendServer.Response.status(404);
        }
        JSONObject reply = new JSONObject();
        reply.put("call", new JSONArray().put(rate(country[1] + " landline", country[2]))
                .put(rate(country[1] + " mobile", country[3])));
        reply.put("sms", new JSONArray().put(rate(country[1], country[4])));
        return BackendServer.Response.text(reply.toString());
    }

    private static JSONObject rate(String destination, String price) throws Exception {
        JSONObject rate = new JSONObject();
        rate.put("d", destination);
        rate.put("p", price);
        return rate;
    }
}
