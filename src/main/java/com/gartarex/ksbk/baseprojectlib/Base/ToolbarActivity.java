/*
 * Wraps every subclass layout in a shared base layout that supplies a Toolbar and a centred title
 * TextView. setContentView builds that wrapper and installs the Toolbar as the support action bar.
 * The title and navigation helpers, enableHomeAsUp and setTitle use the fields it fills, so they
 * need setContentView to have run first.
 */
package com.gartarex.ksbk.baseprojectlib.Base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.R;

/**
 * 管理所有带toolbar的activity
 */
public class ToolbarActivity extends BaseActivity {

    Toolbar toolbar;
    TextView titleView;
    LinearLayout rootLayout;

    private ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    protected void setTitleText(String text) {
        titleView.setText(text);
    }

    protected void setNavigationIconRes(int iconResId) {
        toolbar.setNavigationIcon(iconResId);
    }

    /**
     * Needs setContentView to have installed the toolbar, since getSupportActionBar is called on
     * it here.
     */
    protected void enableHomeAsUp() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the window's own title bar, because the toolbar from the base layout carries the
        // title instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            // The home/up arrow finishes the activity rather than navigating to a parent. Every
            // other item goes to the superclass.
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates the base layout without a parent. The caller's layout is nested inside it, and
        // the whole tree is passed to super.setContentView at the end.
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.base_layout, null, false);
        toolbar = (Toolbar) rootLayout.findViewById(R.id.toolbar);
        // Clears the Toolbar's built-in title so that only the separate TextView shows text.
        toolbar.setTitle("");
        titleView = (TextView) rootLayout.findViewById(R.id.toobar_title);

        setSupportActionBar(toolbar);
        ViewGroup contentParent = (ViewGroup) rootLayout.findViewById(R.id.base_content);
        // The subclass layout fills the base_content container through the MATCH_PARENT params.
        contentParent.addView(
                getLayoutInflater().inflate(layoutResID, null),
                contentParams);

        super.setContentView(rootLayout);
    }


    /**
     * 重写此方法设置toolbar标题
     */
    @Override
    public void setTitle(int resId) {
        // Only the resource-id overload is overridden, and it writes into the custom TextView.
        titleView.setText(getString(resId));
    }


}
