/*
 * Stand-in for the iPayNow plug-in's log switch (billing is not rebuilt).
 */
package com.ipaynow.plugin.log;

public class LogUtils {
    public static boolean S;
}
