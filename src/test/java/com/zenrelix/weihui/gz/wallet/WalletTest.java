/*
 * Goes through the wallet screens from the my tab: binding an Alipay or bank card account with an
 * SMS code, withdrawal with its amount rules and pay password, recharge, and trade details with
 * their income filter. wallet(balance) opens the wallet and waits until the balance text is
 * exactly the given one, so it also checks whether an operation changed the balance or left it
 * alone. nextWhenStarted waits for a screen that is started only after a backend reply. SMS codes
 * are read from BackendServer.lastSmsCode, so the get-code button must be clicked before that code
 * is typed.
 */
package com.zenrelix.weihui.gz.wallet;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyBindActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyCashActivity;
import com.zenrelix.weihui.gz.PayModel.AlipayTransferActivity;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet: balance, binding a withdrawal account, withdrawal, recharge, trade details. */
public class WalletTest extends MyTabTest {

    private static Activity wallet(String balance) {
        Activity wallet = fromMyTab(R.id.my_wallet_lay);
        // The balance shows only after loading, and waiting on the exact text both syncs the test
        // and checks the amount, for example ¥1000.00 for the buyer.
        waitUntil(() -> text(wallet, R.id.wallet_balance).equals(balance));
        return wallet;
    }

    private static Activity nextWhenStarted(Activity from) {
        // peekNextStartedActivity leaves the intent queued, so next can still take it.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    @Test
    public void bindAnAlipayAccountThenWithdraw() {
        login(BUYER);
        Activity wallet = wallet("¥1000.00");
        wallet.findViewById(R.id.wallet_cash).performClick();
        Activity bind = next(wallet);
        assertEquals(MyBindActivity.class, bind.getClass());
        type(bind, R.id.bind_name, "王小明");
        type(bind, R.id.bind_telephone, BUYER);
        type(bind, R.id.bind_alipay, "buyer@pay.example");
        // The code sent for the buyer's phone is read back from the backend and typed in.
        bind.findViewById(R.id.bind_get_code).performClick();
        waitUntil(() -> toast().equals("验证码已发送"));
        type(bind, R.id.bind_code, BackendServer.lastSmsCode(BUYER));
        bind.findViewById(R.id.bind_submit).performClick();
        Activity cash = nextWhenStarted(bind);
        assertEquals("支付宝（b****mple）", text(cash, R.id.cash_account));
        type(cash, R.id.cash_input, "300");
        cash.findViewById(R.id.cash_recharge).performClick();
        // The pay dialog shows the amount with two decimals, ¥ 300.00, and the dialog text doubles
        // as the failure message.
        assertTrue(dialogText(), dialogText().contains("¥ 300.00"));
        payPassword(PASSWORD);
        Activity done = nextWhenStarted(cash);
        assertEquals("¥300.00", text(done, R.id.cash_finish_amount));
        assertEquals("提现到支付宝", text(done, R.id.cash_finish_type));
        done.findViewById(R.id.cash_finish_finish).performClick();
        // The finish screen's result is passed back with no intent, and on it the withdrawal
        // screen finishes.
        shadowOf(cash).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), null);
        assertTrue(cash.isFinishing());
        // the balance went down; the bound account now leads straight to the withdrawal
        Activity again = wallet("¥700.00");
        again.findViewById(R.id.wallet_cash).performClick();
        assertEquals(MyCashActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindRefusesWhatItChecksThenBindsABankCard() {
        login(BUYER);
        Activity wallet = wallet("¥1000.00");
        wallet.findViewById(R.id.wallet_cash).performClick();
        Activity bind = next(wallet);
        // Empty fields are refused before any format is checked.
        bind.findViewById(R.id.bind_submit).performClick();
        assertEquals("内容不能为空", toast());
        type(bind, R.id.bind_name, "王小明的支付宝");
        type(bind, R.id.bind_telephone, "12800000001");
        type(bind, R.id.bind_alipay, "abc");
        type(bind, R.id.bind_code, "000000");
        // The checks run in order (name, phone, then account), so with every field wrong only the
        // name error shows, and each later fix uncovers the next.
        bind.findViewById(R.id.bind_submit).performClick();
        assertEquals("请输入正确的姓名", toast());
        type(bind, R.id.bind_name, "王小明");
        bind.findViewById(R.id.bind_submit).performClick();
        assertEquals("手机号格式不正确", toast());
        // The get-code button checks the phone format too, before it sends anything.
        bind.findViewById(R.id.bind_get_code).performClick();
        assertEquals("手机号格式不正确", toast());
        type(bind, R.id.bind_telephone, BUYER);
        bind.findViewById(R.id.bind_submit).performClick();
        assertEquals("请输入正确的支付宝账号", toast());
        // bank card: the bank spinner shows, the card number needs 10 to 22 digits
        ((Spinner) bind.findViewById(R.id.bind_type)).setSelection(1);
        ((Spinner) bind.findViewById(R.id.bind_bank_type)).setSelection(1);
        idle(100);
        type(bind, R.id.bind_alipay, "");
        // Nine digits is below the 10 to 22 digit range for a card number.
        type(bind, R.id.bind_bank, "622200123");
        bind.findViewById(R.id.bind_submit).performClick();
        assertEquals("请输入正确的银行卡号", toast());
        // A 16-digit card passes the format, but the made-up code 000000 is refused by the
        // backend, so no screen starts.
        type(bind, R.id.bind_bank, "6222001234567890");
        bind.findViewById(R.id.bind_submit).performClick();
        waitUntil(() -> toast().equals("验证码错误"));
        assertNull(shadowOf(bind).peekNextStartedActivity());
        bind.findViewById(R.id.bind_get_code).performClick();
        // The sent code is read only once the backend has recorded it.
        waitUntil(() -> BackendServer.lastSmsCode(BUYER) != null);
        type(bind, R.id.bind_code, BackendServer.lastSmsCode(BUYER));
        bind.findViewById(R.id.bind_submit).performClick();
        Activity cash = nextWhenStarted(bind);
        // The card is masked to its first digit and last four: 6222001234567890 shows as
        // 6****7890.
        assertEquals("卡号6****7890", text(cash, R.id.cash_account));
        // The binding is kept in preferences: the chosen bank's name, and withdrawalType 2 for a
        // bank card.
        assertEquals("中国建设银行", PreferenceHelper.getInstance(app).get("bankName", String.class));
        assertEquals(2, (int) PreferenceHelper.getInstance(app).get("withdrawalType", Integer.class));
    }

    @Test
    public void withdrawalAmountRulesAndPayPassword() {
        login(SELLER); // wallet 500, an Alipay account bound
        Activity wallet = wallet("¥500.00");
        wallet.findViewById(R.id.wallet_cash).performClick();
        Activity cash = next(wallet);
        assertEquals(MyCashActivity.class, cash.getClass());
        cash.findViewById(R.id.cash_recharge).performClick();
        // Amount rules in order: empty, more than the balance (600 > 500), then not a multiple of
        // 100 (150).
        assertEquals("请输入提现金额", toast());
        type(cash, R.id.cash_input, "600");
        cash.findViewById(R.id.cash_recharge).performClick();
        assertEquals("提现金额不能超过钱包余额", toast());
        type(cash, R.id.cash_input, "150");
        cash.findViewById(R.id.cash_recharge).performClick();
        assertEquals("提现金额须为100的整数倍", toast());
        // cash_all fills in the whole balance as a whole number, "500".
        cash.findViewById(R.id.cash_all).performClick();
        assertEquals("500", ((EditText) cash.findViewById(R.id.cash_input)).getText().toString());
        cash.findViewById(R.id.cash_recharge).performClick();
        // Cancelling the pay dialog shows the wrong password toast.
        clickDialog(R.id.cancel_action);
        assertEquals("支付密码错误", toast());
        cash.findViewById(R.id.cash_recharge).performClick();
        // A wrong six-digit password starts no finish screen, and the balance stays ¥500.00.
        payPassword("654321");
        idle(500);
        assertNull(shadowOf(cash).peekNextStartedActivity());
        wallet("¥500.00");
    }

    @Test
    public void rechargeByAlipayOrWeChatLeavesTheBalance() {
        login(BUYER);
        Activity wallet = wallet("¥1000.00");
        wallet.findViewById(R.id.wallet_recharge).performClick();
        Activity recharge = next(wallet);
        GridView values = recharge.findViewById(R.id.recharge_gridView);
        // The amounts come from the backend, and the extra idle lets the grid lay out its four
        // cells before their texts are read.
        waitUntil(() -> values.getAdapter() != null && values.getAdapter().getCount() == 4);
        idle(100);
        assertTrue(shown(recharge).contains("|50|100|200|500|"));
        // A null view is enough here: position 2 picks 200, which is copied into the input.
        values.performItemClick(null, 2, 0);
        assertEquals("200", text(recharge, R.id.recharge_input));
        recharge.findViewById(R.id.alipay2_lay).performClick();
        recharge.findViewById(R.id.recharge_next).performClick();
        waitUntil(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        Intent transfer = shadowOf(recharge).getNextStartedActivity();
        assertEquals(AlipayTransferActivity.class.getName(), transfer.getComponent().getClassName());
        // Alipay recharge starts the transfer screen with type 1.
        assertEquals(1, transfer.getIntExtra("type", 0));
        recharge.findViewById(R.id.weixin_lay).performClick();
        recharge.findViewById(R.id.recharge_next).performClick();
        // The WeChat payment fails with a toast, the recharge screen stays open, and the balance
        // stays ¥1000.00.
        waitUntil(() -> toast().equals("支付失败"));
        assertFalse(recharge.isFinishing());
        wallet("¥1000.00");
    }

    @Test
    public void tradeDetailsListTheAccountAndTheFilteredIncome() {
        login(BUYER);
        Activity wallet = wallet("¥1000.00");
        wallet.findViewById(R.id.wallet_trade_details).performClick();
        Activity trade = next(wallet);
        // The account tab lists the recharge of +1000.00 with Alipay as the credited account.
        waitUntil(() -> shown(trade).contains("余额充值|+1000.00|入账账户：|支付宝|"));
        assertTrue(shown(trade).startsWith("交易明细|"));
        trade.findViewById(R.id.trade_income_btn).performClick();
        idle(200);
        // The income tab opens with the all filter and includes the recharge.
        assertTrue(shown(trade).contains("|全部||余额充值|+1000.00|"));
        Spinner filter = trade.findViewById(R.id.trade_income_spinner);
        filter.setSelection(1); // 推荐奖励
        idle(200);
        // Filter item 1 leaves the recharge out, while item 2 lists it again.
        assertFalse(shown(trade).contains("余额充值"));
        filter.setSelection(2); // 收入
        idle(200);
        assertTrue(shown(trade).contains("|收入||余额充值|+1000.00|"));
    }

    @Test
    public void incomeShowsPagesThatComeAfterTheFilterAndPagesOnForIt() {
        login(SELLER); // one order income, then ten withdrawals: the income is on the second page
        // Ten withdrawals of 10 each are posted straight to the API with the seller's pay
        // password, and their replies are ignored: 500 − 10 × 10 = 400.
        for (int i = 0; i < 10; i++)
            ApiClient.createRequest("/app/withdrawal/save.api").addParam("amount", "10").addParam("payPwd", PASSWORD)
                    .execute(new ApiClient.ApiCallback() {
                        @Override
                        public void onResult(String result) {
                        }
                    });
        idle(500);
        Activity wallet = wallet("¥400.00");
        wallet.findViewById(R.id.wallet_trade_details).performClick();
        Activity trade;
        synchronized (BackendServer.class) { // the pages come after the filter's first selection
            trade = next(wallet);
            trade.findViewById(R.id.trade_income_btn).performClick();
            idle(200);
        }
        // Under the all filter, the ten withdrawals are the newest and fill the first page.
        waitUntil(() -> shown(trade).contains("|全部||提现|+10.00|"));
        ((Spinner) trade.findViewById(R.id.trade_income_spinner)).setSelection(2); // 收入
        idle(200);
        // With the income filter, the first page has no entry with a + amount, because the order
        // income is on the next page.
        assertFalse(shown(trade).contains("|+"));
        ListView income = trade.findViewById(R.id.trade_income_listView);
        // A touch scroll is sent straight to the list's own scroll listener, fetched by
        // reflection, which makes the screen load the next page for the current filter.
        ReflectionHelpers.<AbsListView.OnScrollListener>getField(income, "mOnScrollListener")
                .onScrollStateChanged(income, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // The order income of +500.00 appears once that next page has loaded under the income
        // filter.
        waitUntil(() -> shown(trade).contains("|收入|王小明|订单收入|+500.00|"));
    }
}
