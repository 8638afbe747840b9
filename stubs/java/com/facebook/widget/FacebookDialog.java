// Stand-in for the Facebook SDK (not rebuilt here): the types of a dialog's result callback; no dialog is shown.
package com.facebook.widget;

import android.os.Bundle;

public class FacebookDialog {
    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }

    /**
     * Has no fields, unlike the SDK's class.
     */
    public static class PendingCall {
    }
}
