/*
 * Stand-in for vivo's ad SDK, which can't be had here (see VivoAdManager).
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;

/**
 * Answers a load with a plain blue placeholder view. It times over SHOW_MILLIS after it shows,
 * or is skipped when tapped first.
 */
public class UnifiedVivoSplashAd {
    static final long SHOW_MILLIS = 3000;

    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ended;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdManager.answerLoad(listener::onAdFailed, () -> {
            View placeholder = new View(activity);
            placeholder.setBackgroundColor(Color.rgb(0x02, 0x77, 0xBD));
            placeholder.setOnClickListener(v -> end(true));
            listener.onAdReady(placeholder);
            listener.onAdShow();
            handler.postDelayed(() -> end(false), SHOW_MILLIS);
        });
    }

    private void end(boolean skipped) {
        if (ended) {
            return;
        }
        ended = true;
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }
}
