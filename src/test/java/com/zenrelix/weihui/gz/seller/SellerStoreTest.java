/*
 * Robolectric tests of the seller's own store pages. They log in as the seller through the "my"
 * tab, reach each screen by tapping rows, and wait for the backend's answers before acting and
 * asserting. The tests cover the store page's notice, banner and sharing; the goods grid's pin,
 * take-down and edit actions; and the product manager's on-sale and off-sale tabs with their
 * paging, sorting and search. The last tests pick goods for a coupon activity opened from a system
 * message. Most tests reopen a screen at the end to check that a change was kept, not only shown.
 */
package com.zenrelix.weihui.gz.seller;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrelix.weihui.gz.CouponActive.CouponActiveActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyIssueProductActivity;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.StorePage.StoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The own store page and its goods grid, the product manager, goods for a coupon activity. */
public class SellerStoreTest extends SellerTest {

    /**
     * The goods grid of the store page; it is looked up again on each call, so it also works for a
     * store screen opened later.
     */
    private static RecyclerView grid(Activity store) {
        return (RecyclerView) store.findViewById(R.id.exhibitionRecycler1);
    }

    @Test
    public void ownStorePageChangesNoticeAndBannerAndShares() throws Exception {
        Activity menu = open(myTab(SELLER), R.id.my_store_lay);
        Activity store = open(menu, R.id.store_my_store);
        // The notice is matched with its neighbouring texts on both sides, so only the whole
        // notice text counts as a match.
        waitUntil(() -> shown(store).contains("|全场满100减10，欢迎选购|"));
        store.findViewById(R.id.modify_explain).performClick();
        editIn(dialog().getWindow().getDecorView()).setText("周末全场包邮");
        click(dialog().getWindow().getDecorView(), "确定");
        waitUntil(() -> shown(store).contains("|周末全场包邮|"));
        // The notice dialog is answered by filling its only edit field and tapping the confirm
        // text, and the page shows the new notice before the toast is checked.
        assertEquals("提交成功", toast());

        // The notice change left the same success toast, so without a reset the wait below would
        // pass before the banner upload answers.
        ShadowToast.reset();
        pickOne(store, R.id.modify_banner, "shop2");
        waitUntil(() -> toast().equals("提交成功"));

        store.findViewById(R.id.share).performClick();
        // Sharing wraps the real intent in a chooser, so the shared text is read from the
        // chooser's EXTRA_INTENT.
        Intent share = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("/share/W1002.wx"));

        // A fresh store screen opened from the same menu must load the new notice, which shows it
        // was stored and not only drawn.
        Activity again = open(menu, R.id.store_my_store);
        waitUntil(() -> shown(again).contains("|周末全场包邮|"));
    }

    @Test
    public void storeNoticeWaitsForTheShopAndARecreatedStoreKeepsOneGoodsList() {
        login(SELLER);
        // Type 2 with shop 101 opens the store as its owner, the page that offers the notice
        // editor.
        Intent intent = new Intent(app, StoreActivity.class).putExtra("shopId", 101).putExtra("type", 2);
        synchronized (BackendServer.class) { // the shop's details have not come yet
            start(StoreActivity.class, intent).findViewById(R.id.modify_explain).performClick();
            // A dialog with no edit field shows that the notice editor is not offered while the
            // shop's details are still missing.
            assertNull(editIn(dialog().getWindow().getDecorView()));
        }
        // Recreating the screen right after setup runs its creation twice; after the 300 ms idle,
        // the fragment container must still hold a single goods list.
        Activity again = Robolectric.buildActivity(StoreActivity.class, intent).setup().recreate().get();
        idle(300);
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.fragment_ll)).getChildCount());
    }

    @Test
    public void storeGridSticksTakesDownAndEditsGoods() {
        Activity menu = open(myTab(SELLER), R.id.my_store_lay);
        Activity store = open(menu, R.id.store_my_store);
        waitUntil(() -> shown(store).contains("纯棉短袖T恤"));
        click(row(grid(store), "纯棉短袖T恤"), "置顶");
        // Pinning moves that product to the first cell of the grid.
        waitUntil(() -> texts(grid(store).getChildAt(0)).startsWith("纯棉短袖T恤"));
        click(row(grid(store), "每日坚果礼盒"), "下架");
        waitUntil(() -> !shown(store).contains("每日坚果礼盒"));
        click(row(grid(store), "修身牛仔裤"), "修改");
        Intent edit = shadowOf(store).getNextStartedActivity();
        assertEquals(MyIssueProductActivity.class.getName(), edit.getComponent().getClassName());
        // The edit action starts the product editor with the product's id, and -1 would show a
        // missing extra.
        assertEquals(2002, edit.getIntExtra("productId", -1));

        Activity again = open(menu, R.id.store_my_store);
        // The reopened grid loads with the take-down already applied, and the pinned product still
        // comes first.
        waitUntil(() -> grid(again).getChildCount() == 6);
        assertTrue(texts(grid(again).getChildAt(0)).startsWith("纯棉短袖T恤"));
        assertFalse(shown(again).contains("每日坚果礼盒"));
    }

    @Test
    public void productManagerPagesOffSaleGoodsAndPutsThemOnSale() {
        Activity manager = open(open(myTab(SELLER), R.id.my_store_lay), R.id.store_product_manager);
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.recycler);
        // The manager opens on the on-sale tab, which holds seven goods.
        waitUntil(() -> list.getAdapter().getItemCount() == 7);
        ((TabLayout) manager.findViewById(R.id.big_tab)).getTabAt(1).select();
        // The off-sale tab shows its first page of ten.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // scrolling to the end loads the next page
        manager.findViewById(R.id.recycler_scroll).scrollTo(0, 100000);
        // The eleventh off-sale good arrives with the second page.
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        // The row's first shown text is kept so the good can be found again on the on-sale tab.
        String first = texts(list.getChildAt(0)).split("\\|")[0];
        // Putting a good on sale takes it out of the off-sale list at once, from eleven down to
        // ten.
        click(list.getChildAt(0), "上架");
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("提交成功", toast());
        ((TabLayout) manager.findViewById(R.id.big_tab)).getTabAt(0).select();
        // The on-sale tab reloads with eight goods, the one just put on sale among them.
        waitUntil(() -> list.getAdapter().getItemCount() == 8 && shown(manager).contains(first));
        click(row(list, "修身牛仔裤"), "下架");
        // Taking a good down removes it from the on-sale list, back to seven.
        waitUntil(() -> list.getAdapter().getItemCount() == 7 && !shown(manager).contains("修身牛仔裤"));
    }

    @Test
    public void productManagerDropsAPageOfTheTabLeftAndPagesOnInTheSearch() {
        Activity menu = open(myTab(SELLER), R.id.my_store_lay);
        Activity manager;
        // Holding the lock while the tab is switched lets the on-sale page answer only after the
        // off-sale tab is showing.
        synchronized (BackendServer.class) { // the on-sale page is on its way when the tab changes
            manager = open(menu, R.id.store_product_manager);
            ((TabLayout) manager.findViewById(R.id.big_tab)).getTabAt(1).select();
        }
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.recycler);
        // The off-sale tab's first page of ten comes in.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        idle(300);
        // The idle gives the late on-sale page time to arrive; the count staying at ten shows it
        // was dropped and not added to the list.
        assertEquals(10, list.getAdapter().getItemCount());
        ((TabLayout) manager.findViewById(R.id.big_tab)).getTabAt(0).select();
        waitUntil(() -> list.getAdapter().getItemCount() == 7);
        // Taking the jeans down makes twelve off-sale goods, so the search below spans two pages.
        click(row(list, "修身牛仔裤"), "下架");
        ((TabLayout) manager.findViewById(R.id.big_tab)).getTabAt(1).select();
        // 12 goods off sale, 11 of them boxes: the search's second page holds one
        EditText search = (EditText) manager.findViewById(R.id.search_bar);
        search.setText("收纳盒");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search's first page fills ten rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        manager.findViewById(R.id.recycler_scroll).scrollTo(0, 100000);
        // The one remaining box arrives with the second page.
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        idle(300);
        // Still eleven after the idle, so no page was loaded twice.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void productManagerSortsBothWaysAndSearches() {
        Activity manager = open(open(myTab(SELLER), R.id.my_store_lay), R.id.store_product_manager);
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.recycler);
        TabLayout sorts = (TabLayout) manager.findViewById(R.id.tab_item);
        // Seven on-sale goods before any sorting.
        waitUntil(() -> list.getChildCount() == 7);
        // The fourth sort tab orders by stock; its first selection puts the most stocked good
        // first.
        sorts.getTabAt(3).select();
        waitUntil(() -> list.getChildCount() > 0 && texts(list.getChildAt(0)).startsWith("纯棉短袖T恤"));
        // the stock tab again: the fewest first
        sorts.getTabAt(3).select();
        waitUntil(() -> list.getChildCount() > 0 && texts(list.getChildAt(0)).startsWith("每日坚果礼盒"));
        EditText search = (EditText) manager.findViewById(R.id.search_bar);
        search.setText("耳机");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search leaves a single row whose texts begin with the product that matches.
        waitUntil(() -> list.getChildCount() == 1 && texts(list).startsWith("无线蓝牙耳机"));
    }

    /** the coupon activity screen, opened from its system message */
    private static Activity couponActivity(Activity main) {
        // The system messages are opened from the home screen's message row.
        Activity messages = open(main, R.id.my_msg_lay);
        messages.findViewById(R.id.msg_system_btn_lay).performClick();
        ListView list = (ListView) messages.findViewById(R.id.msg_system_listView);
        // The recruiting message is the one that leads to the coupon activity screen.
        waitUntil(() -> texts(list).contains("年货节活动招募"));
        // Every shown row holding the message is clicked, using its list position as both position
        // and id.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains("年货节活动招募"))
                list.performItemClick(list.getChildAt(i), i, i);
        Activity message = next(messages);
        // Menu item 1 of the message screen opens the coupon activity screen.
        shadowOf(message).clickMenuItem(1);
        Activity coupon = next(message);
        assertEquals(CouponActiveActivity.class, coupon.getClass());
        return coupon;
    }

    /**
     * A good counts as ticked only through the check box of its row.
     */
    private static boolean ticked(RecyclerView list, String name) {
        return ((CheckBox) row(list, name).findViewById(R.id.active_check)).isChecked();
    }

    @Test
    public void couponActivityJoinsTheTickedGoods() {
        Activity main = myTab(SELLER);
        Activity coupon = couponActivity(main);
        RecyclerView list = (RecyclerView) coupon.findViewById(R.id.active_listView);
        // More than one row means the goods list has loaded.
        waitUntil(() -> list.getChildCount() > 1);
        assertFalse(ticked(list, "无线蓝牙耳机"));
        // Tapping the row, not the box, toggles the tick.
        row(list, "无线蓝牙耳机").performClick();
        // ticked and unticked again: no change
        row(list, "纯棉短袖T恤").performClick();
        row(list, "纯棉短袖T恤").performClick();
        idle(100);
        // The tapped good is now ticked; the good tapped twice goes back to unticked and is left
        // out of the join.
        assertTrue(ticked(list, "无线蓝牙耳机"));
        // Menu item 1 sends the ticked goods and closes the screen.
        shadowOf(coupon).clickMenuItem(1);
        waitUntil(coupon::isFinishing);
        assertEquals("参加活动成功", toast());

        // Opening the activity again reloads the joined goods from the backend, so the ticks come
        // from the stored state.
        Activity again = couponActivity(main);
        RecyclerView list2 = (RecyclerView) again.findViewById(R.id.active_listView);
        waitUntil(() -> list2.getChildCount() > 1);
        assertTrue(ticked(list2, "无线蓝牙耳机"));
        assertFalse(ticked(list2, "纯棉短袖T恤"));
    }
}
