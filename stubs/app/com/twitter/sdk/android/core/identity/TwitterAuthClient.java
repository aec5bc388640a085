package com.twitter.sdk.android.core.identity;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Twitter sign-in client, which can't be had here: it signs nobody in, and only
 * logs the results handed to it.
 */
public class TwitterAuthClient {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TwitterAuthClient", "Twitter sign-in is not available: result " + resultCode + " of request " + requestCode + " dropped");
    }
}
