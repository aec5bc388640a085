package com.zalralor.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.manageapps.app_108437.R;

public class Utils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNumeric(String text) {
        return !isEmpty(text) && text.matches("\\d+");
    }

    public static boolean isNetworkUp() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getDeviceWidth() {
        return App.get().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPlaceholderId() {
        return R.drawable.placeholder;
    }
}
