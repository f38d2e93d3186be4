/*
 * Builds a horizontal bar of equal-width tabs, each inflated from a layout and tagged with its id
 * so the shared onClick can route the click to selectTab. selectTab restores the old tab's normal
 * color and hidden icon, highlights the matching tab, hides its new flag and reports its id to the
 * Callback. Colors are read in onFinishInflate, so tabs need to be added after inflation to get
 * them.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.util.TextStyler;

import java.util.ArrayList;

public class StoreSelectBanner extends LinearLayout implements View.OnClickListener {
	private TabItem selectedTab;

	private Callback tabClickListener;
	private int normalColor;
	private int checkedColor;
	/**
	 * Stays -1 until a tab is selected; addTabAt gives the checked color to a tab added with this
	 * id.
	 */
	private int currentTabId = -1;
	/**
	 * When false, user clicks are ignored, while direct selectTab calls still work.
	 */
	private boolean canClick = true;

	public interface Callback {
		void onTabSelected(int tabId);
	}

	public StoreSelectBanner(Context context) {
		this(context, null);
	}

	public StoreSelectBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StoreSelectBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Resources res = getResources();
		normalColor = res.getColor(R.color.store_bottom_banner_text_color);
		checkedColor = res.getColor(R.color.store_bottom_banner_checked_text_color);
		setBackgroundDrawable(res.getDrawable(R.drawable.store_bottom_banner_bg));
	}

	public void setOnItemClickListener(Callback listener) {
		this.tabClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Only a view carrying an Integer tag, as set on each tab root, selects a tab.
		if(canClick) {
			Object tag = v.getTag();
			if (tag instanceof Integer) {
				selectTab((int) tag);
			}
		}
	}

	/**
	 * Needs at least one addTab call first, since the tab list is created there. The callback
	 * fires even when the same tab is chosen again, and an unknown id deselects the old tab but
	 * keeps currentTabId.
	 */
	public void selectTab(int tabId) {
		if (selectedTab != null) {
			selectedTab.setTextColor(normalColor);
			selectedTab.setIconVisible(false);
		}
		for(TabItem tab : tabs){
			if (tab.tabId == tabId) {
				selectedTab = tab;
				currentTabId = tab.tabId;
				tab.setIconVisible(true);
				tab.newFlagView.setVisibility(GONE);
				tab.setTextColor(checkedColor);
				if (tabClickListener != null) {
					tabClickListener.onTabSelected(currentTabId);
				}
			}
		}
	}

	public int getCurrentTabId() {
		return currentTabId;
	}

	/**
	 * Falls back to the first tab's text when nothing is selected, and to an empty string when
	 * there are no tabs.
	 */
	public String getCurrentTabText() {
		TabItem curTab;
		if (selectedTab != null) {
			curTab = selectedTab;
		} else if (tabs != null && tabs.size() > 0) {
			curTab = tabs.get(0);
		} else {
			curTab = null;
		}

		return (curTab != null ? curTab.getText() : "");
	}

	private ArrayList<TabItem> tabs;
	public void addTab(int tabId, int normalIcon, int checkedIcon, int titleRes, boolean isNew) {
		// Appends the new tab to the end of the tab list.
		addTabAt(tabs != null ? tabs.size() : 0, tabId, normalIcon, checkedIcon, titleRes, isNew);
	}

	public void addTabAt(int position, int tabId, int normalIcon, int checkedIcon, int titleRes, boolean isNew) {
		if (tabs == null) {
			tabs = new ArrayList<TabItem>();
		}
		TabItem tab = new TabItem(tabId, normalIcon, checkedIcon, titleRes, isNew, this);
		tabs.add(position, tab);
		if(currentTabId == tabId){
			tab.setTextColor(checkedColor);
		}else {
			tab.setTextColor(normalColor);
		}
		addView(tab.rootView);

		// A weight of 1 on every tab splits the bar's width equally among them.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)tab.rootView.getLayoutParams();
		if(lp != null){
			lp.weight= 1;
			lp.gravity = Gravity.CENTER_VERTICAL;
		}
	}

	private class TabItem {
		public final int tabId;
		public final View rootView;
		public final ImageView iconView;
		public final TextView textView;
		public final ImageView newFlagView;
		public final boolean isNew;

		public TabItem(int tabId, int normalIcon, int checkedIcon, int titleRes, boolean isNew, OnClickListener listener) {
			this.tabId = tabId;
			this.isNew = isNew;
			rootView = LayoutInflater.from(getContext()).inflate(R.layout.store_main_bottom_item, StoreSelectBanner.this, false);
			iconView = (ImageView)rootView.findViewById(R.id.tab_icon);
			textView = (TextView)rootView.findViewById(R.id.tab_text);
			TextStyler.applyStyle(textView);
			newFlagView = (ImageView) rootView.findViewById(R.id.tab_new_flag);
			// The new flag shows only for tabs added as new, and stays until selectTab hides it.
			if(isNew) {
				newFlagView.setVisibility(VISIBLE);
			}

			rootView.setOnClickListener(listener);
			rootView.setTag(Integer.valueOf(tabId));
			textView.setText(getResources().getString(titleRes));
		}

		public void setTextColor(int color){
			textView.setTextColor(color);
		}

		/**
		 * INVISIBLE keeps the icon's space, so the tab does not shift when it is selected.
		 */
		public void setIconVisible(boolean visible) {
			if(visible){
				iconView.setVisibility(VISIBLE);
			}else {
				iconView.setVisibility(INVISIBLE);
			}
		}

		public String getText() {
			return textView.getText().toString();
		}
	}
	
	public void setCanClick(boolean canClick) {
		this.canClick = canClick;
	}
	
}
