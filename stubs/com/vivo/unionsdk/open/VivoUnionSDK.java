/*
 * Stand-in for vivo's account SDK, a sign-in service that can't be had here. It serves no real
 * account: after the privacy agreement a login signs in a local guest account, which holds no
 * identity, and exit shows a plain confirm dialog. Callbacks come on the main thread.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class VivoUnionSDK {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean privacyAgreed;
    private static boolean loggedIn;
    private static VivoAccountCallback accountCallback;

    public static void onPrivacyAgreed(Activity activity) {
        privacyAgreed = true;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        MAIN.post(() -> {
            if (!privacyAgreed || accountCallback == null) {
                return;
            }
            loggedIn = true;
            accountCallback.onVivoAccountLogin("guest", UUID.randomUUID().toString(), "Guest");
        });
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        MAIN.post(() -> {
            if (loggedIn) {
                callback.onGetRealNameInfoSucc(false, 0);
            } else {
                callback.onGetRealNameInfoFailed();
            }
        });
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        MAIN.post(() -> new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onExitCancel())
                .setCancelable(false)
                .show());
    }
}
