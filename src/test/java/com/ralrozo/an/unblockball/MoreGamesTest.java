/*
 * Checks the promo overlay that is reached from the side menu of the pack list. Each test starts
 * the game, taps into the pack list and opens the side menu. One test then taps the more-games
 * entry and checks that the overlay is stacked over the game view and loads its address; it then
 * makes that load fail and closes the overlay. The other test feeds a store address to the web
 * view's client and checks that another activity is started for it.
 */
package com.ralrozo.an.unblockball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.levelselect.MainView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {

    private UnBlockActivity activity;

    /** Starts the game on the pack list with its side menu open. */
    @Before
    public void openTheSideMenu() {
        activity = Play.start();
        // From the title screen into the pack list, then the tap near the top right corner opens
        // the side menu.
        tap(160, 160);
        tap(296, 26);
    }

    private static void tap(float x, float y) {
        Play.tap(x, y);
        Play.frames(60);
    }

    @Test
    public void moreGamesShowsThePromoOverlayOnItsErrorPageAndCloseTakesItAway() {
        ViewGroup layout = (ViewGroup) activity.gameView.getParent();
        int mode = MainView.getCurrentMode();
        // A copy of the pack list as it stands before the overlay, because Play.frame is drawn
        // over again on every frame.
        Bitmap levelSelect = Play.frame.copy(Bitmap.Config.ARGB_8888, false);
        tap(252, 181);
        WebView webView = PromoOverlay.webView;
        ViewGroup overlay = (ViewGroup) webView.getParent().getParent();
        assertEquals(2, layout.getChildCount());
        assertSame(activity.gameView, layout.getChildAt(0));
        assertSame(overlay, layout.getChildAt(1));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(PromoOverlay.url, shadowOf(webView).getLastLoadedUrl());

        // Nothing answers here: the WebView reports the failed load as it would on a device.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP,
                "net::ERR_NAME_NOT_RESOLVED", PromoOverlay.url);
        // The failed load is replaced by the error page from the app's assets folder.
        assertEquals("file:///android_asset/errorpage.html", shadowOf(webView).getLastLoadedUrl());

        // The overlay's second child is its close control. Clicking it and letting frames run must
        // take the overlay out and leave the game view alone in the layout, in the mode it had
        // before.
        overlay.getChildAt(1).performClick();
        Play.frames(60);
        assertNull(overlay.getParent());
        assertEquals(1, layout.getChildCount());
        assertSame(activity.gameView, layout.getChildAt(0));
        assertEquals(mode, MainView.getCurrentMode());
        assertTrue(theList(levelSelect).sameAs(theList(Play.frame)));
    }

    @Test
    public void aStorePageThatStartsInTheOverlayOpensOutside() {
        String store = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        // The store address is passed straight to the client's page-start callback, and the app
        // must hand it to another activity rather than keep it in the overlay.
        shadowOf(PromoOverlay.webView).getWebViewClient().onPageStarted(PromoOverlay.webView, store, null);
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** The frame from the tab bar to the list's end: the ticker below it moves on by itself. */
    private static Bitmap theList(Bitmap frame) {
        // Scales the band to the frame's real height: on a 480-row frame it starts at row 50 and
        // is 350 rows high, ending at row 399. Integer division rounds both values down on other
        // heights.
        return Bitmap.createBitmap(frame, 0, frame.getHeight() * 50 / 480, frame.getWidth(), frame.getHeight() * 350 / 480);
    }
}
