// Stand-in for the Facebook SDK (not rebuilt here): app activation is not reported anywhere.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    /**
     * The body is empty, while the SDK logs an app activation event.
     */
    public static void activateApp(Context context) {
    }
}
