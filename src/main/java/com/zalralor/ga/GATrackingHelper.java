package com.zalralor.ga;

import com.zalralor.helpers.L;

/**
 * Stand-in for the analytics service, which can't be had here: events are logged, nothing is sent.
 */
public class GATrackingHelper {
    public static final String TAG = GATrackingHelper.class.getName();

    public static GAScreen getDetailScreenByController(String controller) {
        return "music".equals(controller) ? GAScreen.MUSIC_DETAIL : GAScreen.NEWS_DETAIL;
    }

    public static void trackBuyEvent(GAAction action) {
        L.d(TAG, "buy " + action);
    }

    public static void trackComment(GAScreen screen) {
        L.d(TAG, "comment on " + screen);
    }

    public static void trackPlayTrack() {
        L.d(TAG, "play track");
    }
}
