/*
 * Robolectric tests of the share screen. setUp registers five share targets that answer image SEND
 * intents, writes a small saved file, and clears the FileProvider root cache and the log. open()
 * then launches ShareActivity the way the editor does, after placing the bitmap in the
 * application's hand-off cache. The helpers lay the channel row out at a fixed size so that its
 * children exist, tap a child, and pop launches from the application shadow. The tests cover which
 * channels each share type lists, what a tap sends, the More sheet, the navigation and remove-ads
 * buttons, and the ad slot's logging and cache cleanup.
 */
package com.melbera.camera.ui.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.TestSupport;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.config.RemoteConfig;
import com.melbera.camera.preference.AppPreferences;
import com.melbera.camera.preference.AppPreferences2;
import com.melbera.camera.ui.entrance.EntranceActivity;
import com.melbera.camera.ui.main.MainActivity;
import com.superpro.billing.BillingClientManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Order matters because tests tap channels by position. The row lists the first four in this
     * order, and the fifth is reachable only as the last item of the More sheet.
     */
    private static final String[] APPS = {"com.instagram.android", "com.facebook.katana", "com.whatsapp", "com.twitter.android", "org.telegram.messenger"};

    private Application application;
    private Bitmap picture;
    private File file;

    @Before
    public void setUp() throws Exception {
        // These singletons are reset so that, for example, a purchase delivered in one test does
        // not hide the remove-ads button in the next.
        TestSupport.resetSingletons(BillingClientManager.class, AppPreferences2.class, RemoteConfig.class);
        application = RuntimeEnvironment.getApplication();
        // FileProvider keeps the roots it read for the process, and each test has its own folders.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
        for (String app : APPS) {
            install(app);
        }
        // A tiny bitmap is enough, because the test only checks by identity that the screen shows
        // this exact object.
        picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The three bytes have no meaning; the file only has to exist under filesDir so a content
        // URI can be made for it.
        file = new File(application.getFilesDir(), "saved.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Clearing the log after setup means logged() sees only messages written during the test.
        ShadowLog.clear();
    }

    /**
     * Registers pkg twice: as an installed package, so checks for installed apps find it, and as a
     * resolver for an image SEND intent. Its label is its package name, which is why the
     * assertions compare labels with APPS entries.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(application.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.name = pkg + ".Share";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        resolve.nonLocalizedLabel = pkg;
        // These entries come back only when the screen queries with this same action and MIME
        // type.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), resolve);
    }

    /** The editor's way in: the picture goes into the hand-off cache, then start. */
    private ActivityController<ShareActivity> open(int shareType) {
        AppApplication.getInstance().setCachedBitmap(picture);
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity.start(editor, Uri.fromFile(file), shareType, null);
        return Robolectric.buildActivity(ShareActivity.class, shadowOf(editor).getNextStartedActivity()).setup();
    }

    private static List<String> labels(RecyclerView list) {
        // A RecyclerView in a test gets no layout pass unless it is laid out by hand. Measuring it
        // 2000 px wide with an AT_MOST height and then laying it out creates a child view for
        // every channel, so the label list matches the adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 2000, list.getMeasuredHeight());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.share_label)).getText().toString());
        }
        return labels;
    }

    /**
     * Lays out again first so the children are current, then clicks one. The child index equals
     * the adapter position only because the row is never scrolled, and idling lets the click's
     * posted work run.
     */
    private static void tap(RecyclerView list, int position) {
        labels(list);
        list.getChildAt(position).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private Intent nextStarted() {
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void showsThePictureAndTheChannelsOfItsFlow() {
        ShareActivity activity = open(1).get();
        // assertSame shows the bitmap from the hand-off cache is displayed as is, not decoded
        // again from the saved file.
        assertSame(picture, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.share_picture_iv)).getDrawable()).getBitmap());
        // The bottom padding of share_top_rl's parent must be positive exactly when
        // hasNavigationBar reports a bar.
        assertEquals(activity.hasNavigationBar(activity), activity.findViewById(R.id.share_rv).getRootView() != null
                && ((View) activity.findViewById(R.id.share_top_rl).getParent()).getPaddingBottom() > 0);
        // Share type 1 lists the first four targets, then Print and More. Type 2 drops Print, and
        // neither type shows the fifth target in the row.
        assertEquals(java.util.Arrays.asList(APPS[0], APPS[1], APPS[2], APPS[3], "Print", "More"),
                labels(activity.findViewById(R.id.share_rv)));
        assertEquals(java.util.Arrays.asList(APPS[0], APPS[1], APPS[2], APPS[3], "More"),
                labels(open(2).get().findViewById(R.id.share_rv)));
    }

    @Test
    public void tappingAnAppSharesToItAndAMissingOneSaysSo() {
        ShareActivity activity = open(1).get();
        RecyclerView row = activity.findViewById(R.id.share_rv);
        // Position 1 is the second target. Its SEND intent must be aimed at that package and carry
        // a content URI from the app's FileProvider authority, not the file URI given to start().
        tap(row, 1);
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.melbera.camera.fileprovider", shared.getAuthority());
        // Preferences start empty, so 1 means one increment per tap, both in the app-wide count
        // and in the per-package count kept in plugin_shares.
        assertEquals(1, AppPreferences.getShareCount());
        assertEquals(1, application.getSharedPreferences("plugin_shares", Context.MODE_PRIVATE).getInt("com.facebook.katana", 0));

        tap(row, 0);
        Uri instagram = nextStarted().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", instagram.getScheme());
        assertEquals("com.melbera.camera.fileprovider", instagram.getAuthority());

        // The adapter is not told about the removal, so the channel stays listed. The tap must
        // therefore check installation itself and show the not_install toast instead of launching.
        shadowOf(application.getPackageManager()).removePackage("com.whatsapp");
        tap(row, 2);
        assertEquals(application.getString(R.string.not_install), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreOpensTheSheetOnceAndItsItemsShare() {
        ShareActivity activity = open(2).get();
        RecyclerView row = activity.findViewById(R.id.share_rv);
        // In type 2, position 4 is More, which must open a bottom sheet with a four-column grid
        // holding all five targets.
        tap(row, 4);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView grid = sheet.findViewById(R.id.rv_share);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(5, grid.getAdapter().getItemCount());
        View bottomSheet = sheet.getWindow().findViewById(R.id.design_bottom_sheet);
        // The peek height is 375 dp in pixels, rounded. At density 1.5, for example, 562.5 rounds
        // to 563.
        assertEquals(Math.round(375 * application.getResources().getDisplayMetrics().density),
                BottomSheetBehavior.from(bottomSheet).getPeekHeight());
        // A second tap while the sheet is showing must reuse it rather than open another dialog.
        tap(row, 4);
        assertSame(sheet, ShadowDialog.getLatestDialog());

        // Grid position 4 is the fifth target, which appears only in this sheet.
        tap(grid, 4);
        assertEquals("org.telegram.messenger", nextStarted().getPackage());
        sheet.dismiss();
        shadowOf(getMainLooper()).idle();
        // After the sheet is dismissed and the looper idles, More must create a new dialog rather
        // than show the old one again.
        tap(row, 4);
        assertTrue(ShadowDialog.getLatestDialog() != sheet);
    }

    @Test
    public void backHomeContinueAndRemoveAds() {
        ShareActivity activity = open(1).get();
        TextView removeAds = activity.findViewById(R.id.remove_ad_tv);
        assertEquals("REMOVE ADS", removeAds.getText().toString());
        removeAds.performClick();
        shadowOf(getMainLooper()).idle();
        // Remove-ads must start a screen whose EXTRA_STATISTICS_ENTRNCE extra names this entry
        // point.
        assertEquals("share_remove_ad", nextStarted().getStringExtra("EXTRA_STATISTICS_ENTRNCE"));
        activity.findViewById(R.id.share_home_iv).performClick();
        Intent home = nextStarted();
        assertEquals(EntranceActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP makes EntranceActivity clear the activities above it instead of stacking
        // another copy.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());

        ShareActivity again = open(1).get();
        // The same button reads differently on the second open within this test, so its text
        // depends on something recorded by earlier opens or taps.
        assertEquals("Get more stickers", ((TextView) again.findViewById(R.id.remove_ad_tv)).getText().toString());
        again.findViewById(R.id.share_contitue_tv).performClick();
        Intent camera = nextStarted();
        assertEquals(MainActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue((camera.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        ShareActivity third = open(1).get();
        third.findViewById(R.id.share_back_iv).performClick();
        assertTrue(third.isFinishing());

        BillingClientManager.getInstance().deliverPurchase("com.melbera.monthlypremium.svip.pc.v2");
        // Once the premium purchase is delivered, the next open must hide the button entirely.
        assertEquals(View.GONE, open(1).get().findViewById(R.id.remove_ad_tv).getVisibility());
    }

    /**
     * Matches by substring within the AdLoader tag only, so the rest of each message may vary.
     */
    private boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdLoader")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theAdSlotStaysEmptyAndResumeCleansTheShareCache() throws Exception {
        ActivityController<ShareActivity> controller = open(1);
        // With no ad_74 entry in remote_config, the load must be skipped with reason no_config.
        assertTrue(logged("share skip protocol_un_fit:no_config"));
        // A config with adSwitch 1 turns the slot on, and the load must then end in no_fill with
        // nothing added to ad_content.
        application.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                .putString("ad_74", "{\"adSwitch\":1,\"adPosition\":2}").commit();
        ShareActivity withAd = open(1).get();
        assertTrue(logged("share error no_fill"));
        assertEquals(0, ((android.view.ViewGroup) withAd.findViewById(R.id.ad_content)).getChildCount());

        File cached = new File(new File(application.getCacheDir(), "share"), "old.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        // Pausing and resuming the first screen must delete the files under cacheDir/share.
        controller.pause().resume();
        assertFalse(cached.exists());

        BillingClientManager.getInstance().deliverPurchase("com.melbera.monthlypremium.svip.pc.v2");
        // The log is cleared so that earlier messages cannot satisfy the svip_user check below.
        ShadowLog.clear();
        open(1);
        assertTrue(logged("share skip svip_user"));
        assertNotNull(controller.get());
    }
}
