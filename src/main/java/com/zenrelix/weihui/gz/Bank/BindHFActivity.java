/*
 * Binds a bank card for the current user in two steps. onCreate fills the bank, card-type and
 * province spinners, and choosing a province loads its areas into the area spinner. The get-code
 * button checks the input, starts a 60-second countdown and sends the card details; the server's
 * reply gives an orderId. The submit button then sends that orderId together with the typed SMS
 * code, and on success records state 2 under "ifBindHf" and closes.
 */
package com.zenrelix.weihui.gz.Bank;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrelix.weihui.gz.JavaBean.HfArea;
import com.zenrelix.weihui.gz.JavaBean.HfBank;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.TextEditText;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindHFActivity extends ToolbarActivity {

    @BindView(R.id.open_bank)
    Spinner openBank;
    @BindView(R.id.card_type)
    Spinner cardType;
    @BindView(R.id.card_num)
    TextEditText cardNum;
    @BindView(R.id.phone_num)
    TextEditText phoneNum;
    @BindView(R.id.bank_province)
    Spinner bankProvince;
    @BindView(R.id.bank_area)
    Spinner bankArea;
    @BindView(R.id.bind_get_code)
    Button bindGetCode;
    @BindView(R.id.bind_code)
    TextEditText bindCode;
    @BindView(R.id.bind_submit)
    Button bindSubmit;

    /**
     * Null until the SMS request succeeds. saveBindCard does nothing while it is null, so the code
     * must be requested first.
     */
    String orderId;
    /**
     * Created anew on each accepted get-code tap. onDestroy cancels it.
     */
    CountDownTimer timer;

    // parentCode "0" loads the provinces, any other code loads the areas of that province
    private void loadCities(final String parentCode){
        // The response's "list" field holds a JSON array as text, which Gson turns into HfArea
        // objects. The matching spinner's adapter is replaced, so earlier entries are dropped.
        ApiClient.createRequest("/app/hfCity/getCity.api")
                .addParam("parentCode",parentCode)
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String str) {
                        try{
                            Type listType = new TypeToken<List<HfArea>>(){}.getType();
                            List<HfArea> cities=new Gson().fromJson(new JSONObject(str).getString("list"),listType);
                            // Provinces go to bankProvince. Any other code fills bankArea, which
                            // is how a province selection refreshes the area list.
                            if(parentCode.equals("0")){
                                bankProvince.setAdapter(new HfSpinnerAdapter(context,
                                        cities,
                                        android.R.layout.simple_list_item_1));
                            }else{
                                bankArea.setAdapter(new HfSpinnerAdapter(context,
                                        cities,
                                        android.R.layout.simple_list_item_1));
                            }
                        }catch (JSONException ex){
                            ToastUtil.showError(ex);
                        }
                        // The raw response is logged whether or not parsing succeeded.
                        ToastUtil.showLog(str);
                    }
                });
    }

    /**
     * Replaces the bank spinner's entries with the HfBank list from the response's "list" field.
     * Parse errors are shown and leave the spinner as it was.
     */
    private void loadBanks(){
        ApiClient.createRequest("/app/hfBank/getBank.api")
                .addParam("a","a")
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String str) {
                        try{
                            Type listType = new TypeToken<List<HfBank>>(){}.getType();
                            List<HfBank> data=new Gson().fromJson(new JSONObject(str).getString("list"),listType);
                            openBank.setAdapter(new HfSpinnerAdapter(context,
                                    data,
                                    android.R.layout.simple_list_item_1));
                        }catch (JSONException ex){
                            ToastUtil.showError(ex);
                        }
                    }
                });
    }

    /**
     * Reads the current selections when the request is built. dcFlag is the card-type position: 0
     * for the first (debit) entry and 1 for the second (credit). The selected bank and areas are
     * cast to their bean types to send their codes.
     */
    private void requestBindSmsCode(){
        ApiClient.createRequest("/app/hfUserBank/getSmsCode.api")
                .addParam("userId",String.valueOf(CommonUtils.getUserId(context)))
                .addParam("bankId",((HfBank)openBank.getSelectedItem()).getCode())
                .addParam("dcFlag",cardType.getSelectedItemPosition())
                .addParam("cardNo",cardNum.getText().toString())
                .addParam("cardMobile",phoneNum.getText().toString())
                .addParam("cardProv",((HfArea)bankProvince.getSelectedItem()).getCode())
                .addParam("cardArea",((HfArea)bankArea.getSelectedItem()).getCode())
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String str) {
                        try{
                            // The orderId is taken from the "data" object of the reply.
                            // saveBindCard later sends it back with the SMS code.
                            JSONObject obj=new JSONObject(str).getJSONObject("data");
                            orderId=obj.getString("orderId");
                        }catch (JSONException ex){
                            ToastUtil.showError(ex);
                        }
                    }
                });
    }

    private void saveBindCard(){
        // Does nothing, with no message, until an orderId exists and a code has been typed.
        if(orderId==null||bindCode.getText().toString().isEmpty()){
            return;
        }
        ApiClient.createRequest("/app/hfUserBank/save.api")
                .addParam("userId",String.valueOf(CommonUtils.getUserId(context)))
                .addParam("smsCode",bindCode.getText().toString())
                .addParam("orderId",orderId)
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String str) {
                        // 2: bank card bound
                        PreferenceHelper.getInstance(context).put("ifBindHf",2);
                        // Only a successful save closes the screen. On failure the activity stays
                        // open with the same orderId.
                        finish();
                    }
                });
    }

    @OnClick({R.id.bind_get_code, R.id.bind_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_get_code:
                // mainland China mobile number
                if(!phoneNum.getText().toString().matches("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$")){
                    ToastUtil.show(context,getString(R.string.phone_mistake));
                }else if(cardNum.getText().toString().equals("")||openBank.getSelectedItem()==null||bankArea.getSelectedItem()==null){
                    ToastUtil.show(context,getString(R.string.can_not_empty));
                }else{
                    // The button stays disabled for 60 seconds and shows the whole seconds left.
                    // For example, a tick at 45500 ms shows "45". When the countdown ends, the
                    // button's label and enabled state come back.
                    bindGetCode.setEnabled(false);
                    timer=new CountDownTimer(60000,1000) {
                        @Override
                        public void onTick(long l) {
                            bindGetCode.setText(String.valueOf(l/1000));
                        }

                        @Override
                        public void onFinish() {
                            bindGetCode.setEnabled(true);
                            bindGetCode.setText(getResources().getString(R.string.security_code_get));
                        }
                    };
                    // The countdown starts before the request is sent, so the button stays locked
                    // for the full minute even if the request fails.
                    timer.start();
                    requestBindSmsCode();
                }
                break;
            case R.id.bind_submit:
                saveBindCard();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_hf);
        ButterKnife.bind(this);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText("绑定汇付");
        loadBanks();
        // Two fixed entries. Their positions, 0 and 1, are what requestBindSmsCode sends as
        // dcFlag.
        cardType.setAdapter(new ArrayAdapter(context,
                android.R.layout.simple_list_item_1,
                new String[]{"借记，储蓄卡","贷记，信用卡"}));
        // Loads provinces only. Areas arrive through the listener below whenever a province
        // becomes selected.
        loadCities("0");
        bankProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                HfArea area=(HfArea)bankProvince.getSelectedItem();
                // Each province selection reloads the area spinner with that province's areas.
                loadCities(area.getCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks do not touch the button after the screen is gone.
        if(timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }
}
