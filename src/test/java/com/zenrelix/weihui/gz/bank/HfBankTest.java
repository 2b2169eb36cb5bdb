package com.zenrelix.weihui.gz.bank;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.zenrelix.weihui.gz.AppTest;
import com.zenrelix.weihui.gz.Bank.BankPayActivity;
import com.zenrelix.weihui.gz.Bank.BindHFActivity;
import com.zenrelix.weihui.gz.Bank.OpenAccountActivity;
import com.zenrelix.weihui.gz.OrderPage.OrderActivity;
import com.zenrelix.weihui.gz.OrderPayPage.ImmOrderSureActivity;
import com.zenrelix.weihui.gz.PayModel.PayActivity;
import com.zenrelix.weihui.gz.PayModel.PayChecker;
import com.zenrelix.weihui.gz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Huifu bank jobs: open the pay account, bind a bank card, pay an order by card with an SMS
 * code. PayView hides its hf option, so they start where it would lead: PayChecker.payByHf from
 * the pay screen of a wait-pay order.
 */
public class HfBankTest extends AppTest {

    /** the total of the buy-now order of one T-shirt; BankPayActivity only passes it on */
    private static final double AMOUNT = 39.9;

    @Test
    public void opensTheHfAccountThenGoesOnToTheCard() {
        Activity pay = waitPayOrder();
        Activity open = payByHf(pay);
        assertEquals(OpenAccountActivity.class, open.getClass());
        Activity bind = openAccount(open, "13800000001");
        assertEquals(BindHFActivity.class, bind.getClass());
        // the stand-in holds the account: after a new login the pay path goes to the card
        login(BUYER);
        assertEquals(BindHFActivity.class, payByHf(pay).getClass());
    }

    @Test
    public void bindsTheBankCard() {
        Activity pay = waitPayOrder();
        Activity bind = openAccount(payByHf(pay), "13800000001");
        bindCard(bind, "13800000009");
        login(BUYER);
        Activity bankPay = payByHf(pay);
        assertEquals(BankPayActivity.class, bankPay.getClass());
        assertEquals(String.valueOf(AMOUNT), bankPay.getIntent().getStringExtra("amount"));
    }

    @Test
    public void paysByCardWithTheSmsCodeAndTheOrderStaysWaitingForPayment() {
        Activity pay = waitPayOrder();
        bindCard(openAccount(payByHf(pay), "13800000001"), "13800000009");
        Activity bankPay = payByHf(pay);
        click(bankPay, R.id.bind_get_code);
        waitUntil(() -> toast().equals("验证码已发送"));
        type(bankPay, R.id.bind_code, BackendServer.lastSmsCode("13800000009"));
        click(bankPay, R.id.bind_submit);
        waitUntil(() -> toast().equals("支付失败"));
        assertTrue(ShadowToast.showedToast("汇付支付通道未开通，订单未支付"));
        assertFalse(pay.isFinishing());
        assertTrue(texts(orderList().getWindow().getDecorView()).contains("付款"));
    }

    @Test
    public void openAccountRefusesAWrongPhoneAndAnEmptyIdNumber() {
        Activity open = payByHf(waitPayOrder());
        waitUntil(() -> ((Spinner) open.findViewById(R.id.bank_area)).getAdapter() != null);
        type(open, R.id.name, "王小明");
        type(open, R.id.phone, "12800000001");
        type(open, R.id.person_card, "110101199003077777");
        click(open, R.id.bind_submit);
        assertEquals("手机号格式不正确", toast());
        type(open, R.id.phone, "13800000001");
        type(open, R.id.person_card, "");
        click(open, R.id.bind_submit);
        assertEquals("内容不能为空", toast());
        idle(500);
        assertFalse(open.isFinishing());
        assertNull(shadowOf(open).getNextStartedActivity());
    }

    @Test
    public void bindCardChecksThePhoneTheCardNumberAndTheCode() {
        Activity bind = openAccount(payByHf(waitPayOrder()), "13800000001");
        waitUntil(() -> ((Spinner) bind.findViewById(R.id.bank_area)).getAdapter() != null);
        type(bind, R.id.phone_num, "1380000000");
        type(bind, R.id.card_num, "6222020200000000001");
        click(bind, R.id.bind_get_code);
        assertEquals("手机号格式不正确", toast());
        type(bind, R.id.phone_num, "13800000009");
        type(bind, R.id.card_num, "");
        click(bind, R.id.bind_get_code);
        assertEquals("内容不能为空", toast());
        assertTrue(bind.findViewById(R.id.bind_get_code).isEnabled());
        // a code typed before one was asked for is ignored
        type(bind, R.id.bind_code, "123456");
        click(bind, R.id.bind_submit);
        type(bind, R.id.card_num, "6222020200000000001");
        click(bind, R.id.bind_get_code);
        assertFalse(bind.findViewById(R.id.bind_get_code).isEnabled());
        waitUntil(() -> BackendServer.lastSmsCode("13800000009") != null);
        idle(300);
        String code = BackendServer.lastSmsCode("13800000009");
        type(bind, R.id.bind_code, code.equals("000000") ? "000001" : "000000");
        click(bind, R.id.bind_submit);
        idle(1000);
        assertFalse(bind.isFinishing());
    }

    @Test
    public void bankPayWithAWrongCodeShowsTheRefusalAndFails() {
        Activity pay = waitPayOrder();
        bindCard(openAccount(payByHf(pay), "13800000001"), "13800000009");
        Activity bankPay = payByHf(pay);
        click(bankPay, R.id.bind_get_code);
        waitUntil(() -> toast().equals("验证码已发送"));
        String code = BackendServer.lastSmsCode("13800000009");
        type(bankPay, R.id.bind_code, code.equals("000000") ? "000001" : "000000");
        click(bankPay, R.id.bind_submit);
        waitUntil(() -> toast().equals("支付失败"));
        assertTrue(ShadowToast.showedToast("验证码错误"));
        assertFalse(ShadowToast.showedToast("汇付支付通道未开通，订单未支付"));
    }

    @Test
    public void bothFormsAskToFillInTheListsBeforeTheyCome() {
        login(BUYER);
        synchronized (BackendServer.class) { // the bank and area lists have not come yet
            Activity bind = start(BindHFActivity.class);
            type(bind, R.id.phone_num, "13800000009");
            type(bind, R.id.card_num, "6222020200000000001");
            click(bind, R.id.bind_get_code);
            assertEquals("内容不能为空", toast());
            assertTrue(bind.findViewById(R.id.bind_get_code).isEnabled());
            Activity open = start(OpenAccountActivity.class);
            type(open, R.id.name, "王小明");
            type(open, R.id.person_card, "110101199003077777");
            type(open, R.id.phone, "13800000001");
            click(open, R.id.bind_submit);
            assertEquals("内容不能为空", toast());
        }
    }

    /** Logs the buyer in, buys one T-shirt now and opens the pay screen from the wait-pay list. */
    private Activity waitPayOrder() {
        login(BUYER);
        // the extras DetailActivity's buy-now gives
        Intent buyNow = new Intent(app, ImmOrderSureActivity.class);
        buyNow.putExtra("goodsId", 2001);
        buyNow.putExtra("shopId", 101);
        buyNow.putExtra("num", 1);
        Activity sure = start(ImmOrderSureActivity.class, buyNow);
        waitUntil(() -> texts(sure.getWindow().getDecorView()).contains("体育西路1号101室")
                && texts(sure.getWindow().getDecorView()).contains("纯棉短袖T恤"));
        sure.findViewById(R.id.commit_order).performClick();
        idle(500);
        Activity orders = orderList();
        orders.findViewById(R.id.order_pay).performClick();
        Activity pay = next(orders);
        assertEquals(PayActivity.class, pay.getClass());
        return pay;
    }

    /** The buyer's orders on the wait-pay tab, once an order shows in it. */
    private Activity orderList() {
        Intent intent = new Intent(app, OrderActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("position", 1);
        Activity orders = start(OrderActivity.class, intent);
        waitUntil(() -> orders.findViewById(R.id.order_pay) != null);
        return orders;
    }

    /** What the pay screen does for the hf option: PayActivity pays by the order id. */
    private Activity payByHf(Activity pay) {
        PayChecker.payByHf(pay, String.valueOf(pay.getIntent().getIntExtra("orderId", 0)), AMOUNT);
        return next(pay);
    }

    /** Fills the account form with Guangdong / Guangzhou and submits it; returns the card screen. */
    private Activity openAccount(Activity open, String mobile) {
        Spinner province = open.findViewById(R.id.bank_province);
        waitUntil(() -> province.getAdapter() != null);
        province.setSelection(1);
        waitUntil(() -> String.valueOf(((Spinner) open.findViewById(R.id.bank_area)).getSelectedItem()).equals("广州市"));
        type(open, R.id.name, "王小明");
        type(open, R.id.person_card, "110101199003077777");
        type(open, R.id.phone, mobile);
        click(open, R.id.bind_submit);
        waitUntil(open::isFinishing);
        return next(open);
    }

    /** Fills the card with the card's mobile, asks for the code, types it and submits. */
    private void bindCard(Activity bind, String cardMobile) {
        waitUntil(() -> ((Spinner) bind.findViewById(R.id.open_bank)).getAdapter() != null
                && ((Spinner) bind.findViewById(R.id.bank_area)).getAdapter() != null);
        type(bind, R.id.card_num, "6222020200000000001");
        type(bind, R.id.phone_num, cardMobile);
        click(bind, R.id.bind_get_code);
        waitUntil(() -> BackendServer.lastSmsCode(cardMobile) != null);
        // the reply with the binding's orderId comes after the code is written to the log
        idle(300);
        type(bind, R.id.bind_code, BackendServer.lastSmsCode(cardMobile));
        click(bind, R.id.bind_submit);
        waitUntil(bind::isFinishing);
    }

    /** ButterKnife's debounced click: the next one counts once the looper has run. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }
}
