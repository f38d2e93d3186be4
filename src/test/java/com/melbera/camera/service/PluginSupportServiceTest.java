/*
 * Drives PluginSupportService through a Messenger bound to it and checks the replies and the
 * activities it starts. request() builds a message from a `what` code and three Bundle keys, with
 * replyTo pointing at a main-looper handler that copies each reply into replies. send() posts,
 * idles the main looper and returns the newest reply's data, or null when nothing came back. An
 * apply request first answers status 1 and starts PluginApplyActivity. The helpers build that
 * activity with the request attached, and later replies carry status 3 after a successful apply or
 * 2 for a bad request.
 */
package com.melbera.camera.service;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.TestSupport;
import com.melbera.camera.controller.PluginStateController;
import com.melbera.camera.preference.AppPreferences2;
import com.melbera.camera.svip.SkuDetailsCache;
import com.superpro.billing.BillingClientManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginSupportServiceTest {

    /**
     * FREE and LOCKED are one-item catalogs that differ in id, name and buy flag. They go in as
     * the bean string, while the installed plugin takes its name from BUNDLE_KEY_PLUGIN_NAME.
     */
    private static final String FREE = "{\"type\":0,\"childModules\":[{\"name\":\"filter\",\"type\":1,\"childModules\":"
            + "[{\"id\":\"f_fresh\",\"name\":\"Fresh Filters\",\"type\":2,\"buy\":false}]}]}";
    private static final String LOCKED = "{\"type\":0,\"childModules\":[{\"name\":\"filter\",\"type\":1,\"childModules\":"
            + "[{\"id\":\"f_retro\",\"name\":\"Retro Filters\",\"type\":2,\"buy\":true}]}]}";

    private Application application;
    private Messenger service;
    private final List<Message> replies = new ArrayList<>();
    /**
     * The handler runs on the main looper, so replies arrive only when a test idles that looper.
     */
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each reply is copied because the Looper recycles a Message once handleMessage
            // returns.
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            replies.add(copy);
        }
    });

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons(BillingClientManager.class, SkuDetailsCache.class, AppPreferences2.class,
                PluginStateController.class);
        TestSupport.startServer();
        application = RuntimeEnvironment.getApplication();
        // onBind is called with the plugin action intent, and its binder is wrapped in a Messenger
        // so send() lands in the service's handler.
        service = new Messenger(Robolectric.buildService(PluginSupportService.class).create().get()
                .onBind(new Intent("com.melbera.camera.PLUGIN")));
    }

    /**
     * As used below, what 1 asks for svip state, 2 asks whether a named resource of a type is
     * owned, 3 opens the apply flow and 4 asks for a free item to be installed; 0 gets no answer.
     */
    private Message request(int what, String bean, String plugin, int type) {
        Message message = Message.obtain(null, what);
        Bundle data = new Bundle();
        data.putString("BUNDLE_KEY_STORE_BEAN", bean);
        data.putString("BUNDLE_KEY_PLUGIN_NAME", plugin);
        data.putInt("BUNDLE_KEY_DATA_TYPE", type);
        message.setData(data);
        message.replyTo = replyTo;
        return message;
    }

    private Bundle send(Message message) throws Exception {
        int before = replies.size();
        service.send(message);
        shadowOf(getMainLooper()).idle();
        // A reply is detected by growth of the list, so callers that read the result right away
        // depend on the service having answered.
        return replies.size() > before ? replies.get(replies.size() - 1).getData() : null;
    }

    /** Starts the apply screen as Android delivers it: with its own copy of the request. */
    private PluginApplyActivity openApply(Message request) throws Exception {
        // A copy is sent because an in-process Messenger hands the object itself to the service's
        // queue, where it is recycled. The untouched original can then go into the activity
        // intent.
        assertEquals(1, send(Message.obtain(request)).getInt("BUNDLE_KEY_APPLY_STATUS"));
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(PluginApplyActivity.class.getName(), started.getComponent().getClassName());
        // The apply screen reads the request from EXTRA_MESSAGE, so it is added to the captured
        // intent before the activity is built.
        started.putExtra("EXTRA_MESSAGE", request);
        PluginApplyActivity activity = Robolectric.buildActivity(PluginApplyActivity.class, started).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private void awaitAppliedThenDetail() throws Exception {
        // The status-3 reply and the detail launch are waited for together, because either may
        // arrive first.
        TestSupport.await(() -> replies.get(replies.size() - 1).getData().getInt("BUNDLE_KEY_APPLY_STATUS") == 3
                && shadowOf(application).peekNextStartedActivity() != null);
        Intent detail = shadowOf(application).getNextStartedActivity();
        assertEquals(ViewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.android.view.apply", detail.getAction());
        // The detail intent carries the request's data type 1, and bean_from 2.
        assertEquals(1, detail.getIntExtra("type", 0));
        assertEquals(2, detail.getIntExtra("bean_from", 0));
    }

    @Test
    public void answersSvipAndResourceOwnership() throws Exception {
        assertFalse(send(request(1, null, null, 0)).getBoolean("BUNDLE_KEY_IS_SVIP"));
        assertFalse(send(request(2, null, "Retro Filters", 1)).getBoolean("BUNDLE_KEY_PURCHASED"));
        // retro_filter is the key that ResourcePaths.buildResourceKey gives for "Retro Filters"
        // with type 1, and owning it answers the type-2 query.
        BillingClientManager.getInstance().deliverPurchase("retro_filter");
        assertTrue(send(request(2, null, "Retro Filters", 1)).getBoolean("BUNDLE_KEY_PURCHASED"));
        // A resource purchase does not grant svip; only the svip SKU delivered next does.
        assertFalse(send(request(1, null, null, 0)).getBoolean("BUNDLE_KEY_IS_SVIP"));
        BillingClientManager.getInstance().deliverPurchase("com.melbera.annualpremium.svip.pc.v2");
        assertTrue(send(request(1, null, null, 0)).getBoolean("BUNDLE_KEY_IS_SVIP"));
    }

    @Test
    public void aFreeItemIsInstalledAppliedAndOpened() throws Exception {
        // The bean is f_fresh, but the installed plugin is "retro", the name sent in the request.
        PluginApplyActivity activity = openApply(request(3, FREE, "retro", 1));
        awaitAppliedThenDetail();
        assertTrue(PluginStateController.getInstance().isPluginInstalled("retro"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBadRequestIsAnswered() throws Exception {
        // An empty plugin name still opens the screen, which answers status 2 and finishes.
        PluginApplyActivity activity = openApply(request(3, FREE, "", 1));
        assertEquals(2, replies.get(replies.size() - 1).getData().getInt("BUNDLE_KEY_APPLY_STATUS"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLockedItemIsSoldThenApplied() throws Exception {
        PluginApplyActivity svip = openApply(request(3, LOCKED, "retro", 1));
        // Choosing svip starts an activity tagged with the res_unlock entrance and closes the
        // apply screen.
        svip.findViewById(R.id.buy_svip).performClick();
        assertEquals("res_unlock", shadowOf(application).getNextStartedActivity().getStringExtra("EXTRA_STATISTICS_ENTRNCE"));
        assertTrue(svip.isFinishing());
        PluginApplyActivity outside = openApply(request(3, LOCKED, "retro", 1));
        // The apply screen uses a translucent window, and a click on root_view dismisses it.
        assertTrue(outside.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false));
        outside.findViewById(R.id.root_view).performClick();
        assertTrue(outside.isFinishing());

        PluginApplyActivity activity = openApply(request(3, LOCKED, "retro", 1));
        assertFalse(activity.isFinishing());
        // The buy button shows the pack's price and the title shows the bean's name from LOCKED.
        assertEquals("Buy this pack for $1.99", ((TextView) activity.findViewById(R.id.buy_effects)).getText().toString());
        assertEquals("Retro Filters", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        activity.findViewById(R.id.buy_effects).performClick();
        // Only the resource key is launched, and its delivery leads to the same applied reply and
        // detail launch as a free item.
        assertEquals(Collections.singletonList("retro_filter"), BillingClientManager.getInstance().getLaunchedPurchases());
        BillingClientManager.getInstance().deliverPurchase("retro_filter");
        awaitAppliedThenDetail();
    }

    @Test
    public void ensureRequestInstallsAMissingFreeItemOnly() throws Exception {
        // For a locked item the ensure request gets an empty Bundle back. The 300 ms pause gives
        // any background install time to appear before its absence is checked.
        assertTrue(send(request(4, LOCKED, "retro", 1)).isEmpty());
        Thread.sleep(300);
        assertFalse(PluginStateController.getInstance().isPluginInstalled("retro"));
        send(request(4, FREE, "retro", 1));
        // A free item is installed in the background, so the test polls for it.
        TestSupport.await(() -> PluginStateController.getInstance().isPluginInstalled("retro"));
    }

    @Test
    public void requestsWithoutReplyToOrWhatGetNoAnswer() throws Exception {
        Message noReply = request(1, null, null, 0);
        noReply.replyTo = null;
        send(noReply);
        send(request(0, null, null, 0));
        // A request without replyTo, and one with what 0, both leave replies empty.
        assertTrue(replies.isEmpty());
    }
}
