/*
 * Static install checks that ask PluginStateController's record, plus the callback type that store
 * listeners implement. isReady is isInstalled applied to a bean's package name.
 */
package com.melbera.camera.store.module;

import com.melbera.camera.controller.PluginStateController;

/**
 * The store's and the remote config's load state.
 */
public class StoreStateHelper {

    /**
     * Whether the resource package was downloaded.
     */
    public static boolean isInstalled(String pkgName) {
        return PluginStateController.getInstance().isPluginInstalled(pkgName);
    }

    public static boolean isReady(StoreOnlineBean bean) {
        // A null bean throws NullPointerException here; a null package name is handed on as is.
        return isInstalled(bean.getPkgName());
    }

    /**
     * Told when a load ends: true when new data came in.
     */
    public interface StoreCallback {

        void onStoreUpdated(boolean success);
    }
}
