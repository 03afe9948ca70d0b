/*
 * Builds the vivo ad SDK configuration from the app's media id and starts the SDK;
 * VivoAdsSDK.initVivoSDK posts this runnable to the UI thread. The config turns debug off and lets
 * the SDK use phone state, external storage, wifi state and location, while the app supplies no
 * IMEI or coordinates of its own. The InitCallback created in run reads justAgreed and appInfo
 * back from this object.
 */
package com.jalretro.ads.sxvivoads;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;

class InitRunnable implements Runnable {
    final String mediaId;
    final Activity activity;
    /**
     * True when start-up follows a fresh agreement; InitCallback then skips the splash ad.
     */
    final boolean justAgreed;
    /**
     * Its metaData supplies the splash ad id once start-up succeeds.
     */
    final ApplicationInfo appInfo;

    InitRunnable(String mediaId, Activity activity, boolean justAgreed, ApplicationInfo appInfo) {
        this.mediaId = mediaId;
        this.activity = activity;
        this.justAgreed = justAgreed;
        this.appInfo = appInfo;
    }

    @Override
    public void run() {
        // The built config goes to VivoAdManager.init below, together with the application context
        // and an InitCallback that holds this runnable.
        VAdConfig config = new VAdConfig.Builder()
                .setMediaId(mediaId) // 设置广告App id
                .setDebug(false) // 关闭debug模式
                .setCustomController(new VCustomController() { // 个性化设置
                        @Override
                        public boolean isCanUsePhoneState() {
                            // 是否允许调用READ_PHONE_STATE权限
                            return true;
                        }

                        @Override
                        public String getImei() {
                            // 自定义获取的设备imei号
                            return null;
                        }

                        @Override
                        public boolean isCanUseWriteExternal() {
                            // 是否允许使用应用程序写外部存储区的权限
                            return true;
                        }

                        @Override
                        public boolean isCanUseWifiState() {
                            // 是否可以选择使用wifi状态下的联网权限来获取mac地址
                            return true;
                        }

                        @Override
                        public VLocation getLocation() {
                            // 不传递经纬度
                            return null;
                        }

                        @Override
                        public boolean isCanUseLocation() {
                            // 是否允许获取地理位置
                            return true;
                        }
                })
                .build();

        // SDK初始化
        VivoAdManager.getInstance().init(activity.getApplication(), config, new InitCallback(this));
    }
}
