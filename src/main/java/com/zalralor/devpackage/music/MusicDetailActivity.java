/*
 * Fills the shared detail layout for a music track from the intent's guid, song and artist extras,
 * coloured from the theme settings. The header image and buy button come from the player's current
 * item, and only when its guid matches this screen's, since the intent carries no image or link. A
 * comments tab is added when the comments feature is on; otherwise the tab strip is hidden and the
 * pager has no pages.
 */
package com.zalralor.devpackage.music;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.comments.CommentsListFragment;
import com.zalralor.framework.BaseDetailActivity;
import com.zalralor.framework.TabPagerAdapter;
import com.zalralor.ga.GAAction;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.helpers.Utils;
import com.zalralor.mediaplayer.MediaPlayerHelper;
import com.zalralor.models.DataRow;

import net.manageapps.app_108437.R;

/**
 * A music track, opened from Home or the player notification with its guid, artist and song.
 */
public class MusicDetailActivity extends BaseDetailActivity {

    @Override
    public String getController() {
        // Also stored as commentType in onCreate.
        return "music";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        itemId = getIntent().getStringExtra("guid");
        commentType = getController();
        title = getIntent().getStringExtra("song");
        setTitle(title);
        init();
        initAppBar(false);
        linearLayout.setBackgroundColor(ThemeManager.get().getColor(R.string.K_CONTENT_BG_COLOR));
        titleTV.setText(title);
        descriptionTV.setText(getIntent().getStringExtra("artist"));
        // The title shows once the bar has collapsed, on the navigation bar's background.
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
        toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));

        DataRow track = MediaPlayerHelper.getInstance().getCurrentPlayingItem();
        // The guid check keeps another track's image and buy link off this screen. With no track
        // playing, both are left unset.
        if (track != null && track.getValue(R.string.K_GUID).equals(itemId)) {
            imageUrl = UrlUtils.getDetailImageUrl(track);
            // An empty URL skips both the blurred header and the thumbnail load.
            if (!Utils.isEmpty(imageUrl)) {
                setBlurredHeaderImage(imageUrl);
                Glide.with(this).load(imageUrl).placeholder(Utils.getPlaceholderId()).into(thumbnailIV);
            }
            buyButton = setupBuyButton(track.getValue(R.string.K_BUY_LINK), R.string.buy, GAAction.BUY_TRACK);
        }

        viewPager = (ViewPager) findViewById(R.id.pager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // With comments off no page is added, so attach leaves the pager empty.
        if (confMan.isCommentFeatureEnabled()) {
            adapter.addFragment(CommentsListFragment.newInstance(getGuid(), getCommentType()), getString(R.string.comments).toUpperCase());
        } else {
            hideTabLayout();
        }
        adapter.attach(viewPager, tabLayout);
    }
}
