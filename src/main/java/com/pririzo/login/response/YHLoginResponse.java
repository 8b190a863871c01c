/*
 * Login data that Gson fills from the server's reply; toString shows the user id and the bind flag
 * but leaves out the token.
 */
package com.pririzo.login.response;

public class YHLoginResponse {
    private String userId;
    private String token;
    private boolean bind;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public boolean isBind() {
        return bind;
    }

    @Override
    public String toString() {
        return "YHLoginResponse{userId='" + userId + "', bind=" + bind + "}";
    }
}
