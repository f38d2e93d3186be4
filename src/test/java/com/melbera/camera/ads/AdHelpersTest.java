/*
 * Robolectric tests of the ad helpers. They drive the helpers through remote config values written
 * into the "remote_config" preferences. They check each decision through the "AdPlacement" log tag
 * and through how often the caller's task ran. Singletons are cleared and the log emptied before
 * each test, so every test sees only its own config and log lines.
 */
package com.melbera.camera.ads;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.melbera.camera.TestSupport;
import com.melbera.camera.config.RemoteConfig;
import com.melbera.camera.preference.AppPreferences2;
import com.melbera.camera.svip.SVipManager;
import com.melbera.camera.svip.SVipPurchaseActivity;
import com.superpro.billing.BillingClientManager;
import com.superpro.common.util.DelayedTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdHelpersTest {

    private Application application;
    private int runs;
    /**
     * Counts its runs, so each test can assert exactly whether, and how often, a helper ran the
     * caller's continuation.
     */
    private final DelayedTask task = new DelayedTask(1) {
        @Override
        public void run() {
            runs++;
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons(BillingClientManager.class, AppPreferences2.class, RemoteConfig.class);
        application = RuntimeEnvironment.getApplication();
        // logged scans every message kept since this point, so any match comes from the current
        // test.
        ShadowLog.clear();
    }

    private void config(String key, String value) {
        // commit writes synchronously, so the value is in place before the helper under test reads
        // it.
        application.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdPlacement")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void splashShowsNoAdSoTheCallerEntersItself() {
        // With the ad switch on and style2 set, load reports loaded, yet show finds no ad, returns
        // false and leaves the task unrun; the log line names the passed title and the style
        // setting.
        config("ad_85", "{\"adSwitch\":1,\"style\":\"style2\"}");
        SplashAdManager.getInstance().load();
        assertTrue(SplashAdManager.getInstance().isLoaded());
        assertFalse(SplashAdManager.getInstance().show(task, "Melbera Camera"));
        assertEquals(0, runs);
        assertTrue(logged("show_skip no_ad:Melbera Camera [style, style2]"));
    }

    @Test
    public void enterPageFollowsItsRules() {
        EnterPageController controller = EnterPageController.getInstance();
        // The first gallery visit is turned down as a first-enter protocol mismatch; the second
        // visit gets as far as finding no ad.
        assertFalse(controller.showForPage(task, "SettingsActivity"));
        assertFalse(controller.showForPage(task, "GalleryActivity"));
        assertTrue(logged("protocol_un_fit:isFirstEnterPageType=GalleryActivity"));
        assertFalse(controller.showForPage(task, "GalleryActivity"));
        assertTrue(logged("no_ad:GalleryActivity"));

        // A trigger list that leaves out the gallery type makes the page a mismatch; showEnterAd
        // must then not log the empty-trigger skip, and no path here runs the task.
        config("ad_82", "{\"triggerTypes\":\"store,edit\"}");
        assertFalse(controller.showForPage(task, "GalleryActivity"));
        assertTrue(logged("trigger_type_mismatch:GalleryActivity"));
        controller.showEnterAd();
        assertFalse(logged("load_skip trigger_type_empty"));
        assertEquals(0, runs);
    }

    @Test
    public void editSaveRunsTheCallersTaskOnceOnEveryPath() {
        EditSaveAdHelper helper = new EditSaveAdHelper();
        // Without buy_user the helper stops early but still runs the task, which takes runs to 1.
        helper.tryShowOnExit(task);
        assertEquals(1, runs);
        assertTrue(logged("no_buy_user"));

        config("buy_user", "true");
        helper.tryShowOnExit(task);
        assertEquals(2, runs);
        assertTrue(logged("protocol_un_fit"));

        // Protocol type 2 is in the allowed list "1,2", so the check passes and the run stops at
        // no ad for the editcomplete placement, with runs at 3.
        config("ad_79", "{\"adSwitch\":1,\"protocolTypes\":\"1,2\"}");
        helper.setProtocolType(2);
        helper.tryShowOnSave(task, "editor");
        assertEquals(3, runs);
        assertTrue(logged("no_ad:editcomplete"));

        // A delivered premium purchase makes the helper stop at the svip check, and the task runs
        // a fourth time.
        BillingClientManager.getInstance().deliverPurchase("com.melbera.annualpremium.svip.pc.v2");
        helper.tryShowOnSave(task, "editor");
        assertEquals(4, runs);
        assertTrue(logged("svip_user"));
    }

    @Test
    public void aFreshInstallGetsThePaywallInsteadAndTheTaskRunsWhenItCloses() {
        // A first install time of now makes this count as a fresh install.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .firstInstallTime = System.currentTimeMillis();
        EditSaveAdHelper helper = new EditSaveAdHelper();
        // The paywall opens instead of an ad, and the task waits: runs stays 0 until the purchase
        // activity is destroyed.
        helper.tryShowOnSave(task, "editor");
        assertEquals(0, runs);
        assertTrue(SVipManager.getInstance().isEditCompleteShown());
        Intent paywall = shadowOf(application).getNextStartedActivity();
        assertEquals("first_edit_finish", paywall.getStringExtra("EXTRA_STATISTICS_ENTRNCE"));
        ActivityController<SVipPurchaseActivity> controller = Robolectric.buildActivity(SVipPurchaseActivity.class, paywall).setup();
        controller.pause().stop().destroy();
        assertEquals(1, runs);

        // The edit-complete paywall is shown only once: the second save starts no activity and
        // runs the task directly.
        helper.tryShowOnSave(task, "editor");
        assertEquals(2, runs);
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}
