/*
 * Listens to one package's downloads: a callback gets events only for the name its getPkgName
 * returns.
 */
package com.melbera.camera.store.download;

/**
 * Hears of the downloads of one package.
 */
public interface DownloadCallback {

    String getPkgName();

    void onProgress(String pkgName, int progress);

    void onFailed(String pkgName);
}
