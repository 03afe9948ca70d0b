/*
 * Checks that the game activity and the application pass their events to plugins registered with
 * SXPluginSDK. The test plugin here registers itself with the SDK and writes the name of each
 * callback it receives into heard. A test then compares that list with the events it drove.
 * handlesBack sets what the plugin answers for a back press. GameHost.reset empties the SDK's
 * listener collections first, so only this plugin is heard.
 */
package com.tellero.lishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.jalretro.ads.sxvivoads.VivoAdsSDK;
import com.jalretro.sxpluginsdk.ISXActivity;
import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The game screen and the application hand their events to the plugin SDK. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private final List<String> heard = new ArrayList<>();
    /**
     * The answer onActivityBackPressed gives: true means the plugin took the press.
     */
    private boolean handlesBack;

    private final ISXActivity plugin = new ISXActivity() {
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
            heard.add("back");
            return handlesBack;
        }

        @Override
        public void onActivityConfigurationChanged(Configuration newConfig) {
            heard.add("configuration");
        }

        @Override
        public void onActivityDestroy() {
            heard.add("destroy");
        }

        @Override
        public void onActivityNewIntent(Intent intent) {
            heard.add("newIntent");
        }

        @Override
        public void onActivityPause() {
            heard.add("pause");
        }

        @Override
        public void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            heard.add("permissions");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            heard.add("result");
        }

        @Override
        public void onActivityResume() {
            heard.add("resume");
        }

        @Override
        public void onActivityStart() {
            heard.add("start");
        }

        @Override
        public void onActivityStop() {
            heard.add("stop");
        }
    };

    @Test
    public void gameScreenShowsThePlayerStartsTheAdSdkAndPassesTouches() {
        // Consent is stored, so the ad SDK starts by itself once the game screen is up. IsInit
        // reaching 2 is awaited below.
        GameHost.reset(true);
        VivoPlayerActivity activity = GameHost.startGame();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // The content view's first child is the player, and the SDK hands out that same view and
        // the activity.
        assertSame(content.getChildAt(0), SXPluginSDK.GetFrameLayer());
        assertSame(activity, SXPluginSDK.GetActivity());
        GameHost.await(() -> VivoAdsSDK.getInstance().IsInit() == 2);

        long now = SystemClock.uptimeMillis();
        // A touch down at 12, 34 on the activity must be copied into the ad SDK's static TouchX
        // and TouchY.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 34, 0));
        assertEquals(12, VivoAdsSDK.TouchX);
        assertEquals(34, VivoAdsSDK.TouchY);
    }

    @Test
    public void everyLifecycleEventReachesTheRegisteredPlugins() {
        GameHost.reset(false);
        // The activity is only built here, so the plugin registers before setup runs create, start
        // and resume. That is why the list begins with start.
        ActivityController<VivoPlayerActivity> game = Robolectric.buildActivity(VivoPlayerActivity.class);
        plugin.registerSXPluginActivity();
        // The controller drives the lifecycle steps. The result and permission callbacks are then
        // called on the activity directly.
        game.setup().pause().resume().newIntent(new Intent()).configurationChange(new Configuration());
        game.get().onActivityResult(1, 0, null);
        game.get().onRequestPermissionsResult(1, new String[0], new int[0]);
        game.pause().stop().destroy();
        // Each driven event must reach the plugin exactly once, in the order it was driven.
        assertEquals(List.of("start", "resume", "pause", "resume", "newIntent", "configuration", "result", "permissions", "pause", "stop", "destroy"), heard);
    }

    @Test
    public void backPressIsPassedOnOnlyWhenNoPluginHandledIt() {
        GameHost.reset(false);
        VivoPlayerActivity activity = GameHost.startGame();
        plugin.registerSXPluginActivity();
        // While the plugin reports the press as handled, the activity keeps running. Once it
        // reports no, the back press finishes the activity. Both presses still reach the plugin.
        handlesBack = true;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        handlesBack = false;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("back", "back"), heard);
    }

    @Test
    public void applicationHandsItselfAndConfigurationChangesToTheSdk() {
        GameHost.reset(false);
        // Robolectric's application is the SXPluginApplication, so its configuration change is
        // passed through the SDK to the plugin.
        SXPluginApplication app = (SXPluginApplication) RuntimeEnvironment.getApplication();
        // GetAppInfo gives the application info with the manifest's metadata, read here by key.
        assertEquals("vivo-app-id-placeholder", SXPluginSDK.GetAppInfo().metaData.getString("VivoADS_APP_ID"));
        plugin.registerSXPluginActivity();
        app.onConfigurationChanged(new Configuration());
        assertEquals(List.of("configuration"), heard);
    }
}
