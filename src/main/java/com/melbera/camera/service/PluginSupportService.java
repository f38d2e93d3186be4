/*
 * Runs a Messenger-based bound service: a client sends a Message with a what code and a replyTo
 * Messenger, and gets back a Message with the same what and a result bundle. Code 1 reports
 * subscription state and code 2 reports whether one product is purchased. Code 3 hands the whole
 * request to PluginApplyActivity so it can reply again later, and code 4 starts a background
 * install when no reward is offered.
 */
package com.melbera.camera.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ox.component.AppContext;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.controller.PluginStateController;
import com.melbera.camera.reward.RewardAdDialog;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.svip.ResourcePaths;
import com.superpro.billing.BillingClientManager;
import com.superpro.billing.core.BillingManager;

/**
 * Bound service that answers plugin requests received through a {@link Messenger}.
 */
public class PluginSupportService extends Service {

    /**
     * Created during field initialisation, so it is bound to the looper of the thread constructing
     * the service, and requests are handled there in order.
     */
    private ServiceHandler handler = new ServiceHandler();
    private Messenger serviceMessenger;

    @Override
    public void onCreate() {
        super.onCreate();
        serviceMessenger = new Messenger(handler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending messages so none are handled after the service is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client binds to the same Messenger and therefore the same handler.
        return serviceMessenger.getBinder();
    }

    private static class ServiceHandler extends Handler {

        // Handles the request and replies to the sender with the same "what" and a result bundle.
        @Override
        public void handleMessage(Message request) {
            Message reply = Message.obtain();
            int what = request.what;
            Messenger replyTo = request.replyTo;
            // Requests without replyTo or with what below 1 are dropped without any reply.
            if (replyTo == null || request.what < 1)
                return;
            AppApplication.getInstance().setForeground(false);
            reply.what = what;
            Bundle data = request.getData();
            Bundle bundle = new Bundle();
            // Codes 4 and any unknown code still get a reply, with an empty bundle.
            switch (what) {
                case 1:
                    bundle.putBoolean("BUNDLE_KEY_IS_SVIP", BillingManager.getInstance().isVip());
                    break;
                case 2:
                    // Builds the key the same way PluginApplyActivity does, so the purchase check
                    // refers to the same product.
                    String productId = ResourcePaths.buildResourceKey(
                            data.getString("BUNDLE_KEY_PLUGIN_NAME"),
                            data.getInt("BUNDLE_KEY_DATA_TYPE"));
                    bundle.putBoolean("BUNDLE_KEY_PURCHASED", BillingClientManager.getInstance().isPurchased(productId));
                    break;
                case 3:
                    Intent intent = new Intent(AppContext.getContext(), PluginApplyActivity.class);
                    // The request is passed as a Parcelable so the activity can read its bundle
                    // and replyTo. This immediate reply carries status 1, and the activity later
                    // sends a second reply with the same what.
                    intent.putExtra("EXTRA_MESSAGE", request);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getContext().startActivity(intent);
                    bundle.putInt("BUNDLE_KEY_APPLY_STATUS", 1);
                    break;
                case 4:
                    ensurePackageInstalled(request);
                    break;
            }
            try {
                reply.setData(bundle);
                replyTo.send(reply);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        private void ensurePackageInstalled(Message request) {
            // Each failed check returns silently, while the handler still sends the empty reply.
            if (request.getData() == null)
                return;
            StoreOnlineBean rootBean = StoreOnlineBean.parse(request.getData().getString("BUNDLE_KEY_STORE_BEAN"));
            if (rootBean == null)
                return;
            int dataType = request.getData().getInt("BUNDLE_KEY_DATA_TYPE");
            if (dataType < 1)
                return;
            String pluginName = request.getData().getString("BUNDLE_KEY_PLUGIN_NAME");
            if (TextUtils.isEmpty(pluginName))
                return;
            // Uses the same per-type presence checks as PluginApplyActivity.ensurePackageReady,
            // but only starts the install and opens no page.
            if (!RewardAdDialog.canShowReward(rootBean, dataType)) {
                boolean needPackage = false;
                if (dataType == 3 && !PluginStateController.getInstance().isPluginInstalled(pluginName))
                    needPackage = true;
                else if (dataType == 1 && TextUtils.isEmpty(PluginStateController.getInstance().getPluginPath(pluginName)))
                    needPackage = true;
                else if (dataType == 4 && PluginStateController.getInstance().getPluginInfo(pluginName) == null)
                    needPackage = true;
                else if (dataType == 5 && !PluginStateController.getInstance().isPluginAvailable(pluginName))
                    needPackage = true;
                if (needPackage)
                    PackageReceiver.startInstall(pluginName, dataType, 1);
            }
        }
    }
}
