/*
 * A centred horizontal row of two TextViews built in code. The label comes from the type, and a
 * counter stays hidden until setCounterVisible(true). setSelected recolours both from
 * ThemeManager.
 */
package com.zalralor.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralor.config.ThemeManager;

import net.manageapps.app_108437.R;

/**
 * A button of the action panel: the word for its type and a counter beside it, in the accent
 * colour while selected.
 */
public class ActionButton extends LinearLayout {

    public enum Type {
        /**
         * Each constant carries its label string resource; the panel shows buttons in the order
         * callers pass them, not in enum order.
         */
        SHARE(R.string.share), FAVORITE(R.string.favorite), LIKE(R.string.like), COMMENT(R.string.comment);

        final int label;

        Type(int label) {
            this.label = label;
        }
    }

    private final TextView labelTV;
    private final TextView counterTV;

    public ActionButton(Context context, Type type) {
        super(context);
        setGravity(Gravity.CENTER);
        labelTV = new TextView(context);
        labelTV.setText(type.label);
        counterTV = new TextView(context);
        // Left padding only, using the toolbar button dimension, to space the counter from the
        // label.
        counterTV.setPadding(context.getResources().getDimensionPixelSize(R.dimen.toolbar_button_padding), 0, 0, 0);
        counterTV.setVisibility(GONE);
        addView(labelTV);
        addView(counterTV);
        // Runs after both TextViews exist, since the override colours them; a new button starts in
        // the main content colour.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int color = ThemeManager.get().getColor(selected ? R.string.K_ACCENT_TEXT_COLOR : R.string.K_CONTENT_TEXT_MAIN_COLOR);
        labelTV.setTextColor(color);
        counterTV.setTextColor(color);
    }

    public void setCounterValue(String value) {
        counterTV.setText(value);
    }

    public void setCounterVisible(boolean visible) {
        counterTV.setVisibility(visible ? VISIBLE : GONE);
    }
}
