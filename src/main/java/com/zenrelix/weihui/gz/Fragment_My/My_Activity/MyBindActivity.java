/*
 * Lets the user bind a withdrawal account, either an Alipay account or a bank card, together with
 * a name and a phone number confirmed by an SMS code. The type spinner swaps which account field
 * is shown. The code button checks the phone number, starts a 60-second countdown and asks the
 * server for a code. The submit button runs submitBind's checks before posting everything to
 * bindInfo. A successful bind stores the chosen account and withdrawal type in preferences and
 * opens MyCashActivity; since onResume finishes the screen whenever a nonzero type is stored,
 * coming back here after binding closes it.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.TextEditText;
import com.zenrelix.weihui.gz.Util.CommonUtils;
import com.zenrelix.weihui.gz.Util.ApiClient;

public class MyBindActivity extends ToolbarActivity{

    private TextEditText nameInput;
    private TextEditText phoneInput;
    private TextEditText alipayInput;
    private TextEditText bankInput;
    private TextEditText codeInput;
    private Spinner typeSpinner;
    private Spinner bankTypeSpinner;
    private Button getCodeButton;
    private Button submitButton;
    private LinearLayout bankTypeLayout;
    /**
     * Set when a code is requested and cancelled in onDestroy, so no tick or finish touches the
     * button after the screen is gone.
     */
    private CountDownTimer timer;

    //请求验证码
    private void requestCode(String phone){
        // Requests a code with type 2; only success is handled here, by showing the code-sent
        // message, and failures are left to ApiCallback's default handling.
        ApiClient.createRequest("/app/user/getRandCode.api").addParam("mobile", new String[]{phone})
                .addIntParam("type", new int[]{2})
                .execute(new ApiClient.ApiCallback(){
                    public void onResult(String result){
                        ToastUtil.showToastRes(context,R.string.security_code_send);
                    }
                });
    }

    //提交
    private void submitBind(){
        final String name=nameInput.getText().toString().trim();
        // Chosen by comparing the selected label text with the alipay string, not by spinner
        // position.
        final int withdrawalType;
        if (typeSpinner.getSelectedItem().toString().trim().equals(getString(R.string.alipay))){
            withdrawalType=1;//1支付宝,2银行卡
        }else {
            withdrawalType=2;
        }
        // Read even when the bank layout is hidden, so the selected bank name, by default the
        // first, is also sent with an Alipay bind.
        final String bankName=bankTypeSpinner.getSelectedItem().toString();
        final String bankAccount=bankInput.getText().toString().trim();
        final String alipayAccount=alipayInput.getText().toString().trim();
        final String phone=phoneInput.getText().toString().trim();
        String code=codeInput.getText().toString().trim();

        //判断不能为空
        if (CommonUtils.isAnyEmpty(name,phone,code)){
            ToastUtil.showToast(context,getString(R.string.can_not_empty));
        }else {
            if (alipayAccount.isEmpty()&&bankAccount.isEmpty()){//至少填支付宝或银行卡
                ToastUtil.showToast(context,getString(R.string.can_not_empty));
            }else {
                // Checks run in a fixed order and only the first failure is shown: name longer
                // than 6 characters, phone format, Alipay account under 4 characters when its
                // field is shown, bank account over 22 characters whichever field is shown, then
                // bank account under 10 characters when its field is shown.
                if (name.length()>6){
                    ToastUtil.showToast(context,getString(R.string.bind_name_mistake));
                }else if (!phone.matches("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$")){
                    //手机号格式不对
                    ToastUtil.showToast(context,getString(R.string.phone_mistake));
                }else  if (alipayInput.getVisibility()==View.VISIBLE&&alipayAccount.length()<4) {
                    //支付宝格式问题
                    ToastUtil.showToast(context,getString(R.string.alipay_account_mistake));
                }else if (bankAccount.length()>22){
                    //银行卡长度问题
                    ToastUtil.showToast(context,getString(R.string.bank_account_mistake));
                }else if (bankInput.getVisibility()==View.VISIBLE&&bankAccount.length()<10){
                    //银行卡格式问题
                    ToastUtil.showToast(context,getString(R.string.bank_account_mistake));
                }
                else {
                    // Both account fields and the bank name are sent whatever type is chosen,
                    // along with withdrawalType, the user id from preferences and the typed code.
                    ApiClient.createRequest("/app/user/bindInfo.api")
                            .addParam("userId", new String[]{PreferenceHelper.getInstance(context).get("id", Long.class) + ""})
                            .addParam("bindName", new String[]{name})
                            .addParam("withdrawalType", new String[]{withdrawalType + ""})
                            .addParam("bankName", new String[]{bankName})
                            .addParam("bankAccount", new String[]{bankAccount})
                            .addParam("alipayAccount", new String[]{alipayAccount})
                            .addParam("bindMobile", new String[]{phone})
                            .addParam("code", new String[]{code})
                            .execute(new ApiClient.ApiCallback(){
                                public void onFault(String code,String msg){
                                    super.onFault(code,msg);
                                    ToastUtil.showToast(context,msg);
                                }
                                public void onResult(String result){
                                    // Only the chosen type's account is saved. Storing
                                    // withdrawalType as 1 or 2 makes isBound true, so onResume
                                    // closes this screen when the user comes back from
                                    // MyCashActivity.
                                    if (withdrawalType==2){
                                        PreferenceHelper.getInstance(context).put("bankAccount",bankAccount);
                                        PreferenceHelper.getInstance(context).put("bankName",bankName);}
                                    else {
                                        PreferenceHelper.getInstance(context).put("alipayAccount",alipayAccount);
                                    }
                                    PreferenceHelper.getInstance(context).put("withdrawalType",withdrawalType);
                                    Intent intent=new Intent(MyBindActivity.this,MyCashActivity.class);
                                    startActivity(intent);
                                }
                            });
                }
            }

        }
    }

    /**
     * Binds the views and sets each TextEditText's title; onCreate runs it before any spinner or
     * button listener is attached, since those listeners read these fields.
     */
    private void initViews(){
        nameInput=(TextEditText) findViewById(R.id.bind_name);
        alipayInput=(TextEditText) findViewById(R.id.bind_alipay);
        bankInput=(TextEditText) findViewById(R.id.bind_bank);
        phoneInput=(TextEditText) findViewById(R.id.bind_telephone);
        codeInput=(TextEditText) findViewById(R.id.bind_code);
        typeSpinner=(Spinner) findViewById(R.id.bind_type);
        bankTypeSpinner=(Spinner) findViewById(R.id.bind_bank_type);
        getCodeButton=(Button) findViewById(R.id.bind_get_code);
        submitButton=(Button) findViewById(R.id.bind_submit);
        bankTypeLayout=(LinearLayout) findViewById(R.id.bank_type_lay);
        nameInput.setTitle(getString(R.string.bind_name));
        alipayInput.setTitle(getString(R.string.bind_alipay_account));
        bankInput.setTitle(getString(R.string.bind_bank_account));
        phoneInput.setTitle(getString(R.string.bind_telephone));
        codeInput.setTitle(getString(R.string.bind_code));
    }

    /**
     * Any stored withdrawalType other than 0 counts as bound; submitBind only ever stores 1 or 2.
     */
    public boolean isBound(){
        return PreferenceHelper.getInstance(context).get("withdrawalType",Integer.class)!=0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_bind);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getString(R.string.bind_bind_alipay));

        initViews();

        //Spinner关联数据类型
        ArrayAdapter<String> typeAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1);
        // Alipay is added first, so it is position 0 in onItemSelected below.
        typeAdapter.add(getString(R.string.alipay));
        typeAdapter.add(getString(R.string.bank));
        typeSpinner.setAdapter(typeAdapter);

        ArrayAdapter<String> bankAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1);
        bankAdapter.add(getString(R.string.bank_gs));
        bankAdapter.add(getString(R.string.bank_js));
        bankAdapter.add(getString(R.string.bank_ny));
        bankAdapter.add(getString(R.string.bank_zg));
        bankTypeSpinner.setAdapter(bankAdapter);

        //选择类型监听
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the Alipay entry and shows only the Alipay field; any other
                // position shows the bank field and the bank name picker. This visibility also
                // decides which length checks submitBind applies.
                if (position==0){
                    alipayInput.setVisibility(View.VISIBLE);
                    bankInput.setVisibility(View.GONE);
                    bankTypeLayout.setVisibility(View.GONE);
                }
                else{
                    alipayInput.setVisibility(View.GONE);
                    bankInput.setVisibility(View.VISIBLE);
                    bankTypeLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //提交监听
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBind();
            }
        });

        //获取验证码监听
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone=phoneInput.getText().toString();

                // Same pattern as in submitBind: eleven digits starting with 1, with the second
                // and third digits from the listed sets. For example, 13800000000 passes as 1,
                // then 38, then eight more digits, while 12000000000 fails at the second digit.
                if (!phone.matches("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$")){
                    //手机号格式不对
                    ToastUtil.showToast(context,getString(R.string.phone_mistake));
                }else {
                    // Disabled for the whole countdown, so no second code can be requested until
                    // onFinish enables it again; the countdown starts before the request and runs
                    // whether or not sending succeeds.
                    getCodeButton.setEnabled(false);
                    timer=new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Shows whole seconds left; for example, 45300 ms remaining displays
                            // 45.
                            getCodeButton.setText(String.valueOf(millisUntilFinished / 1000));
                        }
                        @Override
                        public void onFinish() {
                            getCodeButton.setEnabled(true);
                            getCodeButton.setText(getResources().getString(R.string.security_code_get));
                        }
                    };
                    timer.start();
                    requestCode(phone);
                }

            }
        });


    }

    @Override
    protected void onResume(){
        super.onResume();
        // Also runs when the screen is first shown, so opening it while an account is already
        // bound closes it at once.
        if (isBound()){
            finish();
        }
    }

    @Override
    protected void onDestroy(){
        if (timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }
}
