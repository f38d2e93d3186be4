/*
 * Settings for StoreBannerHeaderView; its one field is read each time the header schedules a turn.
 */
package com.melbera.camera.store.view;

/**
 * How a banner header turns: the time each banner shows.
 */
public class BannerConfig {

    /**
     * 4000 ms unless changed.
     */
    long intervalMillis = 4000;
}
