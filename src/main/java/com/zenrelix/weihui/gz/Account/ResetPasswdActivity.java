/*
 * Changes the stored user's password. initViews finds the three inputs and the submit button,
 * initHints labels them, and a click on the button runs submitNewPasswd. That method checks the
 * trimmed inputs locally and only then posts them to the modify-password endpoint, along with the
 * user id kept in preferences. On success the screen returns result code 16 to its caller and
 * closes. On failure it shows the server's message and stays open.
 */
package com.zenrelix.weihui.gz.Account;

import android.content.Intent;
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

public class ResetPasswdActivity extends ToolbarActivity {
    private Button submitButton;
    private TextEditText oldPasswdInput;
    private TextEditText newPasswdInput;
    private TextEditText confirmPasswdInput;

    /**
     * Gives each of the three inputs a title and a hint from string resources. It must run after
     * initViews, because the input fields are null until that method assigns them.
     */
    private void initHints(){
        oldPasswdInput.setTitle(getResources().getString(R.string.reset_old_password));
        oldPasswdInput.setHint(getResources().getString(R.string.reset_old_password_hint));
        newPasswdInput.setTitle(getResources().getString(R.string.reset_new_password));
        newPasswdInput.setHint(getResources().getString(R.string.reset_new_password_hint));
        confirmPasswdInput.setTitle(getResources().getString(R.string.reset_confirm_password));
        confirmPasswdInput.setHint(getResources().getString(R.string.reset_confirm_password_hint));
    }

    /**
     * Sets up the toolbar with a back arrow and title, then assigns every view field. onCreate
     * calls this before initHints and before wiring the button, since both of those read the
     * fields.
     */
    private void initViews(){
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitle(R.string.resetPasswd);
        oldPasswdInput=(TextEditText) findViewById(R.id.reset_old_password);
        newPasswdInput=(TextEditText) findViewById(R.id.rest_new_password);
        confirmPasswdInput=(TextEditText) findViewById(R.id.reset_confirm_password);
        submitButton=(Button) findViewById(R.id.reset_submit);
    }

    /**
     * Reads all three inputs with surrounding whitespace removed, then runs the checks in order.
     * The first check that fails shows its toast and nothing is sent. Only input that passes every
     * check reaches the network call.
     */
    private void submitNewPasswd(){
        String newPasswd= newPasswdInput.getText().toString().trim();
        String confirmPasswd= confirmPasswdInput.getText().toString().trim();
        String oldPasswd= oldPasswdInput.getText().toString().trim();
        // Any blank field is reported before length is looked at, so a blank old password with a
        // valid new one still gets can_not_empty.
        if(StringUtils.isAnyEmpty(oldPasswd,newPasswd,confirmPasswd)){
            ToastUtil.show(context,R.string.can_not_empty);
        }else if(newPasswd.length()>16){
            ToastUtil.show(context,R.string.passwd_long);
        }else if(newPasswd.length()<6){
            ToastUtil.show(context,R.string.passwd_short);
        }else if(!newPasswd.matches("[a-zA-Z0-9]{6,16}")){
            ToastUtil.show(context,R.string.passwd_length_mistake);
        }else if(!newPasswd.equals(confirmPasswd)){
            ToastUtil.show(context,R.string.passwd_notsame);
        }else{
             // The user id is read from preferences as a Long under "id" and sent as text.
             // confirmPwd is filled from newPasswd, which equals confirmPasswd once the check
             // above has passed.
             ApiClient.createRequest("/app/user/modifyPwd.api")
                .addParam("userId",String.valueOf(PreferenceHelper.getInstance(context).get("id",Long.class)))
                .addParam("oldPwd", oldPasswd)
                .addParam("newPwd",newPasswd)
                .addParam("confirmPwd",newPasswd)
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String obj) {
                        ToastUtil.show(context,R.string.personal_modify_success);
                        Intent i=new Intent();
                        // Result code 16 with an empty Intent is what the calling screen receives
                        // in its activity result before this screen closes.
                        setResult(16,i);
                        finish();
                    }

                     @Override
                     public void onFault(String errorCode, String errorMessage) {
                         // The base onFault handling runs first, and then the server's error text
                         // is shown as a toast.
                         super.onFault(errorCode, errorMessage);
                         ToastUtil.show(context,errorMessage);
                     }
                 });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_passwd);
        initViews();
        initHints();
        // Every tap runs the full check and, when the input is valid, sends a new request.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitNewPasswd();
            }
        });
    }
}
