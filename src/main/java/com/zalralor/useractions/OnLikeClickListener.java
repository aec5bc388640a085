/*
 * Builds one request path per item from the controller, the guid and a per-install device id.
 * getLikesCount sends GET and a click sends POST to that path. onResult reads count and liked from
 * either answer's JSON for the callback.
 */
package com.zalralor.useractions;

import android.app.Activity;
import android.view.View;

import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.L;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Strings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Likes live on the server, one per device: asks for the count and toggles this device's like.
 */
public class OnLikeClickListener implements View.OnClickListener, HttpClient.Callback {
    public static final String TAG = OnLikeClickListener.class.getName();
    private final String path;
    private final OnUserActionLiked callback;

    public OnLikeClickListener(Activity activity, String guid, String controller, OnUserActionLiked callback) {
        // For controller "news" and guid "b1" this gives "/likes/news/b1?device=" followed by the
        // stored id.
        this.path = Strings.build("/likes/", controller, "/", guid, "?device=", getDeviceId());
        this.callback = callback;
    }

    private static String getDeviceId() {
        PreferenceManager prefMan = PreferenceManager.get();
        String deviceId = prefMan.getString("device_id");
        // The first call stores a random UUID, so every later listener reuses the same id.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefMan.setString("device_id", deviceId);
        }
        return deviceId;
    }

    public void getLikesCount() {
        HttpClient.get().call("GET", path, null, this);
    }

    @Override
    public void onClick(View v) {
        HttpClient.get().call("POST", path, null, this);
    }

    @Override
    public void onResult(String body) {
        // A null body is skipped, and JSON that lacks count or liked is logged; in both cases the
        // callback never fires.
        if (body != null) {
            try {
                JSONObject likes = new JSONObject(body);
                callback.onLikedSuccess(likes.getInt("count"), likes.getBoolean("liked"));
            } catch (JSONException e) {
                L.e(TAG, body, e);
            }
        }
    }
}
