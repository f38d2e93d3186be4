/*
 * Decides whether the interstitial under config 79 is shown after an edit is saved or exited.
 * tryShowOnSave and tryShowOnExit both feed showAdOrSkip, which checks user type, VIP status and
 * an early SVIP offer before a protocol check against the config. On each skip path the caller's
 * DelayedTask is still run, either directly or from the SVIP purchase callback. preloadEditAd
 * loads the placement ahead of time, and setProtocolType sets the value that the protocol check
 * uses.
 */
package com.melbera.camera.ads;

import android.text.TextUtils;

import com.ox.component.AppContext;
import com.ox.component.utils.StatUtils;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.svip.SVipManager;
import com.superpro.billing.core.BillingManager;
import com.superpro.common.util.ArrayUtils;
import com.superpro.common.util.DelayedTask;
import com.umeng.statistics.StatisticsUtils;

/**
 * Interstitial shown after an image edit is saved or exited (placement 79).
 * It is skipped for non-buying users on exit, for subscribers, and for new
 * users who are offered SVIP instead.
 */
public class EditSaveAdHelper {

    private static final int TRIGGER_SAVE = 1;
    private static final int TRIGGER_EXIT = 2;

    private final AdPlacement editPlacement = new AdPlacement(
            "image_edit", "11907_62911", 79);
    /**
     * This default of 0 fails the protocol check whenever config 79 is missing.
     */
    private int protocolType = 0;

    public void preloadEditAd() {
        ConfigStore.ConfigItem configItem = ConfigManager.getInstance()
                .getConfig(79);
        // A missing config still allows preloading; only a config whose switch is 0 blocks it.
        if (configItem == null || configItem.getAdSwitch() != 0) {
            if (editPlacement.canLoad(0)) {
                editPlacement.load();
            }
        }
    }

    public boolean showEditCompleteAd(DelayedTask schedule) {
        return editPlacement.show(schedule, "editcomplete");
    }

    public void release() {
        editPlacement.destroy();
    }

    /** Reports a fun_edit statistics event with the user type appended. */
    public static void reportEvent(String id, String... attrs) {
        if (StatUtils.isStatEnabled(AppContext.getContext())) {
            // usertype is added after the caller's key/value pairs, so a save from X reports
            // where, X, usertype, true or false.
            StatisticsUtils.statisics("fun_edit", id,
                    ArrayUtils.concat(attrs,
                            new String[]{"usertype", String.valueOf(ConfigManager.getInstance().isBuyUser())}));
        }
    }

    /**
     * The checks run in a fixed order, and the first match returns: exit by a non-buying user,
     * then VIP, then a save inside the SVIP window, then the protocol check.
     */
    public void showAdOrSkip(int triggerType, final DelayedTask schedule, String triggerCode, String... attrs) {
        if (!ConfigManager.getInstance().isBuyUser()
                && triggerType == EditSaveAdHelper.TRIGGER_EXIT) {
            if (schedule != null) {
                schedule.run();
            }
            editPlacement.reportShowSkip("no_buy_user");
            release();
            return;
        }
        if (BillingManager.getInstance().isVip()) {
            editPlacement.reportShowSkip("svip_user");
            if (schedule != null) {
                schedule.run();
            }
            release();
            return;
        }
        // 3 * 24 * 3600 * 1000 is 259,200,000 ms (three days) and fits in an int. Example:
        // installed two days ago, triggered by a save, offer not yet shown and auto activity
        // allowed, so the purchase screen is shown instead of the ad.
        if (triggerType == EditSaveAdHelper.TRIGGER_SAVE && System.currentTimeMillis() - AppApplication.getInstallTime() < 3 * 24 * 3600 * 1000 && !SVipManager.getInstance().isEditCompleteShown() && SVipManager.getInstance().canShowAutoActivity()) {
            // The schedule runs only from onResult, so the caller's follow-up waits until the
            // purchase callback reports a result.
            SVipManager.getInstance().showPurchaseWithCallback(SVipManager.FROM_NORMAL_EDIT_FINISH_3, new SVipManager.PurchaseCallback() {
                @Override
                public void onResult() {
                    if (schedule != null) {
                        schedule.run();
                    }
                }
            }, false);
            // The flag is set at once, so later saves skip this branch while it stays true.
            SVipManager.getInstance().setEditCompleteShown(true);
            editPlacement.reportShowSkip("should_show_svip");
            release();
            return;
        }
        // Exit passes an empty code, so only saves report the fun_edit event.
        if (!TextUtils.isEmpty(triggerCode) && attrs != null) {
            reportEvent(triggerCode, attrs);
        }
        ConfigStore.ConfigItem configItem = ConfigManager.getInstance()
                .getConfig(79);
        // without a config only protocol type 2 is allowed
        boolean configOn = configItem != null ? configItem.isProtocolFit(protocolType)
                : protocolType == 2;

        if (configOn) {
            // When the placement cannot show, the schedule runs here so the caller still goes on;
            // when show returns true, the task is only handed to the placement.
            if (!showEditCompleteAd(schedule) && schedule != null) {
                schedule.run();
            }
        } else {
            if (schedule != null) {
                schedule.run();
            }
            editPlacement.reportShowSkip("protocol_un_fit");
        }
    }

    public void tryShowOnSave(DelayedTask schedule, String where) {
        showAdOrSkip(
                TRIGGER_SAVE, schedule, "save", "where", where);
    }

    public void tryShowOnExit(DelayedTask schedule) {
        showAdOrSkip(TRIGGER_EXIT, schedule, "");
    }

    public void setProtocolType(int type) {
        protocolType = type;
    }
}
