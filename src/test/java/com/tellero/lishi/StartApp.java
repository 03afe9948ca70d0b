/*
 * Drives the app under Robolectric the way a user and the game would. It reads and presses the
 * launch screen's buttons, follows the intent that OK starts into VivoPlayerActivity, then calls
 * the ad plugin in the order its scripts need: listener, channel init, ad config, a wait for the
 * ad SDK, then create, load and show. It ends by cancelling the exit dialog. Each wait polls for
 * strings in GameHost.events.
 */
package com.tellero.lishi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jalretro.ads.sxvivoads.VivoAdsSDK;
import com.jalretro.sxpluginsdk.AdsManager;
import com.jalretro.sxpluginsdk.SXPluginSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start (README): runs the app under Robolectric from its launcher intent, then plays the
 * game's scripts. No test: the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * These ids match the ids given to GameHost.entry below, so each create, load and show finds
     * its config entry.
     */
    private static final String[] IDS = {"banner", "interstitial", "native", "reward"};

    private static void print(String line) {
        System.out.println(">> " + line);
    }

    /**
     * Keeps only the first line or sentence: it splits at a newline or the Chinese full stop, so
     * "A。B" prints "A". Empty text prints "".
     */
    private static String text(LaunchActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().split("[\n。]")[0];
    }

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager, so it carries the same action and category as
        // a launcher tap.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        // Runs the main looper's tasks that fall due within two seconds of clock time, so the
        // launch screen's delayed posts land before its texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        print("title: " + text(launcher, R.id.mTitle));
        print("text: " + text(launcher, R.id.mText));
        print("buttons: " + text(launcher, R.id.btnCancel) + " | " + text(launcher, R.id.btnUser)
                + " | " + text(launcher, R.id.btnOK));
        launcher.findViewById(R.id.btnUser).performClick();
        print("after the middle button, title: " + text(launcher, R.id.mTitle));
        launcher.findViewById(R.id.btnOK).performClick();
        // This is null if OK started nothing, and then the next line throws.
        Intent game = shadowOf(launcher).getNextStartedActivity();
        print("started: " + game.getComponent().getClassName());
        VivoPlayerActivity activity = Robolectric.buildActivity(VivoPlayerActivity.class, game).setup().get();

        // The game's scripts.
        GameHost.printEvents = true;
        // Set before init so that no plugin event is sent without a listener.
        SXPluginSDK.SetADSListener(GameHost.LISTENER);
        // The "vivo" SDK name matches the key of the ad config below.
        SXPluginSDK.InitOtherSDK("{\"ClassName\":\"com.jalretro.channel.sxvivo.VivoUnion\",\"SDKName\":\"vivo\"}");
        AdsManager ads = SXPluginSDK.GetAdsManager();
        // ADSPosType goes only to the banner (1) and the native ad (0).
        ads.initAdsFromConfig("{\"vivo\":[" + GameHost.entry("Banner", "banner", ",\"ADSPosType\":1") + ","
                + GameHost.entry("Interstitial", "interstitial", "") + ","
                + GameHost.entry("Native", "native", ",\"ADSPosType\":0") + ","
                + GameHost.entry("RewardBasedVideo", "reward", "") + "]}");
        GameHost.await(() -> VivoAdsSDK.getInstance().IsInit() == 2);
        print("vivo ad SDK started");
        // All four are loaded before any is shown, so the shows below don't wait on each other's
        // loads.
        for (String id : IDS) {
            ads.Create(id);
            ads.LoadAds(id);
        }
        for (String id : IDS) {
            GameHost.await(() -> GameHost.events.contains("loaded " + id));
            ads.ShowAds(id);
        }
        GameHost.await(() -> GameHost.events.contains("closed reward") && GameHost.events.contains("closed interstitial"));

        SXPluginSDK.ExiteGame();
        // Runs the posted tasks, so the exit dialog is already showing when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        print("exit dialog: " + shadowOf(dialog).getMessage() + " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                + " | " + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        // The negative button is Cancel, which calls onExitCancel, so the activity should not be
        // finishing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        print("cancelled; still playing: " + !activity.isFinishing());
    }
}
