package com.pririzo.core.device;

/**
 * Reaches the login module by reflection, so the pay module runs without it.
 */
public class Reflection {

    /**
     * The logged-in user's token, null when there is none.
     */
    public static String getToken() {
        try {
            Class<?> login = Class.forName("com.pririzo.login.YHLogin");
            Object instance = login.getMethod("getInstance").invoke(null);
            return (String) login.getMethod("getToken").invoke(instance);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
