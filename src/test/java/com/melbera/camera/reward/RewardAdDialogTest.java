/*
 * Tests RewardAdDialog against the store catalog loaded from the local test server. It covers the
 * static eligibility checks, the per-type purchase path through SVipPurchaseDialog, and the
 * watch-ad path, which shows a rate prompt and later a gift box when no ad arrives. setUp resets
 * the shared singletons, builds a host activity and waits until the catalog is loaded, so every
 * bean() lookup resolves. Every dialog reports grants into one shared list, and the tests index
 * that list in the order rewards happen.
 */
package com.melbera.camera.reward;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.PopupWindow;

import com.melbera.camera.R;
import com.melbera.camera.TestSupport;
import com.melbera.camera.preference.AppPreferences;
import com.melbera.camera.preference.AppPreferences2;
import com.melbera.camera.store.module.StickerStoreManager;
import com.melbera.camera.store.module.StoreDataManager;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.svip.SVipPurchaseDialog;
import com.melbera.camera.svip.SkuDetailsCache;
import com.superpro.ads.giftbox.GiftBoxDialog;
import com.superpro.billing.BillingClientManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardAdDialogTest {

    private BillingClientManager billing;
    private Activity activity;
    /**
     * Filled by every dialog's listener. JUnit builds a new test instance per method, so the list
     * starts empty in each test.
     */
    private final List<StoreOnlineBean> granted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Singletons are reset before anything touches them, so ownership, cached SKU details and
        // the catalog do not carry over from an earlier test.
        TestSupport.resetSingletons(BillingClientManager.class, SkuDetailsCache.class, AppPreferences2.class,
                StickerStoreManager.class, StoreDataManager.class);
        billing = BillingClientManager.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.startServer();
        StickerStoreManager.getInstance().reload();
        // Both the sticker root module and the "root" category must exist before bean() is used,
        // because findCategory on an unloaded catalog would give nothing to test.
        TestSupport.await(() -> StickerStoreManager.getInstance().getRootModule() != null
                && StoreDataManager.getInstance().getCategory("root") != null);
    }

    private static StoreOnlineBean bean(String id) {
        // Results are compared with equals against entries in granted, so the same lookup must
        // yield an equal bean each time.
        return StickerStoreManager.getInstance().findCategory(id);
    }

    private RewardAdDialog newDialog() {
        RewardAdDialog dialog = new RewardAdDialog(activity);
        // A method reference appends each rewarded bean to the shared list.
        dialog.setListener(granted::add);
        return dialog;
    }

    @Test
    public void lockedItemsCanBeRewardedUntilOwnedRewardedOrSvip() {
        // Eligibility depends on the bean as well as ownership: sc_stars and f_fresh are refused
        // before any purchase or reward.
        assertTrue(RewardAdDialog.canShowReward(bean("sc_cats"), 3));
        assertFalse(RewardAdDialog.canShowReward(bean("sc_stars"), 3));
        assertTrue(RewardAdDialog.canShowReward(bean("m_sticker"), 3));
        assertTrue(RewardAdDialog.canShowReward(bean("fc_retro"), 1));
        assertFalse(RewardAdDialog.canShowReward(bean("f_fresh"), 1));

        // The rewarded set is keyed here by the sticker's package name, not the bean id, and that
        // entry alone removes the offer for sc_cats.
        AppPreferences.addRewardedItem("com.melbera.sticker.cutecats");
        assertFalse(RewardAdDialog.canShowReward(bean("sc_cats"), 3));
        // Rewarding sc_cats leaves f_retro untouched.
        assertTrue(RewardAdDialog.isRewardReady(bean("f_retro"), 1));

        assertTrue(RewardAdDialog.canShowReward(bean("f_retro"), 1));
        // Delivering the pc-path form of Retro Filters (ResourcePaths.buildPcPath for type 1) ends
        // the offer for both f_retro and fc_retro.
        billing.deliverPurchase("com.melbera.filter.retro.pc");
        assertFalse(RewardAdDialog.canShowReward(bean("f_retro"), 1));
        assertFalse(RewardAdDialog.canShowReward(bean("fc_retro"), 1));

        assertTrue(RewardAdDialog.canShowReward(bean("b_sky"), 4));
        // The resource-key form (buildResourceKey for type 4) also counts as owning b_sky, so
        // either SKU form blocks the offer.
        billing.deliverPurchase("sky_background");
        assertFalse(RewardAdDialog.canShowReward(bean("b_sky"), 4));

        assertTrue(RewardAdDialog.canShowReward(bean("tc_love"), 5));
        // An svip subscription removes the offer for items it was never bought for, here the
        // type-5 template.
        billing.deliverPurchase("com.melbera.monthlypremium.svip.pc.v2");
        assertFalse(RewardAdDialog.canShowReward(bean("tc_love"), 5));
    }

    @Test
    public void eachResourceTypeOffersItsSkuAndItsPurchaseGrantsTheReward() {
        // The arrays are parallel: ids[i] requested as types[i] must launch skus[i], which is the
        // name_type key for that type.
        String[] ids = {"sc_cats", "tc_love", "f_retro", "b_sky"};
        int[] types = {3, 5, 1, 4};
        String[] skus = {"cutecats_sticker", "love_template", "retro_filter", "sky_background"};
        for (int i = 0; i < ids.length; i++) {
            RewardAdDialog dialog = newDialog();
            // With a resource type and no anchor view, requestReward opens an SVipPurchaseDialog
            // rather than the popup.
            dialog.requestReward(bean(ids[i]), types[i], null);
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown instanceof SVipPurchaseDialog);
            shown.findViewById(R.id.buy_effects).performClick();
            // getLaunchedPurchases keeps growing across rounds, so index i is this round's launch.
            assertEquals(skus[i], billing.getLaunchedPurchases().get(i));
            billing.deliverPurchase(skus[i]);
            // Delivering the launched SKU makes the dialog call its listener with the same bean it
            // was asked about.
            assertEquals(bean(ids[i]), granted.get(i));
            dialog.onDestroy();
        }
        // Four rounds give four grants, one per dialog, in request order.
        assertEquals(4, granted.size());
    }

    @Test
    public void watchingAnAdThatNeverLoadsOffersTheRatePromptThenTheGiftBox() {
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        // The anchor is laid out and attached before a popup is anchored to it.
        shadowOf(getMainLooper()).idle();

        RewardAdDialog dialog = newDialog();
        dialog.requestReward(bean("sc_cats"), 0, anchor);
        // The popup lives in a private field, so it is read by reflection.
        PopupWindow popup = ReflectionHelpers.getField(dialog, "popupWindow");
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_watch_ad).performClick();
        assertFalse(popup.isShowing());
        // Advancing the paused main looper 11 seconds lets the ad wait run out with no ad loaded,
        // which brings up the rate prompt.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));

        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the prompt grants sc_cats, records its package name and starts the app's
        // store-page intent.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList(bean("sc_cats")), granted);
        assertTrue(AppPreferences.getRewardedItems().contains("com.melbera.sticker.cutecats"));
        assertEquals("market://details?id=com.melbera.camera",
                shadowOf(activity).getNextStartedActivity().getDataString());

        RewardAdDialog again = newDialog();
        again.requestReward(bean("f_retro"), 0, anchor);
        // This time showAd is called directly instead of through the popup button, and after the
        // same wait a GiftBoxDialog appears in place of the rate prompt.
        again.showAd();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        Dialog giftBox = ShadowDialog.getLatestDialog();
        assertTrue(giftBox instanceof GiftBoxDialog);
        giftBox.findViewById(R.id.giftbox_close).performClick();
        assertEquals(Arrays.asList(bean("sc_cats"), bean("f_retro")), granted);
        // f_retro is recorded under its bean id, unlike sc_cats, which was recorded under its
        // package name.
        assertTrue(AppPreferences.getRewardedItems().contains("f_retro"));
    }
}
