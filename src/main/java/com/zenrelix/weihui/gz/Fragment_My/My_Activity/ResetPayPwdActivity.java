/*
 * Sets or changes the payment password, chosen by the pay intent extra: 0, the default, sets a new
 * one and any other value modifies the existing one. bindViews reads payMode to pick the title and
 * to hide the old-password field in set mode, and the submit button dispatches to the matching
 * method. Both paths require a new password of exactly six characters after trimming, matching its
 * confirmation, before any request is sent. On success both paths show a toast and finish.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.StringUtils;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.TextEditText;
import com.zenrelix.weihui.gz.Util.ApiClient;

public class ResetPayPwdActivity extends ToolbarActivity {
    private TextEditText oldPasswordView, newPasswordView, confirmPasswordView;
    private Button submitButton;
    /*
    0 设置密码
    1 修改密码
     */
    int payMode = 0;

    private void submitSetPayPwd() {
        String password = newPasswordView.getText().toString().trim();
        String confirm = confirmPasswordView.getText().toString().trim();
        // There is no separate empty check in set mode, because an empty field already fails this
        // test (length 0 is not 6).
        if (password.length() != 6) {
            ToastUtil.show(context, R.string.reset_pay_length_hint);
            return;
        }
        if (!password.equals(confirm)) {
            ToastUtil.show(context, R.string.passwd_notsame);
            return;
        }
        // The user id is read directly from the preferences, defaulting to 0 when absent; confirm
        // is sent because it equals password at this point.
        ApiClient.createRequest("/app/user/setPayPwd.api")
                .addParam("userId", String.valueOf(PreferenceHelper.getInstance(ResetPayPwdActivity.this.context).getPrefs().getLong("id", 0)))
                .addParam("payPwd", confirm)
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String errorCode, String message) {
                        super.onFault(errorCode, message);
                        ToastUtil.show(context, message);
                    }

                    @Override
                    public void onResult(String result) {
                        // Stores 1 under payPassword once the server accepts the new password.
                        PreferenceHelper.getInstance(ResetPayPwdActivity.this.context)
                                .put("payPassword", 1);
                        ToastUtil.show(context, R.string.set_success);
                        finish();
                    }
                });
    }

    /**
     * Titles and hints are set on all three fields, including the old-password field that set mode
     * hides.
     */
    private void initHints() {
        oldPasswordView.setTitle(getResources().getString(R.string.reset_old_password));
        oldPasswordView.setHint(getResources().getString(R.string.reset_pay_old_hint));

        newPasswordView.setTitle(getResources().getString(R.string.reset_new_password));
        newPasswordView.setHint(getResources().getString(R.string.reset_pay_new_hint));

        confirmPasswordView.setTitle(getResources().getString(R.string.reset_confirm_password));
        confirmPasswordView.setHint(getResources().getString(R.string.reset_pay_re_new_hint));
    }

    private void bindViews() {
        oldPasswordView = (TextEditText) findViewById(R.id.reset_old_password);
        newPasswordView = (TextEditText) findViewById(R.id.rest_new_password);
        confirmPasswordView = (TextEditText) findViewById(R.id.reset_confirm_password);
        submitButton = (Button) findViewById(R.id.reset_submit);
        // payMode must already hold the intent value, which is why onCreate reads it before
        // calling bindViews.
        if (payMode == 0) {
            setTitle(R.string.set_payPwd);
            oldPasswordView.setVisibility(View.GONE);
        } else {
            setTitle(R.string.resetPasswd);
        }
    }

    private void submitModifyPayPwd() {
        String password = newPasswordView.getText().toString().trim();
        String confirm = confirmPasswordView.getText().toString().trim();
        String oldpwd = oldPasswordView.getText().toString().trim();
        // The empty check comes first, so a blank old password gets its own message before the
        // length and match tests.
        if (StringUtils.isAnyEmpty(oldpwd, password, confirm)) {
            ToastUtil.show(context, R.string.can_not_empty);
            return;
        }
        if (password.length() != 6) {
            ToastUtil.show(context, R.string.reset_pay_length_hint);
            return;
        }
        if (!password.equals(confirm)) {
            ToastUtil.show(context, R.string.passwd_notsame);
            return;
        }
        // The new password is sent as both newPwd and confirmPwd, since it has just been checked
        // equal to confirm.
        ApiClient.createRequest("/app/user/modifyPayPwd.api")
                .addParam("userId", PreferenceHelper.getInstance(context).get("id", Long.class) + "")
                .addParam("oldPwd", oldpwd)
                .addParam("newPwd", password)
                .addParam("confirmPwd", password)
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String errorCode, String message) {
                        super.onFault(errorCode, message);
                        ToastUtil.show(context, message);
                    }

                    @Override
                    public void onResult(String result) {
                        ToastUtil.show(context, R.string.personal_modify_success);
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_passwd);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        payMode = getIntent().getIntExtra("pay", 0);
        bindViews();
        initHints();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // payMode is read at click time and picks between the set and modify requests.
                if (payMode == 0) {
                    submitSetPayPwd();
                } else {
                    submitModifyPayPwd();
                }
            }
        });
    }
}
