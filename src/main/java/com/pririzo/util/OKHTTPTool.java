/*
 * Fetches a URL's body as text with a blocking GET, using one OkHttpClient shared by every call.
 * The calling thread waits until the whole response has arrived.
 */
package com.pririzo.util;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OKHTTPTool {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The page's text by GET; throws when the page can't be had.
     */
    public static String getHTML(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response, including when a non-2xx status makes the method
        // throw.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            // Reads the whole body into memory as one string.
            return response.body().string();
        }
    }
}
