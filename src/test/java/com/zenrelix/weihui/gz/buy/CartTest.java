/*
 * Tests of the cart tab on the main screen, run as the buyer account. Goods reach the cart through
 * each product page's add button. The cart's shown text is then checked after ticking rows, using
 * the quantity steppers, settling, and using the edit menu's follow and delete actions. Some tests
 * also check what the server kept: they switch to the home tab and back so the cart loads again.
 */
package com.zenrelix.weihui.gz.buy;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenrelix.weihui.gz.MainActivity;
import com.zenrelix.weihui.gz.OrderPayPage.OrderSureActivity;
import com.zenrelix.weihui.gz.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17, 26-30: add to cart, the cart by shop, quantity, settle, move to followed, delete */
public class CartTest extends BuyTest {

    /**
     * Each good is its own kind at quantity 1. Ticking all gives a total of 39.90 + 35.00 = 74.90,
     * with 2 kinds and 2 pieces.
     */
    @Test
    public void addedGoodsShowInTheCartGroupedByShopWithTheTickedTotals() {
        login(BUYER);
        addToCart(TSHIRT);
        addToCart(APPLES);
        MainActivity main = tab(2);
        waitShown(main, "红富士苹果5斤装");
        String cart = shown(main);
        assertTrue(cart, cart.contains("优选百货||纯棉短袖T恤|¥39.90|1|") && cart.contains("鲜果铺||红富士苹果5斤装|¥35.00|1|"));
        // Both rows are unticked after loading, so nothing counts in the total until all are
        // chosen.
        main.findViewById(R.id.all_choose).performClick();
        idle(300);
        cart = shown(main);
        assertTrue(cart, cart.contains("合计：¥74.90|已选2种商品，共2件"));
    }

    @Test
    public void anEmptyCartOffersTheHomeTab() {
        login(BUYER);
        MainActivity main = tab(2);
        // With nothing added, the empty view shows, the settle bar is gone and its link leads to
        // the home tab, position 0.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bottom_tab).getVisibility());
        main.findViewById(R.id.to_main).performClick();
        idle(300);
        assertEquals(0, ((TabLayout) main.findViewById(R.id.tablayout_main)).getSelectedTabPosition());
    }

    @Test
    public void aChangedQuantityIsSavedAndCounted() {
        login(BUYER);
        addToCart(TSHIRT);
        MainActivity main = tab(2);
        waitShown(main, "纯棉短袖T恤");
        // Only the first row is ticked, so the total follows its quantity. The plus step takes it
        // from 1 to 2: 2 × 39.90 = 79.80.
        views(main.getWindow().getDecorView(), R.id.check_box).get(0).performClick();
        views(main.getWindow().getDecorView(), R.id.add).get(0).performClick();
        idle(1000);
        assertTrue(shown(main), shown(main).contains("合计：¥79.80|已选1种商品，共2件"));
        // the cart reloads from the server each time its tab shows again
        ((TabLayout) main.findViewById(R.id.tablayout_main)).getTabAt(0).select();
        ((TabLayout) main.findViewById(R.id.tablayout_main)).getTabAt(2).select();
        idle(1500);
        // After the reload the quantity is still 2, which shows the plus step was sent to the
        // server and not only drawn.
        assertTrue(shown(main), shown(main).contains("纯棉短袖T恤|¥39.90|2|"));
        // The first minus goes from 2 to 1. The second is refused at the floor of 1 with the
        // minimum-batch toast.
        views(main.getWindow().getDecorView(), R.id.reduce).get(0).performClick();
        views(main.getWindow().getDecorView(), R.id.reduce).get(0).performClick();
        assertEquals("最小起批量为1", toast());
        // plus tapped while a quantity is still being typed counts on from it
        TextView number = (TextView) views(main.getWindow().getDecorView(), R.id.number).get(0);
        // The field keeps focus while holding the typed 5, and plus then counts on from it: 5 + 1
        // = 6.
        number.requestFocus();
        number.setText("5");
        views(main.getWindow().getDecorView(), R.id.add).get(0).performClick();
        idle(300);
        assertTrue(shown(main), shown(main).contains("纯棉短袖T恤|¥39.90|6|"));
    }

    @Test
    public void settlingOpensTheCheckoutWithTheTickedItemsOnly() {
        login(BUYER);
        addToCart(TSHIRT);
        addToCart(APPLES);
        MainActivity main = tab(2);
        waitShown(main, "红富士苹果5斤装");
        // Only the apples row is ticked, so the checkout lists it alone, and the settled row
        // leaves the cart while the unticked T-shirt stays.
        views(main.getWindow().getDecorView(), R.id.check_box).get(0).performClick(); // the last added first
        main.findViewById(R.id.settle_account).performClick();
        OrderSureActivity checkout = (OrderSureActivity) next(main);
        waitShown(checkout, "小计");
        String shown = shown(checkout);
        assertTrue(shown, shown.contains("红富士苹果5斤装|¥35.00|×1|") && !shown.contains("纯棉短袖T恤"));
        assertTrue(shown(main), !shown(main).contains("红富士苹果5斤装") && shown(main).contains("纯棉短袖T恤"));
    }

    @Test
    public void tickedItemsMoveToTheFollowedGoods() {
        login(BUYER);
        addToCart(JEANS);
        MainActivity main = tab(2);
        waitShown(main, "修身牛仔裤");
        shadowOf(main).clickMenuItem(1); // edit
        views(main.getWindow().getDecorView(), R.id.check_box).get(0).performClick();
        // In edit mode the follow action moves the ticked jeans out of the cart. The jeans'
        // product page must then show its follow box checked.
        main.findViewById(R.id.attention).performClick();
        idle(1500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
        assertTrue("not followed", ((CheckBox) detail(JEANS).findViewById(R.id.focus_bt)).isChecked());
        assertCartEmptyAfterReload(main);
    }

    @Test
    public void tickedItemsAreDeleted() {
        login(BUYER);
        addToCart(TSHIRT);
        MainActivity main = tab(2);
        waitShown(main, "纯棉短袖T恤");
        shadowOf(main).clickMenuItem(1); // edit
        views(main.getWindow().getDecorView(), R.id.check_box).get(0).performClick();
        // With the only row ticked, delete leaves the empty view at once, and the reload shows the
        // server holds no rows either.
        main.findViewById(R.id.delete).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
        assertCartEmptyAfterReload(main);
    }

    /**
     * Home and back again make the cart load afresh. An empty cart must then show the empty view
     * and no price sign anywhere.
     */
    private static void assertCartEmptyAfterReload(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tablayout_main)).getTabAt(0).select();
        ((TabLayout) main.findViewById(R.id.tablayout_main)).getTabAt(2).select();
        idle(1500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
        assertTrue(shown(main), !shown(main).contains("¥"));
    }
}
