/*
 * UI tests for TemplateStoreActivity and the screens it opens, run under Robolectric with catalog
 * data from the local test server. The static helpers walk the window's decor view tree. all()
 * flattens it, find() and text() return the first shown match, and card() and button() locate a
 * template's GoodsItem and its action button. Each test waits for the "Heart" card as the sign
 * that the page has loaded, then clicks through and checks view text, dialogs and started intents.
 * next() pops one started intent at a time, so tests expecting several launches drain it in a
 * loop.
 */
package com.melbera.camera.store;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.TestSupport;
import com.melbera.camera.controller.PluginStateController;
import com.melbera.camera.preference.AppPreferences2;
import com.melbera.camera.store.activity.GifMoreActivity;
import com.melbera.camera.store.activity.MyTemplateActivity;
import com.melbera.camera.store.activity.StoreMoreActivity;
import com.melbera.camera.store.activity.TemplateDetailActivity;
import com.melbera.camera.store.activity.TemplateStoreActivity;
import com.melbera.camera.store.download.DownloadCallback;
import com.melbera.camera.store.download.DownloadManager;
import com.melbera.camera.store.module.StickerStoreManager;
import com.melbera.camera.store.module.StoreDataManager;
import com.melbera.camera.store.view.StoreBannerHeaderView;
import com.melbera.camera.store.view.StorePage;
import com.melbera.camera.store.view.item.StoreItem;
import com.melbera.camera.svip.SVipPurchaseDialog;
import com.melbera.camera.svip.SkuDetailsCache;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.melbera.camera.ui.entrance.view.GifItemBean;
import com.melbera.camera.ui.entrance.view.GoodsItem;
import com.melbera.camera.ui.entrance.view.ModuleItem;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.widget.LoadingView;
import com.superpro.billing.BillingClientManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplateStoreTest {

    private Application application;

    @Before
    public void setUp() throws Exception {
        // Download status and installed plugins are reset along with the catalog and billing, so
        // each test starts with nothing downloaded, installed or bought.
        TestSupport.resetSingletons(BillingClientManager.class, SkuDetailsCache.class, AppPreferences2.class,
                StickerStoreManager.class, StoreDataManager.class, DownloadManager.class, PluginStateController.class);
        application = RuntimeEnvironment.getApplication();
        TestSupport.startServer();
    }

    private ActivityController<TemplateStoreActivity> open() {
        // Entrance 22 is passed in every test; the main-button entrance is added only here, and
        // setup() runs the lifecycle through resume and visible.
        Intent intent = new Intent(application, TemplateStoreActivity.class)
                .putExtra("extra_store_entrance", 22).putExtra("EXTRA_MAIN_BTN_ENTRANCE", "template");
        return Robolectric.buildActivity(TemplateStoreActivity.class, intent).setup();
    }

    /**
     * The walk is pre-order and depth-first with the root first, and it includes hidden views, so
     * callers filter with isShown where that matters.
     */
    static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }

    /**
     * Returns the first shown instance in pre-order, or null. Callers that dereference the result
     * right away rely on it existing.
     */
    static <V extends View> V find(Activity activity, Class<V> type) {
        for (View view : all(activity.getWindow().getDecorView())) {
            if (type.isInstance(view) && view.isShown()) {
                return type.cast(view);
            }
        }
        return null;
    }

    /**
     * Matches the full text exactly, and only on shown views.
     */
    static TextView text(Activity activity, String text) {
        for (View view : all(activity.getWindow().getDecorView())) {
            if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
                return (TextView) view;
            }
        }
        return null;
    }

    /**
     * Returns the first GoodsItem whose subtree has a TextView with exactly this name. Unlike find
     * and text it does not check isShown.
     */
    private static GoodsItem card(Activity activity, String name) {
        TextView title = null;
        for (View view : all(activity.getWindow().getDecorView())) {
            if (view instanceof GoodsItem) {
                for (View child : all(view)) {
                    if (child instanceof TextView && name.equals(((TextView) child).getText().toString())) {
                        return (GoodsItem) view;
                    }
                }
            }
        }
        return null;
    }

    private static void click(View view) {
        view.performClick();
        // Idling after the click runs whatever the click posted to the main looper before the test
        // asserts.
        shadowOf(getMainLooper()).idle();
    }

    private TemplateStoreActivity openLoaded() throws Exception {
        TemplateStoreActivity activity = open().get();
        TestSupport.await(() -> card(activity, "Heart") != null);
        return activity;
    }

    private Intent next() {
        // Each call removes the returned intent from the application's queue and returns null once
        // the queue is empty.
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void opensCategory401WithBannersModuleRowsAndGifRows() throws Exception {
        Intent intent = new Intent(application, TemplateStoreActivity.class).putExtra("extra_store_entrance", 22);
        // Only create() runs first, so the first page's loading view can be seen before any data
        // arrives. pages and loadingView are private and read by reflection.
        ActivityController<TemplateStoreActivity> controller = Robolectric.buildActivity(TemplateStoreActivity.class, intent).create();
        TemplateStoreActivity activity = controller.get();
        List<StorePage> pages = org.robolectric.util.ReflectionHelpers.getField(activity.findViewById(R.id.content), "pages");
        LoadingView spinner = org.robolectric.util.ReflectionHelpers.getField(pages.get(0), "loadingView");
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The rest of the lifecycle runs before waiting for data.
        controller.start().resume().visible();
        TestSupport.await(() -> card(activity, "Heart") != null);
        assertEquals("Templates", ((TextView) activity.findViewById(R.id.filter_store_top_name)).getText().toString());
        assertEquals(2, find(activity, StoreBannerHeaderView.class).getAdapter().getCount());

        StorePage page = find(activity, StorePage.class);
        // The page holds 8 entries, but only ModuleItem and GifItemBean entries become rows. A gif
        // row is written as keyword:result count, so "hot:3" is the hot row with three results.
        TestSupport.await(() -> page.getDatas().size() == 8);
        List<String> rows = new ArrayList<>();
        for (EntranceItem item : page.getDatas()) {
            if (item instanceof ModuleItem) {
                rows.add(((ModuleItem) item).get().getName());
            } else if (item instanceof GifItemBean) {
                rows.add(((GifItemBean) item).getKeyword() + ":" + ((GifItemBean) item).getResults().size());
            }
        }
        assertEquals(java.util.Arrays.asList("Love & Heart", "hot:3", "Party & Trip", "cat:1"), rows);

        List<EntranceItem> shown = page.getDatas();
        StoreDataManager.getInstance().loadOnlineData();
        // A second online load replaces the list with a new object: the identity check catches the
        // swap even though the size stays 8.
        TestSupport.await(() -> page.getDatas() != shown && page.getDatas().size() == 8);
    }

    @Test
    public void withTheServerDownItShowsTheErrorAndRetryLoadsThePage() throws Exception {
        // The server is stopped before the activity opens, so the first load fails and the error
        // layout with Retry appears.
        LocalServer.stop();
        TemplateStoreActivity activity = open().get();
        TestSupport.await(() -> text(activity, "Retry") != null);
        assertTrue(activity.findViewById(R.id.error_layout).isShown());
        TestSupport.startServer();
        // Retry succeeds only because the server was restarted just before it.
        click(text(activity, "Retry"));
        TestSupport.await(() -> card(activity, "Heart") != null);
        assertFalse(activity.findViewById(R.id.error_layout).isShown());
    }

    /** The card's button, which the user sees. */
    private static TextView button(Activity activity, String name) {
        // Index 2 is the card's action button; the isShown check keeps tests from clicking a
        // hidden view.
        TextView button = (TextView) card(activity, name).getChildAt(2);
        assertTrue(button.isShown());
        return button;
    }

    @Test
    public void aFreeTemplateDownloadsWithItsPercentThenApplies() throws Exception {
        TemplateStoreActivity activity = openLoaded();
        assertEquals("Free", button(activity, "Heart").getText().toString());
        List<String> shown = new ArrayList<>();
        // The watcher records every text the button shows while downloading; the first must be
        // "0%".
        button(activity, "Heart").addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
                shown.add(text.toString());
            }

            public void afterTextChanged(android.text.Editable text) {
            }
        });
        click(button(activity, "Heart"));
        TestSupport.await(() -> "Apply".equals(button(activity, "Heart").getText().toString()));
        assertEquals("0%", shown.get(0));
        // The installed plugin is keyed by the template's package name.
        assertTrue(PluginStateController.getInstance().isPluginInstalled("com.melbera.template.heart"));
        click(button(activity, "Heart"));
        Intent gallery = null;
        for (Intent intent = next(); intent != null; intent = next()) {
            // All queued intents are drained and the last GalleryActivity one is kept. Intents
            // without a component are skipped by the null check.
            if (GalleryActivity.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
                gallery = intent;
            }
        }
        assertEquals("template", gallery.getStringExtra(GalleryActivity.EXTRA_MODE));
        // EXTRA_ITEM takes the form "package type mode", here with type 2.
        assertEquals("com.melbera.template.heart 2 template", gallery.getStringExtra(GalleryActivity.EXTRA_ITEM));
    }

    @Test
    public void anOpenEditorTakesTheAppliedTemplate() throws Exception {
        GalleryActivity.openTemplate(application, "com.melbera.template.party", 3);
        // The editor is built from the intent openTemplate started, so an editor is already open
        // when the store applies a template.
        ActivityController<GalleryActivity> editor = Robolectric.buildActivity(GalleryActivity.class, next()).setup();
        PluginStateController.getInstance().getPluginFile("com.melbera.template.heart").getParentFile().mkdirs();
        // The Heart plugin file and its parent directories are created directly, so the click goes
        // to applying rather than downloading.
        PluginStateController.getInstance().getPluginFile("com.melbera.template.heart").createNewFile();
        TemplateStoreActivity activity = openLoaded();
        click(button(activity, "Heart"));
        // The open editor now shows the new template, and the store finishes itself.
        assertTrue(text(editor.get(), "Gallery: template com.melbera.template.heart") != null);
        assertTrue(activity.isFinishing());
        Intent back = null;
        for (Intent intent = next(); intent != null; intent = next()) {
            back = intent;
        }
        assertEquals(GalleryActivity.class.getName(), back.getComponent().getClassName());
        // The last launch targets GalleryActivity with FLAG_ACTIVITY_CLEAR_TOP, which brings the
        // existing editor back instead of stacking another.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        editor.destroy();
    }

    @Test
    public void aLockedTemplateGoesToTheRewardFlow() throws Exception {
        TemplateStoreActivity activity = openLoaded();
        click(button(activity, "Love"));
        // A locked template opens the purchase dialog and installs nothing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SVipPurchaseDialog);
        assertFalse(PluginStateController.getInstance().isPluginInstalled("com.melbera.template.love"));
        ShadowDialog.getLatestDialog().dismiss();

        BillingClientManager.getInstance().deliverPurchase("com.melbera.monthlypremium.svip.pc.v2");
        click(button(activity, "Love"));
        // With svip owned, the same click downloads and installs Love, which happens in the
        // background.
        TestSupport.await(() -> PluginStateController.getInstance().isPluginInstalled("com.melbera.template.love"));
    }

    @Test
    public void iconsOpenDetailsAndModuleMoreOpensItsPageWithLockedAndDownloadingTiles() throws Exception {
        TemplateStoreActivity activity = openLoaded();
        // Child 0 of a card is its icon. Other intents may be queued ahead, so the loop skips them
        // until the detail launch.
        click(card(activity, "Heart").getChildAt(0));
        Intent detail = next();
        while (detail != null && !TemplateDetailActivity.class.getName().equals(detail.getComponent().getClassName())) {
            detail = next();
        }
        assertTrue(detail.getStringExtra("bean").contains("com.melbera.template.heart"));

        TextView more = null;
        // Takes the first shown "more" title in pre-order, which belongs to the first module row.
        for (View view : all(activity.getWindow().getDecorView())) {
            if (view.getId() == R.id.title_more && view.isShown()) {
                more = (TextView) view;
                break;
            }
        }
        click(more);
        Intent moreIntent = next();
        assertEquals(StoreMoreActivity.class.getName(), moreIntent.getComponent().getClassName());
        StoreMoreActivity morePage = Robolectric.buildActivity(StoreMoreActivity.class, moreIntent).setup().get();
        shadowOf(getMainLooper()).idle();
        TestSupport.await(() -> find(morePage, StoreItem.class) != null);
        StoreItem heart = null;
        StoreItem love = null;
        for (View view : all(morePage.getWindow().getDecorView())) {
            // Tiles are matched by their data's name, since their on-screen text is not used here.
            if (view instanceof StoreItem && "Heart".equals(((StoreItem) view).getData().getName())) {
                heart = (StoreItem) view;
            } else if (view instanceof StoreItem && "Love".equals(((StoreItem) view).getData().getName())) {
                love = (StoreItem) view;
            }
        }
        click(love.findViewById(R.id.store_download_layout));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SVipPurchaseDialog);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(getMainLooper()).idle();
        // Dismissing the purchase dialog leaves Love idle and not installed.
        assertEquals(DownloadManager.STATUS_IDLE, DownloadManager.getInstance().getStatus("com.melbera.template.love"));
        assertFalse(PluginStateController.getInstance().isPluginInstalled("com.melbera.template.love"));
        List<Integer> progress = new ArrayList<>();
        DownloadManager.getInstance().addCallback(new DownloadCallback() {
            @Override
            public String getPkgName() {
                return "com.melbera.template.heart";
            }

            @Override
            public void onProgress(String pkgName, int value) {
                progress.add(value);
            }

            @Override
            public void onFailed(String pkgName) {
            }
        });
        click(heart.findViewById(R.id.store_download_layout));
        StoreItem tile = heart;
        TestSupport.await(() -> progress.contains(100));
        TestSupport.await(() -> "Apply".equals(((TextView) tile.findViewById(R.id.store_download)).getText().toString()));
        // More than two values means at least one step between the start and 100 was reported.
        assertTrue(progress.size() > 2);
    }

    @Test
    public void gifRowsMoreGiftBoxMyTemplatesAndBack() throws Exception {
        ActivityController<TemplateStoreActivity> controller = open();
        TemplateStoreActivity activity = controller.get();
        TestSupport.await(() -> card(activity, "Heart") != null);
        ImageView giftBox = activity.findViewById(R.id.filter_store_top_gift_box);
        assertEquals(R.drawable.svip_icon_normal, shadowOf(giftBox.getDrawable()).getCreatedFromResId());
        BillingClientManager.getInstance().deliverPurchase("com.melbera.annualpremium.svip.pc.v2");
        controller.pause().resume();
        // The gift-box icon follows svip state, and it refreshes only after the pause and resume
        // cycle.
        assertEquals(R.drawable.svip_icon_annual, shadowOf(giftBox.getDrawable()).getCreatedFromResId());
        click(giftBox);
        // The gift box starts an activity tagged with the "store" entrance.
        assertEquals("store", next().getStringExtra("EXTRA_STATISTICS_ENTRNCE"));
        click(activity.findViewById(R.id.filter_store_top_my_filter));
        assertEquals(MyTemplateActivity.class.getName(), next().getComponent().getClassName());

        ((android.support.v7.widget.RecyclerView) find(activity, com.melbera.camera.store.view.StoreListView.class)).scrollBy(0, 1500);
        shadowOf(getMainLooper()).idle();
        TextView gifMore = null;
        for (View view : all(activity.getWindow().getDecorView())) {
            // A "more" title whose grandparent is a StoreGifItem belongs to a gif row, not a
            // module row.
            if (view.getId() == R.id.title_more && view.isShown() && view.getParent().getParent() instanceof com.melbera.camera.store.view.StoreGifItem) {
                gifMore = (TextView) view;
                break;
            }
        }
        click(gifMore);
        Intent gifs = next();
        assertEquals(GifMoreActivity.class.getName(), gifs.getComponent().getClassName());
        // Either gif category is accepted, since which gif row is shown first after the scroll is
        // not fixed.
        assertTrue(java.util.Arrays.asList("hot", "cat").contains(gifs.getStringExtra("category")));
        click(activity.findViewById(R.id.filter_store_top_back));
        assertTrue(activity.isFinishing());
    }
}
