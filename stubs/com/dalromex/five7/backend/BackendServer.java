package com.dalromex.five7.backend;

import com.dalromex.five7.net.ServiceAddresses;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the provider's HTTP backend, which can't be had here: a small server on this
 * machine's loopback address (the JDK's com.sun.net.httpserver). Each address that the app calls
 * (hello.ashx, balancing.ashx, pn.ashx, gch.ashx, ...) has a handler that answers with what the
 * app's caller parses, computed from the request. {@link #start()} points the app's service
 * addresses at it through {@link ServiceAddresses}.
 */
public final class BackendServer {

    /** Answers one address. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** A request: its method, path, the query and form parameters, and the raw body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;

        Request(String method, String path, Map<String, String> params, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer: the status, the content type and the body. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response text(String text) {
            return new Response(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status) {
            return new Response(status, "text/plain; charset=utf-8", new byte[0]);
        }
    }

    private static BackendServer instance;

    private final HttpServer server;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server once, registers the handlers and points the app's addresses at it. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
                // One line an address; each handler class sits beside this one.
                instance.register("hello.ashx", new HelloApi());
                instance.register("attachment.ashx", new AttachmentApi());
                instance.register("staticmap", new StaticMapApi());
                instance.register("profile.ashx", new ProfileApi());
                instance.register("vippieid.ashx", new VippieIdApi());
                instance.register("password.ashx", new PasswordApi());
                instance.register("avatar.ashx", new AvatarApi());
                instance.register("balance.ashx", new BalanceApi());
                instance.register("voucher.ashx", new VoucherApi());
                instance.register("rates.ashx", new RatesApi());
                instance.register("plans.ashx", new PlansApi());
                instance.register("topup", new TopUpPage());
                instance.register("feedback.ashx", new FeedbackApi());
                instance.register("voicemail.ashx", new VoicemailApi());
                instance.register("balancing.ashx", new BalancingApi());
                instance.register("gch.ashx", new GroupChatApi());
                instance.register("pn.ashx", new PushApi());
                instance.register("numbers.ashx", new NumbersApi());
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in could not start", e);
            }
        }
        System.setProperty(ServiceAddresses.BACKEND_PROPERTY, instance.baseAddress());
        return instance;
    }

    public String baseAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Registers the handler for the address whose path ends with {@code name}, e.g. "hello.ashx". */
    public void register(String name, Handler handler) {
        handlers.put(name, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new HashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Handler handler = handlers.get(path.substring(path.lastIndexOf('/') + 1));
            if (handler == null) {
                handler = handlers.get(path);
            }
            response = handler == null ? Response.status(404)
                    : handler.handle(new Request(exchange.getRequestMethod(), path, params, body));
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
