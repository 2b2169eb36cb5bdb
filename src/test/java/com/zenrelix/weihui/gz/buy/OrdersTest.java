/*
 * Tests of the buyer's order list, opened from the my tab and switched to a status tab by number:
 * 1 is waiting for payment, 3 holds the oranges order, 4 rights and 5 finished. Each test taps an
 * action on the first row of a tab and checks the list texts, the toast or the screen opened next.
 * Covered actions are cancel, confirm receipt, a refund request with its detail, the delivery
 * record and the refund form's checks.
 */
package com.zenrelix.weihui.gz.buy;

import android.app.Activity;
import android.widget.EditText;

import com.zenrelix.weihui.gz.OrderPage.LogisticsActivity;
import com.zenrelix.weihui.gz.OrderPage.OrderActivity;
import com.zenrelix.weihui.gz.OrderPage.RefundSafeguardActivity;
import com.zenrelix.weihui.gz.OrderPage.RightDetailsActivity;
import com.zenrelix.weihui.gz.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Jobs 36, 38-41: my orders by status, cancel, confirm receipt, refund and rights detail, delivery */
public class OrdersTest extends BuyTest {

    /**
     * These are the product names of the apples order waiting on tab 1 and the oranges order on
     * tab 3. They are used to tell whether an order is still listed.
     */
    private static final String APPLES_ORDER = "红富士苹果5斤装", ORANGES_ORDER = "赣南脐橙10斤装";

    @Test
    public void myOrdersListEachStatusWithItsActions() {
        login(BUYER);
        OrderActivity orders = orders(1);
        // Each status tab shows its own action buttons after the row texts. Tab 5 shows nothing
        // because no order starts out finished.
        assertEquals("鲜果铺|红富士苹果5斤装|下单时间: 2024-03-16 09:00:00|¥ 35.00|×2|共2件商品 合计：¥70.00|联系卖家|取消订单|付款|",
                texts(page(orders)));
        assertEquals("鲜果铺|赣南脐橙10斤装|下单时间: 2024-03-14 09:00:00|¥ 45.00|×1|共1件商品 合计：¥45.00|确认收货|申请维权|查看物流|联系卖家|",
                texts(page(orders(3))));
        assertEquals("", texts(page(orders(5))));
    }

    @Test
    public void aWaitingOrderIsCancelled() {
        login(BUYER);
        OrderActivity orders = orders(1);
        views(page(orders), R.id.order_cancel).get(0).performClick();
        confirm();
        // The order is checked twice: gone from the page already shown, and gone again when the
        // list is opened afresh, so the cancel reached the server.
        assertFalse(texts(page(orders)).contains(APPLES_ORDER));
        assertFalse(texts(page(orders(1))).contains(APPLES_ORDER));
    }

    @Test
    public void aReceivedOrderIsFinished() {
        login(BUYER);
        OrderActivity orders = orders(3);
        views(page(orders), R.id.order_receive).get(0).performClick();
        confirm();
        assertFalse(texts(page(orders)).contains(ORANGES_ORDER));
        // Confirming receipt moves the oranges order from tab 3 to tab 5.
        assertTrue(texts(page(orders(5))), texts(page(orders(5))).contains(ORANGES_ORDER + "|下单时间"));
    }

    @Test
    public void aRefundRequestGoesToRightsWithItsDetail() {
        login(BUYER);
        OrderActivity orders = orders(3);
        views(page(orders), R.id.order_safeguard).get(0).performClick();
        RefundSafeguardActivity refund = (RefundSafeguardActivity) next(orders);
        ((EditText) refund.findViewById(R.id.refund_amount)).setText("20");
        ((EditText) refund.findViewById(R.id.refund_reason)).setText("有坏果");
        // A refund of 20 with a reason closes the form with a toast. The order's rights row on tab
        // 4 then opens a detail screen showing the amount and reason being processed.
        refund.findViewById(R.id.refund_submit).performClick();
        waitUntil(refund::isFinishing);
        assertEquals("维权申请已提交", toast());
        OrderActivity rights = orders(4);
        views(page(rights), R.id.order_legal_detail).get(0).performClick();
        Activity detail = next(rights);
        assertEquals(RightDetailsActivity.class, detail.getClass());
        waitShown(detail, "退款金额");
        assertTrue(shown(detail), shown(detail).contains("处理状态：处理中|退款金额：¥20.00|维权原因：有坏果|申请时间："));
    }

    @Test
    public void theDeliveryIsTracked() {
        login(BUYER);
        OrderActivity orders = orders(3);
        views(page(orders), R.id.order_logistics).get(0).performClick();
        Activity logistics = next(orders);
        assertEquals(LogisticsActivity.class, logistics.getClass());
        // The delivery screen is waited on until the waybill number shows, then its fields and the
        // single tracking step are checked together.
        waitShown(logistics, "SF1234567890");
        String shown = shown(logistics);
        assertTrue(shown, shown.contains("运单编号：SF1234567890|物流公司：快递|收货地址：广东 广州 天河 体育西路1号101室|"
                + "商家已发货，快递单号：SF1234567890|2024-03-15 10:00:00|"));
    }

    @Test
    public void aRefundNeedsAnAmountUpToTheOrdersAndAReason() {
        login(BUYER);
        OrderActivity orders = orders(3);
        views(page(orders), R.id.order_safeguard).get(0).performClick();
        RefundSafeguardActivity refund = (RefundSafeguardActivity) next(orders);
        EditText amount = (EditText) refund.findViewById(R.id.refund_amount);
        // The empty text, zero and 45.01 (just above the order's 45.00) all give the same range
        // message. The wrong value is the assertion's label.
        for (String wrong : new String[]{"", "0", "45.01"}) {
            amount.setText(wrong);
            refund.findViewById(R.id.refund_submit).performClick();
            assertEquals(wrong, "退款金额须大于0且不超过45.00元", toast());
        }
        // 45 equals the order total and passes the amount check, so the next refusal is for the
        // missing reason.
        amount.setText("45");
        refund.findViewById(R.id.refund_submit).performClick();
        assertEquals("请填写维权原因", toast());
        idle(500);
        // After both refusals the form stays open, and the oranges order is still listed on tab 3.
        assertFalse(refund.isFinishing());
        assertTrue(texts(page(orders(3))), texts(page(orders(3))).contains(ORANGES_ORDER));
    }
}
