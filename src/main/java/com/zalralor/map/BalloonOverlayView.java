/*
 * A map marker balloon. The constructor inflates map_balloon_overlay into an inner LinearLayout
 * held at wrap-content size. setData fills it from a Marker's title and snippet and a DataRow's
 * profile image. The image loads through Glide; once the bitmap is set, showInfoWindow is called
 * on the marker again so the map redraws its window with the image. Tapping the avatar goes to an
 * OnAvatarClickListener built from the row's device id and nickname.
 */
package com.zalralor.map;

import android.app.Activity;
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
import com.zalralor.helpers.App;
import com.zalralor.helpers.OnAvatarClickListener;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import net.manageapps.app_108437.R;

public class BalloonOverlayView extends FrameLayout {
	public static final	String		TAG	= BalloonOverlayView.class.getName();

	private	LinearLayout 	layout; // the layout of balloon view
	private TextView 		title;
	private TextView 		snippet;
	private ImageView 		avatar;
	private	Activity 		activity;

	public BalloonOverlayView(Activity mapActivity, int balloonBottomOffset) {
		super(mapActivity);
		// Horizontal padding is fixed at 10 px; balloonBottomOffset sets only the bottom padding.
		setPadding(10, 0, 10, balloonBottomOffset);
		layout = new LinearLayout(mapActivity);
		layout.setVisibility(View.VISIBLE);

		this.activity = mapActivity;

		// Inflation uses the context from App.get(), while the Glide load in setData is bound to
		// the activity.
		LayoutInflater inflater = (LayoutInflater) App.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.map_balloon_overlay, layout);
		title 		= (TextView) v.findViewById(R.id.balloon_item_title);
		snippet 	= (TextView) v.findViewById(R.id.balloon_item_snippet);
		avatar 		= (ImageView) v.findViewById(R.id.avatar);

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

		// Empty fields use GONE rather than INVISIBLE so they take no space.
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

        String imgUrl = mapData.getValue(R.string.K_PROFILE_IMAGE);
        // With no image URL, neither the avatar's image nor its click listener is touched, so
        // values from an earlier setData on this view remain.
        if (!Utils.isEmpty(imgUrl)) {
            Glide.with(activity)
                    .load(imgUrl)
                    .asBitmap()
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new BitmapImageViewTarget(avatar) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                            // item is final so this callback can reach it after the load
                            // completes.
                            item.showInfoWindow();
                        }
                    });

            avatar.setOnClickListener(new OnAvatarClickListener(activity,  mapData.getValue(R.string.K_DEVICE_ID),
                    mapData.getValue(R.string.K_NICKNAME)));

        }
	}
}
