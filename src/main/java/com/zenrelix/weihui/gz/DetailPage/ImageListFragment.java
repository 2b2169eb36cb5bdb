/*
 * Lays out the product's images one under another inside a ScrollViewExtend that reports its
 * scroll edges to the host activity. onAttach takes the host as the ScrollEdgeListener, and
 * onCreateView, which runs after it, hands that listener to the scroll view. onActivityCreated
 * then adds one full-width ImageView per URL to the inflated container. That order matters,
 * because the container only exists after onCreateView.
 */
package com.zenrelix.weihui.gz.DetailPage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.ScrollViewExtend;
import com.zenrelix.weihui.gz.Util.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class ImageListFragment extends Fragment{

    LinearLayout imageContainer;
    ScrollViewExtend scrollView;
    ScrollEdgeListener scrollEdgeListener;
    /**
     * Image paths, each appended to a fixed image host when loaded. The one-argument constructor
     * sets them and keeps them in the arguments, from which a recreated fragment takes them.
     */
    List<String> imageUrls;

    public ImageListFragment(){

    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public ImageListFragment(List<String> imageUrls){
        this.imageUrls = imageUrls;
        Bundle args = new Bundle();
        args.putStringArrayList("imageUrls", new ArrayList<String>(imageUrls));
        setArguments(args);
    }

    private void addImage(String url){
        ToastUtil.log(url);
        ImageView image = new ImageView(getContext());
        Glide.with(getContext())
                .load(AppConstants.imgHost + url)
                .into(image);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imageContainer.addView(image,lp);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(imageUrls==null)
            imageUrls = getArguments().getStringArrayList("imageUrls");
        for(String url : imageUrls){
            addImage(url);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ScrollEdgeListener, which is taken as the listener.
        if(context instanceof ScrollEdgeListener){
            scrollEdgeListener = (ScrollEdgeListener) context;
        }else{
            throw new RuntimeException("not implemented ScrollEdgeListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        scrollEdgeListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_image_list, container ,false);
        imageContainer = (LinearLayout) rootView.findViewById(R.id.baselayout);
        scrollView = (ScrollViewExtend) rootView.findViewById(R.id.scrollView);
        // The same listener object that DetailActivity implements receives this scroll view's edge
        // events.
        scrollView.setScrollEdgeListener(scrollEdgeListener);
        return rootView;
    }
}
