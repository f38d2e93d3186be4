/*
 * Exercises the SVIP dialogs and the SKU price cache under Robolectric through a
 * BillingClientManager that records the purchases launched and the queries sent, and whose deliver
 * methods push purchases and SKU details back in. Each test starts from reset singletons and opens
 * a dialog or the paywall on a plain activity. It then clicks buttons and feeds results through
 * the billing manager, checking the texts, dismissals and started intents that follow. The cache
 * test follows one query through a failed answer, a successful one, a cache hit and a removed
 * listener.
 */
package com.melbera.camera.svip;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.melbera.camera.R;
import com.melbera.camera.TestSupport;
import com.melbera.camera.preference.AppPreferences2;
import com.superpro.billing.BillingClientManager;
import com.superpro.billing.ProductQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SVipDialogsTest {

    private Application application;
    private BillingClientManager billing;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Reset comes first so that purchases, cached details and preference counters from an
        // earlier test cannot carry over. The billing field is fetched only after the reset.
        TestSupport.resetSingletons(BillingClientManager.class, SkuDetailsCache.class, AppPreferences2.class);
        application = RuntimeEnvironment.getApplication();
        billing = BillingClientManager.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Micros is the price times one million, e.g. $12.99 gives 12990000.
     */
    private static SkuDetails details(String sku, String price, long micros) {
        return new SkuDetails(sku, price, micros);
    }

    @Test
    public void freeDialogButtonsAndItsPurchaseOpenThePaywallWithTheFinish() throws Exception {
        SVipFreeDialog dialog = new SVipFreeDialog(activity);
        dialog.show();
        // The positive button launches only the monthly plan, as the one-element list shows.
        dialog.findViewById(R.id.tv_pos_button).performClick();
        assertEquals(Collections.singletonList("com.melbera.monthlypremium.svip.pc.v2"), billing.getLaunchedPurchases());
        // A purchase of another plan leaves the dialog open, so the dialog reacts only to the plan
        // it launched.
        billing.deliverPurchase("com.melbera.annualpremium.svip.pc.v2");
        assertTrue(dialog.isShowing());

        // Delivering the launched plan closes the dialog and starts the paywall, whose intent is
        // read next.
        billing.deliverPurchase("com.melbera.monthlypremium.svip.pc.v2");
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals("3_free_dialog", intent.getStringExtra("EXTRA_STATISTICS_ENTRNCE"));
        assertTrue(intent.getBooleanExtra("EXTRA_CHECK_FOR_PURCHASE_ANIM", false));
        // The paywall is built from the intent the dialog started, so the purchase-animation flag
        // reaches it.
        ActivityController<SVipPurchaseActivity> controller = Robolectric.buildActivity(SVipPurchaseActivity.class, intent).setup();
        SVipPurchaseActivity paywall = controller.get();
        LottieAnimationView finish = paywall.findViewById(R.id.lav_purchase_finish);
        // The Lottie composition appears later, so it is polled for before its frame count is
        // checked.
        TestSupport.await(() -> finish.getComposition() != null);
        assertTrue(finish.getComposition().getEndFrame() > 30);
        // Six emulated seconds let the finish animation run out and hide its layer. The pause and
        // resume afterwards check that the layer does not come back.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, paywall.findViewById(R.id.fl_purchase_finish).getVisibility());
        controller.pause().resume();
        assertEquals(View.GONE, paywall.findViewById(R.id.fl_purchase_finish).getVisibility());

        SVipFreeDialog second = new SVipFreeDialog(activity);
        second.show();
        second.findViewById(R.id.tv_neg_button).performClick();
        assertFalse(second.isShowing());
        SVipFreeDialog third = new SVipFreeDialog(activity);
        third.show();
        third.findViewById(R.id.iv_back).performClick();
        assertFalse(third.isShowing());
    }

    @Test
    public void pendingPromoShowsTheFreeDialogOnTheNextPaywallOnly() {
        // The pending flag makes the next paywall open the free dialog and clear the flag, so a
        // later paywall would not show it again.
        com.melbera.camera.preference.AppPreferences.setPromoDialogPending(true);
        SVipManager.getInstance().showPurchase(SVipManager.FROM_PAY_BTN_IN_MAIN);
        Robolectric.buildActivity(SVipPurchaseActivity.class, shadowOf(application).getNextStartedActivity()).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SVipFreeDialog);
        assertFalse(com.melbera.camera.preference.AppPreferences.isPromoDialogPending());
    }

    @Test
    public void purchaseDialogPricesAndButtons() {
        // Before any details arrive, the texts show default prices: $1.99 for the pack and a $10.0
        // saving.
        SVipManager.getInstance().showDialog(activity, "retro_filter", "Retro", "http://127.0.0.1/none.png?x=1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Retro", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Buy this pack for $1.99", ((TextView) dialog.findViewById(R.id.buy_effects)).getText().toString());
        assertEquals("All packs with SVIP: $19.99 a year, save $10.0",
                ((TextView) dialog.findViewById(R.id.tv_year_price)).getText().toString());
        // Opening the dialog queries only this pack's SKU.
        assertEquals(Collections.singletonList("retro_filter"), queriedSkus());

        // Once details arrive, the pack's own price of $12.99 drives both the buy text and the
        // saving.
        billing.deliverSkuDetails(0, Arrays.asList(details("retro_filter", "$12.99", 12990000),
                details("kids_sticker", "$19.99", 19990000)));
        assertEquals("Buy this pack for $12.99", ((TextView) dialog.findViewById(R.id.buy_effects)).getText().toString());
        assertEquals("All packs with SVIP: $19.99 a year, save $12.99",
                ((TextView) dialog.findViewById(R.id.tv_year_price)).getText().toString());

        // Buying the pack closes the dialog and launches the pack's SKU.
        dialog.findViewById(R.id.buy_effects).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("retro_filter"), billing.getLaunchedPurchases());

        // A second dialog for the same pack shows $12.99 at once, so its prices come from the
        // cache filled by the earlier delivery; a null banner URL is accepted.
        SVipManager.getInstance().showDialog(activity, "retro_filter", "Retro", null);
        Dialog cached = ShadowDialog.getLatestDialog();
        assertEquals("Buy this pack for $12.99", ((TextView) cached.findViewById(R.id.buy_effects)).getText().toString());
        assertEquals("All packs with SVIP: $19.99 a year, save $12.99",
                ((TextView) cached.findViewById(R.id.tv_year_price)).getText().toString());
        // The SVIP button closes the dialog and opens the paywall with the res_unlock entrance.
        cached.findViewById(R.id.buy_svip).performClick();
        assertFalse(cached.isShowing());
        assertEquals("res_unlock", shadowOf(application).getNextStartedActivity().getStringExtra("EXTRA_STATISTICS_ENTRNCE"));
    }

    @Test
    public void aGifBannerLoops() throws Exception {
        TestSupport.startServer();
        SVipManager.getInstance().showDialog(activity, "love_template", "Love", application.getString(R.string.server_url) + "/files/g1.gif");
        me.xiaopan.sketch.SketchImageView banner = ShadowDialog.getLatestDialog().findViewById(R.id.iv_banner);
        // Polled until the banner holds a GIF drawable with the loop count expected here.
        TestSupport.await(() -> banner.getDrawable() instanceof me.xiaopan.sketch.drawable.SketchGifDrawable
                && ((me.xiaopan.sketch.drawable.SketchGifDrawable) banner.getDrawable()).getLoopCount() == 65535);
    }

    /**
     * Maps the recorded queries to their SKUs so they can be compared with a plain list.
     */
    private List<String> queriedSkus() {
        List<String> skus = new ArrayList<>();
        for (ProductQuery query : billing.getQueries()) {
            skus.add(query.sku);
        }
        return skus;
    }

    @Test
    public void skuDetailsAreCachedForAnHourAndListenersHearResults() {
        SkuDetailsCache cache = SkuDetailsCache.getInstance();
        List<List<SkuDetails>> heard = new ArrayList<>();
        SkuDetailsResponseListener listener = (code, list) -> heard.add(list);
        ProductQuery query = new ProductQuery("love_template", "inapp");
        // A miss returns null and sends exactly one query; the listener waits for the answer.
        assertNull(cache.getSkuDetails(query, listener));
        assertEquals(1, billing.getQueries().size());

        // A non-zero response code reaches no listener and caches nothing.
        billing.deliverSkuDetails(6, Collections.singletonList(details("love_template", "$1.99", 1990000)));
        assertTrue(heard.isEmpty());
        assertTrue(cache.getAllSkuDetails().isEmpty());

        List<SkuDetails> answer = Collections.singletonList(details("love_template", "$1.99", 1990000));
        // A code-0 answer reaches the listener as the same list, and its entry then comes back
        // from the cache without a second query.
        billing.deliverSkuDetails(0, answer);
        assertEquals(Collections.singletonList(answer), heard);
        assertSame(answer.get(0), cache.getSkuDetails(query, listener));
        assertEquals(1, billing.getQueries().size());

        // This list must be mutable, because fetchSkuDetails removes the query that is already
        // cached and leaves one entry. A fixed-size Arrays.asList list would reject that removal.
        List<ProductQuery> wanted = new ArrayList<>(Arrays.asList(query, new ProductQuery("sky_background", "inapp")));
        cache.fetchSkuDetails(wanted);
        assertEquals(1, wanted.size());
        assertEquals("sky_background", billing.getQueries().get(1).sku);

        // After the listener is removed, a further delivery is not heard and the count stays at
        // one.
        cache.removeListener(listener);
        billing.deliverSkuDetails(0, answer);
        assertEquals(1, heard.size());
    }
}
