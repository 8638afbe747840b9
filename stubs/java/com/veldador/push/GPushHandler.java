// Stand-in for GCM push registration (not rebuilt here): registers nothing and says so in the log.
package com.veldador.push;

import android.content.Context;
import android.util.Log;

public class GPushHandler {
    private static GPushHandler instance;

    private GPushHandler() {
    }

    public static synchronized GPushHandler getInstance(Context context) {
        if (instance == null) {
            instance = new GPushHandler();
        }
        return instance;
    }

    public void registerGCM() {
        Log.i("GPushHandler", "push registration is not available here");
    }
}
