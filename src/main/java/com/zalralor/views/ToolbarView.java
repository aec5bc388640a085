package com.zalralor.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.manageapps.app_108437.R;

/**
 * The detail screens' bar: the back button, the title and the buttons added to it.
 */
public class ToolbarView extends LinearLayout {

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.up_button_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    public void setBg(Drawable drawable) {
        setBackground(drawable);
    }

    /**
     * Recolours the buttons: each LinearLayout child whose first child is a TextView.
     */
    public void setIconsColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LinearLayout && ((LinearLayout) child).getChildAt(0) instanceof TextView) {
                ((TextView) ((LinearLayout) child).getChildAt(0)).setTextColor(color);
            }
        }
    }
}
