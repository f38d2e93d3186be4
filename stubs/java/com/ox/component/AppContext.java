/*
 * Stand-in for the component library's application-context holder (not served by any registry):
 * the application sets the context once and every helper reads it here.
 */
package com.ox.component;

import android.content.Context;

public class AppContext {

    private static Context context;

    public static void setContext(Context value) {
        context = value;
    }

    public static Context getContext() {
        return context;
    }
}
