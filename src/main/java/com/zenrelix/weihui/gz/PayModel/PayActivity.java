/*
 * Lets the user choose a payment method in PayView and starts payment for either a recharge or an
 * existing order, then waits for a broadcast with the outcome. onCreate reads the order and
 * recharge parameters from the intent and passes type to PayView. The next button calls
 * submitRecharge for type 3 or payTotalAmount for type 2. Each request's callback takes an
 * identifier, an amount and an optional prepayId from the response and hands them to PayView.pay,
 * which launches the selected method. A receiver for "yunge_pay_result" is registered in onCreate
 * and unregistered in onDestroy, and it closes the screen on success.
 */
package com.zenrelix.weihui.gz.PayModel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.gartarex.ksbk.baseprojectlib.util.http.RequestParams;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends ToolbarActivity {

    /**
     * Defaults to 0 when the intent has no "orderId".
     */
    int orderId;
    String orderNo;
    /**
     * 3 means recharge and 2 means order payment; any other value makes the next button do
     * nothing.
     */
    int type;
    /**
     * Sent as the recharge level; defaults to 1.
     */
    int level = 1;

    private PayView payView;
    private Button nextButton;
    double price;

    /**
     * A broadcast without the "result" extra counts as failure; failure only shows a toast and
     * keeps the screen open so the user can try again.
     */
    BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean success = intent.getBooleanExtra("result", false);
            if (success) {
                ToastUtil.showToast(context, R.string.payFinish_success);
                PayActivity.this.finish();
            } else {
                ToastUtil.showToast(context, R.string.payFinish_failure);
            }
        }
    };

    /**
     * Creates a recharge record for the user, level and PayView's pay type; payPwd is added only
     * when non-null, and the one call in this file passes null.
     */
    private void submitRecharge(String payPwd) {
        RequestParams req = ApiClient.createRequest("/app/userRecharge/save.api")
                .addParam("userId", new String[]{String.valueOf(CommonUtils.getUserId(context))})
                .addParam("level", new int[]{level})
                .addParam("type", new String[]{String.valueOf(payView.getPayType())});
        if(payPwd != null) {
            req.addParam("payPwd", new String[]{payPwd});
        }

        req.execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            JSONObject data = json.getJSONObject("data");
                            String rechargeNo = data.getString("rechargeNo");
                            // Stays empty when the response has no prepayId, so methods other than
                            // WeChat receive an empty string.
                            String wxOrderId = "";
                            if (data.has("prepayId")) {
                                wxOrderId = data.getString("prepayId");
                            }
                            // The server's amount, not the intent's price, is what gets charged,
                            // and rechargeNo serves as the order number for the payment.
                            double amount = data.getDouble("amount");

                            payView.pay(PayActivity.this, rechargeNo, amount, wxOrderId);

                        } catch (JSONException e) {
                            // On a parse error nothing is launched, and pressing next sends a
                            // fresh request.
                            ToastUtil.logException(e);
                        }
                    }
                });
    }

    /**
     * Asks the server for the payable total of orderId under the selected payType and then starts
     * payment with that total.
     */
    private void payTotalAmount() {
        ApiClient.createRequest("/app/order/getTotalAmount.api")
                .addParam("userId", new String[]{String.valueOf(CommonUtils.getUserId(context))})
                .addParam("orderId", new int[]{orderId})
                .addParam("payType", new String[]{String.valueOf(payView.getPayType())})
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            JSONObject data = json.getJSONObject("data");
                            double totalAmount = data.getDouble("totalAmount");

                            String wxOrderId = "";
                            if (data.has("prepayId")) {
                                wxOrderId = data.getString("prepayId");
                            }
                            // The numeric orderId, turned into a string, becomes the payment's
                            // order number; the orderNo extra is not used here.
                            payView.pay(PayActivity.this, String.valueOf(orderId), totalAmount, wxOrderId);
                        } catch (JSONException e) {
                            ToastUtil.logException(e);
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitle(R.string.recharge_pay_style);

        orderNo = getIntent().getStringExtra("orderNo");
        orderId = getIntent().getIntExtra("orderId", 0);
        type = getIntent().getIntExtra("type", 2);
        level = getIntent().getIntExtra("level", 1);
        price = getIntent().getDoubleExtra("price", 0.01);

        payView = (PayView) findViewById(R.id.pay_view);
        // For types 2 and 3 this also preselects the wallet, so getPayType already has a value
        // when next is pressed.
        payView.setType(type);

        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type == 3) {
                    submitRecharge(null);
                } else if(type == 2) {
                    payTotalAmount();
                }
            }
        });

        IntentFilter payResultFilter = new IntentFilter("yunge_pay_result");
        // From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this
        // receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(payResultReceiver, payResultFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, payResultFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, which happens once per instance.
        unregisterReceiver(payResultReceiver);
    }
}
