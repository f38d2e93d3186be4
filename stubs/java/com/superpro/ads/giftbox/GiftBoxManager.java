/*
 * Stand-in for the ad SDK's gift box state (not served by any registry): the gift box that is
 * showing, if any.
 */
package com.superpro.ads.giftbox;

import android.app.Activity;

public class GiftBoxManager {

    static GiftBoxDialog showing;

    public static boolean isShowing() {
        return showing != null && showing.isShowing();
    }

    public static void dismiss(Activity activity) {
        if (showing != null) {
            showing.dismiss();
        }
    }
}
