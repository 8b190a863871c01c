/*
 * Sends JSON POST requests through one shared OkHttp client and parses each reply with Gson into
 * the type named by the caller's response class. The call is queued, so post returns at once. The
 * callback runs later on an OkHttp worker thread, not on the main thread.
 */
package com.pririzo.core.tools;

import com.google.gson.Gson;
import com.pririzo.core.tools.response.HttpDataResponse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HTTPTools {
    /**
     * One client serves every call, so connections and worker threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * POSTs the JSON with the headers (may be null) off the main thread and hands the reply, parsed
     * into the T of the response's anonymous class, to onSuccess; a network, HTTP or parse failure
     * goes to onError.
     */
    public static <T> void post(String url, String json, Map<String, String> headers, final HttpDataResponse<T> response) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(json, JSON));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        // T is read from the response object's first implemented interface, so new
        // HttpDataResponse<Result<String>>(){} yields Result<String>. The response must be a class
        // that implements HttpDataResponse with T written out; otherwise this cast fails before
        // the request is sent.
        final Type type = ((ParameterizedType) response.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                response.onError(e);
            }

            @Override
            public void onResponse(Call call, Response reply) {
                T data;
                try {
                    if (!reply.isSuccessful()) {
                        // A non-2xx status, for example 500, becomes an IOException reading "HTTP
                        // 500" plus the url, and that exception goes to onError.
                        throw new IOException("HTTP " + reply.code() + " " + url);
                    }
                    data = new Gson().fromJson(reply.body().string(), type);
                } catch (Exception e) {
                    response.onError(e);
                    return;
                } finally {
                    // The reply is closed on every path; the body has already been read into data
                    // before onSuccess runs.
                    reply.close();
                }
                response.onSuccess(data);
            }
        });
    }
}
