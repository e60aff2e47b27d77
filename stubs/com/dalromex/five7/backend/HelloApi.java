package com.dalromex.five7.backend;

/**
 * Stand-in for the provider's version check, hello.ashx: for a request with os and dv (the app's
 * version) it answers "newest;oldest", the newest version and the oldest one still allowed. Unless
 * set, both are the version asking, so no update is due.
 */
public final class HelloApi implements BackendServer.Handler {
    private static String newestVersion;
    private static String oldestVersion;

    /** Sets the versions the backend answers with; null for the version asking. */
    public static synchronized void setVersions(String newest, String oldest) {
        newestVersion = newest;
        oldestVersion = oldest;
    }

    @Override
    public BackendServer.Response handle(BackendServer.Request request) {
        String os = request.param("os");
        String version = request.param("dv");
        if (os == null || version == null || version.isEmpty()) {
            return BackendServer.Response.status(400);
        }
        synchronized (HelloApi.class) {
            String newest = newestVersion == null ? version : newestVersion;
            String oldest = oldestVersion == null ? version : oldestVersion;
            return BackendServer.Response.text(newest + ";" + oldest);
        }
    }
}
