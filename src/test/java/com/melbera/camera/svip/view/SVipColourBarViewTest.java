/*
 * Checks that the colour bar view plays the frames named by remote config and reports its end
 * through the listener, or hides and reports at once when nothing is configured. The first test
 * fetches config from the local server and waits for the file to be stored under the hash of its
 * config value before advancing emulated time.
 */
package com.melbera.camera.svip.view;

import android.app.Activity;
import android.view.View;

import com.melbera.camera.TestSupport;
import com.melbera.camera.config.RemoteConfig;
import com.melbera.camera.util.HashUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SVipColourBarViewTest {

    private Activity activity;
    /**
     * A one-element array lets the listener lambda count ends. JUnit builds a new instance for
     * each test, so every test starts at zero.
     */
    private final int[] ended = {0};

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons(RemoteConfig.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private SVipColourBarView newView() {
        SVipColourBarView view = new SVipColourBarView(activity);
        view.setOnAnimationListener(() -> ended[0]++);
        return view;
    }

    @Test
    public void playsTheConfiguredFramesOnceDownloaded() throws Exception {
        TestSupport.startServer();
        RemoteConfig config = RemoteConfig.getInstance();
        config.fetch();
        TestSupport.await(() -> config.getString("115") != null);
        String hash = HashUtils.hash(config.getString("115"));

        SVipColourBarView view = newView();
        TestSupport.await(() -> config.getLocalPath(hash) != null);
        view.startAnimation();
        assertEquals(View.VISIBLE, view.getVisibility());
        // The view has not ended after ten seconds but is hidden and ended after twelve, so the
        // animation lasts between ten and twelve emulated seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, ended[0]);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(1, ended[0]);
    }

    @Test
    public void hidesAtOnceWithoutAConfiguredFile() {
        // No server is started and config was reset, so no frames are configured.
        SVipColourBarView view = newView();
        view.startAnimation();
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(1, ended[0]);
    }
}
