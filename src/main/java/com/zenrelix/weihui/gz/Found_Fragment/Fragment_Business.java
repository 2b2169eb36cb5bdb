/*
 * A page that only shows the static fragment_found_business layout. It is inflated without a
 * parent, so the root's layout parameters come from no container.
 */
package com.zenrelix.weihui.gz.Found_Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrelix.weihui.gz.R;

public class Fragment_Business extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = View.inflate(getContext(), R.layout.fragment_found_business, null);
        return layout;
    }
}
