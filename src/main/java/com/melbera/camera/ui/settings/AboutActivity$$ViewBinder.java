/*
 * Wires AboutActivity's views and click handlers: bind looks up each id in the source, stores the
 * toolbar container, back icon, title and version text in the activity's fields, and attaches
 * debounced click listeners that forward to onClickBack, onClickAd and onClickPrivacy. unbind
 * clears the four fields afterwards.
 */
package com.melbera.camera.ui.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is absent, so the layout
        // must already be set on the source before bind runs.
        view = finder.findRequiredView(source, R.id.about_top, "field 'mToolbarView'");
        target.mToolbarView = view;
        view = finder.findRequiredView(source, R.id.filter_store_top_back, "field 'mToolbarBack' and method 'onClickBack'");
        target.mToolbarBack = finder.castView(view, R.id.filter_store_top_back, "field 'mToolbarBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickBack();
            }
        });
        view = finder.findRequiredView(source, R.id.filter_store_top_name, "field 'mToolbarTitle'");
        target.mToolbarTitle = finder.castView(view, R.id.filter_store_top_name, "field 'mToolbarTitle'");
        view = finder.findRequiredView(source, R.id.about_version, "field 'mAboutVersion'");
        target.mAboutVersion = finder.castView(view, R.id.about_version, "field 'mAboutVersion'");
        // The ad and privacy rows get only a listener and no field, so unbind has nothing of
        // theirs to clear.
        view = finder.findRequiredView(source, R.id.about_ad, "method 'onClickAd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickAd();
            }
        });
        view = finder.findRequiredView(source, R.id.about_privacy, "method 'onClickPrivacy'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickPrivacy();
            }
        });
    }

    /**
     * Only the fields are nulled; the click listeners stay attached to their views.
     */
    @Override public void unbind(T target) {
        target.mToolbarView = null;
        target.mToolbarBack = null;
        target.mToolbarTitle = null;
        target.mAboutVersion = null;
    }
}
