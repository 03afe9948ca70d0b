/*
 * Drives the plugin SDK as the game's scripts do, with the channel and ad SDKs running under
 * Robolectric. Each test first calls GameHost.reset, because the SDK keeps its listeners, ads map
 * and channel object in static fields that outlive a single test. Most tests then start the game
 * screen so the SDK has an activity. InitOtherSDK picks the channel from a JSON naming its class,
 * and ad configs go through AdsManager. Results are read from the SXADS log, the ad listener's
 * events and the stored consent preference.
 */
package com.jalretro.sxpluginsdk;

import static com.tellero.lishi.GameHost.ad;
import static com.tellero.lishi.GameHost.ads;
import static com.tellero.lishi.GameHost.await;
import static com.tellero.lishi.GameHost.entry;
import static com.tellero.lishi.GameHost.events;
import static com.tellero.lishi.GameHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;

import com.jalretro.ads.sxvivoads.VivoAdsSDK;
import com.tellero.lishi.GameHost;
import com.tellero.lishi.VivoPlayerActivity;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The plugin SDK's calls from the game's scripts. */
@RunWith(RobolectricTestRunner.class)
public class PluginSdkTest {
    /**
     * Channel config for InitOtherSDK: the class to load by name and the name that GetChannelName
     * answers.
     */
    private static final String VIVO = "{\"ClassName\":\"com.jalretro.channel.sxvivo.VivoUnion\",\"SDKName\":\"vivo\"}";
    /**
     * SXADS log line written on each successful login. The log is cleared before each expected
     * login, so a repeat login is seen rather than the earlier line.
     */
    private static final String LOGIN = "VivoUnionSDK login success";

    @Test
    public void channelSdkLogsInWithStoredConsentAndAgainAfterCancelOrLogout() {
        // Consent is stored before the game starts, so the channel logs in without the agreement
        // step. The real-name line is awaited as the sign that this first login ran.
        GameHost.reset(true);
        GameHost.startGame();
        SXPluginSDK.InitOtherSDK(VIVO);
        assertEquals("vivo", SXPluginSDK.GetChannelName());
        await(() -> logged("VivoUnionSDK isRealName: false age: 0"));
        // The account callback held in VivoUnionSDK's static field is taken so the test can raise
        // a cancel and a logout itself.
        VivoAccountCallback account = ReflectionHelpers.getStaticField(VivoUnionSDK.class, "accountCallback");
        ShadowLog.clear();
        account.onVivoAccountLoginCancel();
        await(() -> logged(LOGIN));
        ShadowLog.clear();
        // A logout must also lead to a fresh login, checked the same way as after the cancel.
        account.onVivoAccountLogout(0);
        await(() -> logged(LOGIN));
    }

    @Test
    public void agreementFromTheGameStartsTheAdSdkAndTheLogin() {
        // With no stored consent, the ad SDK and the login must wait for the game's agreement
        // call.
        GameHost.reset(false);
        GameHost.startGame();
        SXPluginSDK.InitOtherSDK(VIVO);
        ads(entry("Banner", "b", "")).Create("b");
        // Running posted main-thread work here means that an init or load started before consent
        // would show up in the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logged("VivoUnionSDK Init"));
        // IsInit stays at -1 before agreement and is 2 after it.
        assertEquals(-1, VivoAdsSDK.getInstance().IsInit());

        SXPluginSDK.onAgreeUserAgreement();
        // Agreement must both load the waiting banner b and log in, and no splash ad may appear as
        // a side effect.
        await(() -> events.contains("loaded b") && logged(LOGIN));
        assertEquals(2, VivoAdsSDK.getInstance().IsInit());
        assertFalse(logged("Splash AdReady"));
        // A second agreement changes nothing in the ad SDK, and consent ends up stored as 1 under
        // the same key the launch screen writes.
        SXPluginSDK.onAgreeUserAgreement();
        assertEquals(2, VivoAdsSDK.getInstance().IsInit());
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
                .getInt("user_consent_status", -1));
    }

    @Test
    public void exitShowsTheChannelDialogAndCancelGoesOnPlaying() {
        GameHost.reset(false);
        VivoPlayerActivity activity = GameHost.startGame();
        // Before any channel is set, ExiteGame shows no dialog. Once the channel is set, the exit
        // goes through the channel's dialog.
        SXPluginSDK.ExiteGame();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        SXPluginSDK.InitOtherSDK(VIVO);
        SXPluginSDK.ExiteGame();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes the dialog and leaves the activity running, so the game goes
        // on.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void configTakesTheChannelsArrayElseDefaultElseDefualt() {
        GameHost.reset(false);
        GameHost.startGame();
        SXPluginSDK.InitOtherSDK(VIVO);
        // Each config puts banner x under the key that should win and d under another key. If x is
        // allowed and d refused, the order holds: channel key before "default", "default" before
        // "defualt", and an unrelated key is ignored.
        String[] configs = {
            "{\"vivo\":[" + entry("Banner", "x", "") + "],\"default\":[" + entry("Banner", "d", "") + "]}",
            "{\"default\":[" + entry("Banner", "x", "") + "],\"defualt\":[" + entry("Banner", "d", "") + "]}",
            "{\"defualt\":[" + entry("Banner", "x", "") + "],\"other\":[" + entry("Banner", "d", "") + "]}",
        };
        for (String config : configs) {
            // A fresh AdsManager per config keeps one config's entries out of the next check.
            AdsManager manager = new AdsManager();
            manager.initAdsFromConfig(config);
            assertTrue(manager.IsPermission("x"));
            assertFalse(manager.IsPermission("d"));
        }
    }

    @Test
    public void unknownClassIsSkippedUnknownIdDoesNothingAndCreateIsOnce() {
        GameHost.reset(false);
        GameHost.startGame();
        // The first entry names a class that can't be loaded, so ID u gets no ad, while b, a real
        // banner class, does.
        AdsManager manager = ads("{\"ClassName\":\"no.such.Ad\",\"ID\":\"u\"}", entry("Banner", "b", ""));
        assertFalse(manager.IsPermission("u"));
        assertTrue(manager.IsPermission("b"));
        // Every call on an ID without an ad must return quietly, whether its class failed to load
        // or it was never listed, and AdsIsReady answers false for it.
        for (String id : List.of("u", "unknown")) {
            manager.Create(id);
            manager.CreateCustom(id, 1, 2, 3, 4);
            manager.LoadAds(id);
            manager.ShowAds(id);
            manager.HideAds(id);
            manager.ForceUpdatePosition(id, 1, 2);
            manager.Destory(id);
            assertFalse(manager.AdsIsReady(id));
        }

        // The banner is made once at width 30. Later Create and CreateCustom calls on b keep the
        // same view and the first width.
        manager.CreateCustom("b", 100, 200, 30, 40);
        Object bannerView = ReflectionHelpers.getField(ad("b"), "bannerView");
        manager.Create("b");
        manager.CreateCustom("b", 1, 2, 3, 4);
        assertSame(bannerView, ReflectionHelpers.getField(ad("b"), "bannerView"));
        assertEquals(30, ReflectionHelpers.<Integer>getField(ad("b"), "width").intValue());
    }

    @Test
    public void positionCodesMapToGravities() {
        int[] gravities = {
            Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
            Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT, Gravity.BOTTOM | Gravity.LEFT,
            Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER,
        };
        // Position code n maps to gravities[n]: 0 top centre, 1 bottom centre, 2 top left, 3 top
        // right, 4 bottom left, 5 bottom right, 6 centre.
        for (int code = 0; code < gravities.length; code++) {
            assertEquals(gravities[code], SXPluginAdsUtils.getLayoutGravityForPositionCode(code));
        }
    }
}
