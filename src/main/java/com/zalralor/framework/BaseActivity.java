/*
 * Base for screens that share the toolbar and the item fields. init() must run before context,
 * prefMan or confMan are used. initToolBar() must run after a layout holding R.id.toolbar_view is
 * set, or toolbar stays null.
 */
package com.zalralor.framework;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zalralor.config.ConfigManager;
import com.zalralor.helpers.PreferenceManager;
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
     * Adds a button to the toolbar; on a collapsing details screen it takes the colour of the
     * icons over the header.
     */
    protected abstract View addFontIconToToolBar(int stringXmlResource, boolean collapsingDetailsScreen);

    /**
     * Text buttons take the same path as font icons, so the text resource is passed where the
     * icon's string resource goes.
     */
    protected View addTextButtonToToolBar(int textRes, boolean collapsingDetailsScreen) {
        return addFontIconToToolBar(textRes, collapsingDetailsScreen);
    }
}
