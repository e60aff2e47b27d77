package com.dalromex.five7.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * plans.ashx: answers the calling plans, one per country with rates, as a JSON list; the price
 * is the minutes at the country's landline rate, halved.
 */
public class PlansApi implements BackendServer.Handler {

    static final int MINUTES = 500;

    @Override
    public BackendServer.Response handle(BackendServer.Request request) throws Exception {
        JSONArray plans = new JSONArray();
        for (String[] country : RatesApi.countries.values()) {
            JSONObject plan = new JSONObject();
            plan.put("name", country[1]);
            plan.put("minutes", MINUTES);
            plan.put("price", new java.math.BigDecimal(country[2]).multiply(new java.math.BigDecimal(MINUTES / 2))
                    .setScale(2).toPlainString() + " USD");
            plans.put(plan);
        }
        return BackendServer.Response.text(plans.toString());
    }
}
