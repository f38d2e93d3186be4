package com.melbera.camera.controller;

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
        return new File(new File(AppContext.getContext().getFilesDir(), "plugins"), name + ".zip");
    }

    public boolean isPluginInstalled(String name) {
        return getPluginFile(name).isFile();
    }

    public String getPluginPath(String name) {
        return isPluginInstalled(name) ? getPluginFile(name).getPath() : null;
    }

    public File getPluginInfo(String name) {
        return isPluginInstalled(name) ? getPluginFile(name) : null;
    }

    /**
     * Whether the store item's package (by its id) was downloaded.
     */
    public boolean isDownloaded(String id) {
        return isPluginInstalled(id);
    }

    public boolean isPluginAvailable(String name) {
        return isPluginInstalled(name);
    }
}
