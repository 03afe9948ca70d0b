/*
 * Connects the game to the vivo union SDK. Init records the activity, registers for activity
 * events and the game-exit hook, then either waits for the user agreement or, when a consent value
 * is already stored, starts the SDK at once. Starting it on the UI thread reports privacy consent,
 * registers account callbacks and opens login. A cancelled login or a logout opens login again,
 * and a successful one queries real-name info, which is only logged. Exit requests show the SDK's
 * exit dialog and end the process on confirm.
 */
package com.jalretro.channel.sxvivo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import com.jalretro.sxpluginsdk.ISXActivity;
import com.jalretro.sxpluginsdk.ISXGameExite;
import com.jalretro.sxpluginsdk.ISXUserAgreement;
import com.jalretro.sxpluginsdk.SXInterfaceOtherSDK;
import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;

public class VivoUnion implements SXInterfaceOtherSDK, ISXGameExite, ISXActivity, ISXUserAgreement
{
    private Activity activity;
    /**
     * Set by Init; exit requests made before then are ignored.
     */
    private boolean initialized;
    /**
     * Value read from the shared preferences; -1 means no consent has been stored yet.
     */
    private int userConsentStatus = -1;
    private String sdkName;

    public static void ActivityOnCreate()
    {

    }

    //退出进程
    private void exitProcess()
    {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    //显示退出界面
    private void showExitDialog()
    {
        // Before Init the activity field is still null, so the exit dialog is not shown.
        if (!initialized)
        {
            return;
        }

        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                // Confirming exit ends the whole process, while cancelling leaves the game
                // running.
                exitProcess();
            }

            @Override
            public void onExitCancel() {

            }
        });
    }

    private static void queryRealNameInfo()
    {
        VivoUnionSDK.getRealNameInfo(SXPluginSDK.GetActivity(), new VivoRealNameInfoCallback() {

            @Override
            public void onGetRealNameInfoFailed() {
                Log.i("SXADS", "VivoUnionSDK get RealName Failed");
            }

            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                Log.i("SXADS", "VivoUnionSDK isRealName: " + isRealName + " age: " + age);
            }
        });
    }

    private static void loginAccount()
    {
        Activity activity = SXPluginSDK.GetActivity();
        // Login is posted to the UI thread, whichever thread the caller runs on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VivoUnionSDK.login(activity);
            }
        });
    }

    @Override
    public void ExiteGame() {
        showExitDialog();
    }

    @Override
    public String GetSDKName() {
        return sdkName;
    }

    @Override
    public void Init(JSONObject config)
    {
        initialized = true;
        activity = SXPluginSDK.GetActivity();

        registerSXPluginActivity();

        sdkName = config.optString("SDKName");
        SXPluginSDK.GameExiteProxy = this;

        // This is the same preferences file and key that LaunchActivity writes 1 to when the user
        // agrees, so a player who agreed there skips the agreement step here.
        SharedPreferences sp = activity.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        userConsentStatus = sp.getInt("user_consent_status", -1);
        if(userConsentStatus == -1)
        {
            // With no stored consent, this object is registered as the user agreement handler and
            // the SDK is not started here.
            SXPluginSDK.RegisterISXUserAgreement(this);
        }
        else
        {
            onAgreeUserAgreement();
        }
    }

    @Override
    public void registerSXPluginActivity() {
        SXPluginSDK.RegisterISXActivity(this);
    }

    @Override
    public void removeSXPluginActivity() {
        SXPluginSDK.RemoveISXActivity(this);
    }

    @Override
    public boolean onActivityBackPressed() {
        // Reports true for every back press and takes no other action.
        return true;
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {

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
    public void onAgreeUserAgreement()
    {
        final Activity activity = SXPluginSDK.GetActivity();
        Log.i("SXADS", "VivoUnionSDK Init");
        // All SDK calls run on the UI thread in this order: privacy consent, then account callback
        // registration, then the first login.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {

                //vivo 接入隐私政策
                VivoUnionSDK.onPrivacyAgreed(activity);
                //注册账号相关回调
                VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
                    @Override
                    public void onVivoAccountLogin(String openId, String token,String userNick) {
                        Log.i("SXADS", "VivoUnionSDK login success");
                        queryRealNameInfo();
                    }
                    @Override
                    public void onVivoAccountLoginCancel() {
                        Log.i("SXADS", "VivoUnionSDK login failed");
                        // Cancelling login opens it again, so the player is asked until a login
                        // succeeds.
                        loginAccount();
                    }
                    @Override
                    public void onVivoAccountLogout(int retCode) {
                        Log.i("SXADS", "VivoUnionSDK logout");
                        // A logout likewise leads straight back to login.
                        loginAccount();
                    }
                });
                loginAccount();
            }
        });
    }
}
