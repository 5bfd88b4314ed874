/*
 * Fetches a URL with a plain GET and returns its body as text.
 */
package com.ralbero.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.springframework.util.StreamUtils;

public class HttpUtil {

    /**
     * Returns the body of a GET; a refused connection or an error status throws IOException.
     */
    public static String doGet(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The body is decoded as UTF-8 whatever charset the server names; try-with-resources
        // closes the stream before finally disconnects, also when reading fails.
        try (InputStream in = connection.getInputStream()) {
            return StreamUtils.copyToString(in, StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
