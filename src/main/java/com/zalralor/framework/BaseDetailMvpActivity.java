/*
 * Base activity for detail screens. It builds a collapsing app bar with theme colors, and as the
 * bar scrolls it fades a backdrop in and switches the toolbar between a transparent style and a
 * solid style. It also fills an action panel with share, favorite, like and comment buttons, and
 * wires those buttons to listener objects. Those listeners call back into this class through
 * onLikedSuccess and onCommentPostedSuccessfully. The buttons capture whatever the listener fields
 * hold when they are created, so init (which creates the listeners) has to run before initAppBar.
 * Activity results are routed to a Twitter helper, to the share listener, or onward through
 * ActivityResultBus.
 */
package com.zalralor.framework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultEvent;
import com.zalralor.config.ConfigManager;
import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.AgeGateActivity;
import com.zalralor.devpackage.PhotoViewActivity;
import com.zalralor.devpackage.comments.CommentsListFragment;
import com.zalralor.ga.GAScreen;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.App;
import com.zalralor.helpers.GraphicsHelper;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.TwitterHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.useractions.OnFavoriteClickListener;
import com.zalralor.useractions.OnLikeClickListener;
import com.zalralor.useractions.OnShareClickListener;
import com.zalralor.useractions.OnUserActionCommentPost;
import com.zalralor.useractions.OnUserActionFavorite;
import com.zalralor.useractions.OnUserActionLiked;
import com.zalralor.views.ActionButton;
import com.zalralor.views.ActionPanel;
import com.zalralor.views.ToolbarView;

import net.manageapps.app_108437.R;

import java.util.ArrayList;

/**
 * The class implements the like and comment-post callbacks, so it can pass itself to
 * OnLikeClickListener and receive its results.
 */
public abstract class BaseDetailMvpActivity <V extends BaseMvpView, P extends BaseMvpPresenter<V>>
        extends BaseMvpActivity<V, P> implements OnUserActionLiked,
        OnUserActionCommentPost {

    /**
     * ALPHA is the opacity of the blurred header drawable on the 0–255 scale: 80/255 is about 31%.
     */
    public static final int ALPHA = 80;
    /**
     * BG_ALPHA replaces the alpha of the navigation bar color on the collapsing toolbar: 153/255
     * is 60%.
     */
    public static final int BG_ALPHA = 153;
    public static final int BLUR_RADIUS = 5;

    /**
     * itemId is what getGuid returns, and that value is passed to the share, favorite and like
     * listeners as the item key.
     */
    protected String itemId;
    protected String guid;
    protected String commentType;
    /**
     * Filled by the view binder, which is why initCollapsingEffects can use the toolbar without
     * calling findViewById.
     */
    @BindView(R.id.toolbar_view)
    protected ToolbarView toolbar;
    protected String title;
    protected RelativeLayout itemDataLayout;
    protected TextView titleTV;
    protected TextView additionalInfoTV;
    protected TextView descriptionTV;
    protected TabLayout tabLayout;
    protected ImageView thumbnailIV;

    /**
     * imageUrl and title are read when the thumbnail is clicked, not when the click listener is
     * attached.
     */
    protected String imageUrl;

    protected ActionPanel actionPanel;
    protected ActionButton actionShare;
    protected ActionButton actionFavorite;
    protected ActionButton actionLike;
    protected ActionButton actionComment;

    protected View buyButton;

    protected ViewPager viewPager;

    /**
     * Each listener is created at most once, in initListeners; the buttons receive these listeners
     * in initGeneralButtons.
     */
    protected OnShareClickListener shareClickListener;
    protected OnFavoriteClickListener favoriteClickListener;
    protected OnLikeClickListener likeClickListener;

    protected PreferenceManager prefMan;
    protected ConfigManager confMan;

    protected AppBarLayout appBarLayout;
    protected CollapsingToolbarLayout collapsingToolBar;
    protected LinearLayout linearLayout;

    /**
     * Records whether the title fade-in has already started, so repeated offset callbacks while
     * the bar is collapsed do not restart the animation.
     */
    private boolean isToolbarTextAppearing;

    public abstract String getController();

    protected void getDetail() {
    }

    protected void initConfigManager() {
        prefMan = PreferenceManager.get();
        confMan = ConfigManager.get();
        if (confMan == null) {
            confMan = ConfigManager.get();
        }
    }

    /**
     * Looks up the header views. The title, description, additional-info, thumbnail and action
     * panel views are optional and null-checked. The tabs, app bar and collapsing toolbar are
     * required, because later code dereferences them directly. The toolbar must already be bound.
     */
    protected void initAppBar(boolean permanentTitle) {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolBar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        int color = ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR);
        // Only the RGB channels of the theme color are kept. For example, a color of 0xFF2196F3
        // becomes argb(153, 0x21, 0x96, 0xF3), which is 60% opaque.
        collapsingToolBar.setBackgroundColor(Color.argb(BG_ALPHA, Color.red(color), Color.green(color), Color.blue(color)));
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
     * Finds the comments tab by its upper-cased localized title and asks it to reload its
     * comments. The reload does nothing if the pager has no TabPagerAdapter or no such tab.
     */
    @Override
    public void onCommentPostedSuccessfully(String commentBody) {
        ViewPager viewPager = getViewPager();
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter() instanceof TabPagerAdapter) {
            // The lookup matches only when the adapter registered the tab title in upper case.
            Fragment commentsFragment = ((TabPagerAdapter) viewPager.getAdapter()).getFragmentByTitle(getString(R.string.comments).toUpperCase());
            if (commentsFragment != null && commentsFragment instanceof CommentsListFragment) {
                ((CommentsListFragment) commentsFragment).getComments(true, false);
            }
        }
    }

    /**
     * On layouts without an action_panel, no buttons are created. The button fields then stay
     * null, which is why onStart, onLikedSuccess and updateCommentsCount check them for null.
     */
    protected void initActionPanel() {
        actionPanel = (ActionPanel) findViewById(R.id.action_panel);
        if (actionPanel != null) {
            initGeneralButtons();
            setUpActionPanel();
        }
    }

    public int getItemType() {
        return 0;
    }

    /**
     * Buttons are laid out in the order share, favorite, like, comment. Favorite and like are
     * always shown. For example, with sharing off and comments on, the panel gets favorite, like
     * and comment.
     */
    protected void setUpActionPanel() {
        initConfigManager();
        ArrayList<ActionButton> buttons = new ArrayList<>();
        if (confMan.isSharingFeatureEnabled()) {
            buttons.add(actionShare);
        }
        buttons.add(actionFavorite);
        buttons.add(actionLike);
        if (confMan.isCommentFeatureEnabled()) {
            buttons.add(actionComment);
        }
        actionPanel.setUpActionButtons(buttons.toArray(new ActionButton[0]));
    }

    /**
     * The listener fields are read here, so they must have been created before this runs.
     */
    protected void initGeneralButtons() {
        // Share
        actionShare = actionPanel.createDefaultActionButton(
                ActionButton.Type.SHARE, shareClickListener);

        // Favorite
        actionFavorite = actionPanel.createDefaultActionButton(
                ActionButton.Type.FAVORITE, favoriteClickListener);


        // Like
        actionLike = actionPanel.createDefaultActionButton(ActionButton.Type.LIKE, likeClickListener);

        // The comment button logs a tracking event, switches to the comments tab if one exists,
        // and opens the keyboard in that tab's fragment.
        actionComment = actionPanel.createDefaultActionButton(
                ActionButton.Type.COMMENT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GATrackingHelper.trackComment(GATrackingHelper
                        .getDetailScreenByController(getController()));
                ViewPager viewPager = getViewPager();
                if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter() instanceof TabPagerAdapter) {
                    int position = ((TabPagerAdapter) viewPager.getAdapter())
                            .getPositionByTitle(getString(R.string.comments).toUpperCase());

                    // A position of -1 means no comments tab exists, so only the tracking event
                    // happens.
                    if (position != -1) {
                        // Marks only the target tab's custom view as selected. Every tab must have
                        // a custom view, because getCustomView() is dereferenced without a check.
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
        }
        );

    }

    /**
     * Installs the scroll-driven styling. While the bar is expanded, the toolbar is transparent
     * and its icons use the panel icon color. Once the bar is fully collapsed, the toolbar
     * switches to the themed action bar background and the navigation icon color.
     */
    private void initCollapsingEffects(final boolean permanentTitle) {
        // With the built-in scrims removed, the fading backdrop and the toolbar background are the
        // only things that color the collapsed bar.
        collapsingToolBar.setContentScrim(null);
        collapsingToolBar.setStatusBarScrim(null);

        final View fadingBackdrop = collapsingToolBar.findViewById(R.id.fading_backdrop);
        fadingBackdrop.setBackgroundColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_BG_COLOR));

        final TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        // A permanent title stays visible and only changes color. Otherwise the title starts fully
        // transparent and fades in once the bar collapses.
        if (permanentTitle) {
            toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
        } else {
            toolbarTitle.setAlpha(0);
            toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
        }

        toolbar.setBg(new ColorDrawable(Color.TRANSPARENT));
        toolbar.setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // isShow is true while the collapsed styling is applied, so the expanded styling is
            // re-applied only once, when the bar leaves the collapsed state.
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int toolBarHeight = toolbar.getMeasuredHeight();
                int appBarHeight = appBarLayout.getMeasuredHeight();
                // verticalOffset runs from 0 (fully expanded) down to minus the scroll range. For
                // an app bar of 400 px and a toolbar of 100 px: an offset of 0 gives f = 255 and
                // backdrop alpha 0; an offset of -150 gives f = 127.5, which rounds to 128, so
                // alpha is 127; an offset of -300 gives f = 0 and alpha 255.
                float f = ((float) appBarHeight - toolBarHeight + verticalOffset) / ((float) appBarHeight - toolBarHeight) * 255;
                fadingBackdrop.getBackground().setAlpha(255 - Math.round(f));
                fadingBackdrop.setVisibility(View.VISIBLE);
                scrollRange = appBarLayout.getTotalScrollRange();
                // The bar is fully collapsed exactly when the offset equals minus the total scroll
                // range.
                if (scrollRange + verticalOffset == 0) {
                    if (permanentTitle) {
                        isToolbarTextAppearing = false;
                        toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_TITLE_COLOR));
                    } else {
                        if (!isToolbarTextAppearing) {
                            toolbarTitle.animate().alpha(1.0f).setDuration(500);
                        }
                        isToolbarTextAppearing = true;
                    }
                    toolbar.setIconsColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_ICON_COLOR));
                    toolbar.setBg(ThemeManager.FACTORY.newActionBarBackground(false));
                    isShow = true;
                } else if (isShow) {
                    isToolbarTextAppearing = false;
                    if (permanentTitle) {
                        toolbarTitle.setTextColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
                    } else {
                        toolbarTitle.animate().alpha(0.0f).setDuration(250);
                    }

                    toolbar.setIconsColor(ThemeManager.get().getColor(R.string.K_ACTION_PANEL_ICON_COLOR));
                    toolbar.setBg(new ColorDrawable(Color.TRANSPARENT));
                    isShow = false;
                }
            }
        });
    }

    /**
     * Creates any missing listeners and restores the favorite button state from preferences. It
     * then asks for the like count; this activity was handed to the like listener as its callback,
     * and onLikedSuccess updates the like button.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initListeners();
        // The preference key combines the controller and the guid, so each item's favorite flag is
        // stored separately.
        String favKey = Strings.build("favortie", "_", getController(), "_", getGuid());
        if (actionFavorite != null) {
            actionFavorite.setSelected(prefMan.getBoolean(favKey));
        }
        likeClickListener.getLikesCount();
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 140 goes to TwitterHelper. All other codes go through the switch below.
        if (requestCode == 140) {
            TwitterHelper.proceedTwitterOperation(requestCode, resultCode, data);
        } else {
            switch (requestCode) {
                case OnShareClickListener.AGE_GATE_REQUEST:
                    // Share is re-run only when the stored age_gate value is "passed" and the
                    // result code is RESULT_PASSED. Otherwise the result is dropped.
                    if ("passed".equals(prefMan.getString("age_gate"))
                            && resultCode == AgeGateActivity.RESULT_PASSED) {
                        shareClickListener.execute();
                    }
                    break;
                // Any other result is queued on ActivityResultBus for its subscribers.
                default:
                    ActivityResultBus
                            .getInstance()
                            .postQueue(
                                    new ActivityResultEvent(
                                            requestCode, resultCode, data));
            }
        }

    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Shrinks the app bar by the tab height and hides the tabs. Both layout heights must be fixed
     * pixel sizes, because MATCH_PARENT or WRAP_CONTENT are negative constants. For example, an
     * app bar of 600 with tabs of 144 gives 456.
     */
    protected void hideTabLayout() {
        int tabLayoutHeight = tabLayout.getLayoutParams().height;
        int appBarInitialHeight = appBarLayout.getLayoutParams().height;
        appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, appBarInitialHeight - tabLayoutHeight));
        tabLayout.setVisibility(View.GONE);
    }

    protected void showGradient() {
        findViewById(R.id.gradient_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Waits for the next layout pass so the app bar and tab heights are known. The listener
     * removes itself first, so the image loads once per call.
     */
    protected void setBlurredHeaderImage(final String url) {
        final ViewTreeObserver viewTreeObserver = appBarLayout.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    final int appBarHeight = appBarLayout.getLayoutParams().height;
                    // Tabs are only counted when there are two or more. With 0 or 1 tabs, the tab
                    // height is 0 and the blurred drawable covers the full app bar height.
                    final int tabsHeight = tabLayout.getTabCount() <= 1 ? 0 : tabLayout.getLayoutParams().height;
                    final int drawableHeight = appBarHeight - tabsHeight;
                    // Glide skips the memory cache for this request and keeps the transformed
                    // result on disk, under the id built in getId.
                    Glide.with(App.get()).load(url).centerCrop().skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .bitmapTransform(
                                    new BitmapTransformation(App.get()) {

                                        @Override
                                        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                                            // Glide's outWidth and outHeight are ignored. The blur
                                            // output is sized from the device width and
                                            // drawableHeight, with tabsHeight passed along.
                                            return GraphicsHelper.blur(App.get(), toTransform, BLUR_RADIUS, Utils.getDeviceWidth(), drawableHeight, 0,
                                                    tabsHeight);
                                        }

                                        @Override
                                        public String getId() {
                                            // Cached blurred results are keyed by image URL, size
                                            // and tab height, apart from the plain image.
                                            return Strings.build(url, "#blur", String.valueOf(drawableHeight), "-", String.valueOf(tabsHeight));
                                        }
                                    }
                            )
                            .into(new SimpleTarget<GlideDrawable>() {

                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    // The blurred image is drawn at 80/255 opacity as the app bar
                                    // background.
                                    resource.setAlpha(ALPHA);
                                    appBarLayout.setBackground(resource);
                                }
                            });
                }
            });
        }
    }

    public void expandAppbarLayout(boolean expand) {
        appBarLayout.setExpanded(expand, true);
    }

    /**
     * Subclasses call this to create the listeners before initAppBar builds the buttons.
     */
    protected void init() {
        initListeners();
    }

    @Override
    public void onLikedSuccess(int numberOfLikes, boolean isLiked) {

        // The counter is shown only for positive counts. A count of 0 still sets the text "0" but
        // hides it.
        if (actionLike != null) {
            actionLike.setCounterValue("" + numberOfLikes);
            actionLike.setSelected(isLiked);
            actionLike.setCounterVisible(numberOfLikes > 0);
        }
    }

    /**
     * Each listener is guarded by a null check, so calling this from both init and onStart creates
     * each listener only once. The favorite callback writes straight to actionFavorite.
     */
    private void initListeners() {
        if (shareClickListener == null) {
            GAScreen gaScreen = GATrackingHelper
                    .getDetailScreenByController(getController());
            shareClickListener = new OnShareClickListener(this, getGuid(),
                    getShareType(), gaScreen);
        }

        if (favoriteClickListener == null) {
            favoriteClickListener = new OnFavoriteClickListener(this,
                    getGuid(), getController(), new OnUserActionFavorite() {
                @Override
                public void onFavoriteSuccess(boolean isFavorite) {
                    actionFavorite.setSelected(isFavorite);
                }
            });
        }

        if (likeClickListener == null) {
            likeClickListener = new OnLikeClickListener(this, getGuid(),
                    getController(), this);
        }
    }

    /**
     * The counter is shown only when there is at least one comment. The call is ignored when no
     * action panel exists.
     */
    public void updateCommentsCount(int itemsCount) {
        if (actionComment != null) {
            actionComment.setCounterValue("" + itemsCount);
            actionComment.setCounterVisible(itemsCount > 0);
        }
    }

    protected String getShareType() {
        return "app";
    }

    public String getCommentType() {
        return this.commentType;
    }

    /**
     * Returns itemId, not the guid field.
     */
    public String getGuid() {
        return this.itemId;
    }

    /**
     * Attached to the thumbnail in initAppBar. It opens PhotoViewActivity with the current
     * imageUrl as "thumbnail", an empty id, and the title.
     */
    private View.OnClickListener showPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent preview = new Intent(App.get(), PhotoViewActivity.class);
            preview.putExtra("thumbnail", imageUrl);
            preview.putExtra("id", "");
            preview.putExtra("title", title);
            startActivity(preview);
        }
    };
}
