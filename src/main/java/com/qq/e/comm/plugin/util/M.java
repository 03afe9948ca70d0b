package com.qq.e.comm.plugin.util;

import android.os.Handler;
import android.os.Looper;

public class M {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Runs the runnable on the main thread: at once when called there, else posted.
     */
    public static void a(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
