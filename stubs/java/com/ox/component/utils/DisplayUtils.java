/*
 * Stand-in for the component library's display helpers (not served by any registry):
 * dp and sp to pixels and the screen size, from the app context's display metrics.
 */
package com.ox.component.utils;

import android.content.Context;

import com.ox.component.AppContext;

public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(float dp) {
        return dp2px(AppContext.getContext(), dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(AppContext.getContext());
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int sp2px(float sp) {
        return Math.round(sp * AppContext.getContext().getResources().getDisplayMetrics().scaledDensity);
    }
}
