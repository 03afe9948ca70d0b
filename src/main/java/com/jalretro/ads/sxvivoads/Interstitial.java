/*
 * Adapts a Vivo unified interstitial ad, plain or video, to the plugin SDK's SXInterfaceADS calls.
 * Init registers the key and placement id with VivoAdsSDK. SetOtherParam supplies the JSON that
 * Create reads for a "Time" limit in seconds and an "IsVideo" flag. When the limit is positive,
 * Create starts a one-second Timer, and ShowAds shows a loaded ad only after that many ticks;
 * closing the ad restarts the count. Vivo callbacks set adReady and pass each event to the
 * SXADSListener on a new thread.
 */
package com.jalretro.ads.sxvivoads;

import android.app.Activity;
import android.util.Log;

import com.jalretro.sxpluginsdk.SXADSListener;
import com.jalretro.sxpluginsdk.SXInterfaceADS;
import com.jalretro.sxpluginsdk.SXPermission;
import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Interstitial implements SXInterfaceADS, SXPermission, UnifiedVivoInterstitialAdListener, MediaListener {
    private Activity activity;
    private UnifiedVivoInterstitialAd interstitialAd;
    private boolean created;
    /**
     * onAdReady sets this and showInterstitial clears it just before showing, so one loaded ad is
     * shown at most once and a new LoadAds is needed for the next.
     */
    private boolean adReady;
    private String adPosId;
    private String adKey;
    private JSONObject params;
    private boolean isVideo;
    private SXADSListener adsListener;
    /**
     * Holds -1 before Create. It is 0 when VivoAdsSDK.IsInit() returned 2 or after PermissinLoad,
     * and 1 while waiting. LoadAds needs 0.
     */
    private int initState = -1;
    /**
     * timing gates the timer ticks. timeReached stays true from the tick that meets timeLimit
     * until onAdClose clears it.
     */
    private boolean timing;
    private boolean timeReached;
    private int elapsedTime;
    private int timeLimit;
    private Timer timer;
    private TimerTask timerTask;

    private void loadInterstitial() {
        final UnifiedVivoInterstitialAdListener listener = this;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new ad object is built for every load and replaces any earlier one.
                AdParams.Builder adParams = new AdParams.Builder(adPosId);
                interstitialAd = new UnifiedVivoInterstitialAd(activity, adParams.build(), listener);
                if (isVideo) {
                    // The media listener is attached before loadVideoAd, so the video callbacks
                    // below fire for this ad.
                    interstitialAd.setMediaListener(Interstitial.this);
                    interstitialAd.loadVideoAd();
                } else {
                    interstitialAd.loadAd();
                }
            }
        });
    }

    private void releaseAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd = null;
                created = false;
            }
        });
    }

    private void showInterstitial() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With a time limit set, the ad is shown only after the limit has elapsed
                if (interstitialAd != null && adReady && (timeLimit > 0 && timeReached || timeLimit <= 0)) {
                    // This is cleared before the show call, so further ShowAds calls do nothing
                    // until onAdReady fires again. Example: with Time 30 and only 12 ticks
                    // counted, timeReached is false and nothing is shown.
                    adReady = false;
                    if (isVideo) {
                        interstitialAd.showVideoAd(activity);
                    } else {
                        interstitialAd.showAd();
                    }
                }
            }
        });
    }

    @Override
    public boolean AdsIsReady() {
        return adReady;
    }

    @Override
    public void Create() {
        // This is cleared even for an empty placement id, so AdsIsReady is false after any Create
        // until a new ad is ready.
        adReady = false;

        if (adPosId.isEmpty()) {
            return;
        }

        created = true;
        initState = VivoAdsSDK.getInstance().IsInit() == 2 ? 0 : 1;

        timeLimit = 0;
        if (params != null) {
            // isNull is also true for a missing key, so absent keys keep their defaults. A
            // non-numeric "Time" makes optInt return 0, which means no limit. isVideo is not reset
            // here and keeps its value from an earlier Create.
            if(!params.isNull("Time")) {
                timeLimit = params.optInt("Time");
            }

            if(!params.isNull("IsVideo")) {
                isVideo = params.optBoolean("IsVideo");
            }
        }

        // A second Create replaces the countdown: the old timer stops and counting starts at 0.
        if (timer != null) {
            timer.cancel();
        }
        // Example with Time 3: ticks at 1, 2 and 3 seconds raise elapsedTime to 1, 2 and 3. The
        // third tick meets the limit, resets the count to 0, stops counting and sets timeReached.
        // Later ticks return at once until onAdClose sets timing again.
        if (timeLimit > 0) {
            elapsedTime = 0;
            timeReached = false;
            timing = true;
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!timing) {
                        return;
                    }
                    elapsedTime += 1;
                    Log.i("SXADS", String.format("curTime: %d", elapsedTime));
                    if (elapsedTime >= timeLimit){
                        elapsedTime = 0;
                        timing = false;
                        timeReached = true;
                    }
                }
            };
            // The first tick comes after one second and then one each second, all on the Timer's
            // own thread.
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    @Override
    public void Destory() {
        if (created) {
            releaseAd();
        }
    }

    @Override
    public void ForceUpdatePosition(int x, int y) {
    }

    @Override
    public Integer GetSDKID() {
        return VivoAdsSDK.SDKID;
    }

    @Override
    public void HideAds() {
    }

    @Override
    public void Init(String key, String posID) {
        this.adKey = key;
        this.adPosId = posID;
        this.activity = SXPluginSDK.GetActivity();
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
            loadInterstitial();
        }
    }

    @Override
    public void PermissinLoad() {
        // Only a Create that found the SDK not ready is retried; unlike a banner, there is no view
        // to prepare here.
        if (1 == initState) {
            initState = 0;
            this.LoadAds();
        }
    }

    @Override
    public void SetBannerPos(int posCode) {
    }

    @Override
    public void SetBannerPos(int x, int y) {
    }

    @Override
    public void SetBannerSize(int size) {
    }

    @Override
    public void SetBannerSize(int width, int height) {
    }

    @Override
    public void SetOtherParam(JSONObject params) {
        this.params = params;
    }

    @Override
    public void ShowAds() {
        if (created) {
            showInterstitial();
        }
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onAdClose() {
        // After a timed show the countdown starts over from 0, so the next ad again needs the full
        // timeLimit. With no limit set, timeReached stays false and this is skipped.
        if(timeReached){
            timeReached = false;
            timing = true;
        }

        if (adsListener != null){
            // Each listener call runs on its own new thread, so this callback returns without
            // waiting, and separate listener calls may arrive in any order relative to each other.
            new Thread(new Runnable() {
                public void run() {
                    adsListener.onAdClosed(adKey);
                }
            }).start();
        }
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        if (adsListener != null) {
            new Thread(new Runnable() {
                public void run() {
                    adsListener.onAdFailedToLoad(adKey, vivoAdError.getMsg());
                }
            }).start();
        }
        Log.d("SXADS","Interstitial Load Failed: " + vivoAdError.getMsg());
    }

    @Override
    public void onAdReady() {
        // This is set before the thread starts, so AdsIsReady is already true when the listener
        // hears onAdLoaded.
        adReady = true;

        if (adsListener != null) {
            new Thread(new Runnable() {
                public void run() {
                    adsListener.onAdLoaded(adKey);
                }
            }).start();
        }

        Log.d("SXADS","Interstitial Loaded..");
    }

    @Override
    public void onAdShow() {
        if (adsListener != null){
            new Thread(new Runnable() {
                public void run() {
                    adsListener.onAdOpened(adKey);
                }
            }).start();
        }
    }

    @Override
    public void onVideoStart() {
        Log.d("SXADS","Interstitial onVideoStart");
    }

    @Override
    public void onVideoCompletion() {
        Log.d("SXADS","Interstitial onVideoCompletion");
    }

    @Override
    public void onVideoError(VivoAdError vivoAdError) {
        Log.d("SXADS","Interstitial onVideoError");
    }

    @Override
    public void onVideoPlay() {
        Log.d("SXADS","Interstitial onVideoPlay");
    }

    @Override
    public void onVideoPause() {
        Log.d("SXADS","Interstitial onVideoPause");
    }

    @Override
    public void onVideoCached() {
        Log.d("SXADS","Interstitial onVideoCached");
    }
}
