/*
 * Tests of checkout, reached both through a product page's buy-now dialog and through settling the
 * cart, as the buyer. The checkout's shown text is checked for quantities, a coupon, an address
 * taken from the address book and the chosen pay way. Other tests cover refusals: a bad quantity,
 * an order the wallet cannot cover, an account without an address and goods 2011. One test logs in
 * again as the seller to read the remark typed at checkout.
 */
package com.zenrelix.weihui.gz.buy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrelix.weihui.gz.DetailPage.DetailActivity;
import com.zenrelix.weihui.gz.MainActivity;
import com.zenrelix.weihui.gz.OrderPage.OrderActivity;
import com.zenrelix.weihui.gz.OrderPayPage.ImmOrderSureActivity;
import com.zenrelix.weihui.gz.PayModel.PayFinishActivity;
import com.zenrelix.weihui.gz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18, 48, 49: buy now with a quantity, checkout from the cart and buy-now checkout */
public class CheckoutTest extends BuyTest {

    @Test
    public void buyNowOpensTheCheckoutWithTheTypedQuantity() {
        login(BUYER);
        // Buy-now opens the single-goods checkout screen rather than the cart's. Three apples come
        // to 3 × 35.00 = 105.00.
        Activity checkout = buyNow(APPLES, "3");
        assertEquals(ImmOrderSureActivity.class, checkout.getClass());
        waitShown(checkout, "小计");
        assertTrue(shown(checkout), shown(checkout).contains("红富士苹果5斤装|¥35.00|×3|共3件商品 小计：¥105.00"));
    }

    @Test
    public void aBuyNowOfGoodsTakenOffSaleOrdersNothing() {
        login(BUYER);
        // The screen is started directly with goods 2011 from shop 101 at quantity 1. Committing
        // must open no further screen.
        Activity checkout = start(ImmOrderSureActivity.class, new Intent(app, ImmOrderSureActivity.class)
                .putExtra("goodsId", 2011).putExtra("num", 1).putExtra("shopId", 101));
        waitShown(checkout, "体育西路1号101室");
        checkout.findViewById(R.id.commit_order).performClick();
        idle(300);
        assertEquals(null, shadowOf(checkout).getNextStartedActivity());
    }

    @Test
    public void cartCheckoutPlacesAnOrderWaitingForPayment() {
        login(BUYER);
        addToCart(TSHIRT);
        MainActivity main = tab(2);
        waitShown(main, "纯棉短袖T恤");
        // After ticking all and settling, a remark is typed and WeChat is chosen, so the commit
        // goes to the WeChat path rather than the wallet.
        main.findViewById(R.id.all_choose).performClick();
        main.findViewById(R.id.settle_account).performClick();
        Activity checkout = next(main);
        waitShown(checkout, "体育西路1号101室");
        ((EditText) views(checkout.getWindow().getDecorView(), R.id.edit_ll).get(0)).setText("请开发票");
        checkout.findViewById(R.id.weixin_lay).performClick();
        checkout.findViewById(R.id.commit_order).performClick();
        // WeChat answers unpaid
        waitUntil(() -> toast().equals("支付失败"));
        OrderActivity orders = orders(1);
        String waiting = texts(page(orders));
        assertTrue(waiting, waiting.contains("纯棉短袖T恤") && waiting.contains("合计：¥39.90") && waiting.contains("红富士苹果5斤装"));
        // the shop reads the remark in its order's detail
        login(SELLER);
        // The shop's order list is opened directly with the given type and position extras. The
        // first row's change-price button then leads to a screen that must show the buyer's
        // remark.
        OrderActivity shopOrders = start(OrderActivity.class, new Intent(app, OrderActivity.class).putExtra("type", 2).putExtra("position", 1));
        idle(1000);
        views(page(shopOrders), R.id.order_change_price).get(0).performClick();
        Activity detail = next(shopOrders);
        waitShown(detail, "请开发票");
    }

    @Test
    public void buyNowCheckoutWithAnAddressFromTheBookAndACouponIsPaid() {
        login(BUYER);
        Activity checkout = buyNow(APPLES, "3");
        waitShown(checkout, "满100.00减10.00");
        ListView coupons = (ListView) checkout.findViewById(R.id.coupon_list);
        // Picking the first coupon takes the 105.00 for three apples down by 10.00 to 95.00.
        coupons.performItemClick(coupons.getChildAt(0), 0, 0);
        assertTrue(shown(checkout), shown(checkout).contains("合计：¥95.00"));
        checkout.findViewById(R.id.adress_rl).performClick();
        Activity book = next(checkout);
        waitShown(book, "王大明");
        ListView addresses = (ListView) book.findViewById(R.id.address_list);
        // The second address of the book is picked. The result is handed back by hand with
        // RESULT_OK so the checkout reloads and shows it.
        addresses.performItemClick(addresses.getChildAt(1), 1, 1);
        waitUntil(book::isFinishing);
        shadowOf(checkout).receiveResult(shadowOf(checkout).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        waitShown(checkout, "科技园路18号");
        checkout.findViewById(R.id.commit_order).performClick(); // the wallet is preselected
        payPassword(PASSWORD);
        Activity finish = next(checkout);
        assertEquals(PayFinishActivity.class, finish.getClass());
        waitShown(finish, "实付金额");
        String shown = shown(finish);
        // The pay summary confirms both the chosen receiver and the 10.00 coupon taken off 105.00,
        // leaving 95.00 paid.
        assertTrue(shown, shown.contains("收货人：王大明") && shown.contains("优惠券抵扣：¥10.00|实付金额：¥95.00"));
    }

    @Test
    public void refusedQuantitiesAddressAndBalance() {
        login(BUYER);
        DetailActivity detail = detail(APPLES);
        detail.findViewById(R.id.immediately_order).performClick();
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText num = (EditText) dialog.findViewById(R.id.personal_name_edit);
        // A typed 500 is cut back to 200 in the field itself. A typed 0 is refused on confirm with
        // a toast, and no screen opens.
        num.setText("500");
        assertEquals("200", num.getText().toString()); // capped at the stock
        num.setText("0");
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("请输入正确数值,不能低于最小批发量", toast());
        assertTrue("opened a screen", shadowOf(detail).getNextStartedActivity() == null);

        // 10 x 119.00 is more than the wallet's 1000
        Activity checkout = buyNow(EARPHONES, "10");
        waitShown(checkout, "小计");
        checkout.findViewById(R.id.commit_order).performClick();
        payPassword(PASSWORD);
        assertEquals("余额不足", toast());
        // When the balance is short, the checkout still opens the orders screen, so the order
        // exists but stays unpaid.
        assertEquals(OrderActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());

        // seller 2 has no address
        login("13800000003");
        Activity noAddress = buyNow(APPLES, "1");
        waitShown(noAddress, "小计");
        noAddress.findViewById(R.id.commit_order).performClick();
        assertEquals("请先添加收货地址", toast());
    }
}
