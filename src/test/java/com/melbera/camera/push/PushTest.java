/*
 * Robolectric tests of the store push and the holiday notice, run against the local server. Setup
 * clears the shared singletons, starts a fresh push manager and loads the sticker store from the
 * server. It waits for the store's root module and root category, then sets sdk_base_time two
 * hours back. Each test then loads the server's strategy or the holiday config and checks the
 * posted notification, any window the push adds, and the intents its taps start.
 */
package com.melbera.camera.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melbera.camera.R;
import com.melbera.camera.TestSupport;
import com.melbera.camera.config.RemoteConfig;
import com.melbera.camera.controller.PluginStateController;
import com.melbera.camera.preference.AppPreferences;
import com.melbera.camera.preference.AppPreferences2;
import com.melbera.camera.service.ViewDetailActivity;
import com.melbera.camera.store.module.StickerStoreManager;
import com.melbera.camera.store.module.StoreDataManager;
import com.superpro.billing.BillingClientManager;
import com.superpro.core.remote.strategy.StrategyCenter;
import com.superpro.core.util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application application;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // The application started a push manager on its own context; this test's starts afresh.
        TestSupport.resetSingletons(SettingsStore.class, BillingClientManager.class, AppPreferences2.class, RemoteConfig.class,
                StickerStoreManager.class, StoreDataManager.class, PushManager.class, PluginStateController.class);
        PushManager.init();
        application = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE));
        TestSupport.startServer();
        StickerStoreManager.getInstance().reload();
        // Waiting here means any push built later picks from a store that has already loaded.
        TestSupport.await(() -> StickerStoreManager.getInstance().getRootModule() != null
                && StoreDataManager.getInstance().getCategory("root") != null);
        // Two hours before now: 2 * 3600000 ms is 7,200,000 ms.
        SettingsStore.getInstance().putLong("sdk_base_time", System.currentTimeMillis() - 2 * 3600000L);
    }

    /** The strategy centre loads strategy 39, which starts the store push at once. */
    private void loadStrategy() {
        StrategyCenter.getInstance().load(application.getString(R.string.server_url) + "/strategy");
    }

    private void sendAndIdle(android.app.PendingIntent intent) throws Exception {
        intent.send();
        // Idling the main looper after send lets the receiver or activity start triggered by the
        // intent happen before the test looks.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theStorePushShowsANewItemAndItsTapOpensIt() throws Exception {
        // Granting overlay permission lets the push also add its window.
        ShadowSettings.setCanDrawOverlays(true);
        loadStrategy();
        // 1025 is the notification id the store push posts under.
        TestSupport.await(() -> notifications.getNotification(1025) != null);
        Notification push = notifications.getNotification(1025);
        String title = push.extras.getString(Notification.EXTRA_TITLE);
        String text = push.extras.getString(Notification.EXTRA_TEXT);
        // The title must name a filter, sticker or template; the text must hold a two-digit figure
        // from 70 to 89 and must not contain the word "number".
        assertTrue(title, title.matches("New (filter|sticker|template) coming"));
        assertTrue(text, text.matches(".*[7-8][0-9].*") && !text.contains("number"));

        // The push adds a window whose text_title shows the notification's title again.
        assertTrue(windowText().contains(title));

        // The tap removes that window and starts ViewDetailActivity by component, with bean_from 1
        // and the item in storeBean.
        sendAndIdle(push.contentIntent);
        assertEquals("", windowText());
        Intent detail = shadowOf(application).getNextStartedActivity();
        assertEquals(ViewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.android.view.detail", detail.getAction());
        assertEquals(1, detail.getIntExtra("bean_from", 0));
        assertNotNull(detail.getStringExtra("storeBean"));

        // After the delete intent, the same tap starts an intent that carries the detail action
        // but no component.
        sendAndIdle(push.deleteIntent);
        sendAndIdle(push.contentIntent);
        Intent rebuilt = shadowOf(application).getNextStartedActivity();
        assertNull(rebuilt.getComponent());
        assertEquals("com.android.view.detail", rebuilt.getAction());
    }

    private String windowText() {
        // Joins the text_title texts of all windows the shadow window manager holds; an empty
        // result means no such window is up.
        StringBuilder text = new StringBuilder();
        for (android.view.View view : ((ShadowWindowManagerImpl) Shadow.extract(application.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            android.widget.TextView title = view.findViewById(R.id.text_title);
            if (title != null) {
                text.append(title.getText());
            }
        }
        return text.toString();
    }

    @Test
    public void noStorePushWhenAGateFails() throws Exception {
        ((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // First gate: notifications are turned off in the app's preferences.
        AppPreferences.setNotificationOn(false);
        loadStrategy();
        // Any push comes from background work; half a second of real time followed by one idle
        // gives it the chance to post.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertNull(notifications.getNotification(1025));

        AppPreferences.setNotificationOn(true);
        // Second gate: notifications are back on, but the user now holds a premium purchase.
        BillingClientManager.getInstance().deliverPurchase("com.melbera.annualpremium.svip.pc.v2");
        loadStrategy();
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertNull(notifications.getNotification(1025));
    }

    @Test
    public void noStorePushOffersAnItemAlreadyInPlace() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        for (String pkg : new String[]{"com.melbera.filter.retro", "com.melbera.filter.fresh", "com.melbera.sticker.cutecats",
                "com.melbera.sticker.stars"}) {
            // Creates an empty file at each plugin's path, so all four items are in place before
            // the strategy loads.
            PluginStateController.getInstance().getPluginFile(pkg).getParentFile().mkdirs();
            PluginStateController.getInstance().getPluginFile(pkg).createNewFile();
        }
        loadStrategy();
        // A push, were there one, is posted within a few hundred milliseconds.
        for (int i = 0; i < 15; i++) {
            // Fifteen turns of 100 ms, 1.5 s in all, each followed by an idle of the main looper.
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        assertNull(notifications.getNotification(1025));
    }

    @Test
    public void theHolidayNoticeShowsOnItsDayOnceAndItsTapOpensTheAppAfterARestart() throws Exception {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 gives 0 to 6;
        // Wednesday, for example, goes from 4 to 3.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // Writes today's index under key "121" and "0~23" under key "122", committed before the
        // notifier reads them.
        application.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                .putString("121", String.valueOf(today)).putString("122", "0~23").commit();
        HolidayNotifier notifier = new HolidayNotifier();
        // prepareData returns at once, and the day and image URL reach AppPreferences later, hence
        // the wait.
        assertTrue(notifier.prepareData());
        TestSupport.await(() -> AppPreferences.getHolidayDayOfWeek() == today && AppPreferences.getHolidayImageUrl() != null);
        assertTrue(notifier.canShow());

        // Advancing simulated time by one hour lets any posting delayed by up to an hour run.
        shadowOf(getMainLooper()).idleFor(Duration.ofHours(1));
        // 8008 is the holiday notice's notification id; a non-zero show time records that the
        // notice was shown.
        TestSupport.await(() -> notifications.getNotification(8008) != null && AppPreferences.getHolidayShowTime() != 0);
        Notification notice = notifications.getNotification(8008);
        assertEquals("\uD83C\uDF89 Weekend photo party", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New stickers for your weekend photos", notice.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notice.getLargeIcon());
        // Once the notice has been shown, canShow is false, so it comes only once.
        assertFalse(notifier.canShow());

        // The process restarts before the tap: the notifier that the app's start makes takes it.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(NotifyBroadcastReceiver.class, "listeners")).clear();
        // With the receiver's static listeners map cleared just above, only this new notifier is
        // left to handle the tap.
        new HolidayNotifier();
        sendAndIdle(notice.contentIntent);
        // The tap opens the app through the com.android.view.app action with bean_from 5, and the
        // notice is cancelled.
        Intent app = shadowOf(application).getNextStartedActivity();
        assertEquals("com.android.view.app", app.getAction());
        assertEquals(5, app.getIntExtra("bean_from", 0));
        assertNull(notifications.getNotification(8008));
    }
}
