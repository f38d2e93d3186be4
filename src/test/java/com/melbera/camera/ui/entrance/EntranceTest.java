/*
 * Launches the home entrance activity against a local server and checks what it shows and starts.
 * The areas covered are the splash hand-off, the one-time free offer, the guide dialogs, the rate
 * prompt, the function buttons, store cards, GIF rows, banners and the SVIP icon. Each test resets
 * the store, billing, config, download and plugin singletons, then uses launch or launchFromSplash
 * to reach a home whose served content has appeared. Views are found by walking the whole window
 * tree with all and text. Started intents are drained with next, often skipping unrelated starts
 * until the wanted class appears. Main-looper idling stands in for elapsed time.
 */
package com.melbera.camera.ui.entrance;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.TestSupport;
import com.melbera.camera.config.RemoteConfig;
import com.melbera.camera.controller.PluginStateController;
import com.melbera.camera.gif.bean.GifSource;
import com.melbera.camera.preference.AppPreferences;
import com.melbera.camera.preference.AppPreferences2;
import com.melbera.camera.store.activity.StickerDetailActivity;
import com.melbera.camera.store.activity.StoreActivity;
import com.melbera.camera.store.activity.StoreMoreActivity;
import com.melbera.camera.store.activity.GifMoreActivity;
import com.melbera.camera.store.view.StoreGifItem;
import com.melbera.camera.store.activity.TemplateStoreActivity;
import com.melbera.camera.store.download.DownloadManager;
import com.melbera.camera.store.module.StickerStoreManager;
import com.melbera.camera.store.module.StoreDataManager;
import com.melbera.camera.svip.SVipFreeDialog;
import com.melbera.camera.svip.SVipPurchaseDialog;
import com.melbera.camera.svip.SkuDetailsCache;
import com.melbera.camera.ui.entrance.view.GifItemBean;
import com.melbera.camera.ui.entrance.view.GoodsItem;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.guide.GuideDialog;
import com.melbera.camera.ui.main.MainActivity;
import com.melbera.camera.ui.settings.FirstSettingsActivity;
import com.superpro.ads.giftbox.GiftBoxDialog;
import com.superpro.billing.BillingClientManager;
import com.umeng.utils.SpUtils;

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
import java.util.List;

import localserver.LocalServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EntranceTest {

    private Application application;

    @Before
    public void setUp() throws Exception {
        // Reset first so that store data, downloads, plugin states, purchases and preference
        // counters from an earlier test cannot carry over.
        TestSupport.resetSingletons(BillingClientManager.class, SkuDetailsCache.class, AppPreferences2.class, RemoteConfig.class,
                StickerStoreManager.class, StoreDataManager.class, DownloadManager.class, PluginStateController.class);
        application = RuntimeEnvironment.getApplication();
        TestSupport.startServer();
        // The framework's own date checks read the emulated clock: it is set to the real time.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /**
     * Waits until the fragment's layout is ready and the served Cute Cats card text is shown, so
     * store content has loaded before any check.
     */
    private EntranceActivity launch(Intent intent) throws Exception {
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class, intent).setup().get();
        TestSupport.await(() -> fragment(activity).isLayoutReady() && text(activity, "Cute Cats") != null);
        return activity;
    }

    private EntranceActivity launch() throws Exception {
        return launch(new Intent(application, EntranceActivity.class));
    }

    /**
     * Confirms the splash is up at first, then idles three emulated seconds so the home has
     * replaced it before returning.
     */
    private EntranceActivity launchFromSplash() throws Exception {
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class,
                new Intent(application, EntranceActivity.class).putExtra("EXTRA_FROM_SPLASH", true)).setup().get();
        assertTrue(activity.findViewById(R.id.splash_layout).isShown());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    /**
     * The entrance fragment is taken as the first fragment the activity holds.
     */
    private static EntranceFragment fragment(EntranceActivity activity) {
        return (EntranceFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Returns a view and all its descendants, depth first with the root first; text, scrollTo and
     * the card lookups all search this list.
     */
    static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                views.addAll(all(((android.view.ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }

    /**
     * Returns the first shown TextView whose whole text equals the string, or null. A null check
     * therefore also checks visibility.
     */
    static TextView text(EntranceActivity activity, String text) {
        for (View view : all(activity.getWindow().getDecorView())) {
            if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
                return (TextView) view;
            }
        }
        return null;
    }

    /**
     * Idling after the click runs posted work, so any activity start it triggers is recorded
     * before next reads it.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private Intent next() {
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void aPlainLaunchShowsTheHomeAndAFromSplashLaunchEntersAfterItsTitle() throws Exception {
        // Leaving during the splash and destroying the activity skips the daily work: the last
        // daily date stays zero even after the splash time has passed.
        ActivityController<EntranceActivity> left = Robolectric.buildActivity(EntranceActivity.class,
                new Intent(application, EntranceActivity.class).putExtra("EXTRA_FROM_SPLASH", true)).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, AppPreferences.getLastDailyDate());

        EntranceActivity activity = launch();
        assertFalse(activity.findViewById(R.id.splash_layout).isShown());
        assertTrue(text(activity, "Collage") != null && text(activity, "Edit") != null);

        // A due permission prompt requests storage write access a few seconds after the splash has
        // ended.
        application.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putBoolean("permission_prompt_due", true).apply();
        EntranceActivity splash = launchFromSplash();
        assertFalse(splash.findViewById(R.id.splash_layout).isShown());
        assertTrue(fragment(splash).isLayoutReady());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void theFreeOfferShowsOnceWhenDueAndNeverFromOutside() throws Exception {
        // With the SVIP page marked as visited, a launch from outside shows no dialog. A plain
        // splash launch afterwards shows the free offer.
        SpUtils.obtain().save("SP_KEY_ENTER_SVIP_PAGE_BEFORE", true);
        Robolectric.buildActivity(EntranceActivity.class, new Intent(application, EntranceActivity.class)
                .putExtra("EXTRA_FROM_SPLASH", true).putExtra("EXTRA_FROM_OUTSIDE", true)).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());

        launchFromSplash();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SVipFreeDialog);
        // Showing the offer sets the promo flag and the daily date, and stores today's auto-show
        // count as zero.
        assertTrue(AppPreferences.isStartupPromoShown());
        assertTrue(AppPreferences.getLastDailyDate() > 0);
        assertEquals(0, AppPreferences2.getInstance().getInt("SP_KEY_COUNT_SHOW_SVIP_ACTIVITY_AUTO_TODAY", -1));
    }

    @Test
    public void theGifThenTheCollageGuideShowWithTheirTryIt() throws Exception {
        // The promo is marked shown so the guides come next.
        SpUtils.obtain().save("SP_KEY_ENTER_SVIP_PAGE_BEFORE", true);
        AppPreferences.markStartupPromoShown();
        // A first visit fetches the served config when the home goes away.
        Robolectric.buildActivity(EntranceActivity.class, new Intent(application, EntranceActivity.class)).setup().pause().stop();
        // The config fetched on that visit must have arrived before the splash launch that shows
        // the guides.
        TestSupport.await(() -> RemoteConfig.getInstance().getString("114") != null);
        launchFromSplash();
        GuideDialog gifGuide = (GuideDialog) ShadowDialog.getLatestDialog();
        assertEquals("GIF stickers", ((TextView) gifGuide.findViewById(R.id.guide_title)).getText().toString());
        // Try it on the GIF guide opens the gallery in sticker mode on the GIF item and marks that
        // guide as shown.
        click(gifGuide.findViewById(R.id.guide_button));
        Intent sticker = next();
        assertEquals("sticker", sticker.getStringExtra(GalleryActivity.EXTRA_MODE));
        assertEquals("com.melbera.photoeditor.sticker.gif hot", sticker.getStringExtra(GalleryActivity.EXTRA_ITEM));
        assertTrue(AppPreferences.isGifGuideShown());

        // The next splash launch shows the collage guide instead, since the GIF guide is already
        // marked.
        launchFromSplash();
        GuideDialog collageGuide = (GuideDialog) ShadowDialog.getLatestDialog();
        assertEquals("Collage", ((TextView) collageGuide.findViewById(R.id.guide_title)).getText().toString());
        click(collageGuide.findViewById(R.id.guide_button));
        // Other starts may come first, so intents are drained until the gallery appears.
        while (true) {
            Intent intent = next();
            if (GalleryActivity.class.getName().equals(intent.getComponent().getClassName())) {
                assertEquals("collage", intent.getStringExtra(GalleryActivity.EXTRA_MODE));
                break;
            }
        }
        assertTrue(AppPreferences.isCollageGuideShown());
    }

    @Test
    public void yesterdaysUserGetsTheRatePromptOnTheFirstPassOfTheDay() throws Exception {
        SpUtils.obtain().save("SP_KEY_ENTER_SVIP_PAGE_BEFORE", true);
        AppPreferences.markStartupPromoShown();
        AppPreferences.setGifGuideShown(true);
        AppPreferences.setCollageGuideShown(true);
        // A daily date one day back (24 × 3600 × 1000 = 86,400,000 ms) makes this the first pass
        // of a new day. With the promo and guides done, the rate AlertDialog is what shows.
        AppPreferences.setLastDailyDate(System.currentTimeMillis() - 24 * 3600 * 1000L);
        launchFromSplash();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void theFunctionButtonsOpenTheirScreens() throws Exception {
        EntranceActivity activity = launch();
        EntranceFragment fragment = fragment(activity);
        RecyclerView buttons = activity.findViewById(R.id.entrance_list);
        // Expected target for each position: the gallery mode where the intent carries one,
        // otherwise the started class name.
        String[] expected = {"collage", "edit", "freestyle", TemplateStoreActivity.class.getName(), "beauty",
                StoreActivity.class.getName(), GalleryActivity.class.getName(), MainActivity.class.getName()};
        for (int i = 0; i < expected.length; i++) {
            // Clicks go straight to the fragment by position, with a null view.
            fragment.onItemClick(buttons, null, i, buttons.getAdapter().getItemId(i));
            Intent intent = next();
            String mode = intent.getStringExtra(GalleryActivity.EXTRA_MODE);
            assertEquals(expected[i], mode != null ? mode : intent.getComponent().getClassName());
            // The template store at position 3 and the store at position 5 also carry their
            // entrance codes.
            if (i == 3) {
                assertEquals(22, intent.getIntExtra("extra_store_entrance", 0));
                assertEquals("template", intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE"));
            } else if (i == 5) {
                assertEquals(1, intent.getIntExtra("extra_store_entrance", 0));
            }
        }
        // Opening collage through its button marks the collage guide as shown.
        assertTrue(AppPreferences.isCollageGuideShown());
    }

    @Test
    public void theCollageButtonsRedDotFollowsItsFlag() throws Exception {
        EntranceActivity activity = launch();
        // The found text view's parent is the FunButtonView that owns the red dot.
        FunButtonView collage = (FunButtonView) text(activity, "Collage").getParent();
        assertFalse(collage.findViewById(R.id.red_dot).isShown());
        // The same setButtonType call shows the dot while the collage guide is unmarked and hides
        // it once the guide is marked.
        collage.setButtonType(4, true, true);
        assertTrue(collage.findViewById(R.id.red_dot).isShown());
        AppPreferences.setCollageGuideShown(true);
        collage.setButtonType(4, true, true);
        assertFalse(collage.findViewById(R.id.red_dot).isShown());
    }

    @Test
    public void storeCardsOpenDownloadOrLockAndRetryReloads() throws Exception {
        // With the server down and no active network, the first load fails into the error layout;
        // both are restored before retry reloads.
        LocalServer.stop();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class,
                new Intent(application, EntranceActivity.class)).setup().get();
        TestSupport.await(() -> activity.findViewById(R.id.error_layout).isShown());
        TestSupport.startServer();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(activity.findViewById(R.id.retry_btn));
        TestSupport.await(() -> text(activity, "Cute Cats") != null);

        GoodsItem cats = null;
        for (View view : all(activity.getWindow().getDecorView())) {
            // Cards are matched on child 1's text. Child 0 opens the detail page, and child 2,
            // shown here, opens the purchase dialog.
            if (view instanceof GoodsItem && "Cute Cats".equals(((TextView) ((GoodsItem) view).getChildAt(1)).getText().toString())) {
                cats = (GoodsItem) view;
                break;
            }
        }
        click(cats.getChildAt(0));
        Intent detail = next();
        // Other starts are skipped until the detail page appears.
        while (!StickerDetailActivity.class.getName().equals(detail.getComponent().getClassName())) {
            detail = next();
        }
        assertTrue(cats.getChildAt(2).isShown());
        click(cats.getChildAt(2));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SVipPurchaseDialog);

        View more = null;
        for (View view : all(activity.getWindow().getDecorView())) {
            // The first shown section More button is used.
            if (view.getId() == R.id.title_more && view.isShown()) {
                more = view;
                break;
            }
        }
        click(more);
        Intent moreIntent = next();
        // Drained until the more page appears or no intent is left.
        while (moreIntent != null && !StoreMoreActivity.class.getName().equals(moreIntent.getComponent().getClassName())) {
            moreIntent = next();
        }
        assertTrue(moreIntent != null);
    }

    /**
     * Scrolls the home list 200 px at a time, up to 40 times (8000 px), idling 100 ms after each
     * step so new rows bind. Returns the first shown match, or null.
     */
    private static View scrollTo(EntranceActivity activity, java.util.function.Predicate<View> wanted) throws Exception {
        RecyclerView list = activity.findViewById(R.id.list_view);
        for (int i = 0; i < 40; i++) {
            for (View view : all(activity.getWindow().getDecorView())) {
                if (view.isShown() && wanted.test(view)) {
                    return view;
                }
            }
            list.scrollBy(0, 200);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }

    @Test
    public void theHomeShowsTheServedGifRowsAndTheirMoreOpensTheGifs() throws Exception {
        // A GIF row bound outside the home. Binding a category with no results set starts a load.
        StoreGifItem row = new StoreGifItem(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
        shadowOf(getMainLooper()).idle();
        row.bind(new GifItemBean("dance"), 2);
        // Sleeps in 20 ms steps, up to about ten seconds, until work has been posted to the main
        // looper.
        for (int i = 0; i < 500 && shadowOf(getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        GifItemBean cat = new GifItemBean("cat");
        // A category with an empty result list binds to an empty adapter.
        cat.setResults(new ArrayList<>());
        row.bind(cat, 2);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) row.findViewById(R.id.list_view)).getAdapter().getItemCount());
        assertFalse(new GifSource("g1.gif", null).equals(null));

        EntranceActivity activity = launch();
        View dance = scrollTo(activity, view -> view instanceof StoreGifItem
                && "dance GIF stickers".equals(((TextView) view.findViewById(R.id.title_name)).getText().toString()));
        // The served dance row holds two items, and its More opens the GIF list for that category.
        assertEquals(2, ((RecyclerView) dance.findViewById(R.id.list_view)).getAdapter().getItemCount());
        click(dance.findViewById(R.id.title_more));
        Intent gifs = next();
        while (!GifMoreActivity.class.getName().equals(gifs.getComponent().getClassName())) {
            gifs = next();
        }
        assertEquals("dance", gifs.getStringExtra("category"));
    }

    @Test
    public void aFreeStickerCardDownloadsItsPackageAndOpensIt() throws Exception {
        EntranceActivity activity = launch();
        GoodsItem stars = (GoodsItem) scrollTo(activity, view -> view instanceof GoodsItem
                && "Stars".equals(((TextView) ((GoodsItem) view).getChildAt(1)).getText().toString()));
        // Tapping a free card's action downloads and installs its package as a plugin, then opens
        // the gallery in sticker mode on an item of that package.
        click(stars.getChildAt(2));
        TestSupport.await(() -> PluginStateController.getInstance().isPluginInstalled("com.melbera.sticker.stars"));
        TestSupport.await(() -> {
            Intent intent = next();
            return intent != null && "sticker".equals(intent.getStringExtra(GalleryActivity.EXTRA_MODE))
                    && intent.getStringExtra(GalleryActivity.EXTRA_ITEM).startsWith("com.melbera.sticker.stars");
        });
    }

    @Test
    public void aBannerTapOpensTheDetailPageOfItsType() throws Exception {
        EntranceActivity activity = launch();
        com.melbera.camera.store.view.StoreBannerHeaderView banners = null;
        // There is no break here, so the last banner header in the tree is kept.
        for (View view : all(activity.getWindow().getDecorView())) {
            if (view instanceof com.melbera.camera.store.view.StoreBannerHeaderView) {
                banners = (com.melbera.camera.store.view.StoreBannerHeaderView) view;
            }
        }
        // Copied to a new variable because the lambda can only capture effectively final locals,
        // and the loop reassigns banners.
        com.melbera.camera.store.view.StoreBannerHeaderView header = banners;
        // Waits until both served banners are bound.
        TestSupport.await(() -> header.getAdapter().getCount() == 2 && header.getChildCount() > 0);
        click(header.getChildAt(0));
        Intent detail = next();
        while (detail != null && !com.melbera.camera.store.activity.CategoryDetailActivity.class.getName()
                .equals(detail.getComponent().getClassName())) {
            detail = next();
        }
        assertTrue(detail.getStringExtra("bean").contains("fc_retro"));
    }

    @Test
    public void svipIconSettingsGuideAndBack() throws Exception {
        ActivityController<EntranceActivity> controller = Robolectric.buildActivity(EntranceActivity.class,
                new Intent(application, EntranceActivity.class)).setup();
        EntranceActivity activity = controller.get();
        TestSupport.await(() -> fragment(activity).isLayoutReady());
        boolean guideShown = false;
        // Polls in 14 half-second steps, seven seconds in all, until the SVIP guide is visible or
        // recorded as shown.
        for (int i = 0; i < 14 && !guideShown; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            guideShown = activity.findViewById(R.id.fl_svip_guide).getVisibility() == View.VISIBLE
                    || application.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getBoolean("svip_guide_shown", false);
        }
        assertTrue(guideShown);

        ImageView svip = activity.findViewById(R.id.iv_svip_icon);
        // The lifetime purchase shows after pause and resume, switching the icon to the lifetime
        // drawable.
        BillingClientManager.getInstance().deliverPurchase("com.melbera.lifetimepremium.svip.pc");
        controller.pause().resume();
        assertEquals(R.drawable.svip_icon_lifetime, shadowOf(svip.getDrawable()).getCreatedFromResId());
        click(svip);
        assertEquals("main", next().getStringExtra("EXTRA_STATISTICS_ENTRNCE"));
        click(activity.findViewById(R.id.rl_setting));
        assertEquals(FirstSettingsActivity.class.getName(), next().getComponent().getClassName());

        // While a gift-box dialog shows, the first back press closes only the dialog and the
        // second finishes the activity.
        GiftBoxDialog giftBox = new GiftBoxDialog(activity, R.layout.giftbox_noad);
        giftBox.show();
        activity.onBackPressed();
        assertFalse(giftBox.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
