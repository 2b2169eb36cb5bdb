/*
 * Merchant hub screen with rows for publishing a product, managing products, managing orders, the
 * store page and merchant authentication. A badge on the order row shows the order count fetched
 * in each onResume, capped at 99. On a click, a user whose stored level is below 2 gets an upgrade
 * dialog unless the authentication row was tapped. Anyone else goes to the chosen screen, and when
 * the stored shopIsAuth is not 1, a shop-info request also refreshes that flag in preferences.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.google.gson.Gson;
import com.zenrelix.weihui.gz.JavaBean.BusinessAuth;
import com.zenrelix.weihui.gz.OrderPage.OrderActivity;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.StorePage.ProductManagerActivity;
import com.zenrelix.weihui.gz.StorePage.StoreActivity;
import com.zenrelix.weihui.gz.UI.BadgeView;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.PurchaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MyStoreActivity extends ToolbarActivity implements View.OnClickListener {

    private RelativeLayout issueProductLayout, productManagerLayout, orderManagerLayout, myStoreLayout, authenticationLayout;
    /**
     * Created in bindViews, so it stays null until then.
     */
    private BadgeView orderBadge = null;
    private ImageView orderBadgeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store);

        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getResources().getString(R.string.my_store));
        bindViews();
        // The order matters: bindViews creates orderBadge, which attachBadge then dereferences.
        attachBadge(orderBadge, orderBadgeImage);
        issueProductLayout.setOnClickListener(this);
        productManagerLayout.setOnClickListener(this);
        orderManagerLayout.setOnClickListener(this);
        myStoreLayout.setOnClickListener(this);
        authenticationLayout.setOnClickListener(this);
    }

    /**
     * 关联徽章和View
     */
    private void attachBadge(BadgeView badge, View v) {
        // Anchors the badge to the top right corner of the target view and starts it hidden.
        badge.setTargetView(v);
        badge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        badge.setVisibility(View.GONE);
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        orderBadgeImage = (ImageView) findViewById(R.id.myOrderBadge);
        issueProductLayout = (RelativeLayout) findViewById(R.id.store_issue_product);
        productManagerLayout = (RelativeLayout) findViewById(R.id.store_product_manager);
        orderManagerLayout = (RelativeLayout) findViewById(R.id.store_order_manager);
        myStoreLayout = (RelativeLayout) findViewById(R.id.store_my_store);
        authenticationLayout = (RelativeLayout) findViewById(R.id.store_authentication);
        orderBadge = new BadgeView(context);
    }

    /**
     * 加载订单信息
     */
    private void loadOrderCount() {
        // 加载订单数量
        ApiClient.createRequest("/app/order/getNums.api")
                .addParams("userId",
                        new String[]{PreferenceHelper.getInstance(context).get("id", Long.class) + ""})
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String code, String message) {
                        super.onFault(code, message);
                        ToastUtil.show(context, message);
                    }

                    @Override
                    public void onResult(String result) {
                        try {
                            // Expects a "data" object holding an int "shopNum". Bad JSON or a
                            // missing key is caught and only printed, which leaves the badge as it
                            // was.
                            JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                            int ordersCount = jsonObject.getInt("shopNum");
                            // Capped for display: 150 becomes 99, while 0 to 99 pass through
                            // unchanged.
                            if (ordersCount > 99) {
                                ordersCount = 99;
                            }
                            orderBadge.setBadgeCount(ordersCount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // A level below 2 blocks every row except authentication, so a non-merchant can still
        // reach the authentication screen; the message dialog is shown instead of navigating.
        if (PreferenceHelper.getInstance(context).get("level", Integer.class) < 2 // 不是商家
                && v.getId() != R.id.store_authentication) { // 不是商家认证
            new PurchaseDialog(context).showMessageDialog("\u60a8\u73b0\u5728\u8fd8\u4e0d\u662f\u661f\u6cb3\u5546\u5bb6,\u8bf7\u60a8\u5148\u5347\u7ea7\u4e3a\u5546\u5bb6\uff0c\u662f\u5426\u5347\u7ea7?");
        } else {
            // 查询商家认证状态
            if (PreferenceHelper.getInstance(this).get("shopIsAuth", Integer.class) != 1) {
                // The switch below runs whatever this request returns. The callback only writes
                // the shop's isAuth value to preferences for later checks.
                ApiClient.createRequest("/app/shop/getShopInfo.api")
                        .addParams("userId",
                                new String[]{PreferenceHelper.getInstance(this).get("id", Long.class) + ""})
                        .addParams("shopId",
                                new String[]{PreferenceHelper.getInstance(this).get("shopId", Integer.class) + ""})
                        .execute(new ApiClient.ApiCallback() {
                            @Override
                            public void onFault(String code, String message) {
                                super.onFault(code, message);
                                ToastUtil.show(context, message);
                            }

                            @Override
                            public void onResult(String result) {
                                try {
                                    // The response must hold a "shop" object, which Gson maps onto
                                    // BusinessAuth to read isAuth.
                                    JSONObject jsonObject = new JSONObject(result).getJSONObject("shop");
                                    BusinessAuth auth = new Gson().fromJson(jsonObject.toString(), BusinessAuth.class);
                                    int isAuth = auth.getIsAuth();
                                    PreferenceHelper.getInstance(MyStoreActivity.this).put("shopIsAuth", isAuth);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            switch (v.getId()) {
                case R.id.store_issue_product: // 发布商品
                    startActivity(new Intent(this, MyIssueProductActivity.class));
                    break;
                case R.id.store_product_manager: // 商品管理
                    Intent intent = new Intent(context, ProductManagerActivity.class);
                    // The product management and store screens both receive the stored shopId.
                    intent.putExtra("shopId", PreferenceHelper.getInstance(context).get("shopId", Integer.class));
                    startActivity(intent);
                    break;
                case R.id.store_order_manager:// 订单管理
                    Intent orderIntent = new Intent(context, OrderActivity.class);
                    // The order screen is opened with type 2 and position 1; the store screen
                    // below also gets type 2.
                    orderIntent.putExtra("type", 2);
                    orderIntent.putExtra("position", 1);
                    startActivity(orderIntent);
                    break;
                case R.id.store_my_store: // 我的店铺
                    Intent storeIntent = new Intent(context, StoreActivity.class);
                    storeIntent.putExtra("shopId", PreferenceHelper.getInstance(context).get("shopId", Integer.class));
                    storeIntent.putExtra("type", 2);
                    startActivity(storeIntent);
                    break;
                case R.id.store_authentication: // 商家认证
                    startActivity(new Intent(this, MyBusinessAuthenticationActivity.class));
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the badge whenever the screen returns to the foreground, for
        // example after a visit to order management.
        loadOrderCount();
    }
}
