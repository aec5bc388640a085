/*
 * Detail screens named in tracking, chosen by the controller name.
 */
package com.zalralor.ga;

public enum GAScreen {
    MUSIC_DETAIL, NEWS_DETAIL
}
