/*
 * Shows the image whose address comes in the "thumbnail" extra, scaled to fit, under the "title"
 * extra as the screen title. Glide shows the placeholder until the load finishes.
 */
package com.zalralor.devpackage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalralor.helpers.Utils;

/**
 * An image full size, under its title.
 */
public class PhotoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        ImageView photo = new ImageView(this);
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(photo);
        Glide.with(this).load(getIntent().getStringExtra("thumbnail")).placeholder(Utils.getPlaceholderId()).into(photo);
    }
}
