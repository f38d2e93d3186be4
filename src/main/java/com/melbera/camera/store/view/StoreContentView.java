/*
 * A ViewPager over two parallel lists, where keys[i] is the tab key of pages[i]; addPage appends
 * to both, so the indexes stay aligned. Host calls name a page by key, which indexOf turns into a
 * position, and reach that page's load, loading, error and resume methods. pause and release go to
 * every page.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager of a store screen's pages, each known by its key.
 */
public class StoreContentView extends ViewPager {

    private final List<Integer> keys = new ArrayList<>();
    /**
     * Page views are held for the pager's whole life; destroyItem only detaches a page, and
     * instantiateItem adds the same instance back.
     */
    private final List<StorePage> pages = new ArrayList<>();

    public StoreContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page must have no other parent at this point, or addView throws
                // IllegalStateException.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void addPage(int key, StorePage page) {
        keys.add(key);
        pages.add(page);
        // Tells the pager its count grew so the new page can be shown.
        getAdapter().notifyDataSetChanged();
    }

    public int getPageCount() {
        return pages.size();
    }

    public int getTabIndex(int position) {
        // Turns a pager position into its key: after addPage(7, p) as the first page,
        // getTabIndex(0) returns 7.
        return keys.get(position);
    }

    public void selectPage(int key) {
        // An unknown key gives indexOf -1, which ViewPager clamps to 0, so the first page shows.
        setCurrentItem(keys.indexOf(key));
    }

    private StorePage page(int key) {
        // An unknown key gives -1 and get throws IndexOutOfBoundsException, so a key must be added
        // before it is used.
        return pages.get(keys.indexOf(key));
    }

    public void showData(int key, String columnId, int page, boolean refresh) {
        page(key).loadData(columnId, page, refresh);
    }

    public void showLoading(int key) {
        page(key).showLoadingView();
    }

    public void showError(int key) {
        page(key).onLoadError();
    }

    public void resume(int key) {
        page(key).onResume();
    }

    public void pause() {
        for (StorePage page : pages) {
            page.onPause();
        }
    }

    public void release() {
        for (StorePage page : pages) {
            page.onDestroy();
        }
    }
}
