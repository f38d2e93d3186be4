/*
 * Stand-in for the ad SDK's gift box (not served by any registry). The real one fills the app's
 * layout with offers from the ad network, which can't be had here; this one shows the layout as
 * it is, with the close text on its "giftbox_close" view, whose tap runs the close listener.
 */
package com.superpro.ads.giftbox;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

public class GiftBoxDialog extends Dialog {

    private View.OnClickListener closeListener;
    private final TextView closeView;

    public GiftBoxDialog(Activity activity, int layoutRes) {
        super(activity);
        setContentView(layoutRes);
        closeView = findViewById(activity.getResources().getIdentifier("giftbox_close", "id", activity.getPackageName()));
        closeView.setOnClickListener(v -> {
            dismiss();
            if (closeListener != null) {
                closeListener.onClick(v);
            }
        });
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    @Override
    public void show() {
        super.show();
        GiftBoxManager.showing = this;
    }

    public void setCloseText(String text) {
        closeView.setText(text);
    }
}
