/*
 * Fetches an address with a plain GET after passing it through ServiceAddresses.resolve, and
 * answers the body as UTF-8 text; any status other than 200 becomes an IOException. Connect and
 * read each time out after 15 seconds, and the connection is disconnected in finally.
 */
package com.dalromex.five7.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTPS GET requests.
 */
public class HttpsHelper
{
    private static final int TIMEOUT_MS = 15000;

    /**
     * @param headers request headers, or null
     * @return the body of the answer
     */
    public String get(Map<String, String> headers, String url) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(ServiceAddresses.resolve(url)).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        // Headers must be set before getResponseCode sends the request; null skips them.
        if (headers != null)
        {
            for (Map.Entry<String, String> header : headers.entrySet())
                connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try
        {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + code + " for " + url);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // The whole body is buffered before decoding, so multibyte characters split across
            // reads stay intact.
            while ((read = in.read(buffer)) > 0)
                out.write(buffer, 0, read);
            in.close();
            return out.toString("UTF-8");
        }
        finally
        {
            connection.disconnect();
        }
    }
}
