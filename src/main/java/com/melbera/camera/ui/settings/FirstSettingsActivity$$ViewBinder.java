/*
 * Connects FirstSettingsActivity to its layout: bind finds each required id in the source, casts
 * it into the matching field where the activity has one, and registers a debounced click listener
 * that calls the activity's handler. Six views (back icon, sound, feedback, more, guide,
 * notification) are both stored and clickable; share and the three follow rows only get a
 * listener. unbind nulls the eight fields and leaves the listeners in place.
 */
package com.melbera.camera.ui.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class FirstSettingsActivity$$ViewBinder<T extends FirstSettingsActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * ButterKnife.bind in the activity reaches this after setContentView, so every lookup runs
     * against the inflated settings layout.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The container is kept as a plain View, so no cast is needed.
        view = finder.findRequiredView(source, R.id.first_setting_top, "field 'mToolbarView'");
        target.mToolbarView = view;
        // findRequiredView fails if the id is missing and castView fails if the view is not an
        // ImageView, each with the quoted description, so renaming or retyping any of these ids
        // breaks binding when the screen starts.
        view = finder.findRequiredView(source, R.id.filter_store_top_back, "field 'mToolbarBack' and method 'onToolbarClick'");
        target.mToolbarBack = finder.castView(view, R.id.filter_store_top_back, "field 'mToolbarBack'");
        // DebouncingOnClickListener drops further clicks on debounced views until its posted reset
        // runs, so a fast double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onToolbarClick();
            }
        });
        view = finder.findRequiredView(source, R.id.filter_store_top_name, "field 'mToolbarTitle'");
        target.mToolbarTitle = finder.castView(view, R.id.filter_store_top_name, "field 'mToolbarTitle'");
        // The setting rows are cast to SettingItem, whose check state the activity reads and
        // toggles after binding.
        view = finder.findRequiredView(source, R.id.first_setting_sound, "field 'mShutterSound' and method 'onSoundClicked'");
        target.mShutterSound = finder.castView(view, R.id.first_setting_sound, "field 'mShutterSound'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSoundClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.first_setting_feedback, "field 'mFeedback' and method 'onFeedbackClicked'");
        target.mFeedback = finder.castView(view, R.id.first_setting_feedback, "field 'mFeedback'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onFeedbackClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.first_setting_more, "field 'mMore' and method 'onMoreClicked'");
        target.mMore = finder.castView(view, R.id.first_setting_more, "field 'mMore'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onMoreClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.first_setting_guide_manual, "field 'mGuideManual' and method 'onGuideManualClicked'");
        target.mGuideManual = finder.castView(view, R.id.first_setting_guide_manual, "field 'mGuideManual'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onGuideManualClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.first_setting_notification, "field 'mNotification' and method 'onNotificationClicked'");
        target.mNotification = finder.castView(view, R.id.first_setting_notification, "field 'mNotification'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onNotificationClicked();
            }
        });
        // From here on only listeners are attached; these views have no field in the activity.
        view = finder.findRequiredView(source, R.id.first_setting_share, "method 'onShareClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onShareClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.first_setting_follow_ins, "method 'onFollowInsClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onFollowInsClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.first_setting_follow_fb, "method 'onFollowFbClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onFollowFbClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.first_setting_follow_twitter, "method 'onFollowTwitterClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onFollowTwitterClicked();
            }
        });
    }

    /**
     * After this the activity's view fields are null, so a handler that reads mShutterSound or
     * mNotification would fail if it still ran.
     */
    @Override public void unbind(T target) {
        target.mToolbarView = null;
        target.mToolbarBack = null;
        target.mToolbarTitle = null;
        target.mShutterSound = null;
        target.mFeedback = null;
        target.mMore = null;
        target.mGuideManual = null;
        target.mNotification = null;
    }
}
