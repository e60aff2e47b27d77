package com.dalromex.five7.net;

/**
 * The one place where the service addresses that the code names may be pointed at another server:
 * when the system property {@code five7.backend} holds a base address (such as
 * {@code http://127.0.0.1:8080}), it takes the place of each address's scheme, host and port.
 * Unset, the addresses stay as they are.
 */
public final class ServiceAddresses {
    public static final String BACKEND_PROPERTY = "five7.backend";

    private ServiceAddresses() {
    }

    public static String resolve(String url) {
        String base = System.getProperty(BACKEND_PROPERTY);
        // An empty property, like an unset one, leaves the url unchanged. A null url is returned
        // as null.
        if (base == null || base.length() == 0 || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        // Addresses without a scheme are never rewritten.
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return base + (path < 0 ? "/" : url.substring(path));
    }
}
