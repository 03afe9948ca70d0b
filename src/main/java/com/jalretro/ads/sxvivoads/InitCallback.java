/*
 * Handles the result of the vivo ad SDK start-up requested by InitRunnable: failure is only
 * logged, while success marks the SDK ready, advances VivoAdsSDK's start state and may show a
 * splash ad.
 */
package com.jalretro.ads.sxvivoads;

import android.text.TextUtils;
import android.util.Log;

import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.unified.base.VivoAdError;

class InitCallback implements VInitCallback {
    final InitRunnable initRunnable;

    InitCallback(InitRunnable runnable) {
        this.initRunnable = runnable;
    }

    @Override
    public void failed(VivoAdError vivoAdError) {
        // SDK初始化失败回调
        Log.i("SXADS", "VivoADS init failed: " + vivoAdError.toString());
    }

    @Override
    public void suceess() {
        // SDK初始化成功回调
        VivoAdsSDK.sdkReady = true;
        VivoAdsSDK.getInstance().scheduleInit();
        Log.i("SXADS", "VivoADS init success");
        // No splash right after a fresh agreement; a splash is shown only on start-up from stored
        // consent.
        if (!this.initRunnable.justAgreed) {
            String id = this.initRunnable.appInfo.metaData.getString("VivoADS_Splash_ID");
            if (!TextUtils.isEmpty(id)) {
                VivoAdsSDK.getInstance().showSplash(id);
            }
        }
    }
}
