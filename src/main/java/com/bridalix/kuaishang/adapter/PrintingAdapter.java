/*
 * Feeds a view pager from a list of titles: the list size sets the page count, and each entry
 * becomes its page's title. Each page is a PageFragment built from a 1-based page number.
 */
package com.bridalix.kuaishang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bridalix.kuaishang.fragment.PageFragment;

import java.util.List;

public class PrintingAdapter extends FragmentPagerAdapter {
    private final List<String> data;

    public PrintingAdapter(FragmentManager fm, List<String> data) {
        super(fm);
        this.data = data;
    }

    @Override
    public Fragment getItem(int i) {
        // Page numbers start at 1, so position 0 becomes PageFragment.newInstance(1).
        return PageFragment.newInstance(i + 1);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return data.get(position);
    }
}
