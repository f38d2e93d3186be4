/*
 * Wires the fragment's views and click handlers from its layout. bind looks up each required view,
 * casts it to the field's type where the field needs one and stores it. It also attaches debounced
 * click listeners that forward to the fragment's handler methods. unbind sets the view fields back
 * to null.
 */
package com.melbera.camera.ui.entrance;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class EntranceFragment$$ViewBinder<T extends EntranceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.mTitleBar = view;
    view = finder.findRequiredView(source, R.id.tv_head_text, "field 'mHeadTextView'");
    target.mHeadTextView = finder.castView(view, R.id.tv_head_text, "field 'mHeadTextView'");
    view = finder.findRequiredView(source, R.id.iv_setting, "field 'mSettingView'");
    target.mSettingView = view;
    view = finder.findRequiredView(source, R.id.divider, "field 'mTitleBarDivider'");
    target.mTitleBarDivider = view;
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = view;
    // One view serves both as the icon field and as the source of the premium-icon click, so it is
    // stored and then given a listener.
    view = finder.findRequiredView(source, R.id.iv_svip_icon, "field 'mSVipIconView' and method 'onSVipIconClick'");
    target.mSVipIconView = finder.castView(view, R.id.iv_svip_icon, "field 'mSVipIconView'");
    // Debounced listeners ignore clicks that follow one another too quickly, so a double tap
    // reaches the fragment handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSVipIconClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_svip_guide, "field 'mSVipGuideLayout'");
    target.mSVipGuideLayout = finder.castView(view, R.id.fl_svip_guide, "field 'mSVipGuideLayout'");
    view = finder.findRequiredView(source, R.id.lav_svip_guide, "field 'mSVipGuideAnimationView'");
    target.mSVipGuideAnimationView = finder.castView(view, R.id.lav_svip_guide, "field 'mSVipGuideAnimationView'");
    // The settings row and the retry button get only listeners; no field of the fragment holds
    // them.
    view = finder.findRequiredView(source, R.id.rl_setting, "method 'onBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.retry_btn, "method 'onRetryBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryBtnClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Listeners set in bind stay on the views; only the fields are cleared here.
    target.mListView = null;
    target.mTitleBar = null;
    target.mHeadTextView = null;
    target.mSettingView = null;
    target.mTitleBarDivider = null;
    target.mErrorLayout = null;
    target.mSVipIconView = null;
    target.mSVipGuideLayout = null;
    target.mSVipGuideAnimationView = null;
  }
}
