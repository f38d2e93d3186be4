/*
 * Binds the template store screen's views to its fields: bind looks up each required view by its
 * id under the source and casts it to the field's type, and unbind sets the same fields back to
 * null. bind must run before the screen uses these fields, and after unbind they are null again.
 */
package com.melbera.camera.store.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melbera.camera.R;

public class TemplateStoreActivity$$ViewBinder<T extends TemplateStoreActivity> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing from the layout and names the field in
        // its message; mTopPanel stays a plain View, so it is the one field that is not cast.
        view = finder.findRequiredView(source, R.id.store_top_layout, "field 'mTopPanel'");
        target.mTopPanel = view;
        view = finder.findRequiredView(source, R.id.filter_store_top_back, "field 'mBackBt'");
        target.mBackBt = finder.castView(view, R.id.filter_store_top_back, "field 'mBackBt'");
        view = finder.findRequiredView(source, R.id.filter_store_top_name, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.filter_store_top_name, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.filter_store_top_gift_box, "field 'mGiftBoxBt'");
        target.mGiftBoxBt = finder.castView(view, R.id.filter_store_top_gift_box, "field 'mGiftBoxBt'");
        view = finder.findRequiredView(source, R.id.filter_store_top_my_filter, "field 'mLocalBt'");
        target.mLocalBt = finder.castView(view, R.id.filter_store_top_my_filter, "field 'mLocalBt'");
        view = finder.findRequiredView(source, R.id.select_banner, "field 'mSelectBanner'");
        target.mSelectBanner = finder.castView(view, R.id.select_banner, "field 'mSelectBanner'");
        view = finder.findRequiredView(source, R.id.content, "field 'mStoreContentView'");
        target.mStoreContentView = finder.castView(view, R.id.content, "field 'mStoreContentView'");
    }

    @Override public void unbind(T target) {
        // Clears the same seven fields that bind set, so the target keeps no views after unbind.
        target.mTopPanel = null;
        target.mBackBt = null;
        target.mTitle = null;
        target.mGiftBoxBt = null;
        target.mLocalBt = null;
        target.mSelectBanner = null;
        target.mStoreContentView = null;
    }
}
