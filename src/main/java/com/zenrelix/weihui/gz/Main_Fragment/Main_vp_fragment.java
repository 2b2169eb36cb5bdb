/*
 * Shows a single full image page whose background color is picked from the "position" argument
 * modulo 4: yellow, black, blue or red.
 */
package com.zenrelix.weihui.gz.Main_Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrelix.weihui.gz.R;

/**
 * 自定义的Fragment
 */
public class Main_vp_fragment extends Fragment{
    private int position=0;
    public Main_vp_fragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_vp_fragment, container, false);
        ImageView img=(ImageView) v.findViewById(R.id.main_vp_fragment_img);
        // The fragment must be created with an arguments bundle that holds "position"; otherwise
        // getArguments() returns null and this call throws.
        position=getArguments().getInt("position");
        // For example, position 5 gives 5 % 4 = 1, which selects black.
        switch (position%4) {
            case 0:
                img.setBackgroundColor(Color.YELLOW);
                break;
            case 1:
                img.setBackgroundColor(Color.BLACK);
                break;
            case 2:
                img.setBackgroundColor(Color.BLUE);
                break;
            case 3:
                img.setBackgroundColor(Color.RED);
                break;
        }
        return v;
    }
}
