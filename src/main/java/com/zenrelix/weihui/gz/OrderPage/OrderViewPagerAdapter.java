/*
 * Supplies the five order-list pages in tab order. All five share one orderType and have statuses
 * 1, 2, 3, 6 and 4. Each title is taken by position from the array passed in, so that array needs
 * at least five entries.
 */
package com.zenrelix.weihui.gz.OrderPage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderViewPagerAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments;
    String[] titles;

    public OrderViewPagerAdapter(FragmentManager fm, int orderType, String[] titles) {
        super(fm);
        this.titles = titles;
        fragments = new ArrayList<>();

        // All five fragments are created up front. getItem returns them by position whenever the
        // pager asks for a page it does not already hold.
        fragments.add(OrderFragment.newInstance(orderType, 1));
        fragments.add(OrderFragment.newInstance(orderType, 2));
        fragments.add(OrderFragment.newInstance(orderType, 3));
        fragments.add(OrderFragment.newInstance(orderType, 6));
        fragments.add(OrderFragment.newInstance(orderType, 4));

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
        // Uses the same index as the fragment list, so titles[i] labels the fragment with the i-th
        // status above.
        return titles[position];
    }


}
