/*
 * Screen for requesting a refund on one order. The order id and the highest refundable amount come
 * in as intent extras. The amount is checked before the reason, and only input that passes both
 * checks is sent to the server. On success the screen returns RESULT_OK to its caller and closes.
 * On a server fault it shows the server's message and stays open.
 */
package com.zenrelix.weihui.gz.OrderPage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;

/**
 * 申请退款维权：退款金额（大于0，不超过订单金额）和维权原因
 */
public class RefundSafeguardActivity extends ToolbarActivity implements View.OnClickListener {

    private EditText amountEdit;
    private EditText reasonEdit;
    private Button submitButton;

    int orderId;
    double maxAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_safeguard);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitle(R.string.order_safeguard);

        // A missing extra leaves 0. With maxAmount 0 every amount fails the range check, so
        // nothing can be submitted.
        orderId = getIntent().getIntExtra("orderId", 0);
        maxAmount = getIntent().getDoubleExtra("maxAmount", 0);

        amountEdit = (EditText) findViewById(R.id.refund_amount);
        reasonEdit = (EditText) findViewById(R.id.refund_reason);
        submitButton = (Button) findViewById(R.id.refund_submit);
        // The hint shows the limit through the format string, e.g. maxAmount 50.0 fills the
        // placeholder with 50.0.
        amountEdit.setHint(String.format(getString(R.string.refund_amount_hint), maxAmount));
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refund_submit:
                submitRefund();
                break;
        }
    }

    private void submitRefund() {
        double amount;
        try {
            // Empty or non-numeric text such as "abc" throws here. It becomes 0, which the range
            // check then rejects.
            amount = Double.parseDouble(amountEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        // Worked example with maxAmount 50: "0" and "60" are refused with a toast naming 50, while
        // "50" and "0.01" pass.
        if (amount <= 0 || amount > maxAmount) {
            ToastUtil.show(context, String.format(getString(R.string.refund_amount_mistake), maxAmount));
            return;
        }
        String reason = reasonEdit.getText().toString().trim();
        if (reason.isEmpty()) {
            ToastUtil.show(context, R.string.refund_reason_hint);
            return;
        }
        ApiClient.createRequest("/app/order/refund.api")
                .addParam("userId", String.valueOf(CommonUtils.getUserId(context)))
                .addParam("orderId", String.valueOf(orderId))
                .addParam("amount", String.valueOf(amount))
                .addParam("reason", reason)
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String code, String msg) {
                        super.onFault(code, msg);
                        ToastUtil.show(context, msg);
                    }

                    @Override
                    public void onResult(String result) {
                        ToastUtil.show(context, R.string.refund_success);
                        // The result is set before finish so the calling screen receives RESULT_OK
                        // in its activity result.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
