/*
 * Keeps the plugin-side state for the vivo ad SDK: whether the user has consented, whether the SDK
 * has started, and which ads wait for start-up. initState runs from -1 to 0 on consent, to 1 once
 * scheduleInit sees both consent and sdkReady, and to 2 after a 100 ms timer has told every
 * registered ad through PermissinLoad. Consent comes either from a stored value read in
 * ActivityOnCreate or from onAgreeUserAgreement, and each of these starts the SDK through
 * initVivoSDK.
 */
package com.jalretro.ads.sxvivoads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.util.Log;

import com.jalretro.sxpluginsdk.ISXActivity;
import com.jalretro.sxpluginsdk.ISXUserAgreement;
import com.jalretro.sxpluginsdk.SXInterfaceSDK;
import com.jalretro.sxpluginsdk.SXPermission;
import com.jalretro.sxpluginsdk.SXPluginSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VivoAdsSDK implements SXInterfaceSDK, ISXActivity, ISXUserAgreement {
    public static final int SDKID = 120;

    /**
     * Last coordinates passed to TouchEvent.
     */
    public static int TouchX;
    public static int TouchY;

    private Activity activity;

    private VivoSplashAd splashAd;

    private static VivoAdsSDK instance;
    /**
     * -1 no consent, 0 consented, 1 notification pending, 2 ads notified; ads compare IsInit()
     * with 2.
     */
    private int initState = -1;

    /**
     * Keyed by ad id; a second ad with the same id replaces the first, and only the second gets
     * PermissinLoad.
     */
    private Map<String,SXPermission> permissionListeners;
    private Timer initTimer;

    static boolean sdkReady = false;

    /**
     * Consent read from SharedPreferences in ActivityOnCreate; 1 when stored, -1 when absent.
     */
    private static int consentStatus = -1;

    /**
     * Registers itself with SXPluginSDK for activity events, SDK lookup and user-agreement
     * callbacks.
     */
    private VivoAdsSDK() {
        registerSXPluginActivity();
        regsiterSXInterfaceSDK();
        SXPluginSDK.RegisterISXUserAgreement(this);
        permissionListeners = new HashMap<String, SXPermission>();
        activity = SXPluginSDK.GetActivity();
    }

    /**
     * Called on consent, on SDK success and from every ad's Init; only a call that finds both
     * sdkReady and state 0 starts the timer, so whichever of consent and SDK success comes last
     * triggers it. Returns this, so ads can chain AddAds.
     */
    final VivoAdsSDK scheduleInit() {
        if (sdkReady && 0 == initState) {
            initState = 1;
            initTimer = new Timer(true);
            initTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    notifyPermissionLoad();
                    // Set after notifying, so IsInit() still returns 1 during PermissinLoad.
                    initState = 2;

                    initTimer.cancel();
                    initTimer = null;
                }
            }, 100);
        }

        return this;
    }

    public static void ActivityOnCreate() {
        // A stored 1 means consent was given in an earlier run, so the SDK starts without asking
        // and may show a splash.
        consentStatus = SXPluginSDK.GetActivity().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getInt("user_consent_status", -1);
        VivoAdsSDK sdk = VivoAdsSDK.getInstance();
        if (1 == consentStatus) {
            sdk.initState = 0;
            initVivoSDK(false);
        }
    }

    public static void TouchEvent(int x, int y) {
        TouchX = x;
        TouchY = y;
    }

    public static VivoAdsSDK getInstance() {
        if (instance == null) {
            instance = new VivoAdsSDK();
        }
        return instance;
    }

    /**
     * The app id comes from the manifest meta-data VivoADS_APP_ID, and the SDK is started on the
     * UI thread.
     */
    public static void initVivoSDK(boolean justAgreed) {
        Log.i("SXADS", "VivoADS init");
        Activity activity = SXPluginSDK.GetActivity();
        ApplicationInfo appInfo = SXPluginSDK.GetAppInfo();
        String mediaId = appInfo.metaData.getString("VivoADS_APP_ID");
        activity.runOnUiThread(new InitRunnable(mediaId, activity, justAgreed, appInfo));
    }

    public void AddAds(String id, SXPermission permission) {
        permissionListeners.put(id, permission);
    }

    @Override
    public Integer GetSDKID() {
        return SDKID;
    }

    public VivoAdsSDK Init() {
        return scheduleInit();
    }

    public int IsInit() {
        return initState;
    }

    private void notifyPermissionLoad() {
        for(Map.Entry<String, SXPermission> entry : permissionListeners.entrySet()){
            entry.getValue().PermissinLoad();
        }
    }

    @Override
    public boolean IsPermission() {
        return true;
    }

    @Override
    public boolean onActivityBackPressed() {
        return false;
    }

    @Override
    public void onActivityConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onActivityNewIntent(Intent intent) {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onAgreeUserAgreement() {
        // Only the first consent moves the state on; a later agreement leaves a started SDK as it is.
        if (initState == -1) {
            initState = 0;
        }
        scheduleInit();

        // Only when no stored consent was read: starts the SDK with justAgreed true and stores
        // consent for the next launch.
        if (consentStatus == -1) {
            initVivoSDK(true);
            SharedPreferences sharedPreferences = activity.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("user_consent_status", 1);
            // commit writes synchronously, so the value is on disk before this returns.
            editor.commit();
        }

    }

    @Override
    public void registerSXPluginActivity() {
        SXPluginSDK.RegisterISXActivity(this);
    }

    @Override
    public void regsiterSXInterfaceSDK() {
        SXPluginSDK.RegisterSXInterfaceSDK(this);
    }

    @Override
    public void removeSXInterfaceSDK() {
        SXPluginSDK.RemoveSXInterfaceSDK(GetSDKID());
    }

    @Override
    public void removeSXPluginActivity() {
        SXPluginSDK.RemoveISXActivity(this);
    }

    public void showSplash(String id) {
        splashAd = new VivoSplashAd();
        splashAd.loadSplash(id);
    }
}
