/*
 * A map marker balloon built from any Context. The constructor inflates map_balloon_overlay into
 * an inner wrap-content LinearLayout. setData fills it from a Marker's title and snippet and a
 * DataRow's icon URL. The icon loads through Glide bound to the layout's context; once the bitmap
 * is set, the marker's showInfoWindow is called again so the map redraws the window with it.
 */
package com.zalralor.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.maps.model.Marker;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import net.manageapps.app_108437.R;

public class LocationsBalloonOverlayView extends FrameLayout {
	public static final	String		TAG	= LocationsBalloonOverlayView.class.getName();

	private	LinearLayout 	layout; // the layout of balloon view
	private TextView 		title;
	private TextView 		snippet;
	private ImageView 		icon;

	public LocationsBalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);
		// Horizontal padding is fixed at 10 px; only the bottom padding comes from
		// balloonBottomOffset.
		setPadding(10, 0, 10, balloonBottomOffset);
		layout = new LinearLayout(context);
		layout.setVisibility(View.VISIBLE);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.map_balloon_overlay, layout);
		title 		= (TextView) v.findViewById(R.id.balloon_item_title);
		snippet 	= (TextView) v.findViewById(R.id.balloon_item_snippet);
		// The icon reuses the layout's avatar view id.
		icon 	= (ImageView) v.findViewById(R.id.avatar);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
		ViewGroup.LayoutParams.WRAP_CONTENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;

		addView(layout, params);
	}

	/**
	 * Sets the view data from a given overlay item
	 *
	 * @param item The overlay item containing the relevant view data.
	 */
	public void setData(final Marker item, DataRow mapData) {
		layout.setVisibility(View.VISIBLE);

        String imgUrl = mapData.getValue(R.string.K_ICON_IMGURL);
		// An empty URL or the string "0" both mean no icon, and the icon view is removed with
		// GONE.
		if(Utils.isEmpty(imgUrl) || imgUrl.equals("0")) {
            icon.setVisibility(View.GONE);
		}
        else {
            Glide.with(layout.getContext())
                .load(imgUrl)
                .asBitmap()
                .centerCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(icon) {
                @Override
                protected void setResource(Bitmap resource) {
                   super.setResource(resource);
                   // item is final so this callback can call it after the load completes.
                   item.showInfoWindow();
                }
            });
        }

        // Title and snippet are hidden with GONE when empty, so the balloon shrinks to what is
        // present.
        if(!Utils.isEmpty(item.getTitle())) {
			title.setVisibility(View.VISIBLE);
			title.setText(item.getTitle());
		} else {
			title.setVisibility(View.GONE);
		}

		if(!Utils.isEmpty(item.getSnippet())) {
			snippet.setVisibility(View.VISIBLE);
			snippet.setText(item.getSnippet());
		} else {
			snippet.setVisibility(View.GONE);
		}
	}
}
