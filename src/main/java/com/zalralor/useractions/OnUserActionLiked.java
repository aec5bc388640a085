/*
 * Receives the server's like count and this device's liked flag.
 */
package com.zalralor.useractions;

public interface OnUserActionLiked {
    void onLikedSuccess(int likesCount, boolean isLiked);
}
