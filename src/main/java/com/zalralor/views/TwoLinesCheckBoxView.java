/*
 * Compound view showing a title, a description and a checkbox, inflated into itself and coloured
 * from ThemeManager. Both constructors run initViews. It reads the title, description and initial
 * checked state from the TwoLinesCheckBoxView styleable attributes, binds the children with
 * ButterKnife and styles them. Checkbox changes arrive at onCheckedChanged through the generated
 * binder. They are passed on to the listener set with setCheckChangeListener, if any.
 */
package com.zalralor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.zalralor.config.ThemeManager;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;

import io.rover.R;

public class TwoLinesCheckBoxView extends LinearLayout
{

	public interface OnCheckChangedListener {
		void onCheckChanged(boolean isChecked);
	}

	@BindView(net.manageapps.app_108437.R.id.text_title)
	TextView mTextViewTitle;
	@BindView(net.manageapps.app_108437.R.id.text_description)
	TextView mTextViewDescription;
	@BindView(R.id.checkbox)
	CheckBox mCheckBoxView;
	/**
	 * May be null, in which case check changes are ignored.
	 */
	private OnCheckChangedListener mListener;

	public TwoLinesCheckBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public TwoLinesCheckBoxView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {

		// Default style attribute and resource are both 0, so values come only from the XML
		// attributes and the theme.
		TypedArray array = context.getTheme().obtainStyledAttributes(
				attrs,
				com.zalralor.devpackage.R.styleable.TwoLinesCheckBoxView,
				0, 0);
		try {

			LayoutInflater inflater = LayoutInflater.from(context);
			// With attachToRoot true the returned view is this layout itself, so the background
			// colour below applies to this view.
			View rootView = inflater.inflate(net.manageapps.app_108437.R.layout.view_two_lines_checkbox, this, true);
			// Must run before the fields below are used; until then they are null.
			ButterKnife.bind(this, rootView);

			rootView.setBackgroundColor(ThemeManager.get().getColor(net.manageapps.app_108437.R.string.K_CONTENT_BG_COLOR));

			mTextViewTitle.setTextSize(16);
			mTextViewTitle.setTextColor(ThemeManager.get().getColor(net.manageapps.app_108437.R.string.K_CONTENT_TITLE_COLOR));
			// styleable index 0: title text
			String text = array.getString(0);
			// A missing title attribute yields null, which is shown as an empty string.
			mTextViewTitle.setText(Utils.isEmpty(text) ? "" : text);

			mTextViewDescription.setTextSize(12);
			mTextViewDescription.setTextColor(ThemeManager.get().getColor(net.manageapps.app_108437.R.string.K_CONTENT_TEXT_ADDITIONAL_COLOR));
			// styleable index 1: description text
			text = array.getString(1);
			mTextViewDescription.setText(Utils.isEmpty(text)?"":text);

			ViewBuilder.checkBox(mCheckBoxView);
			// styleable index 2: initial checked state
			boolean checked = array.getBoolean(2, false);
			// No listener can be set during construction, so this initial state is not reported to
			// any listener.
			mCheckBoxView.setChecked(checked);

		} finally {
			// Recycled in finally so the TypedArray is released even if inflation or binding
			// throws.
			array.recycle();
		}

	}

	/**
	 * Passing null stops forwarding of later check changes.
	 */
	public void setCheckChangeListener(OnCheckChangedListener listener) {
		this.mListener = listener;
	}

	@OnCheckedChanged(R.id.checkbox)
	void onCheckedChanged(boolean checked) {
		if (mListener != null)
			mListener.onCheckChanged(checked);
	}

}
