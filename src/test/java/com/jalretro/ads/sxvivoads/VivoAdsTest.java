/*
 * Robolectric tests that drive the ad plugins through the game's AdsManager calls. They check the
 * events the game's listener records, the views added to the engine's frame and the plugins'
 * fields, which are read by reflection. Each test resets GameHost, starts the game and uses await
 * to wait for the ad SDK's asynchronous steps. The xhdpi qualifier sets density 2, so a config
 * size in dp doubles in pixels.
 */
package com.jalretro.ads.sxvivoads;

import static com.tellero.lishi.GameHost.ad;
import static com.tellero.lishi.GameHost.ads;
import static com.tellero.lishi.GameHost.await;
import static com.tellero.lishi.GameHost.count;
import static com.tellero.lishi.GameHost.entry;
import static com.tellero.lishi.GameHost.events;
import static com.tellero.lishi.GameHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.jalretro.sxpluginsdk.AdsManager;
import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.tellero.lishi.GameHost;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** The vivo ad SDK's start and its ads, as the game calls them (density 2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class VivoAdsTest {
    /**
     * One shared error that the tests pass to the ads' failure callbacks by hand.
     */
    private static final VivoAdError ERROR = new VivoAdError(1, "test");

    /** The game screen with consent stored, once the ad SDK has started. */
    private FrameLayout startedGame() {
        GameHost.reset(true);
        GameHost.startGame();
        // Init state 2 is the started state the other tests need.
        await(() -> VivoAdsSDK.getInstance().IsInit() == 2);
        return SXPluginSDK.GetFrameLayer();
    }

    @Test
    public void afterAnInitFailureNothingLoads() {
        GameHost.reset(true);
        Application app = RuntimeEnvironment.getApplication();
        // An empty app ID in the manifest meta-data makes the SDK's start fail, which the awaited
        // log line confirms.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("VivoADS_APP_ID", "");
        GameHost.startGame();
        await(() -> logged("VivoADS init failed: VivoAdError{code=402, msg='media id is empty'}"));
        AdsManager manager = ads(entry("Banner", "b", ""));
        manager.Create("b");
        manager.LoadAds("b");
        // Draining the main looper lets any posted work run before the test checks that the init
        // state is 0 and that no ad event reached the game.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, VivoAdsSDK.getInstance().IsInit());
        assertTrue(events.isEmpty());
    }

    @Test
    public void bannerLoadsHiddenShowsAtItsPositionHidesAndIsDestroyed() {
        FrameLayout frame = startedGame();
        // Size 320 by 50 dp at position 1, bottom centre.
        AdsManager manager = ads(entry("Banner", "b", ",\"ADSSize\":{\"width\":320,\"height\":50},\"ADSPosType\":1"));
        manager.Create("b");
        manager.LoadAds("b");
        await(() -> events.contains("opened b"));
        assertEquals(List.of("loaded b", "opened b"), events);
        FrameLayout bannerView = ReflectionHelpers.getField(ad("b"), "bannerView");
        assertSame(frame, bannerView.getParent());
        // A loaded banner is already attached to the frame but stays hidden until ShowAds.
        assertEquals(View.GONE, bannerView.getVisibility());

        manager.ShowAds("b");
        assertEquals(View.VISIBLE, bannerView.getVisibility());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        // 320 dp at density 2 gives 640 px.
        assertEquals(640, params.width);
        manager.ForceUpdatePosition("b", 500, 300);
        // A forced position switches to top-left gravity with margins of x minus 320 and y minus
        // 50, here 180 and 250.
        assertEquals(Gravity.LEFT | Gravity.TOP, params.gravity);
        assertEquals(500 - 320, params.leftMargin);
        assertEquals(300 - 50, params.topMargin);
        manager.HideAds("b");
        assertEquals(View.GONE, bannerView.getVisibility());

        Banner banner = ad("b");
        // Calling the SDK callbacks by hand checks that each one reaches the game as its event.
        banner.onAdClose();
        banner.onAdFailed(ERROR);
        assertEquals(List.of("loaded b", "opened b", "closed b", "failed b"), events);
        manager.Destory("b");
        assertNull(bannerView.getParent());

        // After Destory, a new Create keeps the forced top-left gravity and the 640 px width.
        manager.Create("b");
        manager.LoadAds("b");
        manager.ShowAds("b");
        await(() -> events.size() == 5);
        FrameLayout again = ReflectionHelpers.getField(banner, "bannerView");
        params = (FrameLayout.LayoutParams) again.getLayoutParams();
        assertEquals(640, params.width);
        assertEquals(Gravity.LEFT | Gravity.TOP, params.gravity);
        int children = frame.getChildCount();
        // A second load while the banner is shown reuses the attached view. The frame gains no
        // child, and the banner holds one ad view and stays visible.
        manager.LoadAds("b");
        await(() -> events.size() == 6);
        assertSame(frame, again.getParent());
        assertEquals(children, frame.getChildCount());
        assertEquals(1, again.getChildCount());
        assertEquals(View.VISIBLE, again.getVisibility());
    }

    @Test
    public void interstitialShowsOncePerLoadAndOnlyAfterItsTime() {
        startedGame();
        // Ad i may show only after 2 seconds, and ad v is the video form.
        AdsManager manager = ads(entry("Interstitial", "i", ",\"OtherParam\":{\"Time\":2}"),
                entry("Interstitial", "v", ",\"OtherParam\":{\"IsVideo\":true}"));
        manager.Create("i");
        manager.LoadAds("i");
        await(() -> events.contains("loaded i"));
        // An early ShowAds does not use up the loaded ad, so it is still ready.
        manager.ShowAds("i");
        assertTrue(manager.AdsIsReady("i"));
        await(() -> ReflectionHelpers.<Boolean>getField(ad("i"), "timeReached"));
        manager.ShowAds("i");
        await(() -> events.contains("closed i"));
        // Showing clears timeReached, so the next show has to wait again.
        assertFalse(ReflectionHelpers.<Boolean>getField(ad("i"), "timeReached"));
        Timer first = ReflectionHelpers.getField(ad("i"), "timer");
        manager.Destory("i");
        manager.Create("i");
        // Destory and Create cancel the old Timer, and java.util.Timer throws
        // IllegalStateException when asked to schedule on a cancelled timer.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            public void run() {}
        }, 0));

        manager.Create("v");
        manager.LoadAds("v");
        await(() -> events.contains("loaded v"));
        manager.ShowAds("v");
        await(() -> events.contains("closed v"));
        // A second ShowAds after the close plays no video, so onVideoStart is logged once.
        manager.ShowAds("v");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("Interstitial onVideoStart"));
        // No event reached the game's listener on the main thread.
        assertFalse(GameHost.eventThreads.contains(Looper.getMainLooper().getThread()));
    }

    @Test
    public void nativeAdShowsOnceAtItsSizeAndReloadsAfterHideOrClose() {
        FrameLayout frame = startedGame();
        AdsManager manager = ads(entry("Native", "n", ",\"ADSSize\":{\"width\":300,\"height\":200},\"ADSPosType\":6"));
        manager.Create("n");
        // Create places the empty container in the frame before any load.
        FrameLayout adContainer = ReflectionHelpers.getField(ad("n"), "adContainer");
        assertSame(frame, adContainer.getParent());
        manager.LoadAds("n");
        await(() -> events.contains("loaded n"));
        manager.ShowAds("n");
        // A second ShowAds must not add a second native view.
        manager.ShowAds("n");
        assertEquals(1, adContainer.getChildCount());
        View nativeView = adContainer.getChildAt(0);
        // 300 dp at density 2 gives 600 px, and position 6 centres the container.
        assertEquals(600, nativeView.getMinimumWidth());
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) adContainer.getLayoutParams()).gravity);

        // Hiding removes the native view, and a further loaded event follows.
        manager.HideAds("n");
        assertEquals(0, adContainer.getChildCount());
        await(() -> events.size() == 2);
        manager.ShowAds("n");
        // A click on the ad view removes it, and the ad loads again.
        adContainer.getChildAt(0).performClick();
        assertEquals(0, adContainer.getChildCount());
        await(() -> events.size() == 3);
        assertEquals(List.of("loaded n", "loaded n", "loaded n"), events);
        manager.HideAds("n");
        manager.ShowAds("n");
        assertEquals(0, adContainer.getChildCount());

        manager.ForceUpdatePosition("n", 400, 300);
        // The forced x of 400 minus the 300 width gives a leftMargin of 100.
        assertEquals(400 - 300, ((FrameLayout.LayoutParams) adContainer.getLayoutParams()).leftMargin);
        manager.Destory("n");
        assertNull(adContainer.getParent());
    }

    @Test
    public void rewardVideoLoadsOneRequestAtATimeAndPlaysOnce() {
        startedGame();
        AdsManager manager = ads(entry("RewardBasedVideo", "r", ""));
        // Create alone starts the load. Readiness checks made during the load send no second
        // request, so onAdLoad is logged once.
        manager.Create("r");
        assertFalse(manager.AdsIsReady("r"));
        assertFalse(manager.AdsIsReady("r"));
        await(() -> events.contains("loaded r"));
        assertEquals(1, count("RewardBasedVideo onAdLoad"));
        assertTrue(manager.AdsIsReady("r"));

        manager.ShowAds("r");
        // Two shows play one video: one reward verification, with the started event and a complete
        // reward forwarded.
        manager.ShowAds("r");
        await(() -> events.contains("closed r"));
        assertEquals(1, count("RewardBasedVideo onRewardVerify"));
        assertTrue(events.containsAll(List.of("started r", "rewarded r complete")));
        // A video error after playback reaches the game as a reward event of type error.
        ReflectionHelpers.<MediaListener>getField(ad("r"), "mediaListener").onVideoError(ERROR);
        await(() -> events.contains("rewarded r error"));

        RewardBasedVideo video = ad("r");
        // A ready callback right after a failure issues no new load. Once failedFlag clears, a
        // ready callback makes the ad ready again.
        video.onAdFailed(ERROR);
        video.onAdReady();
        assertEquals(1, count("RewardBasedVideo onAdLoad"));
        await(() -> !ReflectionHelpers.<Boolean>getField(video, "failedFlag"));
        video.onAdReady();
        assertTrue(manager.AdsIsReady("r"));
    }

    @Test
    public void splashJoinsTheFrameAndLeavesOnTimeOverOrSkip() {
        FrameLayout frame = startedGame();
        await(() -> frame.getChildCount() == 1);
        assertTrue(logged("Splash Show"));
        // Three seconds on the main looper end the splash: it leaves the frame and logs TimeOver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, frame.getChildCount());
        assertTrue(logged("Splash TimeOver"));

        FrameLayout next = startedGame();
        await(() -> next.getChildCount() == 1);
        // Clicking the splash view removes it at once and logs Skip.
        next.getChildAt(0).performClick();
        assertEquals(0, next.getChildCount());
        assertTrue(logged("Splash Skip"));
    }
}
