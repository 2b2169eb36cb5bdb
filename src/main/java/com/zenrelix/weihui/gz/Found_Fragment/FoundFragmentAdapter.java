/*
 * Supplies the four pages of FoundFragment, each taken from FragmentProvider by index. The count
 * of 4 must match the four tabs and the positions 0 to 3 that FoundFragment handles.
 */
package com.zenrelix.weihui.gz.Found_Fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FoundFragmentAdapter extends FragmentPagerAdapter {

    public FoundFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentProvider.getFragment(position);
    }

    @Override
    public int getCount() {
        return 4;
    }
}
