/*
 * An adapter that shows each image URL through Glide, followed by one extra trailing cell that
 * shows an add icon.
 */
package com.zenrelix.weihui.gz.UI.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenrelix.weihui.gz.R;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
    Context context;
    List<String> images;

    public ImageAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // One more than the URL count reserves the last position for the add cell. An empty list
        // yields that single cell.
        return images.size()+1;
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh view is inflated on every call, and the view passed in for reuse is ignored.
        view = View.inflate(context, R.layout.sale_img_item ,null);
        ImageView img = (ImageView) view.findViewById(R.id.sale_img_item);
        // With 3 images, positions 0 to 2 load URLs and position 3 gets the add icon as its
        // background.
        if(i == (getCount()-1)){
            img.setBackgroundResource(R.drawable.add_icon);
        }
        else {
            Glide.with(context).load(images.get(i)).into(img);
        }

        return view;
    }
}
