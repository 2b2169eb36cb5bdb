/*
 * Tests of the pay screen, as the buyer whose wallet starts at 1000.00. It is reached from the
 * waiting order's pay button, started for a membership, or reached after a cart checkout. Each
 * test picks a pay way, answers or cancels the pay password dialog, and checks the toast, whether
 * the pay screen closed, which order tab lists the order and the balance on the wallet screen. A
 * wallet that is left unchanged shows that a failed or transfer payment took no money.
 */
package com.zenrelix.weihui.gz.buy;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyWalletActivity;
import com.zenrelix.weihui.gz.MainActivity;
import com.zenrelix.weihui.gz.OrderPage.OrderActivity;
import com.zenrelix.weihui.gz.PayModel.AlipayTransferActivity;
import com.zenrelix.weihui.gz.PayModel.PayActivity;
import com.zenrelix.weihui.gz.PayModel.PayFinishActivity;
import com.zenrelix.weihui.gz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Jobs 37, 50-52: pay a pending order, the payment picker, the Alipay transfer, the pay summary */
public class PayTest extends BuyTest {

    /** PayActivity for the seed order waiting for payment, from my orders' pay button */
    private static PayActivity payPendingOrder() {
        // The first pay button on the waiting tab belongs to the apples order for 2 × 35.00 =
        // 70.00, which the wallet amounts below rely on.
        OrderActivity orders = orders(1);
        views(page(orders), R.id.order_pay).get(0).performClick();
        return (PayActivity) next(orders);
    }

    /**
     * This opens the wallet screen on its own and passes once the given balance text is shown.
     */
    private static void assertWallet(String balance) {
        Activity wallet = start(MyWalletActivity.class);
        waitShown(wallet, balance);
    }

    @Test
    public void theWalletPaysAPendingOrder() {
        login(BUYER);
        PayActivity pay = payPendingOrder();
        pay.findViewById(R.id.next).performClick(); // the wallet is preselected
        payPassword(PASSWORD);
        // A paid order closes the pay screen and moves to tab 2. The wallet drops by the order's
        // 70.00: 1000.00 − 70.00 = 930.00.
        assertEquals("支付成功", toast());
        assertTrue("pay screen open", pay.isFinishing());
        assertTrue(texts(page(orders(2))), texts(page(orders(2))).contains("红富士苹果5斤装"));
        assertWallet("¥930.00");
    }

    @Test
    public void weChatAndTheAlipayTransferLeaveTheOrderWaitingForPayment() {
        login(BUYER);
        PayActivity pay = payPendingOrder();
        // The WeChat failure leaves the pay screen open, so a second pay way can then be tried on
        // the same screen.
        pay.findViewById(R.id.weixin_lay).performClick();
        pay.findViewById(R.id.next).performClick();
        waitUntil(() -> toast().equals("支付失败"));
        assertFalse(pay.isFinishing());
        pay.findViewById(R.id.alipay2_lay).performClick();
        pay.findViewById(R.id.next).performClick();
        idle(1000);
        Activity transfer = next(pay);
        assertEquals(AlipayTransferActivity.class, transfer.getClass());
        waitShown(transfer, "pay@shop.example");
        ((EditText) transfer.findViewById(R.id.order_id)).setText("2024031622001418");
        transfer.findViewById(R.id.submit_button).performClick();
        waitUntil(transfer::isFinishing);
        assertTrue(texts(page(orders(1))), texts(page(orders(1))).contains("红富士苹果5斤装"));
        assertWallet("¥1000.00");
    }

    @Test
    public void aMembershipIsPaidFromTheWalletNotByTheTransfer() {
        login(BUYER);
        // as the member rights screen opens it for the merchant level
        PayActivity pay = start(PayActivity.class, new Intent(app, PayActivity.class)
                .putExtra("type", 3).putExtra("level", 2).putExtra("price", 999.0));
        pay.findViewById(R.id.alipay2_lay).performClick();
        pay.findViewById(R.id.next).performClick();
        idle(1000);
        Activity transfer = next(pay);
        assertEquals(AlipayTransferActivity.class, transfer.getClass());
        waitShown(transfer, "pay@shop.example");
        ((EditText) transfer.findViewById(R.id.order_id)).setText("2024031622001419");
        transfer.findViewById(R.id.submit_button).performClick();
        waitUntil(transfer::isFinishing);
        // After the transfer screen closes, the membership pay screen is still open, so the wallet
        // way can be picked on it next.
        assertFalse(pay.isFinishing());

        pay.findViewById(R.id.wallet_lay).performClick();
        pay.findViewById(R.id.next).performClick();
        payPassword(PASSWORD);
        assertEquals("支付成功", toast());
        assertTrue("pay screen open", pay.isFinishing());
        assertWallet("¥1.00");
    }

    @Test
    public void thePaySummaryShowsEveryOrderOfTheCheckout() {
        login(BUYER);
        addToCart(TSHIRT);
        addToCart(APPLES);
        MainActivity main = tab(2);
        waitShown(main, "红富士苹果5斤装");
        main.findViewById(R.id.all_choose).performClick();
        main.findViewById(R.id.settle_account).performClick();
        Activity checkout = next(main);
        waitShown(checkout, "小计");
        // Committing the settled cart uses the preselected wallet, and one pay summary lists both
        // shops' orders. 39.90 + 35.00 = 74.90 is paid with no coupon.
        checkout.findViewById(R.id.commit_order).performClick();
        payPassword(PASSWORD);
        Activity finish = next(checkout);
        assertEquals(PayFinishActivity.class, finish.getClass());
        waitShown(finish, "实付金额");
        String shown = shown(finish);
        assertTrue(shown, shown.contains("收货人：王小明|联系电话：13800000001|广东 广州 天河 体育西路1号101室"));
        assertTrue(shown, shown.contains("纯棉短袖T恤|¥39.90|×1") && shown.contains("红富士苹果5斤装|¥35.00|×1"));
        assertTrue(shown, shown.contains("优惠券抵扣：¥0.00|实付金额：¥74.90"));
    }

    @Test
    public void eachFeeOnItsRowAndARefusedOrCancelledPasswordLeavesTheOrderUnpaid() {
        login(BUYER);
        OrderActivity orders = orders(1);
        // the fees as the main screen stores them from the server's settings
        PreferenceHelper.getInstance(app).put("wx_poundage", 0);
        PreferenceHelper.getInstance(app).put("alipay_poundage", 2);
        views(page(orders), R.id.order_pay).get(0).performClick();
        PayActivity pay = (PayActivity) next(orders);
        assertEquals("手续费2%", text(pay, R.id.alipay_poundage));
        assertEquals("免手续费", text(pay, R.id.wx_poundage));

        pay.findViewById(R.id.next).performClick();
        // A wrong password first shows its own toast and then the failure toast, so the earlier
        // one is found with showedToast.
        payPassword("654321");
        assertTrue("no wrong password message", ShadowToast.showedToast("支付密码错误"));
        assertEquals("支付失败", toast());

        pay.findViewById(R.id.next).performClick();
        idle(500);
        // Cancelling the password dialog also ends in the failure toast. The screen stays open,
        // the order stays waiting and the wallet keeps its 1000.00.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_action).performClick();
        idle(300);
        assertEquals("支付失败", toast());
        assertFalse(pay.isFinishing());
        assertTrue(texts(page(orders(1))), texts(page(orders(1))).contains("红富士苹果5斤装"));
        assertWallet("¥1000.00");
    }
}
