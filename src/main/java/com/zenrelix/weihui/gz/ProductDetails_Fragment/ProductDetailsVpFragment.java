/*
 * Shows a placeholder page for a view pager: one image whose background gets a random color
 * shifted by the page position from the arguments.
 */
package com.zenrelix.weihui.gz.ProductDetails_Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrelix.weihui.gz.R;

import java.util.Random;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProductDetailsVpFragment extends Fragment {

    private int position = 0;

    public ProductDetailsVpFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_vp_fragment, container, false);
        // This requires an arguments bundle with an int "position".
        position = getArguments().getInt("position");
        ImageView img = (ImageView)rootView.findViewById(R.id.main_vp_fragment_img);
        Random rand = new Random();
        // Each channel is random from position*10 to position*10+159, for example 20 to 179 for
        // position 2, so later pages lean brighter.
        img.setBackgroundColor(Color.argb(255,rand.nextInt(160)+position*10,rand.nextInt(160)+position*10,rand.nextInt(160)+position*10));
        return rootView;
    }

}
