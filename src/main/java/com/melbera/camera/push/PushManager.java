/*
 * Decides when to promote uninstalled store content of types 1, 3 and 5 (titled filter, sticker
 * and template) and shows it as a notification, optionally with a floating window as well. Limits
 * come from the StrategyCenter strategy for eventCode. They are reloaded on every trigger and
 * whenever that strategy's broadcast arrives, and both that broadcast and the ScheduleJobService
 * job lead into trigger. trigger runs canShowPush and then showRandomPush, which rotates the type,
 * picks a random bean, loads its icon asynchronously and hands a round icon to presentPush.
 * presentPush checks display conditions again, shows the push and writes the run counters in
 * SettingsStore that canShowPush reads on the next attempt. Clicks and dismissals come back
 * through NotifyBroadcastReceiver under the key "push".
 */
package com.melbera.camera.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ox.component.AppContext;
import com.ox.component.app.BaseApplication;
import com.ox.component.log.ConsoleLogUtil;
import com.ox.component.service.ScheduleJobService;
import com.ox.component.ui.widget.ripple.RandomUtil;
import com.ox.component.utils.ConsentChecker;
import com.melbera.camera.R;
import com.melbera.camera.controller.PluginStateController;
import com.melbera.camera.preference.AppPreferences;
import com.melbera.camera.preference.AppPreferences2;
import com.melbera.camera.service.ViewDetailActivity;
import com.melbera.camera.store.module.StickerStoreManager;
import com.melbera.camera.store.module.StoreDataManager;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.superpro.billing.core.BillingManager;
import com.superpro.core.SdkManager;
import com.superpro.core.ad.AdShowState;
import com.superpro.core.image.ImagePreloader;
import com.superpro.core.remote.strategy.StrategyCenter;
import com.superpro.core.support.EventLogger;
import com.superpro.core.support.SceneChecker;
import com.superpro.core.support.notification.CustomNotification;
import com.superpro.core.support.notification.NotificationErrorHandler;
import com.superpro.core.util.DateUtils;
import com.superpro.core.util.SettingsStore;
import com.superpro.wifiscan.function.wifi.WifiScanManager;
import com.superpro.wifiscan.util.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 推送管理类
 */
public class PushManager implements NotifyBroadcastReceiver.NotifyListener {

    /**
     * The order sets the rotation in showRandomPush; typeIndex and the stored
     * "sp_key_last_push_type" are positions in this array, not type values.
     */
    private static final Integer[] PUSH_TYPES = new Integer[]{
            1,
            3,
            5
    };

    private static PushManager instance;
    private boolean adSwitch;//广告开关
    /**
     * Both are millisecond spans compared against differences of currentTimeMillis. loadStrategy
     * keeps the last values when no strategy is returned.
     */
    private long minDelay;
    private long minInterval;
    private int maxRunDays;
    /**
     * A negative value turns off the daily cap, because canShowPush only applies it when it is at
     * least 0.
     */
    private int maxDailyRuns;//最大次数
    private StoreOnlineBean currentBean;
    /**
     * Becomes true once an icon load starts in showRandomPush and false again when presentPush
     * finishes or resetPushing runs; while it is true, showRandomPush returns at once.
     */
    private boolean pushing = false;
    private Context context;
    private int typeIndex;
    /**
     * The push now on screen; it is built in presentPush and used by showFloatingWindow,
     * showNotification and openDetail.
     */
    private PushViewData pendingPush;
    private PushWindow pushWindow;
    private boolean floatingWindowEnabled;
    private PushStrategy.Info strategy;
    /**
     * An empty array lets every bean id through in getPushBeans.
     */
    private String[] allowedIds = new String[0];
    /**
     * The same code is used both to register the strategy receiver and to look up the strategy.
     */
    private int eventCode = 39;
    private ScheduleJobService.Job jobCallback = new ScheduleJobService.Job() {

        // init fills the static instance the job reads when it is not there yet.
        private void ensureInstance() {
            if (instance == null) {
                PushManager.init();
            }
        }

        @Override
        public boolean canRun() {
            ensureInstance();
            return canShowPush();
        }

        @Override
        public void doJob() {
            ensureInstance();
            trigger();
        }

        @Override
        public long getIntervalTime() {
            ensureInstance();
            final long DEFAULT_INTERVAL_TIME = 24 * 60 * 60 * 1000L;
            // With a strategy, the smaller of minDelay and minInterval is used. For example, a
            // 2-hour delay and a 6-hour interval give 2 hours; with no strategy the job runs
            // daily.
            if (instance.strategy == null) {
                return DEFAULT_INTERVAL_TIME;
            } else {
                long intervalTime = instance.minDelay;
                if (intervalTime >= instance.minInterval) {
                    intervalTime = instance.minInterval;
                }
                return intervalTime;
            }
        }
    };

    /**
     * Synchronized so that only the first call constructs the singleton; later calls do nothing.
     */
    public static synchronized void init() {
        if (instance == null) {
            instance = new PushManager();
        }
    }

    private PushManager() {
        context = AppContext.getContext();
        loadStrategy();
        // A strategy broadcast reloads the fields and then attempts a push at once, without
        // waiting for the scheduled job.
        StrategyCenter.getInstance().registerReceiver(eventCode, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadStrategy();
                instance.trigger();
            }
        });

        ScheduleJobService.start(AppContext.getContext());
        ScheduleJobService.addJob(jobCallback);
        NotifyBroadcastReceiver.register("push", this);
    }

    private void loadStrategy() {
        StrategyCenter config = StrategyCenter.getInstance();
        // When this returns null, only strategy becomes null and the other fields keep their
        // earlier values. trigger and canShowPush stop on a null strategy before using them.
        strategy = (PushStrategy.Info) config.getStrategy(eventCode, PushStrategy.class);
        if (null != strategy) {
            floatingWindowEnabled = strategy.isWindowEnabled();
            allowedIds = strategy.getAllowedIds();
            adSwitch = strategy.isAdSwitchOn();
            minDelay = strategy.delayTime;
            minInterval = strategy.getInterval();
            maxDailyRuns = strategy.getMaxCount();
            maxRunDays = strategy.getMaxDays();
        }
    }

    /**
     * Synchronized on the same monitor as showRandomPush, so the job, the receiver and outside
     * callers cannot run the selection at the same time.
     */
    public synchronized void trigger() {
        // 买过SVip不弹推广
        if (BillingManager.getInstance().isVip()) {
            EventLogger.log("trigger_fail", new String[]{"push", "svip"});
            return;
        }

        loadStrategy();
        EventLogger.log("push",
                new String[]{"action", "strategy_" + (strategy == null ? "no" : "yes")});

        if (strategy == null) {
            return;
        }
        if (canShowPush()) {
            EventLogger.log("push_open");
            showRandomPush();
        }
    }

    private boolean canShowPush() {

        // 开关关闭
        if (!AppPreferences.isNotificationOn()) {
            return false;
        }

        if (!BaseApplication.isBackground()) {
            EventLogger.log("trigger_fail", new String[]{"push", "show_ad_foreground"});
            return false;
        }

        // 策略为空
        if (strategy == null) {
            EventLogger.log("trigger_fail", new String[]{"push", "strategy_null"});
            return false;
        }

        // 广告总开关
        if (!adSwitch) {
            EventLogger.log("trigger_fail", new String[]{"push", "ad_switch_false"});
            return false;
        }

        long currentTime = System.currentTimeMillis();
        long nativeLastDownloadTime = AppPreferences2.getInstance().getLong("last_download_time", 0L);
        // TimeUtil.isSamePeriod decides whether the last recorded download falls in the current
        // period; if it does, no push is shown.
        if (TimeUtil.isSamePeriod(nativeLastDownloadTime, currentTime)) {
            EventLogger.log("trigger_fail", new String[]{"push", "download_time_delay"});
            return false;
        }

        if (currentTime - SdkManager.getInstance().getBaseTime() < minDelay) {
            EventLogger.log("trigger_fail", new String[]{"push", "ad_delayed"});
            return false;
        }

        if (!SdkManager.getInstance().isDelayReached(minDelay)) {
            EventLogger.log("trigger_fail", new String[]{"push", "delayed_dissatisfy"});
            return false;
        }

        // 显示间隔：当前时间 - 最后一次可以runTime小于显示间隔
        long lastRunTime = SettingsStore.getInstance().getLong("sp_push_key_last_run_time", 0L);
        // For example, with minInterval at one hour and a last run 40 minutes ago, the call stops
        // here.
        if (currentTime - lastRunTime < minInterval) {
            EventLogger.log("trigger_fail", new String[]{"push", "ad_interval"});
            return false;
        }

        // 最大显示次数
        if (!DateUtils.isSameDay(currentTime, lastRunTime)) {//不是同一天
            SettingsStore.getInstance().putInt("sp_push_key_run_count", 0);
        } else {
            int runCount = SettingsStore.getInstance().getInt("sp_push_key_run_count", 0);
            // For example, with maxDailyRuns 3 and three pushes already shown today, the call
            // stops here.
            if (maxDailyRuns >= 0 && runCount >= maxDailyRuns) {
                EventLogger.log("trigger_fail", new String[]{"push", "ad_max"});
                return false;
            }
        }

        // 无用户操作
        int random = SettingsStore.getInstance().getInt("sp_key_random", 0);
        long lastRandomTime = SettingsStore.getInstance().getLong("sp_key_last_random_time", 0L);
        // (int)(Math.random() * 80) gives 0 to 79. The value is drawn once per TimeUtil period and
        // stored, so isIdleTime sees the same number for every check in that period.
        if (!TimeUtil.isSamePeriod(currentTime, lastRandomTime)) {
            random = (int) (Math.random() * 80);
            SettingsStore.getInstance().putInt("sp_key_random", random);
            SettingsStore.getInstance().putLong("sp_key_last_random_time", currentTime);
        }

        if (null != strategy && !strategy.isIdleTime(random)) {
            EventLogger.log("trigger_fail", new String[]{"push", "no_idle_time"});
            return false;
        }

        // 最大显示天数
        int runDay = SettingsStore.getInstance().getInt("sp_push_key_run_day", 0);
        // runDay counts days on which a push was shown. Because the test is strictly greater,
        // maxRunDays 3 still lets a fourth day begin: runDay 3 passes, and presentPush then raises
        // it to 4.
        if (runDay > maxRunDays) {
            EventLogger.log("trigger_fail", new String[]{"push", "ad_day_over"});
            return false;
        }

        long latestNotificationTime = AppPreferences.getLastNotificationTime();
        // Any day on which AppPreferences records a notification time blocks the push for the rest
        // of that day.
        if (DateUtils.isSameDay(System.currentTimeMillis(),
                latestNotificationTime)){
            return false;
        }
        return true;
    }

    public synchronized void showRandomPush() {
        if (pushing) {
            EventLogger.log("trigger_fail", new String[]{"push", "ad_pushing"});
            return;
        }
        // The stored index is only updated in presentPush, after a push is actually shown.
        int lastIndex = SettingsStore.getInstance().getInt("sp_key_last_push_type", 0);

        typeIndex = lastIndex;
        List<StoreOnlineBean> pushStores;
        // 最多轮询一遍所有类型，避免没有可推送内容时死循环
        int attempts = 0;
        // Steps forward from the last index and skips that index and empty lists, with at most
        // PUSH_TYPES.length attempts. For lastIndex 0 it tries index 1, then 2, then 0. On that
        // third attempt the loop ends even at lastIndex, so the last shown type is reused only
        // when the other two are empty.
        do {
            typeIndex = (typeIndex + 1) % PUSH_TYPES.length;
            pushStores = getPushBeans(PUSH_TYPES[typeIndex]);
            attempts++;
        } while ((typeIndex == lastIndex || null == pushStores || pushStores.size() == 0)
                && attempts < PUSH_TYPES.length);

        if (null == pushStores || pushStores.size() == 0) {
            return;
        }
        // typeIndex stays at the chosen position, and presentPush and showNotification read it
        // later.
        int index = RandomUtil.nextInt(pushStores.size());
        currentBean = pushStores.get(index);
        String iconUrl = currentBean.getIcon();
        if (TextUtils.isEmpty(iconUrl)) {
            // The banner stands in when the bean has no icon; without either, nothing is requested
            // and pushing stays false.
            iconUrl = currentBean.getBanner();
        }
        if (TextUtils.isEmpty(iconUrl)) {
            EventLogger.log("trigger_fail", new String[]{"push", "icon_url_null"});
            return;
        }
        pushing = true;
        EventLogger.log("push_request");
        // The bean id is logged only with consent given or debug mode on.
        if (ConsentChecker.isConsentGiven() || SdkManager.Debug.isEnabled()) {
            ConsoleLogUtil.i("UmengStatistics", "push bean id is : " + currentBean.getId());
        }
        final String url = iconUrl;

        ImagePreloader.load(AppContext.getContext(), true, new ImagePreloader.Callback() {
            @Override
            public void onLoaded(Map<String, Object> bitmaps) {
                // The preloader's map is keyed by URL. Both Bitmap and BitmapDrawable are
                // accepted, and the shorter side sets the size of the round icon.
                Object source = bitmaps.get(url);
                Bitmap bitmap = null;
                if (source instanceof Bitmap)
                    bitmap = (Bitmap) source;
                else if (source instanceof BitmapDrawable)
                    bitmap = ((BitmapDrawable) source).getBitmap();
                if (null != bitmap) {
                    EventLogger.log("push_fill");
                    Bitmap circle = toCircleBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()));
                    presentPush(circle);
                } else {
                    resetPushing();
                    EventLogger.log("trigger_fail", new String[]{"push", "show_push_no_bitmap"});
                }
            }
        }, iconUrl);
    }

    public static Bitmap toCircleBitmap(Bitmap bitmap, int length) {
        // First an opaque circle is drawn. SRC_IN then keeps the shaded image only where that
        // circle has pixels. The shader matrix scales each axis on its own to fill length by
        // length: a 200×100 image at length 100 gets a scale of 0.5 across and 1.0 down, so it is
        // stretched, not cropped.
        Paint p = new Paint();
        p.setAntiAlias(true);

        Bitmap output = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawCircle(length / 2, length / 2, length / 2, p);

        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale(1.0f * length / bitmap.getWidth(), 1.0f * length / bitmap.getHeight());
        shader.setLocalMatrix(matrix);
        p.setShader(shader);
        canvas.drawRect(0, 0, length, length, p);
        return output;
    }

    /**
     * Lets the next showRandomPush run and drops any half-built push.
     */
    private void resetPushing() {
        pushing = false;
        pendingPush = null;
    }

    private void openDetail(Intent intent) {
        // The intent prepared in presentPush wins. Otherwise the notification's extras are copied
        // into a new intent with the same action and bean_from value. Either way, the floating
        // window is dismissed.
        if (null != pendingPush && null != pendingPush.getIntent()) {
            context.startActivity(pendingPush.getIntent());
        } else if (null != intent) {
            Intent overIntent = new Intent();
            overIntent.putExtra("storeBean", intent.getStringExtra("storeBean"));
            overIntent.putExtra("type", intent.getIntExtra("type", 0));
            overIntent.putExtra("bean_from", 1);
            overIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            overIntent.setAction("com.android.view.detail");
            context.startActivity(overIntent);
        }
        if (null != pushWindow) {
            pushWindow.dismiss();
            pushWindow = null;
        }
        EventLogger.log("push_click");
    }

    private void onPushClose() {
        // Only pendingPush and the window are cleared; the run counters already written in
        // presentPush stay as they are.
        pendingPush = null;
        if (null != pushWindow) {
            pushWindow.dismiss();
            pushWindow = null;
        }
        EventLogger.log("push_close");
    }

    /**
     * Merges modules of the requested type from both managers. A module's type comes from
     * StickerStoreManager, or from StoreDataManager when the first returns 0, and must match. Only
     * child modules of type 2 are used. For types 3 and 5 their own children are kept when not
     * installed; for type 1 the child itself is kept when not yet downloaded. allowedIds filters
     * ids unless it is empty. The method returns an empty list, never null, when nothing matches.
     */
    private List<StoreOnlineBean> getPushBeans(int beanType) {
        List<StoreOnlineBean> list = new ArrayList<>();
        List<StoreOnlineBean> modules = new ArrayList<>();
        List<StoreOnlineBean> onlineBeans = StickerStoreManager.getInstance().getModulesByType(beanType);
        if (null != onlineBeans) {
            modules.addAll(onlineBeans);
        }
        onlineBeans = StoreDataManager.getInstance().getModulesByType(beanType);
        if (null != onlineBeans) {
            modules.addAll(onlineBeans);
        }

        if (modules.size() == 0) {
            return list;
        }
        List<String> ids = Arrays.asList(allowedIds);
        for (StoreOnlineBean groupBean : modules) {
            int type = StickerStoreManager.getInstance().getModuleType(groupBean);
            if (type == 0) {
                type = StoreDataManager.getInstance().getModuleType(groupBean);
            }

            if (type != beanType) {
                continue;
            }
            if (null == groupBean.getChildModules()) {
                continue;
            }
            for (StoreOnlineBean b : groupBean.getChildModules()) {
                if (b.getType() != 2) {
                    continue;
                }
                if (3 == type || 5 == type) {
                    ArrayList<StoreOnlineBean> beans = b.getChildModules();
                    if (null != beans) {
                        for (StoreOnlineBean bean : beans) {
                            if (!StickerStoreManager.isInstalled(bean)
                                    && (ids.isEmpty() || ids.contains(bean.getId()))) {
                                list.add(bean);
                            }
                        }
                    }
                } else if (1 == type) {
                    if (PluginStateController.getInstance().isDownloaded(b.getId())){//下载过
                        continue;
                    }
                    if (ids.isEmpty() || ids.contains(b.getId())) {
                        list.add(b);
                    }
                }
            }
        }
        return list;
    }

    private void presentPush(Bitmap icon) {
        // This runs after the asynchronous icon load, so foreground, scene, other-ad and scan
        // state are checked again at display time.
        if (canShowAd()) {

            String detail = "";
            String text = context.getString(R.string.text_push_button);
            String title;
            String[] detailArr;

            switch (PUSH_TYPES[typeIndex]) {
                case 1:
                    title = String.format("New %s coming", "filter");
                    detailArr = context.getResources().getStringArray(R.array.push_filter);
                    break;
                case 3:
                    title = String.format("New %s coming", "sticker");
                    detailArr = context.getResources().getStringArray(R.array.push_sticker);
                    break;
                case 5:
                    title = String.format("New %s coming", "template");
                    detailArr = context.getResources().getStringArray(R.array.push_magazine);
                    break;
                // Only reached for a type other than 1, 3 or 5.
                default:
                    resetPushing();
                    EventLogger.log("trigger_fail", new String[]{"push", "show_push_store_type"});
                    return;
            }

            if (null != detailArr) {
                // A random line from the resource array is picked, and every literal "number" in
                // it is replaced by the value RandomUtil.nextInt(70, 90) returns.
                int textIndex = RandomUtil.nextInt(detailArr.length);
                int number = RandomUtil.nextInt(70, 90);
                detail = detailArr[textIndex].replace("number", String.valueOf(number));
            }

            PushViewData result = new PushViewData(icon, detail, title, text);
            Intent intent = new Intent(context, ViewDetailActivity.class);
            intent.putExtra("storeBean", currentBean.toJson());
            intent.putExtra("type", PUSH_TYPES[typeIndex]);
            intent.putExtra("bean_from", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.android.view.detail");

            result.setIntent(intent);

            pendingPush = result;
            // The notification is shown in both branches; the floating window is only added on top
            // of it.
            if (floatingWindowEnabled) {
                showFloatingWindow();
                showNotification();
            } else {
                showNotification();
            }

            // Bookkeeping for canShowPush. A count of 0 means this is the first push of the day,
            // so the day counter rises. For example, day 1 and count 0 become day 2 and count 1.
            pushing = false;
            SettingsStore setting = SettingsStore.getInstance();
            setting.putInt("sp_key_last_push_type", typeIndex);
            setting.putLong("sp_push_key_last_run_time", System.currentTimeMillis());
            int day = setting.getInt("sp_push_key_run_day", 0);
            int count = setting.getInt("sp_push_key_run_count", 0);
            if (count == 0) {
                day++;
                setting.putInt("sp_push_key_run_day", day);
            }
            count++;
            setting.putInt("sp_push_key_run_count", count);

            EventLogger.log("push_show",
                    new String[]{"count", String.valueOf(count)});
        } else {
            // The round icon made for this push is not used when display is refused, so it is
            // recycled here.
            icon.recycle();
            resetPushing();
        }
    }

    private boolean canShowAd() {

        // 买过SVip不弹推广
        if (BillingManager.getInstance().isVip()) {
            EventLogger.log("trigger_fail", new String[]{"push", "svip"});
            return false;
        }

        // 在前台不展示
        if (!BaseApplication.isBackground()) {
            EventLogger.log("trigger_fail", new String[]{"push", "show_ad_foreground"});
            return false;
        }

        if (!SceneChecker.isAllowed("push", 64)) {
            EventLogger.log("trigger_fail", new String[]{"push", "show_ad_landscape"});
            return false;
        }

        if (AdShowState.getInstance().isShowing()) {
            EventLogger.log("trigger_fail", new String[]{"push", "show_ad_other_ad_show"});
            return false;
        }

        if (WifiScanManager.getInstance().isRunning()) {
            EventLogger.log("trigger_fail", new String[]{"push", "show_ad_wifi_scan"});
            return false;
        }

        return true;
    }

    private void showFloatingWindow() {
        if (null == pendingPush) {
            EventLogger.log("trigger_fail", new String[]{"push", "show_window_info_null"});
            return;
        }
        // Closing the window does nothing here, so pendingPush stays set. A click calls openDetail
        // with no intent, which then uses pendingPush's own intent.
        pushWindow = new PushWindow(AppContext.getContext(), new PushWindow.Listener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onClick() {
                openDetail(null);
            }
        });
        // The window reuses the notification's layout, filled from the pending push's fields.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_push, null);
        ImageView imageIcon = root.findViewById(R.id.img_icon);
        imageIcon.setImageBitmap(pendingPush.icon);
        TextView tvDetail = root.findViewById(R.id.text_detail);
        tvDetail.setText(pendingPush.detail);
        TextView tvTitle = root.findViewById(R.id.text_title);
        tvTitle.setText(pendingPush.title);
        TextView tvAction = root.findViewById(R.id.text_action);
        tvAction.setText(pendingPush.action);

        pushWindow.show(root);
    }

    private void showNotification() {
        if (null == pendingPush) {
            EventLogger.log("trigger_fail", new String[]{"push", "show_notify_info_null"});
            return;
        }
        Context context = AppContext.getContext();
        CustomNotification.Builder builder = new CustomNotification.Builder(context);
        // The click intent carries the bean JSON and type, so openDetail can rebuild the detail
        // intent after pendingPush has been cleared.
        Intent intent = new Intent(this.context, NotifyBroadcastReceiver.class);
        intent.putExtra("storeBean", currentBean.toJson());
        intent.putExtra("type", PUSH_TYPES[typeIndex]);
        intent.setAction(NotifyBroadcastReceiver.ACTION_CLICK);
        intent.putExtra(NotifyBroadcastReceiver.RECEIVER_KEY, "push");
        Intent closeIntent = new Intent(this.context, NotifyBroadcastReceiver.class);
        closeIntent.setAction(NotifyBroadcastReceiver.ACTION_CLOSE);
        closeIntent.putExtra(NotifyBroadcastReceiver.RECEIVER_KEY, "push");
        // Registering again before showing routes this notification's click and close broadcasts
        // to this instance.
        NotifyBroadcastReceiver.register("push", this);
        builder.setId(1025)
                .setLayout(R.layout.layout_push)
                .setTitle(pendingPush.title)
                .setContent(pendingPush.detail)
                .setSmallIcon(R.drawable.icon_notification_app)
                .setLargeIcon(pendingPush.icon)
                .setOngoing(false)
                .setContentIntent(intent)
                .setDeleteIntent(closeIntent);

        CustomNotification notification = builder.build();
        // Each index in the first array is paired with the view id at the same position in the
        // second.
        notification.bindViews(new int[]{0, 1, 2, 4}, new int[]{R.id.text_title, R.id.text_detail, R.id.img_icon, R.id.layout_push});

        if (!TextUtils.isEmpty(pendingPush.action)) {
            notification.setText(R.id.text_action, pendingPush.action);
        }
        // A false result is logged, and the error is passed to NotificationErrorHandler.
        if (!notification.show()) {
            EventLogger.log("trigger_fail", new String[]{"push", "show_notify_failed"});
            NotificationErrorHandler.handle();
        }
    }

    @Override
    public void onNotificationClick(Intent intent) {
        openDetail(intent);
    }

    @Override
    public void onNotificationClose(Intent intent) {
        onPushClose();
    }

    /**
     * Holds what one push displays. The detail intent is attached after construction, through
     * setIntent in presentPush.
     */
    private class PushViewData {
        Bitmap icon;
        String detail;
        String title;
        String action;
        Intent intent;

        PushViewData(Bitmap icon, String detail, String title, String action) {
            this.icon = icon;
            this.detail = detail;
            this.title = title;
            this.action = action;
        }

        void setIntent(Intent intent) {
            this.intent = intent;
        }

        Intent getIntent() {
            return this.intent;
        }

    }
}
