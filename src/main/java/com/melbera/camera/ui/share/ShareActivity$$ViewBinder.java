/*
 * Looks up each required view of the share screen by resource id, casts it into the matching field
 * of the target activity, and attaches click listeners that forward to the target's back, home,
 * continue and remove-ad handlers. bind must run after the activity has set its layout so that
 * every id can be found. unbind later nulls the same eleven fields that bind filled.
 */
package com.melbera.camera.ui.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class ShareActivity$$ViewBinder<T extends ShareActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each description string names the field, and the handler method where there is one, so that a
   * missing id makes findRequiredView fail with a message pointing at the member that could not be
   * bound. The view lookup and the field cast share one local variable, reassigned for each id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.share_top_rl, "field 'mShareTopRl'");
    target.mShareTopRl = finder.castView(view, R.id.share_top_rl, "field 'mShareTopRl'");
    view = finder.findRequiredView(source, R.id.share_back_iv, "field 'mShareBackIv' and method 'onClickBack'");
    target.mShareBackIv = finder.castView(view, R.id.share_back_iv, "field 'mShareBackIv'");
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap does not run
    // onClickBack twice. The same applies to the home, continue and remove-ad listeners below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.share_home_iv, "field 'mShareHomeIv' and method 'onClickHome'");
    target.mShareHomeIv = finder.castView(view, R.id.share_home_iv, "field 'mShareHomeIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickHome();
      }
    });
    view = finder.findRequiredView(source, R.id.share_save_or_share, "field 'mShareSaveOrShare'");
    target.mShareSaveOrShare = finder.castView(view, R.id.share_save_or_share, "field 'mShareSaveOrShare'");
    view = finder.findRequiredView(source, R.id.share_picture_iv, "field 'mSharePicIv'");
    target.mSharePicIv = finder.castView(view, R.id.share_picture_iv, "field 'mSharePicIv'");
    view = finder.findRequiredView(source, R.id.share_save_tv, "field 'mShareSaveTv'");
    target.mShareSaveTv = finder.castView(view, R.id.share_save_tv, "field 'mShareSaveTv'");
    view = finder.findRequiredView(source, R.id.share_contitue_tv, "field 'mShareConTv' and method 'onClickContinue'");
    target.mShareConTv = finder.castView(view, R.id.share_contitue_tv, "field 'mShareConTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickContinue();
      }
    });
    view = finder.findRequiredView(source, R.id.remove_ad_tv, "field 'mRemoveAdTv' and method 'onClickRemoveAd'");
    target.mRemoveAdTv = finder.castView(view, R.id.remove_ad_tv, "field 'mRemoveAdTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickRemoveAd();
      }
    });
    view = finder.findRequiredView(source, R.id.share_for_picture_tv, "field 'mSharePicTv'");
    target.mSharePicTv = finder.castView(view, R.id.share_for_picture_tv, "field 'mSharePicTv'");
    view = finder.findRequiredView(source, R.id.share_rv, "field 'mShareRv'");
    target.mShareRv = finder.castView(view, R.id.share_rv, "field 'mShareRv'");
    view = finder.findRequiredView(source, R.id.ad_content, "field 'mAdLayout'");
    target.mAdLayout = finder.castView(view, R.id.ad_content, "field 'mAdLayout'");
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.mShareTopRl = null;
    target.mShareBackIv = null;
    target.mShareHomeIv = null;
    target.mShareSaveOrShare = null;
    target.mSharePicIv = null;
    target.mShareSaveTv = null;
    target.mShareConTv = null;
    target.mRemoveAdTv = null;
    target.mSharePicTv = null;
    target.mShareRv = null;
    target.mAdLayout = null;
  }
}
