package com.dalromex.five7.backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the chat attachment server (attachment.ashx): a POST stores the body it is sent
 * and answers the new attachment's id; a GET with {@code id} serves the stored bytes back with
 * their content type.
 */
public class AttachmentApi implements BackendServer.Handler {
    private final AtomicLong nextId = new AtomicLong(10000);
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, String> types = new ConcurrentHashMap<String, String>();

    @Override
    public BackendServer.Response handle(BackendServer.Request request) {
        if ("POST".equals(request.method)) {
            if (request.body.length == 0) {
                return BackendServer.Response.status(400);
            }
            String id = String.valueOf(nextId.incrementAndGet());
            files.put(id, request.body);
            String mime = request.param("mime");
            types.put(id, mime == null ? "application/octet-stream" : mime);
            return BackendServer.Response.text(id);
        }
        String id = request.param("id");
        byte[] data = id == null ? null : files.get(id);
        if (data == null) {
            return BackendServer.Response.status(404);
        }
        return new BackendServer.Response(200, types.get(id), data);
    }
}
