/*
 * Loads key/value settings from the settings.properties asset into a Properties object the first
 * time get() is called, then serves them by key, including the feature flags and the server
 * address. Building it reads assets through App.get(), so get() must not run before the
 * Application's onCreate. A read failure is logged, not thrown. getSetting answers the empty
 * string for any key that was not loaded, and parseBoolean reads that as false, so a missing flag
 * means the feature is off.
 */
package com.zalralor.config;

import com.zalralor.helpers.App;
import com.zalralor.helpers.L;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read once from the settings file shipped in its assets.
 */
public class ConfigManager {
    public static final String TAG = ConfigManager.class.getName();
    public static final String SETTINGS_FILE = "settings.properties";
    private static ConfigManager instance;
    private final Properties settings = new Properties();

    private ConfigManager() {
        try {
            InputStream in = App.get().getAssets().open(SETTINGS_FILE);
            settings.load(in);
            in.close();
        } catch (IOException e) {
            L.e(TAG, "Settings not readable", e);
        }
    }

    /**
     * Synchronized so that two threads calling at once can't both build an instance. HttpClient
     * calls this from its background threads as well as from the main thread.
     */
    public static synchronized ConfigManager get() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public String getSetting(String key) {
        return settings.getProperty(key, "");
    }

    /**
     * parseBoolean is true only for "true" in any letter case, so a misspelled value such as "yes"
     * also counts as off.
     */
    public boolean isSharingFeatureEnabled() {
        return Boolean.parseBoolean(getSetting("sharing_enabled"));
    }

    public boolean isCommentFeatureEnabled() {
        return Boolean.parseBoolean(getSetting("comments_enabled"));
    }

    public boolean isAgeGateEnabled() {
        return Boolean.parseBoolean(getSetting("age_gate_enabled"));
    }

    public String getServerUrl() {
        return getSetting("server_url");
    }

    public String getShareLink() {
        return getSetting("share_link");
    }
}
