/*
 * Posts requests to paths under the base url from YHInstance, after Gson turns the body into JSON.
 * login keeps the returned token in memory and saves it through UserData; send then adds it as a
 * token header. A reply with a non-zero code becomes an error carrying the server's message.
 * Callbacks are posted to the main looper, because HTTPTools delivers them on a worker thread.
 */
package com.pririzo.login;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.pririzo.core.tools.HTTPTools;
import com.pririzo.core.tools.response.HttpDataResponse;
import com.pririzo.core.tools.response.Result;
import com.pririzo.login.callback.YHCallback;
import com.pririzo.login.callback.YHLoginCallback;
import com.pririzo.login.response.YHLoginResponse;
import com.pririzo.tracklib.YHInstance;
import com.pririzo.util.UserData;

import java.util.HashMap;
import java.util.Map;

/**
 * The login module: logs the player in on the game's server, keeps the logged-in user's token and
 * saves the account on this device. Results come back on the main thread.
 */
public class YHLogin {
    /**
     * Key under which the most recent login token is saved.
     */
    public static final String SAVED_TOKEN = "yh_account_token";
    private static final YHLogin instance = new YHLogin();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Null until a login succeeds. send uses only this in-memory copy; the saved copy is not read
     * back here.
     */
    private String token;

    public static YHLogin getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void login(String path, Object body, YHLoginCallback callback) {
        HTTPTools.post(YHInstance.getInstance().getBaseUrl() + path, new Gson().toJson(body), null, new HttpDataResponse<Result<YHLoginResponse>>() {
            @Override
            public void onError(Exception e) {
                main.post(() -> callback.onError(e));
            }

            @Override
            public void onSuccess(Result<YHLoginResponse> data) {
                // A reply such as code 1 with msg "bad password" goes through onError, so the
                // callback gets an Exception with that message on the main thread.
                if (!data.isSuccess()) {
                    onError(new Exception(data.getMsg()));
                    return;
                }
                // The token is set before the callback is posted, so a send issued from onSuccess
                // already carries it.
                token = data.getData().getToken();
                UserData.setLocalData(SAVED_TOKEN, token);
                main.post(() -> callback.onSuccess(data.getData()));
            }
        });
    }

    /**
     * Sends the body for the logged-in user; the server's data, or its refusal, reaches the callback.
     */
    public void send(String path, Object body, YHCallback callback) {
        Map<String, String> header = new HashMap<>();
        // Without a login, the request goes out with no token header at all.
        if (token != null) {
            header.put("token", token);
        }
        HTTPTools.post(YHInstance.getInstance().getBaseUrl() + path, new Gson().toJson(body), header, new HttpDataResponse<Result<String>>() {
            @Override
            public void onError(Exception e) {
                main.post(() -> callback.onError(e));
            }

            @Override
            public void onSuccess(Result<String> data) {
                if (data.isSuccess()) {
                    main.post(() -> callback.onSuccess(data.getData()));
                } else {
                    onError(new Exception(data.getMsg()));
                }
            }
        });
    }
}
