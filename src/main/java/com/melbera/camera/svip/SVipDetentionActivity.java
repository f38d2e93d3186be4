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
import com.melbera.camera.umeng.StatisticsHelper;
import com.superpro.billing.BillingManager;
import com.superpro.billing.PurchaseListener;
import com.superpro.billing.state.SubscriptionState;

import java.util.List;

public class SVipDetentionActivity extends XActivity {

    /**
     * Static, so only one callback is held. A second start() replaces the first, which then is
     * never called.
     */
    private static SVipManager.DetentionCallback resultCallback;
    private String statisticsEntrance;
    private PurchaseListener billingListener = new PurchaseListener() {
        @Override
        public void onPurchasesUpdated(List<Purchase> list) {
            // Fires for any purchase update, but closes only once SVip state is active.
            if (SubscriptionState.getInstance().isSVip()) {
                StatisticsHelper.logEvent("svip_detention", "buy_success", statisticsEntrance);
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced only below Android O.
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
                // If the user is already SVip, OK just closes instead of buying again.
                if (!SubscriptionState.getInstance().isSVip()) {
                    BillingManager.getInstance().getPurchaseHelper().launchPurchaseFlow(SVipDetentionActivity.this,
                            "com.melbera.annualpro.svip.pc.v2", "subs");
                } else {
                    finish();
                }
                StatisticsHelper.logEvent("svip_detention", "click", statisticsEntrance);
            }
        });

        ((RippleTextView) findViewById(R.id.ok)).setMask(R.drawable.svip_button);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Paired with the removal in onDestroy.
        BillingManager.getInstance().addPurchaseListener(billingListener);
    }


    public static void start(String entrance, SVipManager.DetentionCallback listener) {
        Intent intent = new Intent(com.ox.component.AppContextHolder.getContext(), SVipDetentionActivity.class);
        intent.putExtra("EXTRA_STATISTICS_ENTRANCE", entrance);
        // Required because the start uses the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        com.ox.component.AppContextHolder.getContext().startActivity(intent);
        SVipDetentionActivity.resultCallback = listener;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the billing flow marks and logs "show" again.
        SVipManager.getInstance().markDetentionShown();
        StatisticsHelper.logEvent("svip_detention", "show", statisticsEntrance);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingManager.getInstance().removePurchaseListener(billingListener);
        // Invoked once on any close path (close button, OK while SVip, or purchase success), then
        // cleared.
        if (SVipDetentionActivity.resultCallback != null) {
            SVipDetentionActivity.resultCallback.onDetentionClosed();
            SVipDetentionActivity.resultCallback = null;
        }
    }
}
