/*
 * Shows the order lists as five tabs. onCreate reads "type" (default 1) and "position" (default 1)
 * from the Intent and calls initViews. initViews builds an OrderViewPagerAdapter with five titles,
 * links the TabLayout to the ViewPager, sets one icon per tab and selects the starting tab.
 */
package com.zenrelix.weihui.gz.OrderPage;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.zenrelix.weihui.gz.R;

public class OrderActivity extends ToolbarActivity {

    private int orderType;
    private int initialPosition;
    TabLayout tabLayout;
    ViewPager viewPager;
    OrderViewPagerAdapter pagerAdapter;

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        String thirdTabTitle = "";
        // Type 1 gets the waiting-to-receive title for the third tab; every other type gets the
        // already-shipped title.
        if (orderType == 1) {
            thirdTabTitle = getString(R.string.order_wait_receive);
        } else {
            thirdTabTitle = getString(R.string.order_already_shiping);
        }
        // The order of these titles must match the order of fragments inside
        // OrderViewPagerAdapter, because titles are looked up by position.
        pagerAdapter = new OrderViewPagerAdapter(getSupportFragmentManager(), orderType, new String[]{getString(R.string.order_wait_pay), getString(R.string.order_wait_shiping), thirdTabTitle, getString(R.string.order_safeguard_legal), getString(R.string.order_finish)});
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The icons are set after setupWithViewPager, since that call creates the five tabs that
        // getTabAt returns.
        tabLayout.getTabAt(0).setIcon(R.drawable.fukuan_icon);
        tabLayout.getTabAt(1).setIcon(R.drawable.fahuo_icon);
        tabLayout.getTabAt(2).setIcon(R.drawable.shouihuo_icon);
        tabLayout.getTabAt(3).setIcon(R.drawable.weiquan_icon);
        tabLayout.getTabAt(4).setIcon(R.drawable.wancheng_icon);
        // The position extra counts from 1: the default of 1 selects tab 0, and 5 selects the last
        // tab.
        viewPager.setCurrentItem(initialPosition-1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        orderType = getIntent().getIntExtra("type", 1);
        initialPosition = getIntent().getIntExtra("position", 1);

        setTitle(R.string.order_manage);

        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);

        initViews();
    }
}
