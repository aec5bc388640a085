package com.zalralor.config;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.zalralor.framework.BaseDetailMvpActivity;
import com.zalralor.helpers.App;

import net.manageapps.app_108437.R;

/**
 * Colours of the theme, stored in the settings file under the names that the K_ strings hold.
 */
public class ThemeManager {
    public static final DrawableFactory FACTORY = new DrawableFactory();
    private static final ThemeManager instance = new ThemeManager();

    public static ThemeManager get() {
        return instance;
    }

    public int getColor(int keyRes) {
        return Color.parseColor(ConfigManager.get().getSetting(App.get().getString(keyRes)));
    }

    public static class DrawableFactory {
        /**
         * The navigation bar's colour, at 60% when translucent.
         */
        public Drawable newActionBarBackground(boolean translucent) {
            ColorDrawable background = new ColorDrawable(get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR));
            if (translucent) {
                background.setAlpha(BaseDetailMvpActivity.BG_ALPHA);
            }
            return background;
        }
    }
}
