/*
 * Binds the view with id pager, found in the given source and cast to SwipeViewPager, into the
 * target's mPager field; unbind later sets that field back to null.
 */
package com.melbera.camera.ui.entrance;

import android.view.View;

import butterknife.ButterKnife;

import com.melbera.camera.R;
import com.melbera.camera.widget.SwipeViewPager;

// Generated code from Butter Knife. Do not modify!
public class EntranceActivity$$ViewBinder<T extends com.melbera.camera.ui.entrance.EntranceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = (SwipeViewPager) finder.castView(view, R.id.pager, "field 'mPager'");
  }

  @Override public void unbind(T target) {
    target.mPager = null;
  }
}
