/*
 * Adapts a Vivo unified banner ad to the plugin SDK's SXInterfaceADS calls. Init stores the key
 * and placement id, gets the activity, host FrameLayout and listener from SXPluginSDK, and
 * registers with VivoAdsSDK. SetBannerSize has to run before Create, the position setters and any
 * layout, because it builds the layoutParams they write into. Create makes a hidden holder view,
 * LoadAds builds and loads the ad, and onAdReady puts the ad's view into that holder and attaches
 * it to the host layout. Every view change is posted with runOnUiThread, and position changes wait
 * in positionDirty until a show or ForceUpdatePosition applies them.
 */
package com.jalretro.ads.sxvivoads;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.jalretro.sxpluginsdk.SXADSListener;
import com.jalretro.sxpluginsdk.SXInterfaceADS;
import com.jalretro.sxpluginsdk.SXPermission;
import com.jalretro.sxpluginsdk.SXPluginAdsUtils;
import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import org.json.JSONObject;

public class Banner implements SXInterfaceADS, SXPermission, UnifiedVivoBannerAdListener {
    private Activity activity;
    private UnifiedVivoBannerAd bannerAd;
    private FrameLayout bannerView;
    private FrameLayout container;
    private boolean created;
    private boolean loaded;
    private String adPosId;
    private String adKey;
    /**
     * A value of -1 means free placement centred on posX and posY; any other value is turned into
     * a gravity by SXPluginAdsUtils.getLayoutGravityForPositionCode.
     */
    private int posCode;
    private int posX;
    private int posY;
    private int width;
    private int height;
    /**
     * Every position setter sets this and layoutBanner clears it, so layout runs once per change.
     */
    private boolean positionDirty;
    private FrameLayout.LayoutParams layoutParams;

    private SXADSListener adsListener;
    /**
     * Holds -1 until Create runs. Create sets 0 when VivoAdsSDK.IsInit() returns 2 and 1
     * otherwise, and only PermissinLoad moves 1 to 0. LoadAds does nothing unless this is 0.
     */
    private int initState = -1;

    /**
     * Gives the holder the size from SetBannerSize. It is called once init is confirmed, either
     * from Create or from PermissinLoad.
     */
    private void prepareView() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerView.setLayoutParams(layoutParams);
            }
        });
    }

    private void destroyBanner() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Vivo ad is destroyed before its holder leaves the host layout. The holder is
                // only removed if onAdReady attached it.
                if (bannerAd != null) {
                    bannerAd.destroy();
                }

                if (bannerView.getParent() != null){
                    container.removeView(bannerView);
                }
                // created turns false only when this runnable runs, so IsCreated can still return
                // true just after Destory returns.
                bannerAd = null;
                bannerView = null;
                created = false;
            }
        });
    }

    private void applyPosition() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutBanner();
            }
        });
    }

    private void hideBanner() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The holder can be null when a queued Destory runnable ran first.
                if (bannerView == null) {
                    return;
                }

                if (bannerView.getVisibility() != View.GONE) {
                    Log.d("SXADS", "Calling hide() on Android");
                    bannerView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadBanner() {
        // This is captured here because inside the Runnable, this would be the Runnable and not
        // the banner.
        final UnifiedVivoBannerAdListener listener = this;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any earlier ad is destroyed first, so reloading never leaves two Vivo banners
                // alive for one holder.
                if (bannerAd != null) {
                    bannerAd.destroy();
                }

                AdParams.Builder adParamsBuilder = new AdParams.Builder(adPosId);
                // Asks the Vivo SDK to refresh this banner every 30 seconds.
                adParamsBuilder.setRefreshIntervalSeconds(30);
                bannerAd = new UnifiedVivoBannerAd(activity, adParamsBuilder.build(), listener);
                bannerAd.loadAd();
            }
        });
    }

    private void showBanner() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView == null) {
                    return;
                }

                // layoutBanner runs only on a hidden-to-visible switch. SetBannerPos calls made
                // while the banner is already visible wait for the next show or for
                // ForceUpdatePosition.
                if (bannerView.getVisibility() != View.VISIBLE) {
                    Log.d("SXADS", "Calling show() on Android");
                    bannerView.setVisibility(View.VISIBLE);
                    layoutBanner();
                }
            }
        });
    }

    /**
     * Called only from the UI-thread runnables. Example with posCode -1, posX 500, posY 300 and
     * 640x100 layoutParams: leftMargin = 500 - 320 = 180 and topMargin = 300 - 50 = 250 with
     * LEFT|TOP gravity, so (posX, posY) falls on the banner's centre.
     */
    private void layoutBanner() {
        if (!this.positionDirty) {
            return;
        }
        this.positionDirty = false;

        if (this.posCode == -1) {
            this.layoutParams.leftMargin = this.posX - Math.round(0.5f * this.layoutParams.width );
            this.layoutParams.topMargin = this.posY - Math.round(0.5f * this.layoutParams.height );
            this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        } else {
            // Preset positions use gravity alone, so margins left over from a centred placement
            // are zeroed.
            this.layoutParams.leftMargin = 0;
            this.layoutParams.topMargin = 0;
            this.layoutParams.gravity = SXPluginAdsUtils.getLayoutGravityForPositionCode(this.posCode);
        }

        bannerView.setLayoutParams(layoutParams);
    }

    @Override
    public boolean AdsIsReady() {
        return true;
    }

    @Override
    public void Create() {
        // An empty placement id leaves the banner uncreated, so every later call guarded by
        // created does nothing.
        if (adPosId.isEmpty()) {
            return;
        }
        created = true;
        bannerView = new FrameLayout(activity);
        // The view starts hidden; ShowAds makes it visible, before or after the ad is ready.
        bannerView.setVisibility(View.GONE);
        // A value of 1 defers both view setup and loading until PermissinLoad.
        initState = VivoAdsSDK.getInstance().IsInit() == 2 ? 0 : 1;
        if (initState == 0) {
            prepareView();
        }
    }

    @Override
    public void Destory() {
        if (created) {
            destroyBanner();
        }
    }

    @Override
    public void ForceUpdatePosition(int x, int y) {
        // Unlike SetBannerPos(x, y), this applies the new centre at once, even while the banner is
        // visible.
        this.posCode = -1;
        this.posX = x;
        this.posY = y;
        this.positionDirty = true;
        applyPosition();
    }

    @Override
    public Integer GetSDKID() {
        return VivoAdsSDK.SDKID;
    }

    @Override
    public void HideAds() {
        if (created) {
            hideBanner();
        }
    }

    @Override
    public void Init(String key, String posID) {
        adKey = key;
        adPosId = posID;
        activity = SXPluginSDK.GetActivity();
        container = SXPluginSDK.GetFrameLayer();
        adsListener = SXPluginSDK.GetADSListener();
        VivoAdsSDK.getInstance().Init().AddAds(adKey, this);
    }

    @Override
    public boolean IsCreated() {
        return created;
    }

    @Override
    public void LoadAds() {
        if (initState != 0) {
            return;
        }

        if (created) {
            loadBanner();
        }
    }

    @Override
    public void PermissinLoad() {
        // Only a banner that Create left waiting is affected; later calls see 0 and do nothing.
        if (1 == initState) {
            prepareView();
            initState = 0;
            this.LoadAds();
        }
    }

    @Override
    public void SetBannerPos(int posCode) {
        this.posCode = posCode;
        // This writes layoutParams directly, so SetBannerSize must already have run. layoutBanner
        // later sets these same values again.
        this.layoutParams.leftMargin = 0;
        this.layoutParams.topMargin = 0;
        this.layoutParams.gravity = SXPluginAdsUtils.getLayoutGravityForPositionCode(posCode);
        this.positionDirty = true;
    }

    @Override
    public void SetBannerPos(int x, int y) {
        this.posCode = -1;
        this.posX = x;
        this.posY = y;
        this.positionDirty = true;
    }

    @Override
    public void SetBannerSize(int size) {
        // The size argument is ignored, and every preset size becomes 640x100 before scaling.
        SetBannerSize(640, 100);
    }

    @Override
    public void SetBannerSize(int w, int h) {
        // Sizes are scaled by SXPluginSDK.GetScaleFactor() and truncated. With a factor of 1.5,
        // 640x100 becomes 960x150; with 1.33, 640 becomes 851. A new LayoutParams replaces the old
        // one and drops any gravity or margins already set, so call this before the position
        // setters.
        this.width = (int)(w * SXPluginSDK.GetScaleFactor());
        this.height = (int)(h * SXPluginSDK.GetScaleFactor());
        layoutParams = new FrameLayout.LayoutParams(width, height);
    }

    @Override
    public void SetOtherParam(JSONObject jsonObject) {
    }

    @Override
    public void ShowAds() {
        if (created) {
            showBanner();
        }
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onAdClose() {
        if (adsListener != null){
            adsListener.onAdClosed(adKey);
        }
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        if (adsListener != null) {
            adsListener.onAdFailedToLoad(adKey, vivoAdError.getMsg());
        }
        Log.d("SXADS","Banner Load Failed: " + vivoAdError.getMsg());
    }

    @Override
    public void onAdReady(View adView) {
        // A null view skips the swap but still counts as loaded below.
        if (adView != null) {
            // A new ad view replaces the previous one, and the banner keeps its visibility.
            bannerView.removeAllViews();
            bannerView.addView(adView);
            // The holder is attached to the host only once; its visibility stays whatever ShowAds
            // or HideAds last set.
            if (bannerView.getParent() == null) {
                container.addView(bannerView);
            }
        }

        // loaded is never reset, so the listener hears onAdLoaded only once per Banner instance,
        // even when later ads replace the view.
        if (loaded) {
            return;
        }
        loaded = true;

        if (adsListener != null){
            adsListener.onAdLoaded(adKey);
        }
        Log.d("SXADS", "Banner Loaded..");
    }

    @Override
    public void onAdShow() {
        if (adsListener != null) {
            adsListener.onAdOpened(adKey);
        }
    }
}
