/*
 * Shows a vivo native express ad in its own FrameLayout placed on the frame layer that SXPluginSDK
 * supplies, driven through the SXInterfaceADS calls. Init must come first: it stores the ids,
 * fetches the activity, layer and listener, and registers the object with VivoAdsSDK. Create
 * attaches the container at once if start-up is done, or leaves that to PermissinLoad; loads,
 * shows and hides act only after Create. Each load builds a new UnifiedVivoNativeExpressAd whose
 * onAdReady hands over the view that ShowAds adds, and hiding or closing destroys that view and
 * loads the next. View work is posted to the UI thread.
 */
package com.jalretro.ads.sxvivoads;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.jalretro.sxpluginsdk.SXADSListener;
import com.jalretro.sxpluginsdk.SXInterfaceADS;
import com.jalretro.sxpluginsdk.SXPermission;
import com.jalretro.sxpluginsdk.SXPluginAdsUtils;
import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import org.json.JSONObject;

// vivo Unified Ads Native Express Ad(信息流)
public class Native implements SXInterfaceADS,SXPermission,UnifiedVivoNativeExpressAdListener {
    private Activity activity;
    private String adId;

    /**
     * Set by onAdReady; showAd and hideAd clear it, so a further show waits for the next
     * onAdReady.
     */
    private boolean adReady;
    private boolean created;
    private String posId;

    private SXADSListener listener;

    private int width;
    private int height;
    /**
     * Centre point of the ad when bannerPos is -1.
     */
    private int posX, posY;
    /**
     * Position code passed to SXPluginAdsUtils for a gravity, or -1 when the ad is placed by posX
     * and posY.
     */
    private int bannerPos;
    /**
     * Set by every position change and cleared by applyLayoutParams, which does no work while it
     * is false.
     */
    private boolean positionDirty;

    private FrameLayout container;
    private FrameLayout adContainer;
    private FrameLayout.LayoutParams layoutParams;

    /**
     * -1 before Create, 1 while waiting for VivoAdsSDK to finish start-up, 0 once loads are
     * allowed.
     */
    private int initState = -1;

    private UnifiedVivoNativeExpressAd expressAd;
    private VivoNativeExpressView nativeView;

    /**
     * Runs from Create when start-up is done, otherwise from PermissinLoad, so the container joins
     * the layer once per Create.
     */
    private void attachContainer() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                container.addView(adContainer);
                adContainer.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Takes the container off the layer, destroys the current view and drops adContainer and
     * expressAd; with created false, Create is needed again before loads or shows act.
     */
    private void destroyAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adContainer != null) {
                    adContainer.removeAllViews();
                    if (adContainer.getParent() != null) {
                        container.removeView(adContainer);
                    }
                }
                if (nativeView != null) {
                    nativeView.destroy();
                }
                adContainer = null;
                expressAd = null;
                created = false;
                adReady = false;
            }
        });
    }

    private void updatePosition() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyLayoutParams();
            }
        });
    }

    /**
     * Hiding destroys the shown view and starts loading the next one at once, so a later ShowAds
     * can show it after onAdReady.
     */
    private void hideAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adContainer.removeAllViews();
                if (nativeView != null) {
                    nativeView.destroy();
                }
                adReady = false;
                loadAd();
            }
        });
    }

    private void loadAd()
    {
        // Inside the Runnable below, this would be the Runnable, so the listener is captured here.
        final UnifiedVivoNativeExpressAdListener self = this;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdParams.Builder adParamsBuilder = new AdParams.Builder(posId);
                adParamsBuilder.setVideoPolicy(1);// 信息流广告视频自动播放策略
                adParamsBuilder.setNativeExpressWidth((int) SXPluginAdsUtils.convertPixelsToDp(width));
                adParamsBuilder.setNativeExpressHegiht((int) SXPluginAdsUtils.convertPixelsToDp(height));

                expressAd = new UnifiedVivoNativeExpressAd(activity, adParamsBuilder.build(), self);
                expressAd.loadAd();
            }
        });
    }

    /**
     * Does nothing until a view is loaded; clearing adReady first means a second ShowAds before
     * the next onAdReady adds nothing.
     */
    private void showAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (expressAd == null) {
                    return;
                }
                if (!adReady) {
                    return;
                }
                adReady = false;
                if (nativeView != null) {
                    adContainer.addView(nativeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    applyLayoutParams();
                }
            }
        });
    }

    /**
     * Runs on the UI thread and needs adContainer. With bannerPos -1 the margins centre the ad on
     * posX, posY: for 520 by 435 at (600, 400), leftMargin is 600 - 260 = 340 and topMargin is 400
     * - round(217.5) = 182.
     */
    private void applyLayoutParams() {
        if (!positionDirty) {
            return;
        }
        positionDirty = false;
        if (bannerPos == -1) {
            layoutParams.leftMargin = posX - Math.round(layoutParams.width * 0.5f);
            layoutParams.topMargin = posY - Math.round(layoutParams.height * 0.5f);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        } else {
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.gravity = SXPluginAdsUtils.getLayoutGravityForPositionCode(bannerPos);
        }
        adContainer.setLayoutParams(layoutParams);
    }

    @Override
    public boolean AdsIsReady() {
        return adReady;
    }

    /**
     * Needs Init first for posId; an empty posId leaves created false, so loads, shows and hides
     * are ignored. A state of 2 from VivoAdsSDK means start-up has finished.
     */
    @Override
    public void Create() {
        adReady = false;
        // 广告id为空，直接返回
        if (posId.isEmpty()) {
            return;
        }
        created = true;
        adContainer = new FrameLayout(activity);
        if (2 == VivoAdsSDK.getInstance().IsInit()) {
            attachContainer();
            initState = 0;
        } else {
            initState = 1;
        }
    }

    @Override
    public void Destory() {
        if (created) {
            destroyAd();
        }
    }

    /**
     * Unlike SetBannerPos(x, y), this applies the new centre at once when the ad is created.
     */
    @Override
    public void ForceUpdatePosition(int x, int y) {
        bannerPos = -1;
        posX = x;
        posY = y;
        positionDirty = true;
        if (created) {
            updatePosition();
        }
    }

    @Override
    public Integer GetSDKID() {
        return VivoAdsSDK.SDKID;
    }

    @Override
    public void HideAds() {
        if (created) {
            hideAd();
        }
    }

    @Override
    public void Init(final String adId, String posId) {
        this.adId = adId;
        this.posId = posId;

        activity = SXPluginSDK.GetActivity();
        container = SXPluginSDK.GetFrameLayer();
        listener = SXPluginSDK.GetADSListener();
        layoutParams = new FrameLayout.LayoutParams(0,0);

        // Init() may move VivoAdsSDK's start state on; AddAds adds this object to the ads that
        // receive PermissinLoad, and another ad with the same adId would replace it.
        VivoAdsSDK.getInstance().Init().AddAds(adId, this);
    }

    @Override
    public boolean IsCreated() {
        return created;
    }

    @Override
    public void LoadAds() {
        // Loads wait until start-up is done and the container is attached (initState 0).
        if (0 != initState) {
            return;
        }
        if (created) {
            loadAd();
        }
    }

    /**
     * Called by VivoAdsSDK when its init timer fires; only an ad created while start-up was
     * pending attaches its container and starts its first load here.
     */
    @Override
    public void PermissinLoad() {
        if (1 == initState) {
            attachContainer();
            initState = 0;
            LoadAds();
        }
    }

    /**
     * Stores the gravity now, but the container only gets it on the next applyLayoutParams, from
     * ForceUpdatePosition or showAd.
     */
    @Override
    public void SetBannerPos(int posCode) {
        bannerPos = posCode;
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.gravity = SXPluginAdsUtils.getLayoutGravityForPositionCode(posCode);
        positionDirty = true;
    }

    @Override
    public void SetBannerPos(int x, int y) {
        bannerPos = -1;
        posX = x;
        posY = y;
        positionDirty = true;
    }

    @Override
    public void SetBannerSize(int sizeType) {
        // sizeType does not affect the size, which is always 520 by 435 pixels.
        width = 520;
        height = 435;
        layoutParams.width = width;
        layoutParams.height = height;
    }

    @Override
    public void SetBannerSize(int width, int height) {
        // Caller sizes are scaled by SXPluginSDK's factor and truncated: 300 by 250 at factor 1.5
        // gives 450 by 375.
        this.width = (int)(width * SXPluginSDK.GetScaleFactor());
        this.height = (int)(height * SXPluginSDK.GetScaleFactor());
        layoutParams.width = this.width;
        layoutParams.height = this.height;
    }

    @Override
    public void SetOtherParam(JSONObject param) {
    }

    @Override
    public void ShowAds() {
        if (created) {
            showAd();
        }
    }

    /**
     * 联盟广告请求成功后拉取到广告后的回调函数
     * @param nativeExpressView 广告view
     */
    @Override
    public void onAdReady(VivoNativeExpressView nativeExpressView) {
        // Marked ready even for a null view; the listener only hears of a load when a view came
        // back, and it is called on a new thread.
        adReady = true;
        if (nativeExpressView != null) {
            nativeView = nativeExpressView;
            if (listener != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdLoaded(adId);
                    }
                }).start();
            }
            Log.d("SXADS", "Native Loaded..");

        }
    }

    /**
     * View呈现广告后的曝光回调
     * @param nativeExpressView 广告view
     */
    @Override
    public void onAdShow(VivoNativeExpressView nativeExpressView) {
        Log.d("SXADS", "Native onAdShow!");
    }

    /**
     * view被点击后的回调
     * @param nativeExpressView 广告view
     */
    @Override
    public void onAdClick(VivoNativeExpressView nativeExpressView) {
        Log.d("SXADS", "Native onAdClick!");
    }

    /**
     * view被关闭后的回调
     * @param nativeExpressView 广告view
     */
    @Override
    public void onAdClose(VivoNativeExpressView nativeExpressView) {
        Log.d("SXADS", "Native onAdClose!");
        // A closed ad is removed and the next one loaded.
        hideAd();
    }

    /**
     * 广告请求失败后的回调函数
     * @param vivoAdError 包含错误原因
     */
    @Override
    public void onAdFailed(final VivoAdError vivoAdError) {
        if (listener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(adId, vivoAdError.toString());
                }
            }).start();
        }
        Log.d("SXADS", "Native Load Failed: " + vivoAdError.toString());
    }
}
