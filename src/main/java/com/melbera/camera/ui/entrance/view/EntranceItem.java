/*
 * Generic row contract: get returns the row's payload and getType a number that tells row kinds
 * apart.
 */
package com.melbera.camera.ui.entrance.view;

/**
 * One row or cell of the home, store and share lists.
 */
public interface EntranceItem<T> {

    T get();

    int getType();
}
