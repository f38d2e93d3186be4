/*
 * Full-screen activity that offers the annual subscription and can be opened from anywhere through
 * start(). start() stores a completion callback in a static field. The button launches a
 * subscription purchase unless the billing manager already reports VIP. A billing listener
 * registered in onCreate closes the screen once a purchase update leaves the user VIP. onDestroy
 * unregisters that listener and fires the stored callback once, then clears it.
 */
package com.melbera.camera.svip;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.android.billingclient.api.Purchase;
import com.ox.component.ui.widget.ripple.RippleTextView;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.umeng.AnalyticsTracker;
import com.ox.component.AppContext;
import com.superpro.billing.BillingClientManager;
import com.superpro.billing.BillingPurchasesListener;
import com.superpro.billing.core.BillingManager;

import java.util.List;

public class SVipDetentionActivity extends XActivity {

    /**
     * Static, so it holds one pending callback: a second start() before a screen is destroyed
     * overwrites it, and whichever screen is destroyed first consumes it.
     */
    private static SVipManager.PurchaseCallback resultCallback;
    private String statisticsEntrance;
    private BillingPurchasesListener billingListener = new BillingPurchasesListener() {
        @Override
        public void onPurchasesUpdated(List<Purchase> list) {
            // Ignores the purchase list and checks VIP status instead, so updates that don't grant
            // VIP leave the screen open.
            if (BillingManager.getInstance().isVip()) {
                AnalyticsTracker.logEvent("svip_detention", "buy_success", statisticsEntrance);
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced only below Android O (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_svip_detention_purchase);
        if (getIntent() != null) {
            statisticsEntrance = getIntent().getStringExtra("EXTRA_STATISTICS_ENTRANCE");
        }

        // 设置全屏
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth();  //设置宽
        lp.height = display.getHeight();  //设置高
        getWindow().setAttributes(lp);

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An already-VIP user just closes the screen; the click is logged on both paths.
                if (!BillingManager.getInstance().isVip()) {
                    BillingClientManager.getInstance().getPurchaseHelper().launchPurchase(SVipDetentionActivity.this,
                            "com.melbera.annualpro.svip.pc.v2", "subs");
                } else {
                    finish();
                }
                AnalyticsTracker.logEvent("svip_detention", "click", statisticsEntrance);
            }
        });

        ((RippleTextView) findViewById(R.id.ok)).setMask(R.drawable.svip_button);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Paired with removeListener in onDestroy, one add per created instance.
        BillingClientManager.getInstance().addListener(billingListener);
    }


    public static void start(String entrance, SVipManager.PurchaseCallback listener) {
        Intent intent = new Intent(AppContext.getContext(), SVipDetentionActivity.class);
        intent.putExtra("EXTRA_STATISTICS_ENTRANCE", entrance);
        // Needed because the activity is started from the application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
        SVipDetentionActivity.resultCallback = listener;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the flag that SVipPurchaseDialog reads through isDetentionShown() to pick its
        // subscription price text; it is set on every resume.
        SVipManager.getInstance().setDetentionShown();
        AnalyticsTracker.logEvent("svip_detention", "show", statisticsEntrance);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingClientManager.getInstance().removeListener(billingListener);
        // Fires whether or not a purchase happened, and is nulled so it runs once and the static
        // field does not keep it.
        if (SVipDetentionActivity.resultCallback != null) {
            SVipDetentionActivity.resultCallback.onResult();
            SVipDetentionActivity.resultCallback = null;
        }
    }
}
