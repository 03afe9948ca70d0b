/*
 * Stand-in for vivo's ad SDK, which can't be had here (see VivoAdManager).
 */
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;

/** Answers a load with a VivoNativeExpressView placeholder of the requested dp size. */
public class UnifiedVivoNativeExpressAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoNativeExpressAdListener listener;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdManager.answerLoad(listener::onAdFailed, () -> {
            float density = activity.getResources().getDisplayMetrics().density;
            listener.onAdReady(new VivoNativeExpressView(activity,
                    Math.round(params.getNativeExpressWidth() * density),
                    Math.round(params.getNativeExpressHeight() * density), listener));
        });
    }
}
