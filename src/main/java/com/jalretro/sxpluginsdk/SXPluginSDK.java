package com.jalretro.sxpluginsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plugin SDK's core. The app's application and activity hand in their events, the plugins
 * register for them, and the game's scripts call the static methods at the end.
 */
public class SXPluginSDK
{
    /**
     * Handles the game's exit request. The channel SDK sets itself here in its Init.
     */
    public static ISXGameExite GameExiteProxy;

    private static Application application;
    private static Activity activity;
    private static FrameLayout frameLayer;
    private static SXADSListener adsListener;
    private static SXInterfaceOtherSDK otherSDK;
    private static final AdsManager adsManager = new AdsManager();

    // Plugins register from the game's thread as well as the UI thread.
    private static final List<ISXActivity> activityListeners = new CopyOnWriteArrayList<ISXActivity>();
    private static final List<ISXUserAgreement> userAgreementListeners = new CopyOnWriteArrayList<ISXUserAgreement>();
    private static final Map<Integer, SXInterfaceSDK> interfaceSDKs = new ConcurrentHashMap<Integer, SXInterfaceSDK>();

    public static void ApplicationOnCreate(Application app)
    {
        application = app;
    }

    public static void onApplicationAttachBaseContext(Application app, Context base)
    {
        application = app;
    }

    public static void onTerminate()
    {
        // No plugin interface listens for the end of the process.
        Log.i("SXPluginSDK", "onTerminate");
    }

    public static void onConfigurationChanged(Configuration newConfig)
    {
        for (ISXActivity listener : activityListeners)
        {
            listener.onActivityConfigurationChanged(newConfig);
        }
    }

    /**
     * The game activity and the engine's view, to which the ad plugins add their views.
     */
    public static void ActivityOnCreate(Activity gameActivity, FrameLayout unityPlayer)
    {
        activity = gameActivity;
        frameLayer = unityPlayer;
    }

    public static void onActivityDestroy()
    {
        for (ISXActivity listener : activityListeners)
        {
            listener.onActivityDestroy();
        }
    }

    public static void onActivityPause()
    {
        for (ISXActivity listener : activityListeners)
        {
            listener.onActivityPause();
        }
    }

    public static void onActivityResume()
    {
        for (ISXActivity listener : activityListeners)
        {
            listener.onActivityResume();
        }
    }

    public static void onActivityNewIntent(Intent intent)
    {
        for (ISXActivity listener : activityListeners)
        {
            listener.onActivityNewIntent(intent);
        }
    }

    public static void onActivityStart()
    {
        for (ISXActivity listener : activityListeners)
        {
            listener.onActivityStart();
        }
    }

    public static void onActivityStop()
    {
        for (ISXActivity listener : activityListeners)
        {
            listener.onActivityStop();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        for (ISXActivity listener : activityListeners)
        {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        for (ISXActivity listener : activityListeners)
        {
            listener.onActivityRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Every plugin hears the back press; true when any of them handled it.
     */
    public static boolean onActivityBackPressed()
    {
        boolean handled = false;
        for (ISXActivity listener : activityListeners)
        {
            handled |= listener.onActivityBackPressed();
        }
        return handled;
    }

    public static void RegisterISXActivity(ISXActivity listener)
    {
        if (!activityListeners.contains(listener))
        {
            activityListeners.add(listener);
        }
    }

    public static void RemoveISXActivity(ISXActivity listener)
    {
        activityListeners.remove(listener);
    }

    public static void RegisterSXInterfaceSDK(SXInterfaceSDK sdk)
    {
        interfaceSDKs.put(sdk.GetSDKID(), sdk);
    }

    public static void RemoveSXInterfaceSDK(Integer sdkId)
    {
        interfaceSDKs.remove(sdkId);
    }

    public static SXInterfaceSDK GetSXInterfaceSDK(Integer sdkId)
    {
        return interfaceSDKs.get(sdkId);
    }

    public static void RegisterISXUserAgreement(ISXUserAgreement listener)
    {
        if (!userAgreementListeners.contains(listener))
        {
            userAgreementListeners.add(listener);
        }
    }

    public static Activity GetActivity()
    {
        return activity;
    }

    public static FrameLayout GetFrameLayer()
    {
        return frameLayer;
    }

    public static SXADSListener GetADSListener()
    {
        return adsListener;
    }

    /**
     * The display density: the configs give ad sizes in dp.
     */
    public static float GetScaleFactor()
    {
        return activity.getResources().getDisplayMetrics().density;
    }

    /**
     * The channel SDK's name, or null without one.
     */
    public static String GetChannelName()
    {
        return otherSDK == null ? null : otherSDK.GetSDKName();
    }

    /**
     * The application's info with the manifest's meta-data.
     */
    public static ApplicationInfo GetAppInfo()
    {
        try
        {
            return application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return application.getApplicationInfo();
        }
    }

    // The calls below are the game's scripts'.

    public static void SetADSListener(SXADSListener listener)
    {
        adsListener = listener;
    }

    /**
     * The game's ad calls: initAdsFromConfig, then Create, LoadAds, ShowAds and the rest by ID.
     */
    public static AdsManager GetAdsManager()
    {
        return adsManager;
    }

    /**
     * Creates the channel SDK named by the config's "ClassName" and Inits it with the config.
     */
    public static void InitOtherSDK(String config)
    {
        JSONObject jsonObject;
        try
        {
            jsonObject = new JSONObject(config);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return;
        }

        String clsName = jsonObject.optString("ClassName");
        try
        {
            otherSDK = (SXInterfaceOtherSDK) Class.forName(clsName).newInstance();
        }
        catch (ClassNotFoundException e)
        {
            Log.e("SXPluginSDK","Don't Have ["+clsName+"] Class(SXInterfaceOtherSDK)");
            return;
        }
        catch (IllegalAccessException | InstantiationException e)
        {
            e.printStackTrace();
            return;
        }
        otherSDK.Init(jsonObject);
    }

    /**
     * The user agreed to the privacy policy in the game.
     */
    public static void onAgreeUserAgreement()
    {
        for (ISXUserAgreement listener : userAgreementListeners)
        {
            listener.onAgreeUserAgreement();
        }
    }

    public static void ExiteGame()
    {
        if (GameExiteProxy != null)
        {
            GameExiteProxy.ExiteGame();
        }
    }
}
