/*
 * Tests the main screen's tab bar, its back-press exit, the cart tab's toolbar menu, and the home
 * tab's content: banner pager, ticker dialogs, category row, and a goods grid that pages,
 * refreshes and re-sorts. titles and ticked turn a menu or the ticker into strings so they can be
 * compared. Every test starts from home, which waits until the grid shows the served goods.
 */
package com.zenrelix.weihui.gz.browse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.zenrelix.weihui.gz.MainActivity;
import com.zenrelix.weihui.gz.MyWebActivity;
import com.zenrelix.weihui.gz.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 31-35: the tabs, the home tab's banners, ticker, categories and goods lists. */
public class HomeTest extends BrowseTest {

    @Test
    public void tabsShowTheirScreensAndBackTwiceWithinTwoSecondsLeaves() {
        MainActivity main = home();
        TabLayout tabs = main.findViewById(R.id.tablayout_main);
        // Tab 1 is find, tab 3 is my and tab 0 is home. Each idle(200) gives the selected screen
        // time to show.
        tabs.getTabAt(1).select();
        idle(200);
        assertEquals("发现", text(main, R.id.toobar_title));
        assertTrue(main.findViewById(R.id.found_group).isShown());
        tabs.getTabAt(3).select();
        idle(200);
        assertTrue(main.findViewById(R.id.my_set_lay).isShown());
        assertFalse(main.findViewById(R.id.found_group).isShown());
        tabs.getTabAt(0).select();
        idle(200);
        assertTrue(main.findViewById(R.id.recyclerView).isShown());

        // The first press only warns with a toast.
        main.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        // Idling the main looper for 2100 ms moves its clock past two seconds, so the next press
        // counts as a new first press and only warns again. The press right after it falls within
        // two seconds and finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse("a second press after two seconds only warns again", main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void cartTabMenuEditsAndFoldsOnlyOnTheCartTab() {
        login(BUYER);
        MainActivity main = home();
        tap(main.findViewById(R.id.recyclerView), "纯棉短袖T恤");
        Activity detail = next(main);
        waitUntil(() -> shown(detail).contains("天河路100号"));
        // An item is put in the cart before the cart tab is opened.
        detail.findViewById(R.id.add_cart).performClick();
        waitUntil(() -> toast().equals("已添加至购物车"));

        TabLayout tabs = main.findViewById(R.id.tablayout_main);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // On the home tab the toolbar menu has no items.
        assertEquals("", titles(menu));
        tabs.getTabAt(2).select();
        waitUntil(() -> titles(menu).equals("收起|编辑|"));
        // The numbers are menu item ids. The asserts show what each one does: 1 switches to
        // editing and shows edit_ll, 4 folds the list, and 2 returns to normal_ll.
        menu.performIdentifierAction(1, 0);
        idle(200);
        assertEquals("收起|完成|", titles(menu));
        assertTrue(main.findViewById(R.id.edit_ll).isShown());
        menu.performIdentifierAction(4, 0);
        idle(200);
        assertEquals("展开|完成|", titles(menu));
        menu.performIdentifierAction(2, 0);
        idle(200);
        assertTrue(main.findViewById(R.id.normal_ll).isShown());
        tabs.getTabAt(0).select();
        idle(200);
        // Leaving the cart tab empties the menu again.
        assertEquals("", titles(menu));
    }

    private static String titles(Menu menu) {
        // Each title is followed by a bar, so an empty menu gives the empty string and two items
        // give a string like the expected one.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < menu.size(); i++)
            out.append(menu.getItem(i).getTitle()).append('|');
        return out.toString();
    }

    @Test
    public void aBannerWithALinkOpensItsPageAndOneWithoutOpensNothing() {
        MainActivity main = home();
        ViewPager banners = main.findViewById(R.id.main_vp);
        // A ViewPager keeps only some pages as children, so the loop below clicks just those
        // pages, and at least two of them.
        waitUntil(() -> banners.getChildCount() > 1);
        Intent page = null;
        int none = 0;
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
            // Each read takes the next started intent off the shadow, so every click's result is
            // read on its own. Null means that banner started nothing.
            Intent intent = shadowOf(main).getNextStartedActivity();
            if (intent == null)
                none++;
            else
                page = intent;
        }
        // At least one banner had no link, and page holds the last linked banner's intent.
        assertTrue(none > 0);
        assertEquals(MyWebActivity.class.getName(), page.getComponent().getClassName());
        // The web screen is started with that same intent, to check the address it loads.
        Activity web = start(MyWebActivity.class, page);
        assertEquals("http://help.example/appInfo/help.html",
                shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void tickerDialogsContactAPurchaseOrEnterTheShop() {
        MainActivity main = home();
        TextSwitcher ticker = main.findViewById(R.id.pullMessage_content);
        // a purchase request: a visitor who contacts the poster is asked to log in
        waitUntil(() -> ticked(ticker).startsWith("求购"));
        String request = ticked(ticker);
        main.findViewById(R.id.pullMessage).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog), texts(dialog).contains(request));
        tap(dialog, "联系对方");
        assertEquals(".Account.LoginActivity", started(main));
        // a shop notice: the dialog shows the shop and enters it
        waitUntil(() -> ticked(ticker).equals("全场满100减10，欢迎选购"));
        main.findViewById(R.id.pullMessage).performClick();
        Dialog shop = ShadowDialog.getLatestDialog();
        assertTrue(texts(shop.getWindow().getDecorView()).contains("优选百货"));
        tap(shop.getWindow().getDecorView(), "进入店铺");
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(101, store.getIntExtra("shopId", 0));
        // Entering the shop also closes the dialog.
        assertFalse(shop.isShowing());
    }

    private static String ticked(TextSwitcher ticker) {
        // Before the switcher has a current view, the ticker reads as the empty string.
        return ticker.getCurrentView() == null ? "" : ((TextView) ticker.getCurrentView()).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCategoryShowsItsGoodsAndSearchesThemByKeyword() {
        MainActivity main = home();
        RecyclerView sorts = main.findViewById(R.id.main_sortListView);
        waitUntil(() -> texts(sorts).contains("数码"));
        ((View) find(sorts, "数码").getParent()).findViewById(R.id.main_sortImg).performClick();
        Activity category = next(main);
        waitUntil(() -> shown(category).contains("无线蓝牙耳机"));
        TabLayout tabs = category.findViewById(R.id.tablayout);
        assertEquals("数码", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        assertTrue(shown(category).contains("10000毫安充电宝"));
        assertFalse(shown(category).contains("纯棉短袖T恤"));
        // the back arrow shows on the header
        View back = category.findViewById(R.id.arrow_left), header = (View) back.getParent();
        Bitmap shot = Bitmap.createBitmap(header.getWidth(), header.getHeight(), Bitmap.Config.ARGB_8888);
        header.draw(new Canvas(shot));
        // The pixel at half the arrow's width and height, taken in header coordinates, must differ
        // from the pixel at (1,1). That shows the arrow was drawn over the header background.
        assertNotEquals(shot.getPixel(1, 1), shot.getPixel(back.getWidth() / 2, back.getHeight() / 2));

        EditText search = category.findViewById(R.id.search_bar);
        // The keyword has spaces around it, and the search still matches the earphones.
        search.setText(" 耳机 ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> !shown(category).contains("10000毫安充电宝"));
        assertTrue(shown(category).contains("无线蓝牙耳机"));
    }

    @Test
    public void newAndHotGoodsLoadTheNextPageAtTheEndAndRefresh() {
        MainActivity main = home();
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        String newest = texts(grid);
        // The newest order puts the nuts before the kiwis, and the jujubes are not on the first
        // page.
        assertTrue(newest.indexOf("每日坚果礼盒") < newest.indexOf("徐香猕猴桃"));
        assertFalse(newest.contains("散装红枣2斤"));
        // scrolling near the end asks for the next page
        NestedScrollView scroll = main.findViewById(R.id.recycler_scroll);
        // Scrolling the outer scroll view to its bottom loads the next page into the grid.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitUntil(() -> texts(grid).contains("散装红枣2斤"));
        // a refresh starts from the first page again
        pullToRefresh((SwipeRefreshLayout) scroll.getParent());
        waitUntil(() -> !texts(grid).contains("散装红枣2斤") && texts(grid).contains("纯棉短袖T恤"));
        // After the refresh the grid equals the first snapshot, so the refresh reloaded page one
        // and did not add to the list.
        assertEquals(newest, texts(grid));

        ((TabLayout) ((View) scroll.getParent()).findViewById(R.id.tablayout)).getTabAt(1).select();
        waitUntil(() -> texts(grid).startsWith("红富士苹果5斤装"));
        String hot = texts(grid);
        // The hot sort starts with the apples and puts the T-shirt before the oranges.
        assertTrue(hot, hot.indexOf("纯棉短袖T恤") < hot.indexOf("赣南脐橙10斤装"));
    }
}
