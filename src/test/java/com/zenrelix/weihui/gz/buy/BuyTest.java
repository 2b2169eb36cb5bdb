package com.zenrelix.weihui.gz.buy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenrelix.weihui.gz.AppTest;
import com.zenrelix.weihui.gz.DetailPage.DetailActivity;
import com.zenrelix.weihui.gz.MainActivity;
import com.zenrelix.weihui.gz.OrderPage.OrderActivity;
import com.zenrelix.weihui.gz.OrderPage.OrderViewPagerAdapter;
import com.zenrelix.weihui.gz.R;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps shared by the cart, checkout, payment and order tests (buyer 13800000001); a tall screen shows whole lists. */
@Config(qualifiers = "h1200dp")
abstract class BuyTest extends AppTest {

    /** Seed goods: shop 101 T-shirt (39.90 each below 10), shop 102 apples (35.00 each below 10) */
    static final int TSHIRT = 2001, JEANS = 2002, EARPHONES = 2003, APPLES = 2008;

    static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id)
            out.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), id, out);
    }

    static void waitShown(Activity activity, String text) {
        waitUntil(() -> shown(activity).contains(text));
    }

    /** The product page as the goods grid opens it, loaded */
    DetailActivity detail(int productId) {
        DetailActivity detail = start(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("product_id", productId));
        waitShown(detail, NAMES[productId % 10]);
        return detail;
    }

    static final String[] NAMES = {"", "纯棉短袖T恤", "修身牛仔裤", "无线蓝牙耳机", "", "", "", "", "红富士苹果5斤装", ""};

    void addToCart(int productId) {
        detail(productId).findViewById(R.id.add_cart).performClick();
        waitUntil(() -> toast().equals("已添加至购物车"));
    }

    /** The main screen on a tab (2 cart, 3 my) */
    static MainActivity tab(int index) {
        MainActivity main = mainTab(index);
        idle(900);
        return main;
    }

    /** The buy-now dialog of a product page, with a quantity typed and confirmed */
    Activity buyNow(int productId, String num) {
        DetailActivity detail = detail(productId);
        detail.findViewById(R.id.immediately_order).performClick();
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.personal_name_edit)).setText(num);
        dialog.findViewById(R.id.positiveButton).performClick();
        return next(detail);
    }

    /** Types the pay password into the open pay password dialog */
    static void payPassword(String password) {
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no pay password dialog", dialog != null && dialog.findViewById(R.id.passwd_et) != null);
        ((EditText) dialog.findViewById(R.id.passwd_et)).setText(password);
        idle(1000);
    }

    /** Confirms the open dialog */
    static void confirm() {
        idle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        idle(1000);
    }

    /** My orders as the my tab opens them, on a status tab (1-based: 1 wait-pay ... 5 finished) */
    static OrderActivity orders(int position) {
        MainActivity main = tab(3);
        main.findViewById(R.id.my_order_lay).performClick();
        OrderActivity orders = (OrderActivity) next(main);
        ((TabLayout) orders.findViewById(R.id.tablayout)).getTabAt(position - 1).select();
        idle(1500);
        return orders;
    }

    /** The list of the shown status tab */
    static View page(OrderActivity orders) {
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewPager);
        return ((OrderViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    static void assertTrue(String message, boolean condition) {
        org.junit.Assert.assertTrue(message, condition);
    }
}
