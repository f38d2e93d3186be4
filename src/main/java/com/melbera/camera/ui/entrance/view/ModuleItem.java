/*
 * Wraps one store module as a list row. The list builder sets its layout type, line count and
 * column count after construction. The adapter then reads back a clamped card size, whether titles
 * show, and the ad list it fills.
 */
package com.melbera.camera.ui.entrance.view;

import com.melbera.camera.store.module.StoreOnlineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the store lists: one store module, shown as cards, with the grid ads put among them.
 */
public class ModuleItem implements EntranceItem<StoreOnlineBean> {

    private final StoreOnlineBean module;
    /**
     * Final and returned as is by getAdItems, so callers add grid ads straight into this list.
     */
    private final List<AdItemBean> adItems = new ArrayList<>();
    /**
     * Starts at one line, so titles stay hidden until setLineNum sets it above 1.
     */
    private int lineNum = 1;
    private int moduleType;
    private int columnNum = 2;

    public ModuleItem(StoreOnlineBean module) {
        this.module = module;
    }

    @Override
    public StoreOnlineBean get() {
        return module;
    }

    /**
     * The module's card layout type (1 filter, 3 sticker, 7 template, 8 background).
     */
    @Override
    public int getType() {
        // Zero until setModuleType is called, since the field has no initial value.
        return moduleType;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }

    /**
     * The card size, 1 (wide) to 3 (small), by how many columns the row shows.
     */
    public int getCardType() {
        // Clamps the column count: 5 columns give 3, 0 gives 1, and the default of 2 gives 2.
        return Math.max(1, Math.min(3, columnNum));
    }

    /**
     * Cards of several lines show their titles.
     */
    public boolean isShowTitle() {
        return lineNum > 1;
    }

    public List<AdItemBean> getAdItems() {
        return adItems;
    }
}
