/*
 * Confirms payment for one order by SMS code. onCreate reads the order number and amount from the
 * launching Intent. The get-code button asks the server to text a code for that order, and the
 * submit button sends the typed code to the payment endpoint. The payment outcome is handed to
 * PayChecker.
 */
package com.zenrelix.weihui.gz.Bank;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.PayModel.PayChecker;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.TextEditText;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;

public class BankPayActivity extends ToolbarActivity {

    @BindView(R.id.bind_code)
    TextEditText bindCode;
    @BindView(R.id.bind_get_code)
    Button bindGetCode;
    @BindView(R.id.bind_submit)
    Button bindSubmit;

    /**
     * Both come from Intent extras in onCreate and are null when the caller did not supply them.
     * They are sent unchanged with each request.
     */
    String orderNo;
    String amount;

    /**
     * Sends the order number and the code exactly as typed, with no trimming or empty check.
     * PayChecker decides what happens after success or failure.
     */
    private void confirmPay(){
        ApiClient.createRequest("/app/order/huifuPay.api")
                .addParam("userId",String.valueOf(CommonUtils.getUserId(context)))
                .addParam("orderNo",orderNo)
                .addParam("smsCode",bindCode.getText().toString())
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String str) {
                        PayChecker.onPaySuccess(BankPayActivity.this);
                    }

                    @Override
                    public void onFault(String errorCode, String errorMessage) {
                        ToastUtil.show(context,errorMessage);
                        // The server message is shown before PayChecker handles the failure.
                        PayChecker.onPayFailed(BankPayActivity.this);
                    }
                });
    }

    /**
     * Requests an SMS code for this order and amount. Only success is handled here, with a
     * confirmation toast; a failure falls through to ApiCallback's own onFault.
     */
    private void requestSmsCode(){
        ApiClient.createRequest("/app/hfUserBank/getPaySmsCode.api")
                .addParam("userId",String.valueOf(CommonUtils.getUserId(context)))
                .addParam("orderNo",orderNo)
                .addParam("amount",amount)
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String str) {
                        ToastUtil.show(context,R.string.security_code_send);
                    }
                });
    }

    /**
     * Both buttons share this handler, and the view id chooses the action.
     */
    @OnClick({R.id.bind_get_code, R.id.bind_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_get_code:
                requestSmsCode();
                break;
            case R.id.bind_submit:
                confirmPay();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_pay);
        // Binding must come after setContentView, because it looks up the annotated views inside
        // the layout just set.
        ButterKnife.bind(this);
        orderNo=getIntent().getStringExtra("orderNo");
        amount=getIntent().getStringExtra("amount");
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText("支付");
    }
}
