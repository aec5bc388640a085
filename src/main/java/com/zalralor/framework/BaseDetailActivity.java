/*
 * Base class for item detail screens: it builds a collapsing app bar with a header image, themed
 * title and subtitle views, tabs and an action panel of share, favorite, like and comment buttons.
 * Subclasses supply the controller key, which picks the tracking screen, the listener targets and
 * the favorite preference key. init creates the click listeners first, and a later call to
 * initAppBar builds the views and hands those listeners to the panel buttons, so init must run
 * before initAppBar. onStart restores the favorite state and asks for the like count. Activity
 * results go to Twitter handling, to a share resumed after the age gate, or to ActivityResultBus.
 */
package com.zalralor.framework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultEvent;
import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.AgeGateActivity;
import com.zalralor.devpackage.PhotoViewActivity;
import com.zalralor.devpackage.comments.CommentsListFragment;
import com.zalralor.ga.GAAction;
import com.zalralor.ga.GAScreen;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.GraphicsHelper;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.TwitterHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.useractions.OnFavoriteClickListener;
import com.zalralor.useractions.OnLikeClickListener;
import com.zalralor.useractions.OnShareClickListener;
import com.zalralor.useractions.OnUserActionCommentPost;
import com.zalralor.useractions.OnUserActionFavorite;
import com.zalralor.useractions.OnUserActionLiked;
import com.zalralor.views.ActionButton;
import com.zalralor.views.ActionPanel;

import net.manageapps.app_108437.R;

import java.util.ArrayList;

/**
 * Implements the like and comment-post callbacks so the listeners created in initListeners can
 * report back to this activity.
 */
public abstract class BaseDetailActivity extends BaseActivity implements OnUserActionLiked, OnUserActionCommentPost {

    /**
     * Radius handed to GraphicsHelper.blur when a blurred header image is requested.
     */
    public static final int BLUR_RADIUS = 5;
    /**
     * Alpha applied to the loaded header drawable, on the 0 to 255 scale of Drawable.setAlpha, so
     * 80 draws the image at about 31% opacity over the app bar.
     */
    public static final int ALPHA = 80;
    protected ActionPanel actionPanel;
    protected OnShareClickListener shareClickListener;
    protected OnFavoriteClickListener favoriteClickListener;
    protected RelativeLayout itemDataLayout;
    protected ImageView thumbnailIV;
    protected TextView titleTV, descriptionTV, additionalInfoTV;
    protected String guid;
    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    protected View buyButton;
    protected ActionButton actionComment;
    protected ActionButton actionShare;
    protected ActionButton actionFavorite;
    protected ActionButton actionLike;
    protected OnLikeClickListener likeClickListener;
    protected AppBarLayout appBarLayout;
    protected CollapsingToolbarLayout collapsingToolBar;
    protected LinearLayout linearLayout;

    /**
     * Key for the item's section, used to pick the tracking screen, to target the favorite and
     * like requests and to build the favorite preference key.
     */
    public abstract String getController();


    @Override
    protected void init() {
        super.init();
        initListeners();

    }

    /**
     * The null checks leave listeners that already exist in place, so repeated calls create
     * nothing new. Each listener is given the value of getGuid() when it is built, so the item id
     * must be set before init runs.
     */
    private void initListeners() {
        if (shareClickListener == null) {
            GAScreen gaScreen = GATrackingHelper.getDetailScreenByController(getController());
            shareClickListener = new OnShareClickListener(this, getGuid(), getShareType(), gaScreen);
        }
        if (favoriteClickListener == null) {
            // When a favorite request succeeds, the favorite button's selected state is set to the
            // returned flag.
            favoriteClickListener = new OnFavoriteClickListener(this, getGuid(), getController(), new OnUserActionFavorite() {
                @Override
                public void onFavoriteSuccess(boolean isFavorite) {
                    actionFavorite.setSelected(isFavorite);
                }
            });
        }
        if (likeClickListener == null) {
            likeClickListener = new OnLikeClickListener(this, getGuid(), getController(), this);
        }
    }

    /**
     * Share type passed to OnShareClickListener; subclasses may override it.
     */
    protected String getShareType() {
        return "app";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The key joins a fixed prefix, the controller and the guid with underscores, and matches
        // the stored favorite flag to this exact item.
        String favKey = Strings.build("favortie", "_", getController(), "_", getGuid());
        // actionFavorite is null when the layout has no action panel, because only
        // initGeneralButtons creates it.
        if (actionFavorite != null) {
            actionFavorite.setSelected(prefMan.getBoolean(favKey));
        }
        // The like count is requested again on each start; this activity was passed as the like
        // listener's callback, so a result can come back through onLikedSuccess.
        likeClickListener.getLikesCount();
    }

    protected void getDetail() {

    }

    public String getCommentType() {
         return commentType;
    }

    public int getItemType() {
        return 0;
    }

    public String getGuid() {
        return itemId;
    }

    @Override
    public void onLikedSuccess(int likesCount, boolean isLiked) {
        if (actionLike != null) {
            actionLike.setCounterValue("" + likesCount);
            actionLike.setSelected(isLiked);
            actionLike.setCounterVisible(likesCount > 0);
        }
    }

    /**
     * Same counter rule as the like button: 0 hides the counter, 5 shows "5".
     */
    public void updateCommentsCount(int commentsCount) {
        if (actionComment != null) {
            actionComment.setCounterValue("" + commentsCount);
            actionComment.setCounterVisible(commentsCount > 0);
        }
    }



    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*
		 * 140 is the request code of a Twitter operation
		 */
        if (requestCode == 140) {
            TwitterHelper.proceedTwitterOperation(requestCode, resultCode, data);
        } else {
            switch (requestCode) {
		/*
		 * sharing is resumed only once the age gate has been passed
		 */
                case OnShareClickListener.AGE_GATE_REQUEST:
                    String retString = prefMan.getString("age_gate");
                    // Sharing only resumes when the stored gate result is "passed" and the result
                    // code is RESULT_PASSED; otherwise the result is dropped.
                    if ("passed".equals(retString) && resultCode == AgeGateActivity.RESULT_PASSED){
                        shareClickListener.execute();
                    }
                    break;
                // Results with any other request code are queued on ActivityResultBus so that
                // fragments hosted here can receive them.
                default:
                    ActivityResultBus.getInstance().postQueue(
                            new ActivityResultEvent(requestCode, resultCode, data));
                    break;
            }
        }

    }


    @Override
    public void onCommentPostedSuccessfully(String commentBody) {
        // The comments tab is found by the localized "comments" string in upper case, so the
        // adapter's tab titles must be stored in that form. If no adapter, tab or
        // CommentsListFragment matches, the post is not followed by a reload.
        ViewPager viewPager = getViewPager();
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter() instanceof TabPagerAdapter) {
            Fragment commentsFragment = ((TabPagerAdapter) viewPager.getAdapter()).getFragmentByTitle(getString(R.string.comments).toUpperCase());
            if (commentsFragment != null && commentsFragment instanceof CommentsListFragment) {
                ((CommentsListFragment) commentsFragment).getComments(true, false);
            }
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Tracks the buy event before it checks the network, so the click is counted even offline.
     * When online, the URL opens in whatever app handles ACTION_VIEW, and FLAG_ACTIVITY_NO_HISTORY
     * keeps that activity out of the back stack.
     */
    public View setupBuyButton(final String url, int nameResourceId, final GAAction gaAction) {
        return setupBuyButton(url, nameResourceId,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GATrackingHelper.trackBuyEvent(gaAction);
                        if (!Utils.isNetworkUp()) {
                            MoroToast.makeText(R.string.not_available_offline, Toast.LENGTH_SHORT, 215132);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Returns null and adds no button when the URL is empty, so callers must check the result
     * before using it.
     */
    public View setupBuyButton(String url, int nameResourceId, View.OnClickListener onClickListener) {
        View b = null;
        if (!Utils.isEmpty(url)) {
            b = addTextButtonToToolBar(nameResourceId, true);
            b.setOnClickListener(onClickListener);
        }
        return b;
    }

    /**
     * The new button is added to toolbarButtons so that setIconsColor recolors it whenever the app
     * bar collapses or expands.
     */
    protected View addFontIconToToolBar(int stringXmlResource, boolean collapsingDetailsScreen) {
        View button = ViewBuilder.addFontIconToToolBar(toolbar, stringXmlResource);
        if (collapsingDetailsScreen) {
            ((TextView) button.findViewById(R.id.icon_toolbar_button)).setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
        }
        toolbarButtons.add(button);
        return button;
    }

    /**
     * The action panel is optional in the layout; without it the action buttons stay null, which
     * is why the counter and favorite updates check for null.
     */
    protected void initActionPanel() {
        actionPanel = (ActionPanel) findViewById(R.id.action_panel);
        if (actionPanel != null) {
            initGeneralButtons();
            setUpActionPanel();
        }

    }

    /**
     * Panel order is share, favorite, like, comment. Share and comment appear only when the
     * configuration enables those features, while favorite and like are always added.
     */
    protected void setUpActionPanel() {
        ArrayList<ActionButton> buttons = new ArrayList<ActionButton>();
        if (confMan.isSharingFeatureEnabled()) {
            buttons.add(actionShare);
        }
        buttons.add(actionFavorite);
        buttons.add(actionLike);
        if (confMan.isCommentFeatureEnabled()) {
            buttons.add(actionComment);
        }
        actionPanel.setUpActionButtons(buttons.toArray(new ActionButton[]{}));
    }

    /**
     * All four buttons are created here, even those that setUpActionPanel leaves out, so later
     * updates find them non-null whenever a panel exists.
     */
    protected void initGeneralButtons() {
        actionShare = actionPanel.createDefaultActionButton(ActionButton.Type.SHARE,
                shareClickListener);
        actionFavorite = actionPanel.createDefaultActionButton(ActionButton.Type.FAVORITE,
                favoriteClickListener);
        actionLike = actionPanel.createDefaultActionButton(ActionButton.Type.LIKE,
                likeClickListener);
        actionComment = actionPanel.createDefaultActionButton(ActionButton.Type.COMMENT,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GATrackingHelper.trackComment(GATrackingHelper.getDetailScreenByController(getController()));
                        ViewPager viewPager = getViewPager();
                        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter() instanceof TabPagerAdapter) {
                            // getPositionByTitle returns -1 when no tab has the comments title,
                            // and then nothing happens. Otherwise every custom tab view's selected
                            // flag is set by hand before the tab is selected and the pager moves
                            // to it, and the comments fragment then opens the keyboard.
                            int position = ((TabPagerAdapter) viewPager.getAdapter()).getPositionByTitle(getString(R.string.comments).toUpperCase());
                            if (position != -1) {
                                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                                    tabLayout.getTabAt(i).getCustomView().setSelected(i == position);
                                }
                                tabLayout.getTabAt(position).select();
                                viewPager.setCurrentItem(position);
                                Fragment commentsFragment = ((TabPagerAdapter) viewPager.getAdapter()).getFragmentByTitle(getString(R.string.comments).toUpperCase());
                                if (commentsFragment != null && commentsFragment instanceof CommentsListFragment) {
                                    ((CommentsListFragment) commentsFragment).showKeyboard();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * initToolBar runs first because initCollapsingEffects reads views from the toolbar. The views
     * are looked up before the collapsing effects and the action panel are set up. permanentTitle
     * keeps the toolbar title visible and only changes its color; when it is false the title fades
     * in on collapse.
     */
    protected void initAppBar(final boolean permanentTitle) {
        initToolBar();

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolBar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        itemDataLayout = (RelativeLayout) findViewById(R.id.item_data_layout);

        thumbnailIV = (ImageView) findViewById(R.id.thumbnail_iv);
        if (thumbnailIV != null) {
            thumbnailIV.setOnClickListener(showPhotoClickListener);
        }

        titleTV = (TextView) findViewById(R.id.news_title);
        descriptionTV = (TextView) findViewById(R.id.news_date);
        additionalInfoTV = (TextView) findViewById(R.id.add_info);

        if (titleTV != null) {
            titleTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_TITLE_COLOR));
            titleTV.setLinkTextColor(ThemeManager.get().getColor(R.string.K_ACCENT_TEXT_COLOR));
        }
        if (descriptionTV != null) {
            descriptionTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_SUBTITLE_COLOR));
        }
        if (additionalInfoTV != null) {
            additionalInfoTV.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_SUBTITLE_COLOR));
        }

        linearLayout = (LinearLayout) findViewById(R.id.linear_layout);

        initCollapsingEffects(permanentTitle);
        initActionPanel();
    }

    /**
     * Records whether the title fade-in has started, so that repeated offset callbacks while fully
     * collapsed do not restart the animation.
     */
    private boolean isToolbarTextAppearing;

    private void initCollapsingEffects(final boolean permanentTitle) {
        // With both scrims removed, the fading backdrop and the toolbar background swap in the
        // listener below are the only things that color the collapsing area.
        collapsingToolBar.setContentScrim(null);
        collapsingToolBar.setStatusBarScrim(null);

        final View fadingBackdrop = collapsingToolBar.findViewById(R.id.fading_backdrop);
        fadingBackdrop.setBackgroundColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR));

        //set icons color & title
        final TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        if (permanentTitle) {
            toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
        } else {
            toolbarTitle.setAlpha(0f);
        }
        toolbar.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The up button is added to toolbarButtons so that it takes the same icon color changes as
        // the other toolbar buttons.
        toolbarButtons.add(toolbar.findViewById(R.id.up_button_layout));
        setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));


        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and negative while scrolled. With an app
                // bar of 600 and a toolbar of 150, scrollingDimension is 450. An offset of 0 gives
                // alphaAnim 255 and a transparent backdrop, -225 gives 127.5, rounded to 128, and
                // backdrop alpha 127, and -450 gives 0 and a fully opaque backdrop.
                int toolBarHeight = toolbar.getMeasuredHeight();
                int appBarHeight = appBarLayout.getMeasuredHeight();
                int scrollingDimension = appBarHeight - toolBarHeight;
                float alphaAnim = ((float) verticalOffset + scrollingDimension) / scrollingDimension * 255f;
                fadingBackdrop.getBackground().setAlpha(255 - Math.round(alphaAnim));
                scrollRange = appBarLayout.getTotalScrollRange();
                // The bar is fully collapsed when the offset equals minus the total scroll range.
                // isShow makes the restore branch run once after leaving the collapsed state
                // instead of on every scroll event.
                if (scrollRange + verticalOffset == 0) {
                    if (permanentTitle) {
                        isToolbarTextAppearing = false;
                        toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
                    } else {
                        if (!isToolbarTextAppearing) {
                            toolbarTitle.animate().alpha(1f).setDuration(500);
                        }
                        isToolbarTextAppearing = true;
                    }
                    setIconsColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_ICON_COLOR));
                    toolbar.setBackground(ThemeManager.FACTORY.newActionBarBackground(false));
                    isShow = true;
                } else if (isShow) {
                    isToolbarTextAppearing = false;

                    if (permanentTitle) {
                        toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
                    } else {
                        toolbarTitle.animate().alpha(0f).setDuration(250);
                    }

                    setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
                    toolbar.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    isShow = false;
                }
            }
        });
    }

    /**
     * Only toolbar buttons that are a LinearLayout whose first child is a TextView are recolored;
     * any other view in the list is left as it is.
     */
    private void setIconsColor(int color) {

        for (View view : toolbarButtons) {
            if (view instanceof LinearLayout) {
                View child = ((LinearLayout) view).getChildAt(0);
                if (child != null && child instanceof TextView) {
                    ((TextView) child).setTextColor(color);
                }
            }
        }
    }

    /**
     * For example, an app bar of 400 pixels with a 48 pixel tab strip becomes 352 pixels high, and
     * the tab strip is then removed from the layout.
     */
    protected void hideTabLayout() {
        // Both layout params must hold fixed pixel heights; the app bar is shrunk by exactly the
        // tab strip height.
        int layoutHeight = tabLayout.getLayoutParams().height;
        int appBarHeight = appBarLayout.getLayoutParams().height;

        appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, appBarHeight - layoutHeight));
        tabLayout.setVisibility(View.GONE);
    }

    /**
     * The layout must contain gradient_layout; it is only made visible here and never hidden
     * again.
     */
    protected void showGradient() {
        findViewById(R.id.gradient_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Opens the full photo viewer with the inherited imageUrl and title; the id extra is always
     * empty.
     */
    private View.OnClickListener showPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, PhotoViewActivity.class);
            intent.putExtra("thumbnail", imageUrl);
            intent.putExtra("id", "");
            intent.putExtra("title", title);
            startActivity(intent);
        }
    };

    protected void setHeaderImage(String imageUrl) {
        setStyledHeaderImage(imageUrl, false);
    }

    protected void setBlurredHeaderImage(String imageUrl) {
        setStyledHeaderImage(imageUrl, true);
    }

    /**
     * The image request waits for a layout pass so that the app bar and tab layout params hold
     * their final heights. The listener removes itself first so it runs only once. The loaded
     * image skips the memory cache, and DiskCacheStrategy.RESULT stores the transformed bitmap on
     * disk.
     */
    private void setStyledHeaderImage(final String imageUrl, final boolean blur) {

        ViewTreeObserver observer = appBarLayout.getViewTreeObserver();

        if (observer.isAlive()) {

            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // The tab strip height is subtracted only when there is more than one tab. For
                    // example, an app bar of 400 with three 48 pixel tabs gives drawableHeight 352
                    // and tabsHeight 48, while a single tab gives 400 and 0.
                    final int drawableHeight = appBarLayout.getLayoutParams().height - (tabLayout.getTabCount() <= 1 ? 0 : tabLayout.getLayoutParams().height);
                    final int tabsHeight = tabLayout.getTabCount() <= 1 ? 0 : tabLayout.getLayoutParams().height;

                    Glide.with(context)
                            .load(imageUrl)
                            .centerCrop()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .bitmapTransform(new BitmapTransformation(context) {
                                @Override
                                protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                                    // The blur path renders to the device width and the computed
                                    // drawable height; the plain path returns Glide's
                                    // center-cropped bitmap unchanged.
                                    if (blur) {
                                        return GraphicsHelper.blur(context, toTransform, BLUR_RADIUS, Utils.getDeviceWidth(), drawableHeight, 0, tabsHeight);
                                    } else {
                                        return toTransform;
                                    }
                                }

                                @Override
                                public String getId() {
                                    // Glide uses this id as part of the cache key for the
                                    // transformed result stored by DiskCacheStrategy.RESULT, so a
                                    // blurred result is keyed by its size apart from the plain one.
                                    return blur ? Strings.build(imageUrl, "#blur", String.valueOf(drawableHeight), "-", String.valueOf(tabsHeight)) : imageUrl;
                                }
                            })
                            .into(new SimpleTarget<GlideDrawable>() {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    // The drawable is made partly transparent before it becomes
                                    // the app bar background, so the background color shows
                                    // through the image.
                                    resource.setAlpha(ALPHA);
                                    appBarLayout.setBackground(resource);
                                }
                            });
                }
            });
        }
    }

    /**
     * Expands or collapses the app bar with animation, which drives the same offset listener that
     * recolors the toolbar.
     */
    public void expandAppbarLayout(boolean isExpanded) {
        appBarLayout.setExpanded(isExpanded, true);
    }


}
