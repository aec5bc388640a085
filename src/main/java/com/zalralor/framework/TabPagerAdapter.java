/*
 * Holds parallel lists of fragments and titles. addFragment keeps them the same length, so index i
 * of each belongs to the same page. All pages must be added before attach, which sets the adapter,
 * lets the tab layout build its tabs and then gives each tab a themed TextView with its title.
 * Pages are found by title through indexOf, so with duplicate titles the first one wins.
 */
package com.zalralor.framework;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalralor.config.ThemeManager;

import net.manageapps.app_108437.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a detail screen, each a fragment under its tab's title.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final List<String> titles = new ArrayList<String>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public Fragment getFragmentByTitle(String title) {
        int position = getPositionByTitle(title);
        // -1 means no page has this title, for example the comments tab when comments are off.
        return position == -1 ? null : fragments.get(position);
    }

    public int getPositionByTitle(String title) {
        return titles.indexOf(title);
    }

    /**
     * Shows the pages in the pager, under tabs whose custom views show their titles.
     */
    public void attach(ViewPager viewPager, TabLayout tabLayout) {
        viewPager.setAdapter(this);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, which creates one tab per page, so tab i matches title i.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tabView = new TextView(tabLayout.getContext());
            tabView.setText(titles.get(i));
            tabView.setTextColor(ThemeManager.get().getColor(R.string.K_HEADER_TITLE_COLOR));
            tabLayout.getTabAt(i).setCustomView(tabView);
        }
    }
}
