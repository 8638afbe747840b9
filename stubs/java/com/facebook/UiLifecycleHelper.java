// Stand-in for the Facebook SDK (not rebuilt here): the activity's lifecycle calls, all of which do nothing.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    /** The app passes null as the status callback. */
    public UiLifecycleHelper(Activity activity, Object statusCallback) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Empty here; the SDK hands the result to the dialog callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
