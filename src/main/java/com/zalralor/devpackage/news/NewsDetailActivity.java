/*
 * Shows one news item, fetched by id. onCreate sets up the shared detail layout and asks the
 * presenter to load the item. When the answer arrives, the presenter calls showItem, which fills
 * the title, date and header image and builds the tabs: the item's body as HTML in a WebView, plus
 * a comments tab when comments are enabled. The tabs are built only after the load, because the
 * details page needs the body. If the load fails, showItem is never called and the pager stays
 * empty.
 */
package com.zalralor.devpackage.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalralor.config.ThemeManager;
import com.zalralor.devpackage.comments.CommentsListFragment;
import com.zalralor.framework.BaseDetailMvpActivity;
import com.zalralor.framework.TabPagerAdapter;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.WebHelper;
import com.zalralor.models.DataRow;

import net.manageapps.app_108437.R;

/**
 * A news item, opened with its id: the presenter loads it and the screen shows it.
 */
public class NewsDetailActivity extends BaseDetailMvpActivity<NewsDetailView, NewsDetailPresenter> implements NewsDetailView {

    @Override
    public String getController() {
        // Also stored as commentType in onCreate.
        return "news";
    }

    @Override
    protected NewsDetailPresenter createPresenter() {
        // Supplies the presenter that loadItem is called on.
        return new NewsDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // The item is identified by the "id" extra, which HomeActivity fills with the item's guid.
        itemId = getIntent().getStringExtra("id");
        commentType = getController();
        initConfigManager();
        init();
        initAppBar(false);
        linearLayout.setBackgroundColor(ThemeManager.get().getColor(R.string.K_CONTENT_BG_COLOR));
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Called last, after the views and the pager exist, because showItem uses them when the
        // answer comes back on the main thread.
        presenter.loadItem(itemId);
    }

    @Override
    public void showItem(DataRow item) {
        title = item.getValue(R.string.K_TITLE);
        setTitle(title);
        titleTV.setText(title);
        descriptionTV.setText(item.getValue(R.string.K_DATE));
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        imageUrl = UrlUtils.getDetailImageUrl(item);
        if (!Utils.isEmpty(imageUrl)) {
            setBlurredHeaderImage(imageUrl);
            Glide.with(this).load(imageUrl).placeholder(Utils.getPlaceholderId()).into(thumbnailIV);
        }

        // Details is always added first, so when comments are on, the comments tab is at position
        // 1.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(WebDetailFragment.newInstance(WebHelper.constructWebDetail(item.getValue(R.string.K_BODY))), getString(R.string.details).toUpperCase());
        if (confMan.isCommentFeatureEnabled()) {
            adapter.addFragment(CommentsListFragment.newInstance(getGuid(), getCommentType()), getString(R.string.comments).toUpperCase());
        } else {
            // Only the tab strip is hidden; the details page still shows.
            hideTabLayout();
        }
        adapter.attach(viewPager, tabLayout);
    }

    /**
     * The item's body, as the page that WebHelper makes of it.
     */
    public static class WebDetailFragment extends Fragment {

        /**
         * The HTML goes in the arguments so the page can be rebuilt if the fragment is recreated.
         */
        public static WebDetailFragment newInstance(String html) {
            WebDetailFragment fragment = new WebDetailFragment();
            Bundle args = new Bundle();
            args.putString("html", html);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            WebView webView = new WebView(getActivity());
            // With a null base URL the page's base is about:blank, so relative links and images in
            // the body don't resolve.
            webView.loadDataWithBaseURL(null, getArguments().getString("html"), "text/html", "utf-8", null);
            return webView;
        }
    }
}
