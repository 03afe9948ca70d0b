/*
 * Stand-in for vivo's ad SDK, an ad service that can't be had here. It serves no real ad: init
 * succeeds for any non-empty media id, loads answer with plain placeholder views once it has, and
 * shows report their events at once. Every callback comes on the main thread.
 */
package com.vivo.mobilead.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.function.Consumer;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private volatile boolean initialized;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, VAdConfig config, VInitCallback callback) {
        String mediaId = config.getMediaId();
        final boolean ok = mediaId != null && !mediaId.isEmpty();
        initialized = ok;
        post(() -> {
            if (ok) {
                callback.suceess();
            } else {
                callback.failed(new VivoAdError(402, "media id is empty"));
            }
        });
    }

    /** The stand-in's own: runs an ad's answer on the main thread. */
    public static void post(Runnable answer) {
        MAIN.post(answer);
    }

    /** The stand-in's own: answers a load on the main thread, ready once init has succeeded. */
    public static void answerLoad(Consumer<VivoAdError> failed, Runnable ready) {
        post(() -> {
            if (INSTANCE.initialized) {
                ready.run();
            } else {
                failed.accept(new VivoAdError(401, "ad SDK not initialised"));
            }
        });
    }
}
