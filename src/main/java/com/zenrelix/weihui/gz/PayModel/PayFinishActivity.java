/*
 * Shows the result of a completed payment that may cover several orders. onCreate splits the
 * intent's orderNo on the letter "D" and sends one detail request per part. Each callback adds
 * that order's amount and coupon to running totals and appends its item lines to details. When the
 * number of handled responses reaches the number of parts, the summary views are filled, the
 * adapter is attached and the ListView is sized to its rows. A response that fails or cannot be
 * parsed never raises the count, so the summary then stays empty.
 */
package com.zenrelix.weihui.gz.PayModel;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.zenrelix.weihui.gz.JavaBean.OrDetail;
import com.zenrelix.weihui.gz.JavaBean.OrderDetail;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;
import com.zenrelix.weihui.gz.Util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付完成界面
 * */
public class PayFinishActivity extends ToolbarActivity {

    private TextView nameView;
    private TextView mobileView;
    private TextView addressView;
    private TextView allPriceView;
    private TextView couponView;
    private ListView listView;
    private String orderNo;
    /**
     * Holds the order parsed most recently, so the recipient name, phone and address come from
     * whichever response was handled last.
     */
    private OrderDetail orderDetail;
    /**
     * Its length is the number of successful responses needed before the summary is shown.
     */
    private String[] orderNos;
    /**
     * Item lines from every order, added in the order the responses are handled rather than the
     * order of orderNos.
     */
    private List<OrDetail> details = new ArrayList<>();
    /**
     * Counts only responses that parsed without error.
     */
    private int loadedCount = 0;
    private double totalAmount = 0;
    private double couponTotal = 0;

    private void loadOrderDetail(String orderNo) {
        ApiClient.createRequest("/app/order/detail.api")
                .addParam("userId", new String[]{"" + CommonUtils.getUserId(context)})
                .addParam("id", new String[]{orderNo})
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String code, String msg) {
                        super.onFault(code, msg);
                        ToastUtil.showToast(PayFinishActivity.this.context, msg);
                    }

                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject data = new JSONObject(result);
                            // The "detail" object is turned back into a JSON string so that Gson
                            // can map it onto OrderDetail.
                            String json = String.valueOf(data.getJSONObject("detail"));
                            orderDetail = new Gson().fromJson(json, OrderDetail.class);
                            //totalAmount为所有订单总价之和
                            totalAmount = totalAmount + orderDetail.getOrder().getJiaoyiAmount();
                            couponTotal = couponTotal + orderDetail.getOrder().getCouponAmount();

                            //将所有订单的商品明细存放入details集合用于listview的填充
                            for (OrDetail orDetail : orderDetail.getDetailList()) {
                                details.add(orDetail);
                            }

                            loadedCount++;
                            // Example: "12D34" gives two parts, so the summary is built when the
                            // second successful response arrives.
                            if (loadedCount == orderNos.length) {
                                fillOrderInfo();

                                listView.setAdapter(new OrderDetailAdapter2());
                                fitListViewHeight(listView);
                            }
                        } catch (JSONException e) {
                            // A parse error is only printed and the count does not advance.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void fillOrderInfo() {
        nameView.setText(String.format(getString(R.string.payFinish_name), orderDetail.getOrderExt().getAcceptName()));
        mobileView.setText(String.format(getString(R.string.payFinish_mobile), orderDetail.getOrderExt().getAcceptPhone()));
        addressView.setText(orderDetail.getOrderExt().getAcceptAddress());
        // The amount shown is after coupons: totals of 100 and 10 display 90.
        allPriceView.setText(String.format(getString(R.string.payFinish_all), totalAmount - couponTotal));
        couponView.setText(String.format(getString(R.string.payFinish_coupon), couponTotal));
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.payFinish_name);
        mobileView = (TextView) findViewById(R.id.payFinish_mobile);
        addressView = (TextView) findViewById(R.id.payFinish_address);
        allPriceView = (TextView) findViewById(R.id.payFinish_allPrice);
        couponView = (TextView) findViewById(R.id.payFinish_allCoupon);
        listView = (ListView) findViewById(R.id.payFinish_listView);
    }

    /**
     * 使listview的高度随内容的高度而变化
     */
    public void fitListViewHeight(ListView listView) {
        if (listView == null)
            return;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;
        // Sums the natural height of every row, then adds one divider between each pair of rows,
        // so the list needs no scrolling of its own.
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // Passing 0 for both specs means UNSPECIFIED, so each row reports the height it wants.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + ((adapter.getCount() - 1) * listView.getDividerHeight());
        listView.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_finish);

        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getString(R.string.payFinish_success));

        orderNo = getIntent().getStringExtra("orderNo");

        initViews();

        // An orderNo with no "D" gives a single part, and trailing empty parts are dropped by
        // split.
        orderNos = orderNo.split("D");
        for (int i = 0; i < orderNos.length; i++) {
            // All requests are sent together, and their callbacks share the totals and the
            // counter.
            loadOrderDetail(orderNos[i]);
        }

    }

    /**
     * 商品明细的适配器2
     * */
    class OrderDetailAdapter2 extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per item line across all orders.
            return details.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read details directly by position, so no item object or id is exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; fitListViewHeight also calls this with a null
            // convertView.
            View view = View.inflate(PayFinishActivity.this, R.layout.pay_finish_listview_item, null);
            TextView storeNameTv = (TextView) view.findViewById(R.id.payFinish_storeName);
            ImageView goodsImg = (ImageView) view.findViewById(R.id.payFinish_goodsImg);
            TextView goodsName = (TextView) view.findViewById(R.id.payFinish_goodsName);
            TextView singlePrice = (TextView) view.findViewById(R.id.payFinish_goodsPrice);
            TextView goodsNum = (TextView) view.findViewById(R.id.payFinish_goodsNum);
            storeNameTv.setText(details.get(position).getShopName());
            // The image URL is imgHost followed by the item's image path.
            Glide.with(context).load(AppConstants.imgHost + details.get(position).getGoodsImg()).into(goodsImg);
            goodsName.setText(details.get(position).getGoodsName());
            singlePrice.setText(String.format(getString(R.string.payFinish_singlePrice), details.get(position).getPrice()));
            goodsNum.setText(String.format(getString(R.string.payFinish_num), details.get(position).getNum()));
            return view;
        }
    }
}
