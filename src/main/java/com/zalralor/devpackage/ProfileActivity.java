/*
 * Only sets the screen title from the nickname extra; the device id extra is declared for callers
 * but not read here.
 */
package com.zalralor.devpackage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A poster's profile: the nickname as the screen's title.
 */
public class ProfileActivity extends AppCompatActivity {
    public static final String EXTRA_DEVICE_ID = "device_id";
    public static final String EXTRA_NICKNAME = "nickname";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_NICKNAME));
    }
}
