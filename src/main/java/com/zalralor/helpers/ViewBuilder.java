/*
 * Builds toolbar pieces in code: a centred, horizontally padded button holding one TextView,
 * appended to a ToolbarView, and a check-box tint taken from ThemeManager's accent colour.
 */
package com.zalralor.helpers;

import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralor.config.ThemeManager;
import com.zalralor.views.ToolbarView;

import net.manageapps.app_108437.R;

public class ViewBuilder {

    /**
     * Adds a toolbar button: a LinearLayout whose first child, R.id.icon_toolbar_button, shows the
     * string.
     */
    public static LinearLayout addFontIconToToolBar(ToolbarView toolbar, int stringXmlResource) {
        LinearLayout button = new LinearLayout(toolbar.getContext());
        button.setGravity(Gravity.CENTER);
        int padding = toolbar.getResources().getDimensionPixelSize(R.dimen.toolbar_button_padding);
        button.setPadding(padding, 0, padding, 0);
        TextView icon = new TextView(toolbar.getContext());
        // This fixed id lets callers find the icon. Because the TextView is the button's first
        // child, ToolbarView.setIconsColor recolours it too.
        icon.setId(R.id.icon_toolbar_button);
        icon.setText(stringXmlResource);
        button.addView(icon);
        // Content width and full toolbar height, placed after the children the toolbar already
        // has.
        toolbar.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return button;
    }

    public static void checkBox(CheckBox box) {
        box.setButtonTintList(ColorStateList.valueOf(ThemeManager.get().getColor(R.string.K_ACCENT_TEXT_COLOR)));
    }
}
