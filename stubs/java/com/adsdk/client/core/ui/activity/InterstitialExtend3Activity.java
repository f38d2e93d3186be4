/*
 * Stand-in for the ad SDK's full-screen ad activity (not served by any registry). No ad network
 * can be had here, so it is never started.
 */
package com.adsdk.client.core.ui.activity;

import android.app.Activity;

public class InterstitialExtend3Activity extends Activity {
}
