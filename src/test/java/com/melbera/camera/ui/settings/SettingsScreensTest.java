/*
 * Robolectric tests that drive the settings screens by building real activities, clicking views by
 * id through click() and reading each launch through next(). The first test checks that the two
 * toggles are written to AppPreferences and come back on a fresh instance, and that every row
 * starts the expected intent. The other tests cover the about screen's text and links, the guide
 * list's contents, spacing and opening position, and the upload confirmation's intent and prompt.
 * setUp resets the RemoteConfig singleton before each test so no instance built by an earlier test
 * is reused.
 */
package com.melbera.camera.ui.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.TestSupport;
import com.melbera.camera.config.RemoteConfig;
import com.melbera.camera.preference.AppPreferences;
import com.melbera.camera.ui.community.ConfirmUploadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private Application application;

    @Before
    public void setUp() throws Exception {
        // RemoteConfig is process-wide, so it is reset here to give each test a fresh instance,
        // for example one that reads the value the guide test writes under remote_config.
        TestSupport.resetSingletons(RemoteConfig.class);
        application = RuntimeEnvironment.getApplication();
    }

    /**
     * performClick runs the listener at once, but work it posts waits on the main looper; idling
     * it here makes that work finish before the test asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * A launch can be recorded on the activity's shadow or, if the screen starts it through
     * another Context, on the application's, so this checks the activity first and then falls back
     * to the application. Each call removes the launch it returns, so calls must match launches
     * one for one.
     */
    private Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void firstSettingsTogglesAreKeptAndRowsOpenTheirTargets() {
        // Preferences are empty in each new Robolectric application, so both toggles must start
        // checked.
        ActivityController<FirstSettingsActivity> controller = Robolectric.buildActivity(FirstSettingsActivity.class).setup();
        FirstSettingsActivity activity = controller.get();
        SettingItem sound = activity.findViewById(R.id.first_setting_sound);
        SettingItem notification = activity.findViewById(R.id.first_setting_notification);
        assertTrue(sound.isChecked());
        assertTrue(notification.isChecked());
        // The preferences are read back right after the clicks without recreating anything, so
        // each toggle must write its new value at once.
        click(activity, R.id.first_setting_sound);
        click(activity, R.id.first_setting_notification);
        assertFalse(AppPreferences.isShutterSoundOn());
        assertFalse(AppPreferences.isNotificationOn());
        // The second instance is built without a saved-state bundle, so its unchecked toggles can
        // only come from stored preferences, not from the old views.
        controller.pause().stop().destroy();

        activity = Robolectric.buildActivity(FirstSettingsActivity.class).setup().get();
        assertFalse(((SettingItem) activity.findViewById(R.id.first_setting_sound)).isChecked());
        assertFalse(((SettingItem) activity.findViewById(R.id.first_setting_notification)).isChecked());

        // Feedback must be a SENDTO intent with a mailto address rather than an explicit
        // component.
        click(activity, R.id.first_setting_feedback);
        Intent feedback = next(activity);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:feedback@app.example", feedback.getDataString());
        click(activity, R.id.first_setting_more);
        assertEquals(SettingsActivity.class.getName(), next(activity).getComponent().getClassName());
        click(activity, R.id.first_setting_share);
        // The started intent carries the SEND intent in EXTRA_INTENT, as a chooser does, so the
        // real share is read from that extra.
        Intent share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.melbera.camera"));
        click(activity, R.id.first_setting_follow_ins);
        assertEquals("https://www.instagram.com/exampleapp", next(activity).getDataString());
        click(activity, R.id.first_setting_follow_twitter);
        assertEquals("https://twitter.com/exampleapp", next(activity).getDataString());

        // Once this package is installed in the shadow package manager, the page row must aim its
        // intent at that package with setPackage, and its data must end with the page id.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(application.getPackageManager()).installPackage(facebook);
        click(activity, R.id.first_setting_follow_fb);
        Intent fb = next(activity);
        assertEquals("com.facebook.katana", fb.getPackage());
        assertTrue(fb.getDataString().endsWith("ExamplePage-000000000000000"));

        click(activity, R.id.first_setting_guide_manual);
        Intent guide = next(activity);
        assertEquals(GuideManualActivity.class.getName(), guide.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, guide.getIntExtra("extra_position", -1));
        click(activity, R.id.filter_store_top_back);
        // isFinishing turns true as soon as finish() is called, before any destroy callback.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsLinks() {
        // createIntent builds the launch intent, so the activity gets whatever extras its own
        // factory puts in.
        Activity about = Robolectric.buildActivity(AboutActivity.class, AboutActivity.createIntent(application)).setup().get();
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertEquals("About", ((TextView) about.findViewById(R.id.filter_store_top_name)).getText().toString());
        click(about, R.id.about_privacy);
        Intent privacy = next(about);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://app.example/privacy", privacy.getDataString());
        click(about, R.id.about_ad);
        assertEquals("https://m.facebook.com/ads/audience_network/", next(about).getDataString());
    }

    @Test
    public void guideManualListsTheTwelveGuidesAtThePositionGiven() {
        // The value is stored under key 106 before the screen is created. Because RemoteConfig was
        // reset in setUp, the screen's first read sees this value.
        application.getSharedPreferences("remote_config", 0).edit().putString("106", "file:///android_asset/none.png").commit();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start() records its launch on the caller's shadow. That intent is then used to build the
        // guide screen, so the position 5 passed here reaches it.
        GuideManualActivity.start(caller, 5);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(GuideManualActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_guide_manual);
        assertEquals(12, list.getAdapter().getItemCount());
        // Holders are created and bound by hand rather than taken from the laid-out list, so
        // positions 0 and 2 can be checked wherever the list is scrolled.
        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(first, 0);
        assertEquals("Sticker", ((TextView) first.itemView.findViewById(R.id.guide_item_title)).getText().toString());
        assertEquals("tap a sticker to adjust it, drag it to move, pinch to resize and rotate, erase the parts you do not want.",
                ((TextView) first.itemView.findViewById(R.id.guide_item_message)).getText().toString());
        // Position 0 hides the demo view while position 2 shows it, which covers both branches of
        // the binder.
        assertEquals(android.view.View.GONE, first.itemView.findViewById(R.id.guide_item_demo).getVisibility());
        RecyclerView.ViewHolder healing = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(healing, 2);
        assertEquals("Healing", ((TextView) healing.itemView.findViewById(R.id.guide_item_title)).getText().toString());
        assertEquals(android.view.View.VISIBLE, healing.itemView.findViewById(R.id.guide_item_demo).getVisibility());

        android.support.v7.widget.LinearLayoutManager layout = (android.support.v7.widget.LinearLayoutManager) list.getLayoutManager();
        // The list must open scrolled so that the position passed to start(), here 5, is the first
        // item shown.
        assertEquals(5, layout.findFirstVisibleItemPosition());
        android.graphics.Rect offsets = new android.graphics.Rect();
        // Child 0 is the first visible item, position 5, and its decoration must put ITEM_SPACING
        // above it.
        list.getLayoutManager().calculateItemDecorationsForChild(list.getChildAt(0), offsets);
        assertEquals(GuideManualActivity.ITEM_SPACING, offsets.top);
    }

    @Test
    public void confirmUploadOpensWithItsPicture() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmUploadActivity.start(caller, "file:///sdcard/a.jpg", 7);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The 0 default makes a dropped topicId extra fail rather than match.
        assertEquals(7, intent.getIntExtra("topicId", 0));
        Activity upload = Robolectric.buildActivity(ConfirmUploadActivity.class, intent).setup().get();
        // The first child of the content root is the inflated layout, and its first child must be
        // the prompt, so this check also pins the layout's child order.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) upload.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Upload this picture?", ((TextView) root.getChildAt(0)).getText().toString());
    }
}
