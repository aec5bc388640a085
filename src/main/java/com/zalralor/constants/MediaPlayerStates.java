/*
 * Named states and events of the media player, with no behaviour.
 */
package com.zalralor.constants;

public enum MediaPlayerStates {
    PLAYING, LOADING, PAUSED, COMPLETED, IDLE, REFRESH_TITLE, DESTROYED, SHOW_NEXT, HIDE_NEXT
}
