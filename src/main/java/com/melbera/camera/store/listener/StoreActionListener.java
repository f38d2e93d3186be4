/*
 * One action, retry, which the store base screen answers by loading the catalogue again.
 */
package com.melbera.camera.store.listener;

/**
 * The store page's actions that its screen carries out.
 */
public interface StoreActionListener {

    void onRetry();
}
