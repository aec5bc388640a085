package com.zalralor.useractions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalralor.config.ConfigManager;
import com.zalralor.devpackage.AgeGateActivity;
import com.zalralor.ga.GAScreen;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Strings;

/**
 * Shares the item's title with the share link, once the age gate, where the settings turn it on,
 * is passed.
 */
public class OnShareClickListener implements View.OnClickListener {
    public static final int AGE_GATE_REQUEST = 216;
    private final Activity activity;

    public OnShareClickListener(Activity activity, String guid, String shareType, GAScreen gaScreen) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ConfigManager.get().isAgeGateEnabled() && !"passed".equals(PreferenceManager.get().getString("age_gate"))) {
            // The detail screen resumes sharing from onActivityResult once the gate is passed.
            activity.startActivityForResult(new Intent(activity, AgeGateActivity.class), AGE_GATE_REQUEST);
        } else {
            execute();
        }
    }

    public void execute() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, activity.getTitle());
        share.putExtra(Intent.EXTRA_TEXT, Strings.build(String.valueOf(activity.getTitle()), " ", ConfigManager.get().getShareLink()));
        activity.startActivity(Intent.createChooser(share, null));
    }
}
