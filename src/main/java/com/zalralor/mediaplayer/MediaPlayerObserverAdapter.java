package com.zalralor.mediaplayer;

import com.zalralor.constants.MediaPlayerStates;

/**
 * Observer of the player with nothing to do by default: subclasses override what they follow.
 */
public class MediaPlayerObserverAdapter {
    public void handleStateChanged(MediaPlayerStates state) {
    }

    public void handleNetworkStateChanged(boolean isNetworkUp) {
    }
}
