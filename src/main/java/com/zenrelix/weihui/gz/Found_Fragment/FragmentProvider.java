/*
 * Creates the fragment for a page index on first request and caches it in a static sparse array,
 * so later calls return the same instance. Indexes 0 and 1 get dedicated fragments, and 2 and 3
 * get ExhibitionFragment instances built with different arguments.
 */
package com.zenrelix.weihui.gz.Found_Fragment;

import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;

import com.zenrelix.weihui.gz.ProduuctDisplay.ExhibitionFragment;

public class FragmentProvider {
    /**
     * The cache is static, so fragments built here are kept as long as this class is loaded, and
     * every caller shares them.
     */
    private static SparseArrayCompat<Fragment> fragmentCache = new SparseArrayCompat<>();

    public static Fragment getFragment(int position) {
        Fragment fragment = fragmentCache.get(position);
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new Fragment_Public();
                    break;
                case 1:
                    fragment = new Fragment_Purchase();
                    break;
                case 2:
                    fragment = ExhibitionFragment.newInstance(1, 3);
                    break;
                case 3:
                    fragment = ExhibitionFragment.newInstance(1, 4);
                    break;
            }
            // Any index other than 0 to 3 leaves fragment null, and that null is what gets stored
            // and returned.
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }
}
