/*
 * Shows membership levels with their bond and fee values and lets the user ask to upgrade to
 * member, business or agent. On create it fetches the level list into levelBean and fills four
 * bond and four fee views by index. Each resume fetches the user's level, personal verification
 * and shop verification state and stores them in preferences; the level result also shows and
 * enables upgrade buttons. A click reads those stored flags: a missing verification opens a dialog
 * leading to the personal or business verification screen, the agent button only shows a contact
 * toast, and otherwise the payment screen opens with the bond of the chosen level and this screen
 * closes.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.zenrelix.weihui.gz.JavaBean.BusinessAuth;
import com.zenrelix.weihui.gz.JavaBean.MemberRight;
import com.zenrelix.weihui.gz.PayModel.PayActivity;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.CustomDialog;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMemberRightActivity extends ToolbarActivity implements View.OnClickListener {

    private TextView feeView0, feeView1, feeView2, feeView3; //会员费用数组
    private TextView bondView0, bondView1, bondView2, bondView3;//保证金数组
    /**
     * Level entries from the list endpoint in server order; entry i fills bond and fee view i, and
     * onClick indexes it by the level number.
     */
    private List<MemberRight> levelBean;
    /**
     * Bond views in order 0 to 3, matched by index to levelBean in showLevelValues; the fee list
     * below follows the same order.
     */
    private List<TextView> bonds = new ArrayList<>();
    private List<TextView> fee = new ArrayList<>();
    private TextView upgrade_business, upgrade_member, upgrade_agent; //升级为会员、商家、代理商的按钮
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_member_right);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getResources().getString(R.string.my_member_equity));
        findViews();
    }

    private void findViews() {
        upgrade_member = (TextView) findViewById(R.id.memberRight_up1);
        upgrade_business = (TextView) findViewById(R.id.memberRight_up2);
        upgrade_agent = (TextView) findViewById(R.id.memberRight_up3);
        feeView0 = (TextView) findViewById(R.id.memberRight_investNum0);
        feeView1 = (TextView) findViewById(R.id.memberRight_investNum1);
        feeView2 = (TextView) findViewById(R.id.memberRight_investNum2);
        feeView3 = (TextView) findViewById(R.id.memberRight_investNum3);
        bondView0 = (TextView) findViewById(R.id.memberRight_num0);
        bondView1 = (TextView) findViewById(R.id.memberRight_num1);
        bondView2 = (TextView) findViewById(R.id.memberRight_num2);
        bondView3 = (TextView) findViewById(R.id.memberRight_num3);
        bonds.add(bondView0);
        bonds.add(bondView1);
        bonds.add(bondView2);
        bonds.add(bondView3);
        bondView0.setText("66666");
        fee.add(feeView0);
        fee.add(feeView1);
        fee.add(feeView2);
        fee.add(feeView3);
        levelBean = new ArrayList<>();
        // The level list is fetched once per creation, while user state is refreshed on every
        // resume.
        loadLevel();
        upgrade_member.setOnClickListener(this);
        upgrade_business.setOnClickListener(this);
        upgrade_agent.setOnClickListener(this);
    }

    /**
     * 检测用户信息
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so verification finished in the screens opened from
        // the dialog is stored before the next click.
        loadUserInfo();
    }

    /**
     * Sends three independent requests whose results reach preferences in whatever order they
     * complete; onClick reads those stored values, not the responses. Only the level response
     * updates the buttons, and a failed or unparsable response leaves the earlier stored value in
     * place.
     */
    private void loadUserInfo(){
        //先看是否是会员等级
        ApiClient.createRequest("/app/user/getNums.api")
                .addParam("userId", new String[]{PreferenceHelper.getInstance(context).get("id", Long.class) + ""})
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String errCode, String errMsg) {
                        super.onFault(errCode, errMsg);
                    }

                    @Override
                    public void onResult(String m) {
                        try {
                            JSONObject object = new JSONObject(m);
                            JSONObject data = object.getJSONObject("data");
                            int level = data.getInt("level");
                            //更新level
                            PreferenceHelper.getInstance(context).put("level", level);
                            //更新会员升级button状态
                            updateView();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        //检测是否是商家等级
        ApiClient.createRequest("/app/shop/getShopInfo.api")
                .addParam("userId", new String[]{PreferenceHelper.getInstance(this).get("id", Long.class) + ""})
                .addParam("shopId", new String[]{PreferenceHelper.getInstance(this).get("shopId", Integer.class) + ""})
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String errCode, String errMsg) {
                        super.onFault(errCode, errMsg);
                    }

                    @Override
                    public void onResult(String m) {
                        try {
                            JSONObject jsonObject = new JSONObject(m);
                            JSONObject shop = jsonObject.getJSONObject("shop");
                            Gson gson = new Gson();
                            BusinessAuth shopInfo = gson.fromJson(shop.toString(), BusinessAuth.class);
                            int shopIsAuth = shopInfo.getIsAuth();
                            // This flag decides in onClick whether a business upgrade must go
                            // through business verification first.
                            PreferenceHelper.getInstance(context)
                                    .put("shopIsAuth", shopIsAuth);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        //用户是否认证
        ApiClient.createRequest("/app/user/getUserAuthInfo.api")
                .addParam("userId", new String[]{PreferenceHelper.getInstance(this).get("id", Long.class) + ""})
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String errCode, String errMsg) {
                        super.onFault(errCode, errMsg);
                    }

                    @Override
                    public void onResult(String m) {
                        try {
                            JSONObject jsonObject = new JSONObject(m);
                            JSONObject user = jsonObject.getJSONObject("user");
                            int isAuth = user.getInt("isAuth");
                            PreferenceHelper.getInstance(context).put("isAuth", isAuth);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 更新会员系列升级textView
     */
    private void updateView() {
        // Only turns buttons on: level 0 enables all three, 1 the business and agent buttons, 2
        // only the agent button; any other level, such as 3, changes nothing, so the buttons keep
        // their state from the layout.
        int currentLevel = PreferenceHelper.getInstance(this).get("level", Integer.class);
        switch (currentLevel) {
            case 0:
                upgrade_member.setVisibility(View.VISIBLE);
                upgrade_member.setEnabled(true);
                upgrade_business.setVisibility(View.VISIBLE);
                upgrade_business.setEnabled(true);
                upgrade_agent.setVisibility(View.VISIBLE);
                upgrade_agent.setEnabled(true);
                break;
            case 1:
                upgrade_business.setVisibility(View.VISIBLE);
                upgrade_business.setEnabled(true);
                upgrade_agent.setVisibility(View.VISIBLE);
                upgrade_agent.setEnabled(true);
                break;
            case 2:
                upgrade_agent.setVisibility(View.VISIBLE);
                upgrade_agent.setEnabled(true);
                break;
        }
    }

    /**
     * Parses each list entry with Gson into a MemberRight and appends it to levelBean, then fills
     * the views once after the whole array has been read.
     */
    private void loadLevel() {
        ApiClient.createRequest("/app/level/list.api")
                .addParam("userId", new String[]{CommonUtils.getUserId(context) + ""})
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String errCode, String errMsg) {
                        super.onFault(errCode, errMsg);
                        ToastUtil.showToast(MyMemberRightActivity.this.context, errMsg);
                    }

                    @Override
                    public void onResult(String m) {
                        Log.i("Log", "升级信息===" + m);
                        try {
                            JSONObject object = new JSONObject(m);
                            JSONArray list = object.getJSONArray("list");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject levelInfo = (JSONObject) list.get(i);
                                Gson gson = new Gson();
                                MemberRight memberRight = gson.fromJson(levelInfo.toString(), MemberRight.class);
                                levelBean.add(memberRight);
                            }
                            showLevelValues();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    private void showLevelValues() {
        // Bond view i and fee view i both take levelBean entry i, so the first four entries from
        // the server map to views 0 to 3.
        for (int i = 0; i < bonds.size(); i++) {
            bonds.get(i).setText(String.valueOf(levelBean.get(i).getBond()));
        }
        for (int i = 0; i < fee.size(); i++) {
            fee.get(i).setText(String.valueOf(levelBean.get(i).getMemberFee()));
        }
    }

    @Override
    public void onClick(View v) {
        // Stays 0 only when the click comes from a view other than the three upgrade buttons.
        int level = 0;
        switch (v.getId()) {
            case R.id.memberRight_up1:
                level = 1;
                break;
            case R.id.memberRight_up2:
                level = 2;
                break;
            case R.id.memberRight_up3:
                level = 3;
                break;
        }
        //只有成为会员和成为商家才有免费一说
        //点击去认证
        if (level == 1 && PreferenceHelper.getInstance(context).get("isAuth", Integer.class) != 1) {
          showUpgradeDialog(level);
        } else if (level == 2 && PreferenceHelper.getInstance(context).get("isAuth", Integer.class) != 1) {
            showUpgradeDialog(8);
        }else if(level==2 && PreferenceHelper.getInstance(context).get("shopIsAuth", Integer.class) != 1){
            showUpgradeDialog(level);
        } else if (level == 3) {
            //提示联系方式
            ToastUtil.showToast(context, "您好,加盟代理请致电400-000-0000 或搜索微信公众号:示例企业,进行咨询了解");
            return;
        } else {
            //需要直接缴费
            double price = Double.parseDouble(String.valueOf(levelBean.get(level).getBond()));
            Intent intent = new Intent(this, PayActivity.class);
            // The type and level extras are read by PayActivity; this screen is closed once
            // payment is started.
            intent.putExtra("type", 3);
            intent.putExtra("price", price);
            intent.putExtra("level", level);   //level=1,会员  level=2 商家
            startActivity(intent);
            finish();
        }
    }

    /**
     * levelIntent is a dialog code, not always a level: 1 and 2 give the plain member and business
     * prompts, 8 is the business prompt for a user without personal verification, 9 and 10 use
     * formatted hint strings, and any other value keeps the layout's text.
     */
    private void showUpgradeDialog(final int levelIntent) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(getString(R.string.member_hint));
        View view = View.inflate(context, R.layout.main_purchase_msg_diaolog, null);
        builder.setContentView(view);
        TextView show_hint = (TextView) view.findViewById(R.id.main_purchase_dialog_msg);
        show_hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (levelIntent == 1) {
            show_hint.setText("确定免费升级为会员？");
        }
        if (levelIntent == 2) {
            show_hint.setText("确定免费升级为商家？");
        }
        if (levelIntent == 8) {
            show_hint.setText("确定免费升级为商家？");
        }
        if (levelIntent ==9) {
            show_hint.setText(String.format(getString(R.string.member_member_hint_text), getString(R.string.contacts_agent)));
        }
        if (levelIntent == 10) {
            show_hint.setText(String.format(getString(R.string.member_business_hint_text), getString(R.string.contacts_agent)));
        }
        builder.setPositiveButton(getString(R.string.member_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // Codes 1, 8 and 9 lead to personal verification; every other code,
                        // including 2 and 10, leads to business verification.
                        if (levelIntent == 1 || levelIntent == 8 || levelIntent == 9) {
                            //说明没有认证去认证
                            intent = new Intent(context, MyPersonAuthenticationActivity.class);
                        } else {
                            intent = new Intent(context, MyBusinessAuthenticationActivity.class);
                        }
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog; no state or preference changes.
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
