// Stand-in for the Kakao SDK (not rebuilt here): session start-up that opens no session.
package com.kakao;

import android.content.Context;

public class Session {
    private Session() {
    }

    public static void initializeSession(Context context, SessionCallback callback) {
    }
}
