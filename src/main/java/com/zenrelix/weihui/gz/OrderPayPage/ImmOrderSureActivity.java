/*
 * Order confirmation screen for buying a single item at once. It reads goodsId, num and shopId
 * from the launching intent, then requests the user's default address and a server-side clearing
 * of that purchase. The clearing reply fills the shop list, price and count, and only then are the
 * coupons valid for those goods requested. Submitting creates the order on the server and hands
 * its number, amount and prepay id to the PayView. A broadcast named yunge_pay_result then decides
 * whether to show the finish page or the order list.
 */
package com.zenrelix.weihui.gz.OrderPayPage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.gartarex.ksbk.baseprojectlib.util.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyAddressManagerActivity;
import com.zenrelix.weihui.gz.JavaBean.Address;
import com.zenrelix.weihui.gz.JavaBean.Coupon;
import com.zenrelix.weihui.gz.JavaBean.Goods;
import com.zenrelix.weihui.gz.JavaBean.Shop;
import com.zenrelix.weihui.gz.OrderPage.OrderActivity;
import com.zenrelix.weihui.gz.PayModel.PayFinishActivity;
import com.zenrelix.weihui.gz.PayModel.PayView;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.FullyLinearLayoutManager;
import com.zenrelix.weihui.gz.UI.ListDividerDecoration;
import com.zenrelix.weihui.gz.UI.NoSlideListView;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 立即购买订单确认界面
 */

public class ImmOrderSureActivity extends ToolbarActivity implements View.OnClickListener {
    RelativeLayout addressLayout;
    TextView addressNameText, addressPhoneText, addressDetailText;
    List<Shop> shops;
    ShopAdapter shopAdapter;
    TextView totalPriceText, numText, freightText;
    NoSlideListView couponListView;
    /**
     * Order amount from the clearing reply. Coupon selection subtracts from it only for display
     * and never changes the stored value.
     */
    double amount;
    /**
     * Set from the buyNow reply and reused if the commit button is pressed again.
     */
    double totalAmount;
    int totalNum;
    Address address;
    RecyclerView recyclerView;
    Button commitButton;
    Coupon selectedCoupon;
    List<Coupon> couponData;
    CouponAdapter couponAdapter;
    int goodsId;
    int num;
    private PayView payView;
    /**
     * Registered in onCreate and unregistered in onDestroy. A true "result" extra opens the finish
     * page with the current order number and closes this screen. Otherwise the order list opens
     * with type 1 and position 1, and this screen stays open.
     */
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("result", false)) {
                Intent it = new Intent(context, PayFinishActivity.class);
                it.putExtra("orderNo", orderNo);
                startActivity(it);
                finish();
            } else {
                Intent it = new Intent(context, OrderActivity.class);
                it.putExtra("type", 1);
                it.putExtra("position", 1);
                startActivity(it);
            }
        }
    };
    /**
     * Counts the coupons received from getValidList.
     */
    int couponCount = 0;
    int shopId;
    /**
     * Null until buyNow answers. Once it is set, the commit button pays this order again instead
     * of creating a new one.
     */
    String orderNo = null;
    /**
     * Stays empty unless the buyNow reply carries a prepayId.
     */
    String prepayId = "";

    /**
     * Shows the default address when ifHasDef is 1. Otherwise it shows the choose-address prompt
     * and leaves address as it was, which blocks submission while it is null.
     */
    private void loadDefaultAddress() {
        ApiClient.createRequest("/app/accept/getDef.api")
                .addParam("userId", String.valueOf(PreferenceHelper.getInstance(context).getPrefs().getLong("id", 0)))
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("ifHasDef") == 1) {
                                address = new Gson().fromJson(jsonObject.getString("accept"), Address.class);
                                addressPhoneText.setText(address.getPhone());
                                addressNameText.setText(address.getName());
                                // The detail line joins province, city, county and street with two
                                // spaces between each.
                                addressDetailText.setText(address.getProvince() + "  " + address.getCity() + "  " + address.getCounty() + "  " + address.getAddress());
                            } else {
                                addressDetailText.setText(R.string.address_choose);
                            }
                        } catch (JSONException e) {
                            ToastUtil.logException(e);
                        }
                    }
                });

    }

    /**
     * Asks the server to price buying num of goodsId; the reply's shopcar object gives the amount
     * and the shops with their goods.
     */
    private void loadClearing() {
        ApiClient.createRequest("/app/order/buyNowClearing.api")
                .addParam("userId", String.valueOf(PreferenceHelper.getInstance(context).getPrefs().getLong("id", 0)))
                .addParam("goodsId", goodsId)
                .addParam("num", num)
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String result) {
                        try {
                            // A reply without a shopcar object, or with malformed JSON, is only
                            // logged, which leaves shops null so commit does nothing.
                            JSONObject jsonObject = new JSONObject(result).getJSONObject("shopcar");
                            amount = jsonObject.getDouble("amount");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<Shop>>() {
                            }.getType();
                            shops = gson.fromJson(jsonObject.getString("list"), type);
                            // Order matters: loadCoupons walks the shops list that was just
                            // assigned.
                            refreshOrderView();
                            loadCoupons();
                        } catch (JSONException e) {
                            ToastUtil.logException(e);
                        }
                    }
                });
    }

    /**
     * Requests the coupons valid for the cleared goods and appends them to couponData, which backs
     * the coupon list.
     */
    private void loadCoupons() {
        // "goodsId:num" pairs separated by commas
        StringBuilder stringBuilder = new StringBuilder();
        for (Shop shop : shops) {
            for (Goods goods : shop.getGoodsList()) {
                stringBuilder.append(goods.getGoodsId() + ":" + goods.getNum());
                stringBuilder.append(",");
            }
        }
        // Drops the trailing comma, so "12:2,15:1," becomes "12:2,15:1"; with no goods the string
        // stays empty.
        if (stringBuilder.length() > 1) {
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        }
        ApiClient.createRequest("/app/mycoupons/getValidList.api")
                .addParam("userId", String.valueOf(CommonUtils.getUserId(context)))
                .addParam("goodsData", stringBuilder.toString())
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<Coupon>>() {
                            }.getType();
                            List<Coupon> coupons = gson.fromJson(jsonObject.getString("list"), type);
                            couponCount += coupons.size();
                            couponData.addAll(coupons);
                            couponAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            ToastUtil.logException(e);
                        }
                    }
                });
    }

    /**
     * Builds the shop list and fills the totals from the clearing result. The freight text always
     * shows the fixed value 19.9. The total count sums every goods quantity, so quantities 2 and 1
     * show 3.
     */
    private void refreshOrderView() {
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDividerDecoration(context, 5));
        shopAdapter = new ShopAdapter(context, shops);
        recyclerView.setAdapter(shopAdapter);
        totalPriceText.setText(Html.fromHtml(String.format(getString(R.string.total_price), amount)));
        freightText.setText(String.format(getString(R.string.total_freight), 19.9));
        totalNum = 0;
        for (Shop shop : shops) {
            for (Goods goods : shop.getGoodsList()) {
                totalNum += goods.getNum();
            }
        }
        numText.setText(String.format(getString(R.string.total_num), totalNum));
    }

    private void initViews() {
        addressLayout = (RelativeLayout) findViewById(R.id.adress_rl);
        addressDetailText = (TextView) findViewById(R.id.adress_detail);
        addressNameText = (TextView) findViewById(R.id.adress_name);
        addressPhoneText = (TextView) findViewById(R.id.adress_phone);
        commitButton = (Button) findViewById(R.id.commit_order);
        totalPriceText = (TextView) findViewById(R.id.total_price);
        freightText = (TextView) findViewById(R.id.freight_amount);
        numText = (TextView) findViewById(R.id.num_amount);
        couponListView = (NoSlideListView) findViewById(R.id.coupon_list);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        payView = (PayView) findViewById(R.id.pay_view);
        payView.setType(2);
        addressLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // Selecting a coupon recomputes the shown total from the unchanged amount, so 100 minus a
        // 10 coupon shows 90. Picking another coupon replaces the discount rather than adding to
        // it, and the choice is sent as ucId on submit.
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCoupon = couponData.get(position);
                totalPriceText.setText(Html.fromHtml(String.format(getString(R.string.total_price), amount - selectedCoupon.getPrice())));
            }
        });
    }

    /**
     * Creates the order from the intent's goodsId, shopId and num plus the pay type chosen in
     * PayView, then starts payment with the returned order.
     */
    private void submitOrder() {
        // "shopId,remarks" entries separated by "$$"
        StringBuilder builder = new StringBuilder();
        for (Shop shop : shops) {
            builder.append(String.valueOf(shop.getShopId()));
            builder.append(",");
            builder.append(shop.getOrder_remarks());
            builder.append("$$");
        }
        // Removes the final "$$", so "3,none$$5,fast$$" becomes "3,none$$5,fast". Callers reach
        // this point only after shops is set.
        builder.delete(builder.length() - 2, builder.length());
        RequestParams params = ApiClient.createRequest("/app/order/buyNow.api")
                .addParam("userId", String.valueOf(PreferenceHelper.getInstance(context).getPrefs().getLong("id", 0)))
                .addParam("goodsId", goodsId)
                .addParam("shopId", shopId)
                .addParam("payType", String.valueOf(payView.getPayType()))
                .addParam("num", num);
        if (selectedCoupon != null) {
            params.addParam("ucId", String.valueOf(selectedCoupon.getId()));
        }
        params.addParam("remarks", builder.toString());

        params.execute(new ApiClient.ApiCallback() {
            @Override
            public void onResult(String result) {
                ToastUtil.logResponse(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    orderNo = jsonObject.getJSONObject("data").getString("orderNo");
                    totalAmount = jsonObject.getJSONObject("data").getDouble("totalAmount");
                    // prepayId is optional in the reply; without it, the previous value, initially
                    // empty, is passed to pay.
                    if (jsonObject.getJSONObject("data").has("prepayId")) {
                        prepayId = jsonObject.getJSONObject("data").getString("prepayId");
                    }
                    payView.pay(ImmOrderSureActivity.this, orderNo, totalAmount, prepayId);
                } catch (JSONException e) {
                    ToastUtil.logException(e);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the address picker started in onClick, and the default address is
        // reloaded whatever result code it returns.
        if (requestCode == 1) {
            loadDefaultAddress();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.adress_rl:
                Intent intent = new Intent(context, MyAddressManagerActivity.class);
                intent.putExtra("address_select", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.commit_order:
                // Without an order number, a new order is submitted, but only once an address is
                // set; a missing address shows a toast instead.
                if (orderNo == null) {
                    // nothing to order until the clearing has listed the shops
                    if (shops == null) {
                        break;
                    }
                    if (address == null) {
                        ToastUtil.showToast(context, R.string.address_input);
                        break;
                    }
                    submitOrder();
                } else {
                    // With an order already created, pressing commit again retries payment with
                    // the stored number, amount and prepay id.
                    payView.pay(this, orderNo, totalAmount, prepayId);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sure);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitle(R.string.order_sure);
        // Missing extras default to goodsId 0, num 1 and shopId 0.
        goodsId = getIntent().getIntExtra("goodsId", 0);
        num = getIntent().getIntExtra("num", 1);
        shopId = getIntent().getIntExtra("shopId", 0);
        // couponData and initViews must come before the coupon adapter is built and attached,
        // since it needs both the list and the list view.
        couponData = new ArrayList<>();
        initViews();
        couponAdapter = new CouponAdapter(context, couponData);
        couponListView.setAdapter(couponAdapter);
        // Both requests are started here, and the clearing reply in turn triggers the coupon
        // request.
        loadDefaultAddress();
        loadClearing();
        registerReceiver(resultReceiver, new IntentFilter("yunge_pay_result"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(resultReceiver);
    }
}
