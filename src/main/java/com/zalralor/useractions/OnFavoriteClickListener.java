package com.zalralor.useractions;

import android.app.Activity;
import android.view.View;

import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Strings;

/**
 * Toggles the item's favorite state, kept in the preferences.
 */
public class OnFavoriteClickListener implements View.OnClickListener {
    private final String favKey;
    private final OnUserActionFavorite callback;

    public OnFavoriteClickListener(Activity activity, String guid, String controller, OnUserActionFavorite callback) {
        // The same key, spelling included, that the detail screens read in onStart.
        this.favKey = Strings.build("favortie", "_", controller, "_", guid);
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        boolean isFavorite = !PreferenceManager.get().getBoolean(favKey);
        PreferenceManager.get().setBoolean(favKey, isFavorite);
        callback.onFavoriteSuccess(isFavorite);
    }
}
