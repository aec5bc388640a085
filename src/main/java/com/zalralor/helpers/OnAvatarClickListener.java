/*
 * Keeps the activity, device id and nickname given at construction. On every click it starts
 * ProfileActivity from that activity, with the id and nickname as its EXTRA_DEVICE_ID and
 * EXTRA_NICKNAME extras.
 */
package com.zalralor.helpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalralor.devpackage.ProfileActivity;

/**
 * Opens the profile of the poster behind an avatar.
 */
public class OnAvatarClickListener implements View.OnClickListener {
    private final Activity activity;
    private final String deviceId;
    private final String nickname;

    public OnAvatarClickListener(Activity activity, String deviceId, String nickname) {
        this.activity = activity;
        this.deviceId = deviceId;
        this.nickname = nickname;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ProfileActivity.class);
        // Values go in exactly as captured, null included; nothing here checks them.
        intent.putExtra(ProfileActivity.EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(ProfileActivity.EXTRA_NICKNAME, nickname);
        activity.startActivity(intent);
    }
}
