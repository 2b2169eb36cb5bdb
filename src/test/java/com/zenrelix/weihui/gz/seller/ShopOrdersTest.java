/*
 * Robolectric tests of the seller's order manager. The `tab` helper selects a status tab and digs
 * the list out of that tab's fragment, so each test can act on rows by their shown text. The tests
 * check which actions each status offers, cancelling, shipping with a waybill number, and changing
 * a line's quantity or the order's price, along with the refusals the backend or screen gives.
 * After a child screen closes, `resume` brings the orders screen back so it reloads before the
 * lists are checked again.
 */
package com.zenrelix.weihui.gz.seller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenrelix.weihui.gz.EaseChat.ChatActivity;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop's orders (seed: 4501 wait-pay, 4502 wait-ship, 4503 rights, all of shop 101): the
 * status tabs and their actions, shipping, changing the price or a line's quantity.
 */
public class ShopOrdersTest extends SellerTest {

    /**
     * The order manager is reached from the store menu's order row.
     */
    private static Activity shopOrders(Activity menu) {
        return open(menu, R.id.store_order_manager);
    }

    /** selects a status tab and returns its list */
    private static RecyclerView tab(Activity orders, int position) {
        ((TabLayout) orders.findViewById(R.id.tablayout)).getTabAt(position).select();
        // The idle lets the pager show the tab, so its fragment has a view before the list is
        // read.
        idle(100);
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewPager);
        // The fragment's root view is its order list.
        return (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** types into the price / quantity dialog and sends it */
    private static void answer(String text) {
        // The price dialog and the quantity dialog share one layout, with a text field and a send
        // button.
        Dialog dialog = dialog();
        ((TextView) dialog.findViewById(R.id.price_order)).setText(text);
        dialog.findViewById(R.id.btn_send).performClick();
    }

    private static String loadingMessage() {
        // The backend's refusals are shown as the text of the shared loading dialog, not as
        // toasts.
        return ((TextView) ApiClient.loadingDialog.findViewById(R.id.progress_text)).getText().toString();
    }

    @Test
    public void shopOrdersAreListedByStatusWithTheirActions() {
        Activity orders = shopOrders(open(myTab(SELLER), R.id.my_store_lay));
        RecyclerView waitPay = tab(orders, 0);
        // The wait-pay order shows two shirts at 39.90, so the total is 2 × 39.90 = 79.80.
        waitUntil(() -> texts(waitPay).contains("纯棉短袖T恤|下单时间: 2024-03-14 09:00:00|¥ 39.90|×2|共2件商品 合计：¥79.80|"));
        // A wait-pay order offers contact, cancel and change-price actions.
        assertTrue(texts(waitPay).contains("|联系买家|取消订单|修改价格|"));
        click(waitPay, "联系买家");
        Intent chat = shadowOf(orders).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with the buyer's account as the user name.
        assertEquals("1003", chat.getStringExtra("userName"));

        RecyclerView waitShip = tab(orders, 1);
        waitUntil(() -> texts(waitShip).contains("无线蓝牙耳机|下单时间: 2024-03-15 09:00:00|¥ 129.00|×1|"));
        // Tab 3 holds orders under a rights claim.
        RecyclerView rights = tab(orders, 3);
        waitUntil(() -> texts(rights).contains("不锈钢保温杯"));
        click(rights, "维权详情");
        Activity right = next(orders);
        // The rights detail shows the claim's state, the refund amount and the buyer's reason.
        waitUntil(() -> shown(right).contains("处理状态：处理中|退款金额：¥49.00|维权原因：一个杯子有凹痕|"));

        tab(orders, 0);
        click(waitPay, "取消订单");
        // Cancelling asks for confirmation first.
        dialog().findViewById(R.id.positiveButton).performClick();
        waitUntil(() -> waitPay.getChildCount() == 0);
        resume(orders);
        idle(500);
        // After the screen comes back and waits 500 ms, the list must still be empty, so the
        // cancelled order is not listed again.
        assertEquals(0, waitPay.getChildCount());
    }

    @Test
    public void shippedOrderMovesToShippedWithItsLogisticsAndLeavesTheBadge() {
        Activity menu = open(myTab(SELLER), R.id.my_store_lay);
        // The store menu counts one wait-ship order next to the order row.
        waitUntil(() -> shown(menu).contains("订单管理|1|"));
        Activity orders = shopOrders(menu);
        RecyclerView waitShip = tab(orders, 1);
        waitUntil(() -> texts(waitShip).contains("无线蓝牙耳机"));
        click(waitShip, "发货");
        Activity detail = next(orders);
        waitUntil(() -> shown(detail).contains("订单状态：待发货|收货人：陈果|联系电话：13800000003|"));
        detail.findViewById(R.id.submit_button).performClick();
        // Submitting with no waybill number is refused on the screen.
        assertEquals("内容不能为空", toast());
        idle(100); // the button takes one tap a frame
        type(detail, R.id.logistics_No, "YT123456");
        detail.findViewById(R.id.submit_button).performClick();
        waitUntil(detail::isFinishing);
        // With a number filled in, the shipment is sent and the detail screen closes.
        assertEquals("提交成功", toast());

        resume(orders);
        // Tab 2 lists shipped orders.
        RecyclerView shipped = tab(orders, 2);
        waitUntil(() -> texts(shipped).contains("无线蓝牙耳机|下单时间: 2024-03-15 09:00:00|"));
        assertEquals(0, waitShip.getChildCount());
        click(shipped, "查看物流");
        Activity logistics = next(orders);
        waitUntil(() -> shown(logistics).contains("运单编号：YT123456"));
        resume(menu);
        // With nothing left to ship, the count disappears from the store menu after it is shown
        // again.
        waitUntil(() -> shown(menu).contains("订单管理|我的店铺|"));
    }

    @Test
    public void sellerChangesALineQuantityAndThePriceOfAWaitPayOrder() {
        Activity orders = shopOrders(open(myTab(SELLER), R.id.my_store_lay));
        RecyclerView waitPay = tab(orders, 0);
        waitUntil(() -> texts(waitPay).contains("纯棉短袖T恤"));
        click(waitPay, "修改价格");
        Activity detail = next(orders);
        // The change-price action opens the order detail, which also shows the buyer's message.
        waitUntil(() -> shown(detail).contains("订单状态：待付款|") && shown(detail).contains("买家留言：请尽快发货|"));
        click(detail.getWindow().getDecorView(), "修改数量");
        answer("3");
        // Three shirts at 39.90 give 3 × 39.90 = 119.70.
        waitUntil(() -> shown(detail).contains("|×3|合计：¥119.70|"));
        // The submit button here opens the price dialog; answering it sends the new total.
        detail.findViewById(R.id.submit_button).performClick();
        answer("70");
        waitUntil(detail::isFinishing);

        resume(orders);
        // The list keeps the changed quantity and shows the set price of 70.00 in place of 119.70.
        waitUntil(() -> texts(waitPay).contains("|×3|共3件商品 合计：¥70.00|"));
    }

    @Test
    public void priceAndQuantityChangesAreRefusedWhereTheOrderForbidsThem() {
        Activity orders = shopOrders(open(myTab(SELLER), R.id.my_store_lay));
        RecyclerView waitShip = tab(orders, 1);
        waitUntil(() -> texts(waitShip).contains("无线蓝牙耳机"));
        click(waitShip, "发货");
        Activity shipping = next(orders);
        waitUntil(() -> shown(shipping).contains("无线蓝牙耳机"));
        click(shipping.getWindow().getDecorView(), "修改数量");
        answer("2");
        // The quantity is refused on a wait-ship order and the line stays at one.
        waitUntil(() -> loadingMessage().equals("只能修改待付款订单的数量"));
        assertTrue(shown(shipping).contains("|×1|"));

        RecyclerView waitPay = tab(orders, 0);
        waitUntil(() -> texts(waitPay).contains("纯棉短袖T恤"));
        click(waitPay, "修改价格");
        Activity pricing = next(orders);
        waitUntil(() -> shown(pricing).contains("纯棉短袖T恤"));
        pricing.findViewById(R.id.submit_button).performClick();
        answer("");
        // An empty price is refused on the screen before any request, which is why the toast is
        // read without waiting.
        assertEquals("内容不能为空", toast());
        answer("0");
        // A price of zero reaches the backend and is refused, and the screen stays open.
        waitUntil(() -> loadingMessage().equals("订单金额不正确"));
        assertFalse(pricing.isFinishing());
    }
}
