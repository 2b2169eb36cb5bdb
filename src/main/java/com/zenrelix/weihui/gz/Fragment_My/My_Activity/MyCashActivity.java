/*
 * Lets the user withdraw wallet money to the stored bank account or alipayAccount. onCreate binds
 * the views and shows the masked account and wallet balance from preferences. The all-amount link
 * fills the input with the balance capped at 50000, and the withdraw button checks the input; when
 * PayChecker.check returns false it asks for the pay password in a PayPasswordDialog, and
 * submitWithdrawal then posts the request. On success MyCashFinishActivity opens with request code
 * 9090, and its RESULT_OK closes this screen too.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.PayModel.PayChecker;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.PayPasswordDialog;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;

// 此类是进行提现的界面
public class MyCashActivity extends ToolbarActivity implements View.OnClickListener {

    private TextView accountText;
    private TextView balanceText;
    private TextView allText;
    private EditText inputEdit;
    private Button rechargeButton;

    // 提交提现请求
    private void submitWithdrawal(final double amount, final String payPwd) {
        // amount and payPwd are sent as strings; amount is a double parsed from whole-number
        // input, so an input of 300 is sent as 300.0.
        ApiClient.createRequest("/app/withdrawal/save.api")
                .addParam("userId", String.valueOf(CommonUtils.getUserId(context)))
                .addParam("amount", String.valueOf(amount))
                .addParam("payPwd", String.valueOf(payPwd))
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String reason, String msg) {
                        super.onFault(reason, msg);
                        ToastUtil.show(context, msg);
                    }

                    @Override
                    public void onResult(String response) {
                        Intent intent = new Intent(MyCashActivity.this, MyCashFinishActivity.class);
                        intent.putExtra("number", amount);
                        startActivityForResult(intent, 9090);
                    }
                });
    }

    // 加载当前的提现帐号信息
    private void loadAccountInfo() {
        // An empty alipayAccount preference selects the bank account instead. Either account is
        // masked to its first character, four stars and its last four characters; for example,
        // abcdefgh becomes a****efgh.
        if (PreferenceHelper.getInstance(context).get("alipayAccount", String.class).isEmpty()) {
            String account = PreferenceHelper.getInstance(context).get("bankAccount", String.class);
            String lastAccount = account.substring(0, 1) + "****" + account.substring(
                    account.length() - 4, account.length());
            accountText.setText(String.format(getString(R.string.cash_bank), lastAccount));
        } else {
            String account = PreferenceHelper.getInstance(context).get("alipayAccount", String.class);
            String lastAccount = account.substring(0, 1) + "****" + account.substring(
                    account.length() - 4, account.length());
            accountText.setText(String.format(getString(R.string.cash_alipay), lastAccount));
        }
        balanceText.setText(String.format(getString(R.string.cash_wallet_balance),
                PreferenceHelper.getInstance(context).get("wallet", Float.class)));
    }

    // 初始化页面布局
    private void initViews() {
        accountText = (TextView) findViewById(R.id.cash_account);
        balanceText = (TextView) findViewById(R.id.cash_balance);
        allText = (TextView) findViewById(R.id.cash_all);
        inputEdit = (EditText) findViewById(R.id.cash_input);
        rechargeButton = (Button) findViewById(R.id.cash_recharge);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the finish screen closes this one; backing out of the finish screen
        // returns here.
        if (requestCode == 9090 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cash_all:
                // The float balance is truncated to a whole number, so 1234.9 becomes 1234, and is
                // then capped at 50000.
                int number = (int) PreferenceHelper.getInstance(context).get("wallet", Float.class).floatValue();
                if (number > 50000) {
                    number = 50000;
                }
                inputEdit.setText(number + "");
                break;
            case R.id.cash_recharge:
                final String input = inputEdit.getText().toString().trim();
                if (input.isEmpty()) {
                    ToastUtil.show(context, getString(R.string.cash_please));
                    break;
                }
                // The input is parsed as an int at each check, so text that is not a whole number,
                // such as 12.5, makes parseInt throw.
                if (Integer.parseInt(input) > PreferenceHelper.getInstance(context)
                        .get("wallet", Float.class)) {
                    ToastUtil.show(context, getString(R.string.cash_input_mistake));
                    break;
                }
                if (Integer.parseInt(input) > 50000) {
                    ToastUtil.show(context, getString(R.string.cash_input_mistake2));
                    break;
                }
                // Only multiples of 100 pass; 300 goes on, while 350 shows a toast.
                if ((Integer.parseInt(input) % 100) != 0) {
                    ToastUtil.show(context, getString(R.string.cash_please2));
                    break;
                }
                final double amount = Double.parseDouble(input);

                // The password dialog and the request happen only when PayChecker.check returns
                // false; otherwise the button does nothing more here.
                if (!PayChecker.check(context)) {
                    PayPasswordDialog dialog = new PayPasswordDialog(context, getString(R.string.wallet_cash),
                            accountText.getText().toString(),
                            PreferenceHelper.getInstance(context).get("headImg", String.class),
                            amount, "");
                    dialog.setOnPasswordListener(new PayPasswordDialog.PasswordListener() {

                        //此界面的付款密码监听
                        @Override
                        public void onResult(boolean ok, final String payPwd) {
                            // ok is false when the dialog was cancelled, which shows the
                            // wrong-password toast; a typed password is submitted.
                            if (!ok) {
                                ToastUtil.show(context, getString(R.string.cash_pwd_mistake));
                            } else {
                                submitWithdrawal(amount, payPwd);
                            }
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cash);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getResources().getString(R.string.wallet_cash));
        initViews();
        loadAccountInfo();
        allText.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
