package com.zalralor.framework;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.zalralor.config.ConfigManager;
import com.zalralor.config.ThemeManager;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.views.ToolbarView;

import net.manageapps.app_108437.R;

import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected PreferenceManager prefMan;
    protected ConfigManager confMan;
    protected ToolbarView toolbar;
    protected ArrayList<View> toolbarButtons = new ArrayList<View>();
    protected String itemId;
    protected String commentType;
    protected String title;
    protected String imageUrl;

    protected void init() {
        context = this;
        prefMan = PreferenceManager.get();
        confMan = ConfigManager.get();
    }

    protected void initToolBar() {
        toolbar = (ToolbarView) findViewById(R.id.toolbar_view);
    }

    /**
     * Adds a button with a word to the toolbar; on a collapsing details screen it takes the colour
     * of the icons over the header.
     */
    protected View addTextButtonToToolBar(int textRes, boolean collapsingDetailsScreen) {
        View button = ViewBuilder.addFontIconToToolBar(toolbar, textRes);
        if (collapsingDetailsScreen) {
            ((TextView) button.findViewById(R.id.icon_toolbar_button)).setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
        }
        toolbarButtons.add(button);
        return button;
    }
}
