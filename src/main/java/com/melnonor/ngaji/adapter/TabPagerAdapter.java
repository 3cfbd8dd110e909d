/*
 * Feeds a tab pager from three parallel lists that addFragment fills together, so index i of
 * fragments, titles and ids always belongs to the same page. getItem, getPageTitle and getItemId
 * read those lists by position. The static counter gives each added fragment an id that no earlier
 * adapter used.
 */
package com.melnonor.ngaji.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per added fragment; its title becomes the tab's text.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<Long> ids = new ArrayList<>();
    /**
     * Shared by every adapter in the process, so ids keep rising across adapters: a first adapter
     * holds 0 and 1, and the next one built holds 2 and 3.
     */
    private static long nextId = 0;

    public TabPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    /**
     * Appends to all three lists at once and notifies nothing, so pages are added before the
     * adapter is set on a pager.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        ids.add(nextId++);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Each added fragment has its own id (the fragment manager's tag), so the new adapter of a reload shows its new
     * fragments instead of the ones the manager still keeps under the old ids.
     */
    @Override
    public long getItemId(int position) {
        return ids.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
