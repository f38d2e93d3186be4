/*
 * Drives the SVIP paywall through the SVipManager entry points and checks what it shows and
 * launches in each plan state. openPaywall asks the manager for the paywall, builds the activity
 * from the started intent and drains the main looper, so prices and visibilities are settled
 * before any checks. Purchases enter through deliverPurchase, either before opening to make the
 * user an owner or while the screen is up. The launched and replaced SKU lists the billing manager
 * records show what each button bought. The last tests cover the detention screen after an
 * auto-shown paywall, when the callback runs around it, and the auto-show count.
 */
package com.melbera.camera.svip;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.TestSupport;
import com.melbera.camera.preference.AppPreferences2;
import com.superpro.billing.BillingClientManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SVipPaywallTest {

    /**
     * These are the regular plan SKUs; once detention has been shown, the paywall launches the
     * discount SKUs listed in afterDetentionTheDiscountPlansAreUsed instead.
     */
    private static final String MONTHLY = "com.melbera.monthlypremium.svip.pc.v2";
    private static final String YEARLY = "com.melbera.annualpremium.svip.pc.v2";
    private static final String LIFETIME = "com.melbera.lifetimepremium.svip.pc";

    private Application application;
    private BillingClientManager billing;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons(BillingClientManager.class, SkuDetailsCache.class, AppPreferences2.class);
        application = RuntimeEnvironment.getApplication();
        billing = BillingClientManager.getInstance();
    }

    /**
     * Takes a started-activity intent from the application's shadow, or null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(application).getNextStartedActivity();
    }

    /**
     * Idling after setup runs posted work, so text and visibility checks see the settled screen.
     */
    private ActivityController<SVipPurchaseActivity> openPaywall(int from) {
        SVipManager.getInstance().showPurchase(from);
        ActivityController<SVipPurchaseActivity> controller = Robolectric.buildActivity(SVipPurchaseActivity.class, nextStarted()).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void eachSourceOpensThePaywallWithItsNameAndBanner() {
        // Parallel arrays map each source code to the entrance name and banner type its intent
        // carries. Only source 9 asks for banner type 2; every other source asks for 0.
        int[] sources = {1, 2, 4, 5, 8, 9, 11};
        String[] names = {"main", "share_remove_ad", "res_unlock", "first_edit_finish", "store", "ad", "3_free_dialog"};
        int[] banners = {0, 0, 0, 0, 0, 2, 0};
        for (int i = 0; i < sources.length; i++) {
            SVipManager.getInstance().showPurchase(sources[i]);
            Intent intent = nextStarted();
            assertEquals(SVipPurchaseActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(names[i], intent.getStringExtra("EXTRA_STATISTICS_ENTRNCE"));
            assertEquals(banners[i], intent.getIntExtra("EXTRA_BANNER_TYPE", -1));
        }

        // Opened from the ad-overflow source, the paywall shows the remove-ad banner, the default
        // prices and the promotion.
        SVipPurchaseActivity activity = openPaywall(SVipManager.FROM_AD_OVERFLOW).get();
        assertEquals(R.drawable.svip_remove_ad, shadowOf(((ImageView) activity.findViewById(R.id.iv_banner_bg)).getDrawable()).getCreatedFromResId());
        assertEquals("$4.99", text(activity, R.id.tv_monthly_price));
        assertEquals("$1.66", text(activity, R.id.tv_yearly_price));
        assertEquals("$39.99", text(activity, R.id.tv_lifetime_price));
        assertEquals("50% OFF", text(activity, R.id.tv_discount));
        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_svip_promotion));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ll_purchase));
        assertTrue(SVipPurchaseActivity.hasEnteredSvipPage());
    }

    @Test
    public void planButtonsLaunchTheirPurchasesAndGrantNothing() {
        SVipPurchaseActivity activity = openPaywall(SVipManager.FROM_PAY_BTN_IN_MAIN).get();
        // Clicking lifetime, yearly, then monthly records the launches in that order.
        activity.findViewById(R.id.purchase_lifetime).performClick();
        activity.findViewById(R.id.purchase_yearly).performClick();
        activity.findViewById(R.id.purchase_monthly).performClick();
        assertEquals(Arrays.asList(LIFETIME, YEARLY, MONTHLY), billing.getLaunchedPurchases());
        // The yearly launch replaces no SKU, and launching alone grants nothing: the plan list
        // stays visible.
        assertNull(billing.getReplacedSkus().get(1));
        assertFalse(billing.isPurchased(YEARLY));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ll_purchase));
    }

    @Test
    public void afterDetentionTheDiscountPlansAreUsed() {
        // Marking detention as shown before opening switches the paywall to 60% OFF, a $3.99
        // monthly price and the discount SKUs.
        SVipManager.getInstance().setDetentionShown();
        SVipPurchaseActivity activity = openPaywall(SVipManager.FROM_PAY_BTN_IN_MAIN).get();
        assertEquals("60% OFF", text(activity, R.id.tv_discount));
        assertEquals("$3.99", text(activity, R.id.tv_monthly_price));
        activity.findViewById(R.id.purchase_lifetime).performClick();
        activity.findViewById(R.id.purchase_yearly).performClick();
        activity.findViewById(R.id.purchase_monthly).performClick();
        assertEquals(Arrays.asList("com.melbera.lifetimepremium.svip.pc.discount", "com.melbera.annualpro.svip.pc.v2",
                "com.melbera.monthlypro.svip.pc.v2"), billing.getLaunchedPurchases());
    }

    @Test
    public void monthlyOwnerUpgradesToYearlyAndOwnedPlansHideTheList() {
        // Owning the monthly plan before opening hides the plan list and promotion but offers the
        // yearly upgrade button.
        billing.deliverPurchase(MONTHLY);
        SVipPurchaseActivity activity = openPaywall(SVipManager.FROM_PAY_BTN_IN_MAIN).get();
        assertEquals(View.GONE, visibility(activity, R.id.ll_purchase));
        assertEquals(View.GONE, visibility(activity, R.id.iv_svip_promotion));
        assertEquals(View.VISIBLE, visibility(activity, R.id.fl_yearly_button));
        // For a monthly owner, the lifetime and monthly clicks launch nothing. Only the yearly
        // button launches, naming the monthly SKU as the one to replace.
        activity.findViewById(R.id.purchase_lifetime).performClick();
        activity.findViewById(R.id.purchase_monthly).performClick();
        activity.findViewById(R.id.tv_yearly_button).performClick();
        assertEquals(Collections.singletonList(YEARLY), billing.getLaunchedPurchases());
        assertEquals(Collections.singletonList(MONTHLY), billing.getReplacedSkus().get(0));
    }

    @Test
    public void deliveredPurchaseTurnsTheScreenOwnedAndPlaysTheFinish() {
        SVipPurchaseActivity activity = openPaywall(SVipManager.FROM_PAY_BTN_IN_MAIN).get();
        // A purchase delivered while the screen is up switches it to the owned state at once,
        // showing the finish layer over a changed banner.
        billing.deliverPurchase(YEARLY);
        assertEquals(View.GONE, visibility(activity, R.id.ll_purchase));
        assertEquals(View.GONE, visibility(activity, R.id.iv_svip_promotion));
        assertEquals(View.GONE, visibility(activity, R.id.fl_yearly_button));
        assertEquals(View.VISIBLE, visibility(activity, R.id.fl_purchase_finish));
        assertEquals(R.drawable.svip_bg2, shadowOf(((ImageView) activity.findViewById(R.id.iv_banner_bg)).getDrawable()).getCreatedFromResId());
        // After six emulated seconds the finish layer is gone and the SVIP indicator shows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, visibility(activity, R.id.fl_purchase_finish));
        assertEquals(View.VISIBLE, visibility(activity, R.id.av_svip_indicator));
    }

    @Test
    public void leavingAnAutoShownPaywallOpensDetentionAndTheCallbackRunsOnce() {
        int[] calls = {0};
        // An auto-shown source with a callback. The callback is held until the whole flow,
        // detention included, has ended.
        SVipManager.getInstance().showPurchaseWithCallback(SVipManager.FROM_NORMAL_EDIT_FINISH_3, () -> calls[0]++, false);
        ActivityController<SVipPurchaseActivity> paywall = Robolectric.buildActivity(SVipPurchaseActivity.class, nextStarted()).setup();
        paywall.get().findViewById(R.id.iv_back).performClick();
        assertTrue(paywall.get().isFinishing());
        // Destroying the paywall does not yet run the callback, because the detention screen
        // follows.
        paywall.pause().stop().destroy();
        assertEquals(0, calls[0]);
        // The detention intent is read only after 300 ms of idling, since it is started after the
        // paywall is gone.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent detentionIntent = nextStarted();
        assertEquals(SVipDetentionActivity.class.getName(), detentionIntent.getComponent().getClassName());

        ActivityController<SVipDetentionActivity> detention = Robolectric.buildActivity(SVipDetentionActivity.class, detentionIntent).setup();
        // Creating the detention screen marks detention as shown, so later paywalls use the
        // discount plans.
        assertTrue(SVipManager.getInstance().isDetentionShown());
        // The detention OK button launches the discounted annual SKU.
        detention.get().findViewById(R.id.ok).performClick();
        assertEquals(Collections.singletonList("com.melbera.annualpro.svip.pc.v2"), billing.getLaunchedPurchases());
        detention.get().findViewById(R.id.iv_close).performClick();
        assertTrue(detention.get().isFinishing());
        // Only destroying the detention screen runs the callback, exactly once.
        detention.pause().stop().destroy();
        assertEquals(1, calls[0]);
    }

    @Test
    public void leavingWithoutDetentionRunsTheCallbackOnDestroy() {
        int[] calls = {0};
        // With detention already shown, leaving the paywall starts nothing, and the callback runs
        // when the paywall is destroyed.
        SVipManager.getInstance().setDetentionShown();
        SVipManager.getInstance().showPurchaseWithCallback(SVipManager.FROM_NORMAL_EDIT_FINISH_3, () -> calls[0]++, false);
        ActivityController<SVipPurchaseActivity> paywall = Robolectric.buildActivity(SVipPurchaseActivity.class, nextStarted()).setup();
        paywall.get().onBackPressed();
        paywall.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(nextStarted());
        assertEquals(1, calls[0]);
    }

    @Test
    public void autoShowsAreCountedToThree() {
        // Each of three auto shows is allowed beforehand. The manual show that follows does not
        // reset the count, and a fourth auto show is refused.
        for (int i = 0; i < 3; i++) {
            assertTrue(SVipManager.getInstance().canShowAutoActivity());
            SVipManager.getInstance().showPurchaseWithCallback(SVipManager.FROM_NORMAL_EDIT_FINISH_3, null, false);
        }
        SVipManager.getInstance().showPurchase(SVipManager.FROM_PAY_BTN_IN_MAIN);
        assertFalse(SVipManager.getInstance().canShowAutoActivity());
    }
}
