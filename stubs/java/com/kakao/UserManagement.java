// Stand-in for the Kakao SDK (not rebuilt here): logout does nothing; a profile request waits until a test completes it.
package com.kakao;

public class UserManagement {
    private static MeResponseCallback pendingMe;

    private UserManagement() {
    }

    public static void requestLogout(LogoutResponseCallback callback) {
    }

    public static void requestMe(MeResponseCallback callback) {
        pendingMe = callback;
    }

    /** For tests: hands the profile to the pending requestMe callback. */
    public static void completeMe(UserProfile profile) {
        MeResponseCallback callback = pendingMe;
        pendingMe = null;
        callback.onSuccess(profile);
    }
}
