/*
 * Taps fixed screen points to check the shop: buying lives, removing ads, unlocking a pack, and
 * the lives shop opened when out of moves. A purchase reaches the game only as the billing stub's
 * one-shot test purchase, which handIn queues just before the buy tap.
 */
package com.ralrozo.an.unblockball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Base64;

import app.levelselect.CategoryScreen;
import app.levelselect.LivesCounter;
import app.levelselect.MainView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ralrozo.an.adlibrary2.Ad_Handler;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * handIn gives billing this pair's public half, so only purchases signed with its private half
     * should count.
     */
    private final KeyPair keys = keyPair();

    @Before
    public void startOnThePackList() {
        // These flags are static, so a value left by an earlier test, such as adsHidden after
        // buying remove-ads, is reset here.
        CategoryScreen.adsEnabled = true;
        Ad_Handler.adsHidden = false;
        Play.start();
        tap(160, 160);
    }

    private static KeyPair keyPair() {
        try {
            return KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void tap(float x, float y) {
        Play.tap(x, y);
        Play.frames(60);
    }

    /** Trusts the test's own key, then has the store hand in a purchase of sku signed with signer. */
    private void handIn(String sku, PrivateKey signer) throws Exception {
        UnBlockActivity.billingHelper.querySkuDetails(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        // The nanoTime token keeps one purchase apart from the next; purchaseState 1 is what the
        // Purchase stub counts as bought.
        String json = "{\"productId\":\"com.ralrozo.an.unblockball." + sku + "\",\"purchaseToken\":\"" + System.nanoTime()
                + "\",\"purchaseState\":1}";
        // Signs the exact UTF-8 bytes that Purchase keeps as its original JSON.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signer);
        signature.update(json.getBytes(StandardCharsets.UTF_8));
        // The next launchBillingFlow takes this purchase and clears it, so handIn must come before
        // each buy tap.
        BillingClient.setTestPurchase(new Purchase(json, Base64.encodeToString(signature.sign(), Base64.NO_WRAP)));
    }

    /** The lives counter on the top bar opens the lives shop. */
    private static void openLivesShop() {
        tap(170, 20);
        assertTrue(MainView.inputLocked);
    }

    @Test
    public void unpaidLivesPurchaseGrantsNothing() {
        openLivesShop();
        // Nothing is queued, so the flow ends cancelled and lives stay at 5.
        tap(70, 305);
        assertEquals(5, LivesCounter.getLives());
        assertFalse(UnBlockActivity.billingHelper.isAdFree());
    }

    @Test
    public void livesPurchaseIsGrantedOnlyWithAValidSignature() throws Exception {
        openLivesShop();
        // Signed by a key that billing was never given, so this purchase must grant nothing.
        handIn("30lives", keyPair().getPrivate());
        tap(70, 305);
        assertEquals(5, LivesCounter.getLives());
        assertFalse(UnBlockActivity.billingHelper.isAdFree());

        // Queued again because the first purchase was used up; the right key adds 30, so 5 + 30 =
        // 35.
        handIn("30lives", keys.getPrivate());
        tap(70, 305);
        assertEquals(35, LivesCounter.getLives());
    }

    @Test
    public void offerRemoveAdsMakesTheGameAdFree() throws Exception {
        tap(26, 26);
        assertTrue(CategoryScreen.showOfferPanel);
        // Read before buying, so the +20 check holds whatever the count was.
        int lives = LivesCounter.getLives();
        handIn("removeads", keys.getPrivate());
        tap(98, 327);
        assertTrue(UnBlockActivity.billingHelper.isAdFree());
        assertTrue(Ad_Handler.adsHidden);
        assertEquals(lives + 20, LivesCounter.getLives());
    }

    @Test
    public void unlockPanelBuysTheTappedLockedPack() throws Exception {
        tap(160, 200);
        assertTrue(CategoryScreen.showUnlockPanel);
        // Kept so that the same pack is checked after buying.
        int pack = CategoryScreen.getPackIndex();
        // Nothing is queued yet, so this buy must leave the pack locked.
        tap(98, 327);
        assertTrue(CategoryScreen.packs[pack].locked);

        handIn("unlocksingle", keys.getPrivate());
        tap(98, 327);
        assertFalse(CategoryScreen.packs[pack].locked);
    }

    /** Out of moves with one life, 50 moves (three lives) open the shop, which asks for the two lives missing. */
    @Test
    public void outOfMovesShopAsksForTheLivesMissing() {
        BoardTest.startLevel(0, 1);
        // From 5 lives, useLife(4) leaves 1.
        LivesCounter.useLife(LivesCounter.getLives() - 1);
        GameScreen.movesLeft2 = 0;
        Play.drag(110, 295, 160, 295);
        BoardTest.until(() -> OutOfMovesScreen.panelActive, 120);
        tap(238, 274);
        assertTrue(MainView.inputLocked);
        List<String> texts = new ArrayList<>();
        // Records each drawText string of one frame, so the panel's wording can be checked.
        Play.activity.gameView.drawFrame(new Canvas(Play.frame) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        // Three lives needed and one held: 3 - 1 = 2.
        assertTrue(texts.contains("Need 2 more Lives"));
        assertFalse(texts.contains("You can add Moves Now"));
    }
}
