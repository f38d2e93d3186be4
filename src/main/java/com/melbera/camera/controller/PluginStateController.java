/*
 * Answers whether plugin packages are present by looking for "<name>.zip" in the app's "plugins"
 * folder, with nothing cached. It also counts shares per package in preferences. isDownloaded
 * first maps a store item id to its package name through the sticker store's categories.
 */
package com.melbera.camera.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.melbera.camera.store.module.StickerStoreManager;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.ox.component.AppContext;

import java.io.File;

/**
 * The local state of the plugin resource packages: a package is in place once its file is in the
 * app's plugin folder.
 */
public class PluginStateController {

    private static PluginStateController instance;

    public static synchronized PluginStateController getInstance() {
        if (instance == null) {
            instance = new PluginStateController();
        }
        return instance;
    }

    /**
     * Where the named plugin's package is kept.
     */
    public File getPluginFile(String name) {
        // For "neon" this is <files dir>/plugins/neon.zip.
        return new File(new File(AppContext.getContext().getFilesDir(), "plugins"), name + ".zip");
    }

    public boolean isPluginInstalled(String name) {
        // Only a regular file counts; a folder of that name does not.
        return getPluginFile(name).isFile();
    }

    public String getPluginPath(String name) {
        return isPluginInstalled(name) ? getPluginFile(name).getPath() : null;
    }

    public File getPluginInfo(String name) {
        return isPluginInstalled(name) ? getPluginFile(name) : null;
    }

    /**
     * Whether the package of the store item with this id was downloaded.
     */
    public boolean isDownloaded(String id) {
        StoreOnlineBean bean = StickerStoreManager.getInstance().findCategory(id);
        // An id the store doesn't know counts as not downloaded.
        return bean != null && isPluginInstalled(bean.getPkgName());
    }

    /**
     * Counts a share of an edited picture to the channel.
     */
    public void recordShare(String packageName, String label) {
        SharedPreferences shares = AppContext.getContext().getSharedPreferences("plugin_shares", Context.MODE_PRIVATE);
        // A count of 2 becomes 3, and the first share of a package stores 1. apply writes in the
        // background.
        shares.edit().putInt(packageName, shares.getInt(packageName, 0) + 1).apply();
    }

    public boolean isPluginAvailable(String name) {
        return isPluginInstalled(name);
    }
}
