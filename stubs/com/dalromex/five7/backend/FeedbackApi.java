package com.dalromex.five7.backend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * feedback.ashx: takes login l's rating r (1-5) and text t, answers "200"; a rating out of range
 * or no text is refused with "400".
 */
public class FeedbackApi implements BackendServer.Handler {

    /** Each feedback taken, as "login|rating|text". */
    public static final List<String> received = new CopyOnWriteArrayList<String>();

    @Override
    public BackendServer.Response handle(BackendServer.Request request) {
        String text = request.param("t");
        int rating;
        try {
            rating = Integer.parseInt(request.param("r"));
        } catch (NumberFormatException e) {
            rating = -1;
        }
        if (text == null || text.trim().length() == 0 || rating < 1 || rating > 5) {
            return BackendServer.Response.text("400");
        }
        received.add(request.param("l") + "|" + rating + "|" + text);
        return BackendServer.Response.text("200");
    }
}
