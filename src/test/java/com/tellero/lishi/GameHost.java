package com.tellero.lishi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.jalretro.ads.sxvivoads.VivoAdsSDK;
import com.jalretro.sxpluginsdk.AdsManager;
import com.jalretro.sxpluginsdk.SXADSListener;
import com.jalretro.sxpluginsdk.SXPluginSDK;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * What the tests of the game share: the plugins' static state, which lives as long as the
 * Robolectric sandbox, is cleared, and the game screen is started as LaunchActivity starts it.
 */
public final class GameHost {
    /** Every ad event, as "event id [detail]". */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    /** Whether the ad events are printed too (the start). */
    static boolean printEvents;
    /** The threads that the ad events came on. */
    public static final List<Thread> eventThreads = new CopyOnWriteArrayList<>();

    public static final SXADSListener LISTENER = new SXADSListener() {
        private void record(String event) {
            events.add(event);
            if (printEvents) {
                System.out.println(">> ad event: " + event);
            }
            eventThreads.add(Thread.currentThread());
        }

        @Override
        public void onAdLoaded(String id) {
            record("loaded " + id);
        }

        @Override
        public void onAdFailedToLoad(String id, String error) {
            record("failed " + id);
        }

        @Override
        public void onAdOpened(String id) {
            record("opened " + id);
        }

        @Override
        public void onAdClosed(String id) {
            record("closed " + id);
        }

        @Override
        public void onAdStarted(String id) {
            record("started " + id);
        }

        @Override
        public void onAdRewarded(String id, String type, float amount) {
            record("rewarded " + id + " " + type);
        }
    };

    /** Clears the plugins' static state and stores consent (1) or none. */
    public static void reset(boolean consent) {
        for (String field : new String[] {"activityListeners", "userAgreementListeners"}) {
            ((Collection<?>) ReflectionHelpers.getStaticField(SXPluginSDK.class, field)).clear();
        }
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SXPluginSDK.class, "interfaceSDKs")).clear();
        ((Map<?, ?>) ReflectionHelpers.getField(SXPluginSDK.GetAdsManager(), "adsMap")).clear();
        ReflectionHelpers.setStaticField(SXPluginSDK.class, "otherSDK", null);
        SXPluginSDK.GameExiteProxy = null;
        ReflectionHelpers.setStaticField(VivoAdsSDK.class, "instance", null);
        ReflectionHelpers.setStaticField(VivoAdsSDK.class, "sdkReady", false);
        ReflectionHelpers.setStaticField(VivoAdsSDK.class, "consentStatus", -1);
        ReflectionHelpers.setStaticField(VivoUnionSDK.class, "privacyAgreed", false);
        ReflectionHelpers.setStaticField(VivoUnionSDK.class, "loggedIn", false);
        events.clear();
        eventThreads.clear();
        ShadowLog.clear();
        SXPluginSDK.SetADSListener(LISTENER);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit()
                .putInt("user_consent_status", consent ? 1 : -1).commit();
    }

    /** Starts the game screen, as LaunchActivity does after the consent dialog. */
    public static VivoPlayerActivity startGame() {
        return Robolectric.buildActivity(VivoPlayerActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; fails after 5 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** One ad of the config: a class of com.jalretro.ads.sxvivoads, its ID, and more fields. */
    public static String entry(String className, String id, String more) {
        return "{\"ClassName\":\"com.jalretro.ads.sxvivoads." + className + "\",\"ID\":\"" + id
                + "\",\"ADSID\":\"pos-" + id + "\"" + more + "}";
    }

    /** The game's config with the entries under "default", handed to the SDK's AdsManager. */
    public static AdsManager ads(String... entries) {
        AdsManager manager = SXPluginSDK.GetAdsManager();
        manager.initAdsFromConfig("{\"default\":[" + String.join(",", entries) + "]}");
        return manager;
    }

    /** The ad that the SDK's AdsManager holds under the ID. */
    @SuppressWarnings("unchecked")
    public static <T> T ad(String id) {
        return (T) ((Map<String, ?>) ReflectionHelpers.getField(SXPluginSDK.GetAdsManager(), "adsMap")).get(id);
    }

    /** How often the SXADS log holds the message. */
    public static long count(String message) {
        return ShadowLog.getLogsForTag("SXADS").stream().filter(item -> item.msg.equals(message)).count();
    }

    /** Whether the SXADS log holds the message. */
    public static boolean logged(String message) {
        return count(message) > 0;
    }
}
