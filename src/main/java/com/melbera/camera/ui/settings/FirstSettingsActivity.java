/*
 * Runs the main settings screen: onCreate sets the layout, binds the views and shows the saved
 * shutter-sound and notification states. Each row's click handler does one action, such as
 * toggling a stored preference, opening another screen, a share dialog or an external profile, and
 * then reports the click through AnalyticsTracker. The two switches keep their SettingItem check
 * state and AppPreferences in step, so the shown state matches what was last saved from this
 * screen.
 */
package com.melbera.camera.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ox.component.AppContext;
import com.melbera.camera.share.ShareDialog;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.preference.AppPreferences;
import com.melbera.camera.store.social.SocialProfileOpener;
import com.melbera.camera.umeng.AnalyticsTracker;
import com.melbera.camera.util.FeedbackLauncher;
import com.melbera.camera.util.TextStyler;

public class FirstSettingsActivity extends XActivity {

    @Bind(R.id.first_setting_top)
    View mToolbarView;
    @Bind(R.id.filter_store_top_back)
    ImageView mToolbarBack;
    @Bind(R.id.filter_store_top_name)
    TextView mToolbarTitle;
    @Bind(R.id.first_setting_sound)
    SettingItem mShutterSound;
    @Bind(R.id.first_setting_feedback)
    SettingItem mFeedback;
    @Bind(R.id.first_setting_more)
    SettingItem mMore;
    @Bind(R.id.first_setting_guide_manual)
    SettingItem mGuideManual;
    @Bind(R.id.first_setting_notification)
    SettingItem mNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bind, and bind before initViews, because initViews touches
        // the bound fields.
        setContentView(R.layout.activity_first_settings);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        mToolbarView.setBackgroundResource(R.drawable.store_top_panel_bg);
        mToolbarBack.setImageResource(R.drawable.icon_back);
        mToolbarTitle.setText(R.string.first_setting_settings);
        mToolbarTitle.setTextColor(getResources().getColor(R.color.title_color));
        TextStyler.styleTitle(mToolbarTitle);
        // Switch states are read from AppPreferences each time the screen is created, so values
        // saved elsewhere show on the next open.
        mShutterSound.setCheck(AppPreferences.isShutterSoundOn());
        mNotification.setCheck(AppPreferences.isNotificationOn());
    }

    @OnClick(R.id.first_setting_sound)
    void onSoundClicked() {
        // The current state is read once and its inverse is used for both the view and the stored
        // preference, so the two cannot drift apart within this click.
        boolean isChecked = mShutterSound.isChecked();
        mShutterSound.setCheck(!isChecked);
        AppPreferences.setShutterSoundOn(!isChecked);
        // Each handler reports the click twice: a row name through trackSettingClick and a
        // screen-specific event name through logEvent.
        AnalyticsTracker.trackSettingClick("sound");
        AnalyticsTracker.logEvent("mainpage_settings_sound_click");
    }

    @OnClick(R.id.first_setting_feedback)
    void onFeedbackClicked() {
        FeedbackLauncher.launch(this);
        AnalyticsTracker.trackSettingClick("feedback");
        AnalyticsTracker.logEvent("mainpage_settings_feedback_click");
    }

    @OnClick(R.id.first_setting_more)
    void onMoreClicked() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        AnalyticsTracker.trackSettingClick("more");
        AnalyticsTracker.logEvent("mainpage_settings_more_click");
    }

    @OnClick(R.id.filter_store_top_back)
    void onToolbarClick() {
        finish();
    }

    @OnClick(R.id.first_setting_share)
    void onShareClicked() {
        ShareDialog shareDialog = new ShareDialog(this, null);
        shareDialog.setSource("setting");
        shareDialog.show();
        AnalyticsTracker.trackSettingClick("share");
        AnalyticsTracker.logEvent("mainpage_settings_tyf_click");
    }

    @OnClick(R.id.first_setting_follow_ins)
    void onFollowInsClicked() {
        SocialProfileOpener profileOpener = new SocialProfileOpener(AppContext.getContext());
        profileOpener.openInstagram("exampleapp");
        AnalyticsTracker.trackSettingClick("ins");
        AnalyticsTracker.logEvent("mainpage_settings_ig_click");
    }

    @OnClick(R.id.first_setting_follow_fb)
    void onFollowFbClicked() {
        SocialProfileOpener profileOpener = new SocialProfileOpener(AppContext.getContext());
        profileOpener.openFacebook("ExamplePage-000000000000000");
        AnalyticsTracker.trackSettingClick("fb");
        AnalyticsTracker.logEvent("mainpage_settings_fb_click");
    }

    @OnClick(R.id.first_setting_follow_twitter)
    void onFollowTwitterClicked() {
        SocialProfileOpener profileOpener = new SocialProfileOpener(AppContext.getContext());
        profileOpener.openTwitter("exampleapp");
        AnalyticsTracker.trackSettingClick("twitter");
        AnalyticsTracker.logEvent("mainpage_settings_tw_click");
    }

    @OnClick(R.id.first_setting_guide_manual)
    void onGuideManualClicked() {
        // Position 0 opens the guide at its first entry; GuideManualActivity reads it back from
        // the extra_position extra.
        GuideManualActivity.start(this, 0);
        AnalyticsTracker.trackSettingClick("guide");
        AnalyticsTracker.logEvent("mainpage_settings_tutorial_click");
    }

    @OnClick(R.id.first_setting_notification)
    void onNotificationClicked() {
        // The new state is computed first, then applied to the view and saved through
        // saveNotificationSetting; unlike the other rows this handler does not call
        // trackSettingClick.
        boolean open = !mNotification.isChecked();
        mNotification.setCheck(open);
        saveNotificationSetting(open);
        AnalyticsTracker.logEvent("mainpage_settings_notif_click");
    }

    /**
     * Only writes the preference; the caller updates the on-screen switch.
     */
    private void saveNotificationSetting(boolean open) {
        AppPreferences.setNotificationOn(open);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and releases the bound views, so handlers that read
        // mShutterSound or mNotification would fail afterwards.
        ButterKnife.unbind(this);
    }

}
