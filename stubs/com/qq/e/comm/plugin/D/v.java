/*
 * Stand-in for the ad network's statistics reporter. Its server can't be had here, so each event
 * is written to the log instead of being sent.
 */
package com.qq.e.comm.plugin.D;

import android.util.Log;

public class v {
    public static void a(int eventId, Object context) {
        Log.d("gdt_stat", "event " + eventId);
    }

    public static void b(int eventId, Object context, int code, f params) {
        Log.d("gdt_stat", "event " + eventId + " code " + code + " " + params);
    }
}
