/*
 * Hosts the app's four-tab home screen. initTabs builds the four fragments, puts them all in one
 * container and attaches a tab listener. That listener records currentTab, shows the chosen
 * fragment, sets the title and asks for the toolbar menu to be rebuilt. onPrepareOptionsMenu reads
 * currentTab, cartMenuEnabled, editMode and listFolded to decide which cart actions to show, and
 * onOptionsItemSelected flips those flags and passes them to cartFragment. onCreate also fetches
 * two fee settings into preferences, and back must be pressed twice within two seconds to leave.
 */
package com.zenrelix.weihui.gz;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.MenuItem;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.Found_Fragment.FoundFragment;
import com.zenrelix.weihui.gz.Fragment_Cart.CartFragment;
import com.zenrelix.weihui.gz.Fragment_Cart.MainTabListener;
import com.zenrelix.weihui.gz.Fragment_My.MyFragment;
import com.zenrelix.weihui.gz.Main_Fragment.MainFragment_copy;
import com.zenrelix.weihui.gz.Util.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ToolbarActivity implements MainTabListener {

    TabLayout tabLayout;

    MainFragment_copy mainFragment;
    MyFragment myFragment;
    CartFragment cartFragment;
    FoundFragment foundFragment;

    /**
     * Switches the container to the fragment for tab position index (0 home, 1 find, 2 cart, 3
     * my); any other index does nothing. Every case uses all four fragment fields, so it must not
     * run before initTabs has created them, which holds because only the listener attached
     * afterwards calls it.
     */
    private void showFragment(int index) {
        switch (index) {
            case 0:
                if (mainFragment.isAdded()) {//判断是被添加被替换，两种模式，第一种是 需要添加的对象已经添加过了，第二种还没有添加过，根据不同  跳到不同的方法
                    getSupportFragmentManager().beginTransaction().hide(foundFragment).hide(cartFragment).hide(myFragment)
                            .show(mainFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().hide(foundFragment).hide(cartFragment).hide(myFragment)
                            .add(R.id.main_fragme, mainFragment).commit();
                }
                // The menu rebuild reads currentTab, which the tab listener sets before it calls
                // showFragment, so the cart actions appear only once tab 2 is the current tab.
                invalidateOptionsMenu();
                break;
            case 1:
                if (foundFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().hide(mainFragment).hide(cartFragment).hide(myFragment)
                            .show(foundFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().hide(mainFragment).hide(cartFragment).hide(myFragment)
                            .add(R.id.main_fragme, foundFragment).commit();
                }
                invalidateOptionsMenu();
                break;
            case 2:
                if (cartFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().hide(foundFragment).hide(mainFragment).hide(myFragment)
                            .show(cartFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().hide(foundFragment).hide(mainFragment).hide(myFragment)
                            .add(R.id.main_fragme, cartFragment).commit();
                }
                invalidateOptionsMenu();
                break;
            case 3:
                if (myFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().hide(foundFragment).hide(cartFragment).hide(mainFragment)
                            .show(myFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().hide(foundFragment).hide(cartFragment).hide(mainFragment)
                            .add(R.id.main_fragme, myFragment).commit();
                }
                invalidateOptionsMenu();
                break;
        }
    }

    /**
     * Expects a JSON object whose "data" object holds integer keys wx_poundage and
     * alipay_poundage, and stores each in PreferenceHelper under the same key. Both getInt calls
     * run before either put, so a missing key or malformed reply throws JSONException, is logged,
     * and stores neither value.
     */
    private void loadPoundageSettings() {
        ApiClient.createRequest("/app/sysParams/getList.api")
                .addParam("a", new String[]{""})
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            final int poundage_wx = jsonObject.getJSONObject("data").getInt("wx_poundage");
                            final int poundage_alipay = jsonObject.getJSONObject("data").getInt("alipay_poundage");
                            ToastUtil.logDebug("wx_poundage:" + poundage_wx + "  alipay_poundage" + poundage_alipay);
                            PreferenceHelper.getInstance(context).put("wx_poundage", poundage_wx);
                            PreferenceHelper.getInstance(context).put("alipay_poundage", poundage_alipay);
                        } catch (JSONException e) {
                            ToastUtil.logError(e);
                        }
                    }
                });
    }

    /**
     * Position of the last selected tab. It starts at 0 to match the home tab, and
     * onPrepareOptionsMenu reads it to decide whether cart actions are shown.
     */
    private int currentTab = 0;

    /**
     * Must run after setContentView, because it looks up the tab layout and fills
     * R.id.main_fragme. The fragments are created here before any listener can reach them.
     */
    private void initTabs() {
        setTitle(R.string.app_name);
        tabLayout = (TabLayout) findViewById(R.id.tablayout_main);

        mainFragment = new MainFragment_copy();
        myFragment = new MyFragment();
        cartFragment = new CartFragment();
        foundFragment = new FoundFragment();
        // The index switches in showFragment, the tab listener and onPrepareOptionsMenu all treat
        // 0 as home, 1 find, 2 cart and 3 my, matching the order of these four lines and the
        // titles. Reordering the tabs means changing every switch.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.home_page).setIcon(R.drawable.home_icon), true);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.find_page).setIcon(R.drawable.found_icon));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.shopcart_page).setIcon(R.drawable.cart_icon));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.my_page).setIcon(R.drawable.me_icon));

        // add all tab fragments up front, only the home page stays visible
        getSupportFragmentManager()
                .beginTransaction().add(R.id.main_fragme, myFragment).hide(myFragment)
                .add(R.id.main_fragme, cartFragment).hide(cartFragment)
                .add(R.id.main_fragme, foundFragment).hide(foundFragment)
                .add(R.id.main_fragme, mainFragment).commit();


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // currentTab is stored before showFragment runs, so the invalidateOptionsMenu
                // inside it rebuilds the menu for the new tab. Tab 0 gets the app name as its
                // title rather than home_page.
                currentTab = tab.getPosition();
                showFragment(tab.getPosition());
                switch (currentTab) {
                    case 0:
                        setTitle(R.string.app_name);
                        break;
                    case 1:
                        setTitle(R.string.find_page);
                        break;
                    case 2:
                        setTitle(R.string.shopcart_page);
                        break;
                    case 3:
                        setTitle(R.string.my_page);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // While the cart reports empty, cartMenuEnabled is false and the edit and fold actions
        // stay hidden even on the cart tab. They come back once it reports non-empty.
        cartFragment.setEmptyListener(new CartFragment.CartEmptyListener() {
            @Override
            public void onEmptyChanged(boolean isEmpty) {
                invalidateOptionsMenu();
                cartMenuEnabled = !isEmpty;
            }
        });

    }

    /**
     * Lets other screens request a tab by the same 0–3 position used throughout this class.
     */
    @Override
    public void selectTab(int index) {
        tabLayout.getTabAt(index).select();
    }

    /**
     * Shared by onOptionsItemSelected and onPrepareOptionsMenu. editMode and listFolded are the
     * activity's copies of the state pushed to cartFragment, starting as not editing and not
     * folded.
     */
    boolean cartMenuEnabled = true;
    boolean editMode = false;
    boolean listFolded = false;

    boolean exitPending = false;

    /**
     * Clears exitPending when the delayed message from onBackPressed arrives. That message arrives
     * on the thread that built this activity.
     */
    Handler exitHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            exitPending = false;
            return false;
        }
    });

    @Override
    public void onBackPressed() {
        // For example, a first press at 0 ms shows the toast and schedules a reset at 2000 ms. A
        // second press at 1500 ms closes the screen through super, while one at 2500 ms finds the
        // flag reset and only shows the toast again.
        if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            ToastUtil.showToast(context, "再按一次退出程序");
            exitHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initTabs();
        // The fee request runs without waiting for anything; its result goes only to preferences
        // and does not touch the UI.
        loadPoundageSettings();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Ids 1–4 are the ones added in onPrepareOptionsMenu. 1 (edit) turns editMode on and 2
        // (complete) turns it off. 3 (unFold) sets listFolded false and 4 (fold) sets it true, and
        // that value is passed to setShowCheckBox.
        switch (item.getItemId()) {
            case 1:
                editMode = true;
                cartFragment.setEditMode(editMode);
                break;
            case 2:
                editMode = false;
                cartFragment.setEditMode(editMode);
                break;
            case 3:
                listFolded = false;
                cartFragment.setShowCheckBox(listFolded);
                break;
            case 4:
                listFolded = true;
                cartFragment.setShowCheckBox(listFolded);
                break;
        }
        // Rebuilds the menu so the pressed action is replaced by its opposite. True is returned
        // for every item, including ids this switch ignores.
        invalidateOptionsMenu();


        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Cleared on every call, so the menu is empty on tabs other than 2 or while the cart is
        // empty. Otherwise it holds exactly two always-visible actions, each offering the opposite
        // of the current listFolded or editMode state.
        menu.clear();
        if (currentTab == 2 && cartMenuEnabled) {
            if (listFolded) {
                menu.add(0, 3, 0, R.string.unFold).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                menu.add(0, 4, 0, R.string.fold).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (editMode) {
                menu.add(0, 2, 0, R.string.complete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                menu.add(0, 1, 0, R.string.edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        return true;
    }
}
