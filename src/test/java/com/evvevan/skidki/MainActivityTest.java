/*
 * Robolectric tests that start MainActivity and check its WebView and four buttons against the
 * app's string and integer resources. Each test method runs on a new test instance, so the field
 * initializers build and set up a new activity every time. Timing is checked by advancing the main
 * looper by hand rather than waiting in real time.
 */
package com.evvevan.skidki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The order must match the links array in eachButtonLoadsItsOwnLink, because index i pairs a
     * button with its expected link.
     */
    private static final int[] BUTTONS = {R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4};
    private final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    /**
     * Asks controller.get() each time instead of reading the cached activity field, so after
     * recreate() it returns the new activity's view.
     */
    private WebView webView() {
        return controller.get().findViewById(R.id.webView);
    }

    @Test
    public void startLoadsConfiguredPageWithJavaScript() {
        assertEquals(activity.getString(R.string.web_view_url), shadowOf(webView()).getLastLoadedUrl());
        assertTrue(webView().getSettings().getJavaScriptEnabled());
    }

    @Test
    public void eachButtonLoadsItsOwnLink() {
        int[] links = {R.string.button_1_link, R.string.button_2_link, R.string.button_3_link,
                R.string.button_4_link};
        for (int i = 0; i < BUTTONS.length; i++) {
            activity.findViewById(BUTTONS[i]).performClick();
            assertEquals(activity.getString(links[i]), shadowOf(webView()).getLastLoadedUrl());
        }
    }

    @Test
    public void buttonsSlideOutAfterConfiguredDelay() {
        int delay = activity.getResources().getInteger(R.integer.slide_out_buttons_delay);
        // The delay resource is read as seconds. Idling 100 ms short of it checks that no button
        // moved early; for example, a delay of 5 idles 4.9 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(delay).minusMillis(100));
        for (int id : BUTTONS) {
            assertEquals(0f, activity.findViewById(id).getTranslationX(), 0f);
        }
        // Two more seconds pass the delay so the slide can progress. The first two buttons are
        // expected to move left and the last two right.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.findViewById(R.id.button_1).getTranslationX() < 0);
        assertTrue(activity.findViewById(R.id.button_2).getTranslationX() < 0);
        assertTrue(activity.findViewById(R.id.button_3).getTranslationX() > 0);
        assertTrue(activity.findViewById(R.id.button_4).getTranslationX() > 0);
    }

    @Test
    public void linksInsideThePageStayInTheWebView() {
        ShadowWebView shadow = shadowOf(webView());
        // Calls the installed client directly and expects the same view to load the URL.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView(), "https://example.com/inner");
        assertEquals("https://example.com/inner", shadow.getLastLoadedUrl());
    }

    @Test
    public void backWalksPageHistoryThenLeaves() {
        ShadowWebView shadow = shadowOf(webView());
        // Two entries give the page a history that the first back press can step through.
        shadow.pushEntryToHistory("https://example.com/a");
        shadow.pushEntryToHistory("https://example.com/b");
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // With the history walked back, the second press is expected to finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedScreenRestoresInsteadOfReloading() {
        controller.recreate();
        // A null URL shows that the recreated activity never called loadUrl.
        assertNull(shadowOf(webView()).getLastLoadedUrl());
    }
}
