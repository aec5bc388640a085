package com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * Stand-in for the activity result bus library, which no registry serves: an otto bus on which
 * queued events are posted from the main thread.
 */
public class ActivityResultBus extends Bus {
    private static final ActivityResultBus instance = new ActivityResultBus();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ActivityResultBus getInstance() {
        return instance;
    }

    public void postQueue(final Object event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                post(event);
            }
        });
    }
}
