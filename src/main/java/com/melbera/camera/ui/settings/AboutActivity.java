/*
 * Shows the about screen: onCreate runs initViews, which sets the layout, binds fields and styles
 * the toolbar and text rows, then initData, which fills the title and version. The back icon
 * closes the screen, and the ad and privacy rows open external pages, each with extra side
 * effects. ButterKnife.unbind in onDestroy releases the bound fields.
 */
package com.melbera.camera.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ox.component.utils.AppInfo;
import com.ox.component.utils.ConsentChecker;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.util.LinkOpener;
import com.melbera.camera.util.TextStyler;
import com.superpro.sdk.RemoteConfig;
import com.superpro.sdk.ads.manager.AdManager;
import com.superpro.core.util.SettingsStore;

public class AboutActivity extends XActivity {

    @Bind(R.id.about_top) View mToolbarView;
    @Bind(R.id.filter_store_top_back) ImageView mToolbarBack;
    @Bind(R.id.filter_store_top_name) TextView mToolbarTitle;
    @Bind(R.id.about_version) TextView mAboutVersion;

    /**
     * Callers get an explicit intent for this activity and start it themselves.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must come first because initData writes into fields that exist only after
        // binding.
        initViews(savedInstanceState);
        initData(savedInstanceState);
    }

    protected void initViews(Bundle state) {
        setContentView(R.layout.activity_about);
        // Binding needs the layout set on the line above; otherwise the required-view lookups
        // fail.
        ButterKnife.bind(this);
        mToolbarView.setBackgroundResource(R.drawable.store_top_panel_bg);
        mToolbarBack.setImageResource(R.drawable.icon_back);
        mToolbarTitle.setTextColor(getResources().getColor(R.color.title_color));
        TextStyler.styleTitle(mToolbarTitle);
        TextStyler.styleText(mAboutVersion);
        // These rows have no bound field, so they are found directly and cast to TextView for
        // styling.
        TextStyler.styleText(((TextView) findViewById(R.id.about_name)));
        TextStyler.styleText(((TextView) findViewById(R.id.about_privacy)));
        TextStyler.styleText(((TextView) findViewById(R.id.about_ad)));
        TextStyler.styleText(((TextView) findViewById(R.id.tv_copyright)));
    }

    protected void initData(Bundle state) {
        mToolbarTitle.setText(getString(R.string.about));
        mAboutVersion.setText(AppInfo.getVersionName
                (this, getPackageName()));
    }

    @OnClick(R.id.filter_store_top_back) void onClickBack() {
        finish();
    }

    @OnClick(R.id.about_ad) void onClickAd() {
        LinkOpener.open(this, "https://m.facebook.com/ads/audience_network/");
        // The page opens on every click, but the ad is shown only when ConsentChecker reports
        // consent or remote config is in test mode.
        if (ConsentChecker.isConsentGiven() || RemoteConfig.INSTANCE.isTestMode()) {
            AdManager.show();
        }
    }

    @OnClick(R.id.about_privacy) void onClickPrivacy() {
        LinkOpener.open(this, "https://app.example/privacy");
        // Only in test mode does the privacy row also store a remote value; outside it the click
        // just opens the page.
        if (RemoteConfig.INSTANCE.isTestMode()) {
            String string = RemoteConfig.INSTANCE.getString("s_r_t");
            long serverTime = 0;
            try {
                // A missing or non-numeric string makes parseInt throw, which is swallowed and
                // leaves 0, so 0 is stored; "30" would store 30 * 60 * 1000 = 1800000, computed in
                // long because serverTime is a long.
                serverTime = Integer.parseInt(string);
            } catch (Exception e) {
            }
            // remote value is in minutes, stored in milliseconds
            SettingsStore.getInstance().putLong("C_S_R_T", serverTime * 60 * 1000);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override public void finish() {
        super.finish();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }
}
