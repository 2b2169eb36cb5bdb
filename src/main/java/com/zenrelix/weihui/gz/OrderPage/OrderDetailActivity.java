/*
 * Shows one order's detail and offers one action, chosen by runType. onCreate reads orderId and
 * runType, binds the views with ButterKnife and calls loadDetail. loadDetail fills goodsList,
 * amount, orderReceiver and remark from the response and then calls showDetail. The submit button
 * goes through onClick: runType 1 sends a tracking number through sendLogistics, and runType 2
 * opens a price dialog whose send button calls updateAmount. Either successful write shows a toast
 * and finishes the activity.
 */
package com.zenrelix.weihui.gz.OrderPage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrelix.weihui.gz.JavaBean.Goods;
import com.zenrelix.weihui.gz.JavaBean.OrderReceiver;
import com.zenrelix.weihui.gz.OrderPage.DetailBean.OrderDetailAdapter;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.NoSlideListView;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends ToolbarActivity {

    int orderId;
    OrderReceiver orderReceiver;
    List<Goods> goodsList;
    /**
     * 1 selects shipping mode and 2 selects price-change mode. For any other value showDetail sets
     * no status, and the submit button does nothing.
     */
    int runType = 1;
    String remark = "";
    /**
     * Filled from the order's jiaoyiAmount in the detail response.
     */
    double amount = 0;

    /**
     * The parameter hides the field, so the value sent is the one typed in the dialog, not the
     * loaded amount.
     */
    private void updateAmount(double amount) {
        ApiClient.createRequest("/app/order/updateOrderAmount.api", true, context)
                .addParam("userId", String.valueOf(CommonUtils.getUserId(context)))
                .addParam("orderId", orderId)
                .addParam("amount", String.valueOf(amount))
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String result) {
                        ToastUtil.show(context, R.string.send_success);
                        finish();
                    }
                });
    }

    private void loadDetail() {
        ApiClient.createRequest("/app/order/detail.api")
                .addParam("userId", String.valueOf(CommonUtils.getUserId(context)))
                .addParam("id", String.valueOf(orderId))
                .addParam("shopId", String.valueOf(PreferenceHelper.getInstance(context).getPrefs().getInt("shopId", 0)))
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String result) {
                        Log.i("Log", result);
                        try {
                            JSONObject object = new JSONObject(result);

                            // The anonymous TypeToken subclass keeps the generic type List<Goods>,
                            // which Gson needs to build the list elements.
                            Type listType = new TypeToken<List<Goods>>() {
                            }.getType();
                            Gson gson = new Gson();
                            // The response must contain detail.detailList,
                            // detail.order.jiaoyiAmount and detail.orderExt; a missing key throws
                            // and skips showDetail.
                            goodsList = gson.fromJson(object.getJSONObject("detail").getString("detailList"), listType);
                            amount = object.getJSONObject("detail").getJSONObject("order").getDouble("jiaoyiAmount");
                            orderReceiver = gson.fromJson(object.getJSONObject("detail").getString("orderExt"), OrderReceiver.class);
                            // Looks for "remark" by walking the keys, so an order without that key
                            // leaves remark as "" instead of throwing the way getString would.
                            Iterator<?> keys = object.getJSONObject("detail").getJSONObject("order").keys();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                if (key.equals("remark")) {
                                    remark = object.getJSONObject("detail").getJSONObject("order").getString(key);
                                    break;
                                }
                            }
                            // Called only after every field is filled, because showDetail reads
                            // orderReceiver and goodsList.
                            showDetail();
                        } catch (JSONException e) {
                            // On a parse error the exception is logged and shown, and the views
                            // keep their layout defaults.
                            Log.i("Log", e.toString());
                            ToastUtil.showError(e);
                        }
                    }
                });
    }

    private void showDetail() {
        if (runType == 1) {
            orderStatus.setText(getString(R.string.status) + getString(R.string.order_wait_shiping));
            statusPic.setImageResource(R.drawable.status_agr_icon);


        } else if (runType == 2) {
            orderStatus.setText(getString(R.string.status) + getString(R.string.order_wait_pay));
            statusPic.setImageResource(R.drawable.status_re_icon);
            logisticsNo.setVisibility(View.GONE);
            submitButton.setText(R.string.order_change_price);
        }

        // Each label resource is a prefix joined directly to its value.
        orderName.setText(getString(R.string.sale_name) + orderReceiver.getAcceptName());
        orderMobile.setText(getString(R.string.sale_telephone) + orderReceiver.getAcceptPhone());
        orderAddress.setText(getString(R.string.sale_address) + orderReceiver.getAcceptAddress());
        orderMessage.setText(getString(R.string.leave_message) + remark);
        OrderDetailAdapter adapter = new OrderDetailAdapter(context, goodsList);
        adapter.setOrderId(String.valueOf(orderId));
        orderList.setAdapter(adapter);
    }

    /**
     * These fields are package-visible so that the ButterKnife binding class can assign them; that
     * happens in onCreate's ButterKnife.bind call.
     */
    @BindView(R.id.order_status)
    TextView orderStatus;
    @BindView(R.id.status_pic)
    ImageView statusPic;
    @BindView(R.id.order_name)
    TextView orderName;
    @BindView(R.id.order_mobile)
    TextView orderMobile;
    @BindView(R.id.order_address)
    TextView orderAddress;
    @BindView(R.id.order_message)
    TextView orderMessage;
    @BindView(R.id.order_list)
    NoSlideListView orderList;
    @BindView(R.id.logistics_No)
    EditText logisticsNo;
    @BindView(R.id.submit_button)
    Button submitButton;

    @OnClick(R.id.submit_button)
    public void onClick() {
        if (runType == 1) {
            sendLogistics();
        } else if (runType == 2) {
            showPriceDialog();
        }
    }

    /**
     * Builds a dialog from price_dialog. The cancel image dismisses it. The send button parses the
     * price and calls updateAmount, but leaves the dialog open, since success finishes the whole
     * activity.
     */
    private void showPriceDialog() {
        View v = LayoutInflater.from(context).inflate(R.layout.price_dialog, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.btn_cancel);
        final EditText priceEdit = (EditText) v.findViewById(R.id.price_order);
        Button button = (Button) v.findViewById(R.id.btn_send);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setView(v)
                .create();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double price;
                try {
                    // Text such as "12.5" gives 12.5, which is sent as "12.5". Empty or
                    // non-numeric text throws NumberFormatException, which shows the can_not_empty
                    // toast and returns without sending.
                    price = Double.valueOf(priceEdit.getText().toString().trim());
                } catch (NumberFormatException e) {
                    ToastUtil.show(context, R.string.can_not_empty);
                    return;
                }
                updateAmount(price);
            }
        });
        dialog.show();
    }

    private void sendLogistics() {
        // Trimmed first, so input made only of spaces counts as empty and is rejected.
        String expressNo = logisticsNo.getText().toString().trim();

        if (expressNo.isEmpty()) {
            ToastUtil.show(context, R.string.can_not_empty);
        } else {
            // Posts the user id, the order id and the tracking number. On success it toasts and
            // closes the screen.
            ApiClient.createRequest("/app/order/send.api")
                    .addParam("userId", String.valueOf(CommonUtils.getUserId(context)))
                    .addParam("orderId", String.valueOf(orderId))
                    .addParam("expressNo", expressNo)
                    .execute(new ApiClient.ApiCallback() {
                        @Override
                        public void onResult(String result) {
                            ToastUtil.show(context, R.string.send_success);
                            finish();
                        }
                    });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        Intent intent = getIntent();
        // Defaults to 0 when the Intent has no orderId.
        orderId = intent.getIntExtra("orderId", 0);
        runType = intent.getIntExtra("runType", 1);

        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitle(R.string.check_order);

        // Must run after setContentView, so the views exist, and before loadDetail, whose callback
        // writes to them.
        ButterKnife.bind(this);

        loadDetail();
    }
}
