/*
 * Static helpers on the application context: string emptiness and digit checks, whether a
 * connected network exists, the screen width in pixels, the placeholder drawable id and a close
 * that accepts null.
 */
package com.zalralor.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.manageapps.app_108437.R;

import java.io.Closeable;

public class Utils {
    public static final String TAG = Utils.class.getName();

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNumeric(String text) {
        // The isEmpty test comes first so that null never reaches matches; "007" passes, while
        // "-1", "1.5" and " 1" fail.
        return !isEmpty(text) && text.matches("\\d+");
    }

    public static boolean isNetworkUp() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null NetworkInfo, meaning there is no active network, counts as down.
        return info != null && info.isConnected();
    }

    public static int getDeviceWidth() {
        return App.get().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPlaceholderId() {
        return R.drawable.placeholder;
    }

    /**
     * Closes the stream when there is one; a failure to close is logged.
     */
    public static void close(Closeable stream) {
        try {
            if (stream != null)
                stream.close();
        } catch (Exception e) {
            L.e(TAG, "", e);
        }
    }
}
