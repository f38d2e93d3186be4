/*
 * Wraps one rewarded-video SDK object so that callers get a loading flag, a listener they can
 * swap, and guarded calls. load() creates the wrapper, attaches internalListener, marks it loading
 * and starts the request. The internal listener clears the flag on success or failure and forwards
 * each callback to whatever listener is set at that moment. Every public call logs "no init" and
 * does nothing once the SDK object is gone. release() with the context that loaded the ad destroys
 * it and also nulls the cached instance inside the SDK singleton, so a later load() gets a fresh
 * one.
 */
package com.melbera.camera.reward;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.internal.zzlh;
import com.ox.component.log.Logger;

import java.lang.reflect.Field;

public class RewardAd {


    private static final String TAG = RewardAd.class.getName();
    private RewardedVideoAd rewardedVideoAd;
    /**
     * True from load() until the SDK reports loaded or failed; read and cleared under LOCK, which
     * is static and so shared by every instance.
     */
    private boolean loading;
    private boolean debug;
    /**
     * The context used by load(); release() tears down the SDK instance only when it is given an
     * equal context.
     */
    private Context context;
    private static final Object LOCK = new Object();
    private RewardedVideoAdListener listener;
    /**
     * Reads listener when each callback fires, so a listener set after load() still gets every
     * later event; with a null listener events are logged (in debug) and dropped.
     */
    private RewardedVideoAdListener internalListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            if(debug) {
                Logger.d(TAG, "loaded reward");
            }
            // Cleared before forwarding so that a listener which calls isLoading() from this
            // callback already sees false; RewardAdDialog relies on this to take its show branch.
            synchronized (LOCK) {
                loading = false;
            }
            if(listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            if(debug) {
                Logger.d(TAG, "opened reward");
            }
            if(listener != null) {
                listener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void onRewardedVideoStarted() {
            if(debug) {
                Logger.d(TAG, "started reward");
            }
            if(listener != null) {
                listener.onRewardedVideoStarted();
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if(debug) {
                Logger.d(TAG, "close reward");
            }
             if(listener != null) {
                 listener.onRewardedVideoAdClosed();
             }
        }

        @Override
        public void onRewarded(RewardItem item) {
            if(debug) {
                Logger.d(TAG, "reward:" + item.getType() + " - " + item.getAmount());
            }
            if(listener != null) {
                listener.onRewarded(item);
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            if(debug) {
                Logger.d(TAG, "left application reward");
            }
            if(listener != null) {
                listener.onRewardedVideoAdLeftApplication();
            }
         }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            if(debug) {
                Logger.d(TAG, "failed reward:" + errorCode);
            }
            // Cleared on failure too, so isLoading() cannot stay true forever and callers can tell
            // a failed load from one still running.
            synchronized (LOCK) {
                loading = false;
            }
            if(listener != null) {
                listener.onRewardedVideoAdFailedToLoad(errorCode);
            }
        }
    };

    private static final String AD_UNIT_ID = "reward_unlock";

    private RewardAd() {}

    /**
     * Starts loading a rewarded video for this context.
     */
    public static RewardAd load(Context context) {
        RewardAd rewardAd = new RewardAd();
        rewardAd.context = context;
        // Taken from the zzlh.zzik() singleton, the same object whose cached field
        // clearSdkInstance() later nulls.
        rewardAd.rewardedVideoAd = zzlh.zzik().getRewardedVideoAdInstance(context);
        // The listener is attached before loadAd() so that no load callback can arrive unobserved.
        rewardAd.rewardedVideoAd.setRewardedVideoAdListener(rewardAd.internalListener);
        rewardAd.loading = true;
        rewardAd.rewardedVideoAd.loadAd(AD_UNIT_ID);
        return rewardAd;
    }

    private boolean isInitialized() {
        return rewardedVideoAd != null;
    }

    public void show() {
        if(!isInitialized()) {
            Logger.e(TAG,"no init");
            return;
        }
        // When nothing is loaded yet this returns silently; callers check isAdLoaded() first or
        // wait for onRewardedVideoAdLoaded.
        if(rewardedVideoAd.isLoaded()) {
            if(debug) {
                Logger.d(TAG,"show reward");
            }
            rewardedVideoAd.show();
        }
    }

    public void setListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        synchronized (LOCK) {
            return loading;
        }
    }

    public boolean isAdLoaded() {
        if(!isInitialized()) {
            Logger.e(TAG, "no init");
            return false;
        }

        return rewardedVideoAd.isLoaded();
    }

    public void resume(Context context) {
        if(!isInitialized()) {
            Logger.e(TAG, "no init");
            return;
        }
        rewardedVideoAd.resume(context);
    }

    public void pause(Context context) {
        if(!isInitialized()) {
            Logger.e(TAG, "no init");
            return;
        }
        rewardedVideoAd.pause(context);
    }

    /**
     * Keeps the rewardedVideoAd reference, so isInitialized() stays true, but drops the forwarding
     * listener so no further events reach the caller.
     */
    public void destroy(Context context) {
        if(!isInitialized()) {
            Logger.e(TAG, "no init");
            return;
        }
        if(debug) {
            Logger.d(TAG, "destroy reward ad");
        }
        rewardedVideoAd.destroy(context);
        listener = null;
    }

    /**
     * 释放sdk实例
     */
    public void release(Context context) {
        if(!isInitialized()) {
            Logger.e(TAG, "no init");
            return;
        }
        if(debug) {
            Logger.d(TAG, "destroy reward");
        }
        // The listener is cleared even when the contexts differ, which stops events for this
        // caller while leaving the SDK instance alone.
        listener = null;
        if(this.context != null && this.context.equals(context)) {
            destroy(context);
            //销毁Ads sdk的实例
            clearSdkInstance();
        }

    }

    /**
     * Nulls this wrapper's own fields first, so it reports "no init" afterwards even if the
     * reflective step throws. It then sets the singleton's field named zzbfc to null. Exceptions
     * are printed and rethrown only in debug mode.
     */
    private void clearSdkInstance() {
        context = null;
        rewardedVideoAd = null;
        try {
            //通过反射清除SDK单例中缓存的实例
            zzlh rewardedVideoAdManager = zzlh.zzik();
            Field field = rewardedVideoAdManager.getClass().getDeclaredField("zzbfc");
            field.setAccessible(true);
            field.set(rewardedVideoAdManager, null);
        } catch (Exception e) {
            e.printStackTrace();
            if(debug) {
                throw new RuntimeException("Reward destroy failed:" + e.toString());
            }
        }
    }

}
