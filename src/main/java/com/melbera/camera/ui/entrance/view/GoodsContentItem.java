/*
 * LinearLayout subtype with a protected constructor and a setData method taking a ModuleItem.
 */
package com.melbera.camera.ui.entrance.view;

import android.widget.LinearLayout;

public class GoodsContentItem extends LinearLayout {
    protected GoodsContentItem() {
        super(null);
    }

    public void setData(ModuleItem item) {

    }
}
