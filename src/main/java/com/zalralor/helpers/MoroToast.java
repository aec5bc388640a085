package com.zalralor.helpers;

import android.widget.Toast;

public class MoroToast {
    private static Toast current;
    private static int currentId;

    /**
     * A toast with the id of the one still shown replaces it instead of queueing behind it.
     */
    public static void makeText(int resId, int duration, int id) {
        if (current != null && currentId == id) {
            current.cancel();
        }
        current = Toast.makeText(App.get(), resId, duration);
        currentId = id;
        current.show();
    }
}
