/*
 * Loads and shows a vivo rewarded video ad through the SXInterfaceADS calls and reports start,
 * reward, close and failure to the plugin listener. Init stores the ids and registers the object
 * with VivoAdsSDK; Create allows loads at once when start-up is done, otherwise PermissinLoad
 * allows them later. Each LoadAds builds a new UnifiedVivoRewardVideoAd, and a reload timer blocks
 * further loads until onAdReady, onAdFailed or 10 seconds have passed. A failure sets failedFlag
 * for one second, and an onAdReady arriving while it is set is ignored.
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
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

// vivo Reward-based Video Ads(奖励视频广告)
public class RewardBasedVideo implements SXInterfaceADS,SXPermission,UnifiedVivoRewardVideoAdListener {
    private Activity activity;
    private String adId;

    private boolean adReady;
    private boolean created;

    private SXADSListener listener;

    private String posId;

    /**
     * -1 before Create, 1 while waiting for VivoAdsSDK start-up, 0 once loads are allowed.
     */
    private int initState = -1;
    /**
     * After a failure, failedFlag stays set for delaySeconds * 1000 = 1000 ms.
     */
    private int delaySeconds = 1;
    private Timer delayTimer;
    private boolean delayScheduled = false;

    /**
     * While true, onAdReady does nothing, so the ad is not reported ready.
     */
    private boolean failedFlag = false;
    /**
     * True from startReloadTimer until cancelReloadTimer; LoadAds returns early while it is set,
     * so it starts no second request.
     */
    private boolean loadingFlag = false;
    /**
     * Milliseconds before a load with no callback stops blocking new loads.
     */
    private int reloadPeriod = 10000;
    private TimerTask reloadTask;
    private Timer reloadTimer;

    private UnifiedVivoRewardVideoAd rewardVideoAd;

    /**
     * Builds a fresh ad object for each load and runs on the caller's thread, unlike showVideo,
     * which posts to the UI thread.
     */
    private void loadVideo() {
        AdParams.Builder adParamsBuilder = new AdParams.Builder(posId);
        rewardVideoAd = new UnifiedVivoRewardVideoAd(activity, adParamsBuilder.build(), this);
        rewardVideoAd.setMediaListener(mediaListener);
        rewardVideoAd.loadAd();
    }

    /**
     * Stops the failure delay, drops the ad and clears created, so Create is needed again before
     * loads or shows act.
     */
    private void destroyAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelDelayTimer();

                rewardVideoAd = null;
                created = false;
            }
        });
    }

    /**
     * Also runs from inside the delay task itself; delayScheduled is reset so the next failure can
     * start a new delay.
     */
    private void cancelDelayTimer() {
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        delayTimer = null;
        delayScheduled = false;
    }

    /**
     * Drops task and timer so that startReloadTimer builds new ones, and clears loadingFlag to let
     * LoadAds through again.
     */
    private void cancelReloadTimer()
    {
        if (reloadTask != null) {
            reloadTask.cancel();
            reloadTask = null;
        }

        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer = null;
        }
        loadingFlag = false;
    }

    /**
     * A delay already pending is left as it is, so repeated failures don't extend it.
     */
    private void scheduleDelay() {
        if (delayScheduled) {
            return;
        }
        delayScheduled = true;
        delayTimer = new Timer(true);
        delayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelDelayTimer();
                failedFlag = false;
                Log.d("SXADS", "Timer Schedule");
            }
        }, delaySeconds * 1000);
    }

    private void showVideo() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardVideoAd == null) {
                    return;
                }
                if (!adReady) {
                    return;
                }
                // Cleared before showing, so a second ShowAds does nothing until another load
                // reports ready.
                adReady = false;
                rewardVideoAd.showAd(activity);
            }
        });
    }

    /**
     * Although scheduled with a period, the task cancels the timer on its first run after
     * reloadPeriod, so it fires once.
     */
    private void startReloadTimer()
    {
        loadingFlag = true;
        if (reloadTimer == null) {
            reloadTimer = new Timer();
        }
        if (reloadTask == null) {
            reloadTask = new TimerTask() {
                @Override
                public void run() {
                    cancelReloadTimer();
                }
            };
        }
        reloadTimer.schedule(reloadTask, reloadPeriod, reloadPeriod);
    }

    /**
     * Playback callbacks; only the start and errors reach the plugin listener.
     */
    private MediaListener mediaListener = new MediaListener() {
        /**
         * 视频开始回调
         */
        @Override
        public void onVideoStart() {
            Log.d("SXADS", "RewardBasedVideo onVideoStart");
            if (listener != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdStarted(adId);
                    }
                }).start();
            }
        }

        /**
         * 视频播放完成回调
         */
        @Override
        public void onVideoCompletion() {
            Log.d("SXADS", "RewardBasedVideo onVideoCompletion");
        }

        /**
         * 视频缓存回调
         */
        @Override
        public void onVideoCached() {
            Log.d("SXADS", "RewardBasedVideo onVideoCached");
        }

        /**
         * 视频暂停回调
         */
        @Override
        public void onVideoPause() {
            Log.i("SXADS", "onVideoPause....");
        }

        /**
         * 视频播放回调
         */
        @Override
        public void onVideoPlay() {
            Log.i("SXADS", "onVideoPlay....");
        }

        /**
         * 视频播放错误回调
         * @param vivoAdError 包含错误原因
         */
        @Override
        public void onVideoError(final VivoAdError vivoAdError) {
            Log.d("SXADS", "RewardBasedVideo onVideoError: " + vivoAdError.getMsg());
            if (listener != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A playback error is reported as a reward of kind "error" with amount 0.
                        listener.onAdRewarded(adId, "error", 0.0f);
                    }
                }).start();
            }
        }
    };

    /**
     * Polling starts a load when none is ready; loadingFlag keeps repeated polls from starting a
     * second request.
     */
    @Override
    public boolean AdsIsReady() {
        if (!adReady) {
            LoadAds();
        }
        return adReady;
    }

    /**
     * Needs Init first for posId; an empty posId leaves created false, so loads and shows are
     * ignored. State 2 from VivoAdsSDK means start-up has finished.
     */
    @Override
    public void Create() {
        adReady = false;
        // 广告id为空，直接返回
        if (posId.isEmpty()) {
            return;
        }
        created = true;
        if (2 == VivoAdsSDK.getInstance().IsInit()) {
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
    public void Init(final String adId, String posId) {
        this.adId = adId;
        this.posId = posId;

        activity = SXPluginSDK.GetActivity();
        listener = SXPluginSDK.GetADSListener();

        VivoAdsSDK.getInstance().Init().AddAds(adId, this);
    }

    @Override
    public boolean IsCreated() {
        return created;
    }

    @Override
    public void LoadAds() {
        // A load needs initState 0, created true and no load in progress; the reload timer starts
        // before the request, so the flag is set first.
        if (0 != initState) {
            return;
        }
        if (created) {
            if (loadingFlag) {
                return;
            }
            startReloadTimer();
            loadVideo();
        }
    }

    /**
     * Runs on VivoAdsSDK's init timer thread, so the first load of an ad created during start-up
     * begins there.
     */
    @Override
    public void PermissinLoad() {
        if (1 == initState) {
            initState = 0;
            LoadAds();
        }
    }

    @Override
    public void SetBannerPos(int posCode) {

    }

    @Override
    public void SetBannerPos(int x, int y) {
    }

    @Override
    public void SetBannerSize(int sizeType) {
    }

    @Override
    public void SetBannerSize(int width, int height) {
    }

    @Override
    public void SetOtherParam(JSONObject param) {
    }

    @Override
    public void ShowAds() {
        if (created) {
            showVideo();
        }
    }

    /**
     * 广告请求成功后并缓存完成后的回调函数
     */
    @Override
    public void onAdReady() {
        if (failedFlag) {
            return;
        }
        Log.d("SXADS", "RewardBasedVideo onAdLoad");
        adReady = true;
        // Ends the load in progress, so a later LoadAds can request again.
        cancelReloadTimer();
        if (listener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.onAdLoaded(adId);
                }
            }).start();
        }

    }

    /**
     * view被点击后的回调
     */
    @Override
    public void onAdClick() {
    }

    /**
     * 奖励发放回调
     */
    @Override
    public void onRewardVerify() {
        Log.d("SXADS", "RewardBasedVideo onRewardVerify");
        if (listener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.onAdRewarded(adId, "complete", 0.0f);
                }
            }).start();
        }
    }

    /**
     * view被关闭后的回调
     */
    @Override
    public void onAdClose() {
        Log.d("SXADS", "RewardBasedVideo onVideoClose");
        if (listener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.onAdClosed(adId);
                }
            }).start();
        }
    }

    /**
     * 广告请求失败后的回调函数
     * @param vivoAdError 包含错误原因
     */
    @Override
    public void onAdFailed(final VivoAdError vivoAdError) {
        // The load is over, so loadingFlag clears and a retry is allowed at once, though a ready
        // report in the next second is ignored.
        cancelReloadTimer();
        // 首次失败时启动延时，到时后清除失败标记
        if (!failedFlag) {
            failedFlag = true;
            scheduleDelay();
        }
        Log.d("SXADS", "RewardBasedVideo onAdFailed: " + vivoAdError.getMsg());
        if (listener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(adId, vivoAdError.getMsg());
                }
            }).start();
        }
    }

    /**
     * View呈现广告后的曝光回调
     */
    @Override
    public void onAdShow() {
    }
}
