// Stand-in for the Google Analytics SDK (not rebuilt here): a tracker that sends nothing anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
