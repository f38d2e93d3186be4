/*
 * Base for store pages: a FrameLayout whose subclasses load a column of data page by page, show
 * loading, error and empty states, and follow the host's resume, pause, stop and destroy calls.
 * requestData is the shared path for a page that has nothing to show.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.melbera.camera.store.module.StoreDataManager;

/**
 * A page of a store screen: it loads a column of the catalogue and follows its screen's life.
 */
public abstract class IStorePage extends FrameLayout {

    public IStorePage(Context context) {
        super(context);
    }

    public abstract void loadData(String columnId, int page, boolean refresh);

    public abstract void onLoadError();

    public abstract void onNoData();

    public abstract void onLoadComplete(String columnId, boolean isNetworkData);

    public abstract void onLoadStart(String columnId, boolean isNetworkData);

    public abstract void showLoadingView();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void onDataChanged();

    public abstract void onStop();

    /**
     * The page has no data yet: the catalogue is asked for again and the empty state shows, from
     * which a retry loads the page.
     */
    protected void requestData() {
        // The reload is only started here, and onNoData runs straight after it whatever the
        // reload's outcome.
        StoreDataManager.getInstance().loadOnlineData();
        onNoData();
    }
}
