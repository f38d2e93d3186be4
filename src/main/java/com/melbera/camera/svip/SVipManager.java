/*
 * Singleton that opens the purchase activity for a numbered entry point and keeps the related
 * flags, counters and times in AppPreferences2. Every show method funnels into
 * showPurchaseWithCallback, which derives a detention flag, an opt-out flag and an activity type
 * from the source number, maps that number to a name, starts SVipPurchaseActivity and records that
 * it was shown and when. Automatic sources increase a stored count that canShowAutoActivity
 * compares with 3. The remaining methods read and write the detention and edit-complete flags, and
 * showDialog opens SVipPurchaseDialog.
 */
package com.melbera.camera.svip;

import android.app.Activity;

import com.melbera.camera.preference.AppPreferences2;
import com.superpro.billing.core.BillingManager;

public class SVipManager {

    private static SVipManager instance;

    /**
     * Lazily creates the one instance; synchronized so concurrent first calls cannot build two.
     */
    public static synchronized SVipManager getInstance() {
        if (instance == null) {
            instance = new SVipManager();
        }
        return instance;
    }

    public void showPurchase(int from) {
        showPurchaseWithCallback(from, null, false);
    }

    public void showPurchaseWithCallback(int from, PurchaseCallback purchaseCallback, boolean is3FreeDialogBuy) {
        boolean isDetention = (from == FROM_DETENTION_ACTIVITY);
        boolean autoShow = false;
        // Only the edit-finish and close-ad sources count as automatic; the count is read,
        // incremented and written back, so a stored 2 becomes 3, and canShowAutoActivity then
        // returns false.
        if (from == FROM_NORMAL_EDIT_FINISH_3 || from == FROM_CLOSE_AD_3) {
            autoShow = true;
            int showCount = AppPreferences2.getInstance().getInt(SP_KEY_COUNT_SHOW_SVIP_ACTIVITY_AUTO_TODAY, 0);
            AppPreferences2.getInstance().putInt(SP_KEY_COUNT_SHOW_SVIP_ACTIVITY_AUTO_TODAY, (showCount + 1));
        }
        // The opt-out is offered only for automatic shows to a user who has not reached detention
        // and is not already VIP according to BillingManager.
        boolean showOptOut = autoShow && !isDetentionShown() && !BillingManager.getInstance().isVip();
        // Source 10, which showStorePurchase passes, gives type 1; FROM_CLOSE_AD_3 or
        // FROM_AD_OVERFLOW give 2; every other source gives 0.
        int activityType = 0;
        if (from == 10) {
            activityType = 1;
        } else if (from == FROM_CLOSE_AD_3 || from == FROM_AD_OVERFLOW) {
            activityType = 2;
        }
        SVipPurchaseActivity.start(showOptOut, isDetention, getSourceName(from), purchaseCallback, is3FreeDialogBuy, activityType);
        // Both records are written after the activity start call, for every source.
        AppPreferences2.getInstance().putBoolean(SP_KEY_SHOW_SVIP_ACTIVITY_BEFORE, true);
        AppPreferences2.getInstance().putLong(SP_KEY_TIME_SHOW_SVIP_ACTIVITY_LAST, System.currentTimeMillis());
    }

    public void showPurchaseWithFlag(int from, boolean is3FreeDialogBuy) {
        showPurchaseWithCallback(from, null, is3FreeDialogBuy);
    }

    public void showStorePurchase() {
        // Passes 10 rather than FROM_PAY_BTN_IN_SHOP (8), so the activity type is 1 and
        // getSourceName returns "unknown".
        showPurchase(10);
    }

    public void showPurchaseAfterAdClose() {
        showPurchase(SVipManager.FROM_CLOSE_AD_3);
    }

    /**
     * Any source without a case, such as 10, falls through to "unknown".
     */
    private String getSourceName(int from) {
        String source = "unknown";
        switch (from) {
            case FROM_PAY_BTN_IN_MAIN:
                source = "main";
                break;
            case FROM_SHARE_REMOVE_AD:
                source = "share_remove_ad";
                break;
            case FROM_DETENTION_ACTIVITY:
                source = "detention";
                break;
            case FROM_RESOURCE_LOCK:
                source = "res_unlock";
                break;
            case FROM_NORMAL_EDIT_FINISH_3:
                source = "first_edit_finish";
                break;
            case FROM_CLOSE_AD_3:
                source = "close_ad_three_times";
                break;
            case FROM_PAY_BTN_IN_SHOP:
                source = "store";
                break;
            case FROM_AD_OVERFLOW:
                source = "ad";
                break;
            case FROM_LIMIT_FREE_DIALOG:
                source = "3_free_dialog";
                break;
            default:
                break;
        }
        return source;
    }

    public void showDialog(Activity activity, String mainText, String subText, String productId) {
        SVipPurchaseDialog dialog = new SVipPurchaseDialog(activity, mainText, subText, productId);
        dialog.show();
    }

    public boolean canShowAutoActivity() {
        int count = AppPreferences2.getInstance().getInt(SP_KEY_COUNT_SHOW_SVIP_ACTIVITY_AUTO_TODAY, 0);
        // True for stored counts 0, 1 and 2; false from 3 on.
        return count < 3;
    }

    public void setDetentionShown() {
        AppPreferences2.getInstance().putBoolean(SP_KEY_DETENTION_BEFORE, true);
    }

    public boolean isDetentionShown() {
        return AppPreferences2.getInstance().getBoolean(SP_KEY_DETENTION_BEFORE, false);
    }

    public boolean isEditCompleteShown() {
        return AppPreferences2.getInstance().getBoolean(SP_KEY_SHOW_SVIP_EDIT_COMPLETE, false);
    }

    public void setEditCompleteShown(boolean shown) {
        AppPreferences2.getInstance().putBoolean(SP_KEY_SHOW_SVIP_EDIT_COMPLETE, shown);
    }

    /**
     * Source codes are compared only by equality in showPurchaseWithCallback and getSourceName.
     */
    public static final int FROM_PAY_BTN_IN_MAIN = 0x01;
    public static final int FROM_SHARE_REMOVE_AD = 0x02;
    public static final int FROM_DETENTION_ACTIVITY = 0x03;
    public static final int FROM_RESOURCE_LOCK = 0x04;
    public static final int FROM_NORMAL_EDIT_FINISH_3 = 0x05;
    public static final int FROM_CLOSE_AD_3 = 0x06;
    public static final int FROM_PAY_BTN_IN_SHOP = 0x08;
    public static final int FROM_AD_OVERFLOW = 0x09;
    public static final int FROM_LIMIT_FREE_DIALOG = 0x0B;

    private static final String SP_KEY_SHOW_SVIP_ACTIVITY_BEFORE = "SP_KEY_SHOW_SVIP_ACTIVITY_BEFORE"; // 是否已经出现过svip
    private static final String SP_KEY_COUNT_SHOW_SVIP_ACTIVITY_AUTO_TODAY = "SP_KEY_COUNT_SHOW_SVIP_ACTIVITY_AUTO_TODAY"; // 今天自动显示过Svip次数
    private static final String SP_KEY_TIME_SHOW_SVIP_ACTIVITY_LAST = "SP_KEY_TIME_SHOW_SVIP_ACTIVITY_LAST"; // 上次显示svip的时间
    private static final String SP_KEY_DETENTION_BEFORE = "SP_KEY_DETENTION_BEFORE";
    private static final String SP_KEY_SHOW_SVIP_EDIT_COMPLETE = "SP_KEY_SHOW_SVIP_EDIT_COMPLETE";

    public interface PurchaseCallback {

        void onResult();
    }
}
