package com.melbera.camera.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.ox.component.AppContext;

/**
 * The app's own flags, kept in SharedPreferences.
 */
public class AppPreferences {

    private static final String NAME = "app_preferences";
    private static final String KEY_PROMO_DIALOG_PENDING = "promo_dialog_pending";

    private static SharedPreferences preferences() {
        return AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isPromoDialogPending() {
        return preferences().getBoolean(KEY_PROMO_DIALOG_PENDING, false);
    }

    public static void setPromoDialogPending(boolean pending) {
        preferences().edit().putBoolean(KEY_PROMO_DIALOG_PENDING, pending).apply();
    }
}
