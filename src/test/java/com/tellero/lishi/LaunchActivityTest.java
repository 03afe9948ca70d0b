/*
 * Tests the launch screen as the launcher starts it: a 2-second splash, then either the consent
 * dialog or a direct start of the game screen. launch builds the activity from the package's
 * launch intent. It checks that the splash shows and nothing has started, then moves the main
 * looper's clock on 2 seconds. The tests drive the dialog's buttons and link, then check the
 * stored consent, the started intent and whether the activity finishes. The consent stored by
 * GameHost.reset decides whether the dialog appears.
 */
package com.tellero.lishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launch screen, from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher's activity and lets the 2 s splash pass. */
    private <T extends LaunchActivity> T launch(Class<T> activityClass) {
        // The package's launch intent is passed in, so the activity gets the intent a launcher
        // start gives it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        View splash = activity.findViewById(R.id.mSplash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.mSplashImg)).getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.mFrameLayout).getVisibility());
        // Nothing is started during the splash, even when consent is stored.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // idleFor moves the looper's fake clock, so the 2 s delay runs without real waiting.
        // Afterwards the splash is INVISIBLE rather than GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, splash.getVisibility());
        return activity;
    }

    private String text(LaunchActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void splashThenConsentDialogThatSwitchesDocuments() {
        GameHost.reset(false);
        LaunchActivity activity = launch(LaunchActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mFrameLayout).getVisibility());
        // The dialog opens on the privacy policy. Only the asset's first line is compared, as a
        // prefix of the shown text.
        assertEquals(app.getString(R.string.privacy_policy), text(activity, R.id.mTitle));
        String policy = activity.initAssets("privacy_policy.txt");
        assertTrue(text(activity, R.id.mText).startsWith(policy.substring(0, policy.indexOf('\n'))));
        assertEquals(app.getString(R.string.disagree), text(activity, R.id.btnCancel));
        assertEquals(app.getString(R.string.agree), text(activity, R.id.btnOK));

        Button change = activity.findViewById(R.id.btnUser);
        assertEquals(app.getString(R.string.user_agreement), change.getText().toString());
        // Scrolling down first lets the test see that switching documents brings the view back to
        // the top.
        activity.findViewById(R.id.mScrollView).scrollTo(0, 50);
        change.performClick();
        // One second of looper time passes so that any posted scroll reset has run before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, activity.findViewById(R.id.mScrollView).getScrollY());
        assertEquals(app.getString(R.string.user_agreement), text(activity, R.id.mTitle));
        // After the switch, the button offers the other document, and a second click goes back to
        // the policy text.
        assertEquals(app.getString(R.string.privacy_policy), change.getText().toString());
        String agreement = activity.initAssets("user_agreement.txt");
        assertTrue(text(activity, R.id.mText).startsWith(agreement.substring(0, agreement.indexOf('\n'))));
        change.performClick();
        assertEquals(app.getString(R.string.privacy_policy), text(activity, R.id.mTitle));
        assertTrue(text(activity, R.id.mText).startsWith(policy.substring(0, policy.indexOf('\n'))));
    }

    @Test
    public void privacyPhraseIsABlueLinkToThePrivacyPage() {
        GameHost.reset(false);
        LaunchActivity activity = launch(LaunchActivity.class);
        TextView text = activity.findViewById(R.id.mText);
        Spanned spanned = (Spanned) text.getText();
        String phrase = app.getString(R.string.mi_privacy_policy);
        int index = spanned.toString().indexOf(phrase);
        // The phrase must sit inside the text, not at its start. Exactly one clickable span must
        // cover it.
        assertTrue(index > 0);
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(index, spanned.getSpanStart(links[0]));
        assertEquals(index + phrase.length(), spanned.getSpanEnd(links[0]));
        // The phrase is shown blue at size 15 in dip units.
        assertEquals(Color.BLUE, spanned.getSpans(index, index + 1, ForegroundColorSpan.class)[0].getForegroundColor());
        AbsoluteSizeSpan size = spanned.getSpans(index, index + 1, AbsoluteSizeSpan.class)[0];
        assertEquals(15, size.getSize());
        assertTrue(size.getDip());

        // Clicking the link starts a view intent for the privacy page.
        links[0].onClick(text);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://privacy.mi.com/xiaomigame-sdk/zh_CN/", page.getDataString());
    }

    @Test
    public void agreeStoresConsentAndStartsTheGame() {
        GameHost.reset(false);
        LaunchActivity activity = launch(LaunchActivity.class);
        activity.findViewById(R.id.btnOK).performClick();
        // Agree stores 1 under user_consent_status, the key that GameHost.reset also writes.
        assertEquals(1, app.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getInt("user_consent_status", -1));
        assertStartedGame(activity);
    }

    private void assertStartedGame(LaunchActivity activity) {
        // The next started intent must name the game activity, and the launch screen must be
        // finishing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VivoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedConsentStartsTheGameWithoutDialog() {
        GameHost.reset(true);
        LaunchActivity activity = launch(LaunchActivity.class);
        // With consent stored, the dialog frame stays GONE and the game starts straight after the
        // splash.
        assertEquals(View.GONE, activity.findViewById(R.id.mFrameLayout).getVisibility());
        assertStartedGame(activity);
    }

    /** A text asset that can't be read, as initAssets answers for it. */
    public static class NoAgreementText extends LaunchActivity {
        @Override
        public String initAssets(String fileName) {
            // Only the user agreement comes back null. Every other asset is read as usual.
            return fileName.equals("user_agreement.txt") ? null : super.initAssets(fileName);
        }
    }

    @Test
    public void unreadableTextStartsTheGameWithoutDialog() {
        GameHost.reset(false);
        LaunchActivity activity = launch(NoAgreementText.class);
        // The check allows GONE or INVISIBLE, only not VISIBLE. The game then starts as it does
        // with consent stored.
        assertFalse(activity.findViewById(R.id.mFrameLayout).getVisibility() == View.VISIBLE);
        assertStartedGame(activity);
    }
}
