/*
 * Stand-in for vivo's ad SDK, which can't be had here (see VivoAdManager).
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;

/** Answers a load with a plain orange placeholder view, then reports it shown. */
public class UnifiedVivoBannerAd {
    private final Activity activity;
    private final UnifiedVivoBannerAdListener listener;
    private volatile boolean destroyed;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdManager.answerLoad(error -> {
            if (!destroyed) {
                listener.onAdFailed(error);
            }
        }, () -> {
            if (destroyed) {
                return;
            }
            View placeholder = new View(activity);
            placeholder.setBackgroundColor(Color.rgb(0xEF, 0x6C, 0x00));
            listener.onAdReady(placeholder);
            if (!destroyed) {
                listener.onAdShow();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
