/*
 * Opens a payment account for the current user, then moves on to card binding. onCreate loads the
 * provinces, and choosing a province loads its areas. The submit button checks the phone number
 * and the required fields, then posts the name, ID number, phone and the selected province and
 * area codes. On success it records state 1 under "ifBindHf", starts BindHFActivity and closes
 * itself.
 */
package com.zenrelix.weihui.gz.Bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.TextEditText;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenAccountActivity extends ToolbarActivity {

    @BindView(R.id.name)
    TextEditText name;
    @BindView(R.id.person_card)
    TextEditText personCard;
    @BindView(R.id.phone)
    TextEditText phone;
    @BindView(R.id.bank_province)
    Spinner bankProvince;
    @BindView(R.id.bank_area)
    Spinner bankArea;
    @BindView(R.id.bind_submit)
    Button bindSubmit;

    // parentCode "0" loads the provinces, any other code loads the areas of that province
    private void loadCities(final String parentCode){
        // The response's "list" field is parsed by Gson into HfArea objects, and the matching
        // spinner's adapter is replaced. The raw reply is logged afterwards either way.
        ApiClient.createRequest("/app/hfCity/getCity.api")
                .addParam("parentCode",parentCode)
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String str) {
                        try{
                            Type listType = new TypeToken<List<HfArea>>(){}.getType();
                            List<HfArea> cities=new Gson().fromJson(new JSONObject(str).getString("list"),listType);
                            // Provinces fill bankProvince. Any other code fills bankArea, so each
                            // province selection refreshes the area list.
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
                        ToastUtil.showLog(str);
                    }
                });
    }

    /**
     * The phone pattern is checked first, so an empty phone field shows phone_mistake and not
     * can_not_empty.
     */
    @OnClick(R.id.bind_submit)
    public void onClick() {
        // mainland China mobile number
        if(!phone.getText().toString().matches("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$")){
            ToastUtil.show(context,getString(R.string.phone_mistake));
        }else if (name.getText().toString().equals("")||personCard.getText().toString().equals("")||phone.getText().toString().equals("")||bankArea.getSelectedItem()==null){
            ToastUtil.show(context,getString(R.string.can_not_empty));
        }else{
            // The values are sent exactly as typed, with no trimming, together with the codes of
            // the selected province and area.
            ApiClient.createRequest("/app/hfUser/save.api")
                    .addParam("userId",String.valueOf(CommonUtils.getUserId(context)))
                    .addParam("userName",name.getText().toString())
                    .addParam("certId",personCard.getText().toString())
                    .addParam("userMobile",phone.getText().toString())
                    .addParam("custProv",((HfArea)bankProvince.getSelectedItem()).getCode())
                    .addParam("custArea",((HfArea)bankArea.getSelectedItem()).getCode())
                    .execute(new ApiClient.ApiCallback() {
                        @Override
                        public void onResult(String str) {
                            // 1: account opened, bank card not bound yet
                            PreferenceHelper.getInstance(context).put("ifBindHf",1);
                            // Goes straight on to card binding. finish removes this screen, so
                            // going back from BindHFActivity does not return here.
                            startActivity(new Intent(context,BindHFActivity.class));
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_account);
        ButterKnife.bind(this);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText("绑定汇付");
        // Only provinces are loaded here. The listener below loads the areas for each province
        // that becomes selected.
        loadCities("0");
        bankProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                HfArea area=(HfArea)bankProvince.getSelectedItem();
                loadCities(area.getCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
