/*
 * Loads a full-screen vivo splash ad into the plugin SDK's frame layer and takes it out again when
 * the user skips it or its display time ends. loadSplash must run first, because it sets the
 * container that onAdReady adds the view to. The other callbacks only log.
 */
package com.jalretro.ads.sxvivoads;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.jalretro.sxpluginsdk.SXPluginAdsUtils;
import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

public class VivoSplashAd implements UnifiedVivoSplashAdListener
{
    private AdParams.Builder adParamsBuilder;
    private UnifiedVivoSplashAd splashAd;
    private FrameLayout container;
    /**
     * View handed over by onAdReady, kept so that removeSplashView can detach it from the same
     * container.
     */
    private View splashView;


    private void removeSplashView() {
        if (splashView != null) {
            // Only a view that is still attached is removed and forgotten, so a second skip or
            // time-over callback does nothing.
            if (splashView.getParent() != null) {
                container.removeView(splashView);
                splashView = null;
            }
        }
    }

    public void loadSplash(String id)
    {
        // 开屏广告展示的容器
        container = SXPluginSDK.GetFrameLayer();
        adParamsBuilder = new AdParams.Builder(id);
        adParamsBuilder.setFetchTimeout(3000);

        int ori = SXPluginAdsUtils.Orientation();
        adParamsBuilder.setSplashOrientation(ori);

        // This object is the listener, so the SDK's callbacks below control how long the view
        // stays on screen.
        splashAd = new UnifiedVivoSplashAd(SXPluginSDK.GetActivity(), this, adParamsBuilder.build());
        splashAd.loadAd();
    }

    @Override
    public void onAdClick() {
        Log.d("SXADS","Splash Clicked");
    }

    @Override
    public void onAdFailed(VivoAdError error) {
        Log.d("SXADS","Splash AdError:" + error.toString());
    }

    @Override
    public void onAdReady(View view) {
        Log.d("SXADS","Splash AdReady");
        splashView = view;
        container.addView(splashView);
    }

    @Override
    public void onAdShow() {
        Log.d("SXADS","Splash Show");
    }

    @Override
    public void onAdSkip() {
        Log.d("SXADS","Splash Skip");
        removeSplashView();
    }

    @Override
    public void onAdTimeOver() {
        Log.d("SXADS","Splash TimeOver");
        removeSplashView();
    }
}
