/*
 * Full-screen pager for previewing and deleting images whose paths arrive in the "list" extra,
 * starting at the "position" extra. The imagePaths list is shared with ImageAdapter, which builds
 * one Glide-loaded ImageView per path. Deletions change that list, refresh the adapter and set
 * modified. On back, if anything was deleted, the trimmed list is returned under "list" with
 * RESULT_OK; otherwise no result is set. Tapping an image shows or hides the title bar with an
 * animation.
 */
package com.zenrelix.weihui.gz.Fragment_My;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.Base.BaseActivity;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.CustomDialog;

import java.io.Serializable;
import java.util.List;

/**
 * 大图预览,修改
 */
public class ImageShowActivity extends BaseActivity {

    @BindView(R.id.back_icon)
    ImageView backIcon;
    @BindView(R.id.pic_num)
    TextView picNum;
    @BindView(R.id.delete_icon)
    ImageView deleteIcon;

    List<String> imagePaths;
    @BindView(R.id.title)
    RelativeLayout title;
    ViewPager viewPager;
    ImageAdapter imageAdapter;
    /**
     * Once set, this stays true; it decides whether onBackPressed returns the list.
     */
    boolean modified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        ButterKnife.bind(this);
        // The caller must pass a list under "list"; without it imagePaths is null and the size
        // check below throws.
        imagePaths = (List<String>) getIntent().getSerializableExtra("list");
        int position=getIntent().getIntExtra("position", 0);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        imageAdapter = new ImageAdapter();
        viewPager.setAdapter(imageAdapter);
        // A position past the end is ignored, and the pager stays on index 0.
        if (position < imagePaths.size()) {
            viewPager.setCurrentItem(position);
        }
        // Needed here because the listener is added afterwards, so it does not fire for the
        // initial setCurrentItem.
        updatePicNum();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                updatePicNum();
            }
        });

    }

    private void updatePicNum() {
        // For example, index 2 with 5 paths shows "3/5".
        picNum.setText(String.valueOf(viewPager.getCurrentItem() + 1) + "/" + imagePaths.size());
    }

    @OnClick({R.id.back_icon, R.id.delete_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                onBackPressed();
                break;
            case R.id.delete_icon:
                new CustomDialog.Builder(context)
                        .setMessage(R.string.make_sure_delete)
                        .setNegativeButton(getString(R.string.cancel), null)
                        .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Trace: with [a,b,c] and current 2, next is 1, c is removed and
                                // the label reads "2/2". With current 0, next stays 0, a is
                                // removed, b slides into index 0 and the label reads "1/2".
                                int current = viewPager.getCurrentItem();
                                int next = 0;
                                // Next page after deletion: the previous image, or the one after
                                // the first when the first is deleted.
                                if (current == 0 && imagePaths.size() == 1) {
                                    next = 0;
                                } else if (current == 0) {
                                    next = 0;
                                } else {
                                    next = current - 1;
                                }
                                viewPager.setCurrentItem(next);
                                // Removing after setCurrentItem shifts indexes; after deleting
                                // index 0 the image after it becomes index 0.
                                imagePaths.remove(current);
                                // Because getItemPosition returns POSITION_NONE, this call makes
                                // the pager rebuild its pages from the shortened list.
                                imageAdapter.notifyDataSetChanged();
                                updatePicNum();
                                modified = true;
                                dialog.dismiss();
                                // Deleting the last image closes the screen; modified is already
                                // true, so an empty list is returned.
                                if(imagePaths.size()==0){
                                    onBackPressed();
                                }
                            }
                        }).create().show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (modified) {
            Intent intent = new Intent();
            // The cast relies on the list being Serializable; a list read back through
            // getSerializableExtra is.
            intent.putExtra("list", (Serializable) imagePaths);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Inner class, so it reads the activity's imagePaths, title and context directly.
     */
    public class ImageAdapter extends PagerAdapter {

        @Override
        public int getItemPosition(Object object) {
            // Treats every page as changed, so notifyDataSetChanged destroys and recreates the
            // pages instead of reusing views for removed paths.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key is the ImageView itself, since instantiateItem returns it.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            String imagePath = imagePaths.get(position);
            ImageView image = new ImageView(context);
            // Glide loads the path asynchronously, so the view may be empty until loading
            // finishes.
            Glide.with(context).load(imagePath).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the title bar if it is visible, otherwise shows it. The exit animation
                    // starts before GONE is set, and VISIBLE is set before the entry animation, so
                    // both animations play.
                    if (title.getVisibility() == View.VISIBLE) {
                        title
                                .startAnimation(AnimationUtils.loadAnimation(context,
                                        R.anim.text_out));
                        title.setVisibility(View.GONE);
                    } else {
                        title.setVisibility(View.VISIBLE);
                        title
                                .startAnimation(AnimationUtils.loadAnimation(context,
                                        R.anim.top_in));
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

    }
}
