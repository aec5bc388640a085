package com.zalralor.helpers;

import android.content.Intent;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterHelper {
    private static final TwitterAuthClient authClient = new TwitterAuthClient();

    /**
     * Hands the result of a Twitter sign-in request to the client that started it.
     */
    public static void proceedTwitterOperation(int requestCode, int resultCode, Intent data) {
        authClient.onActivityResult(requestCode, resultCode, data);
    }
}
