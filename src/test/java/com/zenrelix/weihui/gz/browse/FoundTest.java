/*
 * Tests the find tab's four pages against the served data. Each test reaches its page through
 * found, which opens a fresh main screen, switches to tab 1, clicks the page's radio button and
 * waits for a known text inside the view pager. search and tapRow then act on the page's own
 * search box and list. Tests that need a user call login or registerNewUser before found, and
 * found builds a new main screen each time.
 */
package com.zenrelix.weihui.gz.browse;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrelix.weihui.gz.MainActivity;
import com.zenrelix.weihui.gz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 22-25: the find tab's shop notices, purchase requests, followed goods and followed shops. */
public class FoundTest extends BrowseTest {

    /** The find tab, on the page of that radio button, once it shows the text. */
    private static MainActivity found(int page, String text) {
        // home empties the find-page cache first, so the page that the radio button shows is built
        // for this main screen and not kept from an earlier one.
        MainActivity main = home();
        selectTab(main, 1);
        main.findViewById(page).performClick();
        // The wait is limited to the view pager, so the text has to appear on a find page and not
        // somewhere else on the screen.
        waitUntil(() -> texts(main.findViewById(R.id.found_viewPager)).contains(text));
        return main;
    }

    /**
     * Setting the text is followed by the editor action with IME_ACTION_SEARCH, which is the same
     * call the keyboard's search key makes.
     */
    private static void search(Activity activity, int id, String key) {
        EditText search = activity.findViewById(id);
        search.setText(key);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Taps the row of the list that shows the text. */
    private static void tapRow(ListView list, String text) {
        // Only rows the list has laid out are its children, so a row scrolled out of view is not
        // found. The child index i is passed as the position, which matches the adapter position
        // only while the first item is the first visible row.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i, 0);
                return;
            }
        // No laid-out row holds the text, so the failure message is that text.
        throw new AssertionError(text);
    }

    @Test
    public void shopNoticesSearchAndOpenTheStore() {
        MainActivity main = found(R.id.found_public_btn, "新鲜水果每日到货，量大从优");
        ListView notices = main.findViewById(R.id.found_public_listView);
        assertTrue(texts(notices).contains("优选百货|全场满100减10，欢迎选购|"));
        search(main, R.id.found_public_search, "水果");
        // The wait ends once a notice that does not match the key has left the list. After that,
        // the whole list must be the single matching notice.
        waitUntil(() -> !texts(notices).contains("优选百货"));
        assertEquals("鲜果铺|新鲜水果每日到货，量大从优|", texts(notices));
        tapRow(notices, "鲜果铺");
        Activity store = next(main);
        waitUntil(() -> shown(store).contains("红富士苹果5斤装"));
        assertEquals("鲜果铺", text(store, R.id.toobar_title));
    }

    @Test
    public void purchaseRequestsSearchAndAskAVisitorToLogInToContact() {
        MainActivity main = found(R.id.found_purchase_btn, "求购纯棉T恤500件，白色，可长期合作");
        ListView requests = main.findViewById(R.id.found_purchase_listView);
        search(main, R.id.found_purchase_search, "耳机");
        // The request that does not match the key is gone, so the filtered list has loaded.
        waitUntil(() -> !texts(requests).contains("纸箱"));
        assertTrue(texts(requests).startsWith("求购蓝牙耳机100副，需要开发票|2024-03-12 11:20:00|联系对方|"));
        tap(requests, "联系对方");
        assertEquals(".Account.LoginActivity", started(main));
        // a search without a match leaves no row
        search(main, R.id.found_purchase_search, "没有这种");
        // With no rows left, texts of the list is the empty string.
        waitUntil(() -> texts(requests).isEmpty());
    }

    @Test
    public void contactingAPosterNeedsAMember() {
        login(BUYER);
        MainActivity main = found(R.id.found_purchase_btn, "求购水果包装纸箱1000个，五层加厚");
        View row = find(main.findViewById(R.id.found_purchase_listView), "求购水果包装纸箱1000个，五层加厚");
        // The tap is limited to the parent of the matched request text, so it hits that row's
        // contact button and not the first one in the list.
        tap((View) row.getParent(), "联系对方");
        Activity chat = next(main);
        // The chat screen gets the poster's user name as its userName extra.
        assertEquals("1003", chat.getIntent().getStringExtra("userName"));
        // level 0: offered the upgrade
        registerNewUser("13900000008");
        main = found(R.id.found_purchase_btn, "求购水果包装纸箱1000个，五层加厚");
        tap(main.findViewById(R.id.found_purchase_listView), "联系对方");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog), texts(dialog).contains("您现在还不是会员，暂时不能联系商家,是否升级？"));
        tap(dialog, "升级");
        assertEquals(".Fragment_My.My_Activity.MyMemberRightActivity", started(main));
    }

    @Test
    public void followedGoodsSortByTheTabAndReselectingStockFlipsIt() {
        login(BUYER);
        MainActivity main = found(R.id.found_attention_product_btn, "红富士苹果5斤装");
        View page = (View) main.findViewById(R.id.found_viewPager);
        assertTrue(texts(page).indexOf("红富士苹果5斤装") < texts(page).indexOf("纯棉短袖T恤"));
        TabLayout sorts = main.findViewById(R.id.found_viewPager).findViewById(R.id.tablayout);
        sorts.getTabAt(3).select();
        // The indexOf >= 0 part keeps the wait going while the T-shirt is missing. Otherwise -1
        // would count as before any index and end the wait too early.
        waitUntil(() -> texts(page).indexOf("纯棉短袖T恤") >= 0 && texts(page).indexOf("纯棉短袖T恤") < texts(page).indexOf("红富士苹果5斤装"));
        // Selecting the stock tab a second time reverses the order that its first selection gave.
        sorts.getTabAt(3).select();
        waitUntil(() -> texts(page).indexOf("红富士苹果5斤装") >= 0 && texts(page).indexOf("红富士苹果5斤装") < texts(page).indexOf("纯棉短袖T恤"));
    }

    @Test
    public void followedShopsShowTheirGoodsThatOpenTheDetails() {
        login(BUYER);
        MainActivity main = found(R.id.found_attention_business_btn, "不锈钢保温杯");
        View page = main.findViewById(R.id.found_viewPager);
        // The followed-shops page lists only the goods of followed shops, and the apples are not
        // among them.
        assertFalse(texts(page).contains("红富士苹果5斤装"));
        tap(page, "不锈钢保温杯");
        Activity detail = next(main);
        waitUntil(() -> text(detail, R.id.product_details_goodsName).equals("不锈钢保温杯"));
    }
}
