// Stand-in for the Facebook SDK (not rebuilt here): one session that is never signed in.
package com.facebook;

public class Session {
    private static final Session active = new Session();

    private Session() {
    }

    public static Session getActiveSession() {
        // Always this one non-null session, whereas the SDK gives null when no session is active.
        return active;
    }

    public void closeAndClearTokenInformation() {
    }
}
