/*
 * Binds GuideManualActivity's toolbar container, back icon, title and guide RecyclerView into its
 * fields, with a debounced listener on the back icon that calls onBackClick; unbind nulls the same
 * four fields.
 */
package com.melbera.camera.ui.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class GuideManualActivity$$ViewBinder<T extends GuideManualActivity> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.guide_title, "field 'mToolbarView'");
        target.mToolbarView = view;
        view = finder.findRequiredView(source, R.id.filter_store_top_back, "field 'mToolbarBack' and method 'onBackClick'");
        target.mToolbarBack = finder.castView(view, R.id.filter_store_top_back, "field 'mToolbarBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onBackClick();
            }
        });
        view = finder.findRequiredView(source, R.id.filter_store_top_name, "field 'mToolbarTitle'");
        target.mToolbarTitle = finder.castView(view, R.id.filter_store_top_name, "field 'mToolbarTitle'");
        // The list must be a RecyclerView, because castView rejects any other type with the quoted
        // description, and onCreate configures it right after binding.
        view = finder.findRequiredView(source, R.id.rv_guide_manual, "field 'mRvGuideManual'");
        target.mRvGuideManual = finder.castView(view, R.id.rv_guide_manual, "field 'mRvGuideManual'");
    }

    /**
     * The back icon's listener stays attached after the fields are cleared.
     */
    @Override public void unbind(T target) {
        target.mToolbarView = null;
        target.mToolbarBack = null;
        target.mToolbarTitle = null;
        target.mRvGuideManual = null;
    }
}
