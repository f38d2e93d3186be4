/*
 * Reuses the grid binding and only swaps in the list cell layout.
 */
package com.melbera.camera.ui.share;

import com.melbera.camera.R;

/**
 * The share channels as the screen's row.
 */
public class ShareListAdapter extends ShareGridAdapter {

    @Override
    protected int getCellLayout() {
        return R.layout.share_list_cell;
    }
}
