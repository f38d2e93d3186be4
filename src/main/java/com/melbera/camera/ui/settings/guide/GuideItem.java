/*
 * Immutable holder read by GuideAdapter: the title is a string resource, the message plain text,
 * and the id a remote config key.
 */
package com.melbera.camera.ui.settings.guide;

/**
 * One tool's guide: its title, its message, and the remote config key of its demo picture.
 */
public class GuideItem {

    final int titleRes;
    final String message;
    final String id;

    public GuideItem(int titleRes, String message, String id) {
        this.titleRes = titleRes;
        this.message = message;
        this.id = id;
    }
}
