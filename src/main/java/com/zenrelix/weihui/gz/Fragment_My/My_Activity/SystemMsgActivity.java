package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.CouponActive.CouponActiveActivity;
import com.zenrelix.weihui.gz.JavaBean.SystemMsg;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.CustomDialog;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.PurchaseDialog;

public class SystemMsgActivity extends ToolbarActivity {

    private TextView titleView2;
    private TextView timeView;
    private TextView contentView;
    private SystemMsg msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getString(R.string.msg_system));
        // The caller must put a SystemMsg under "msg", because every later method dereferences
        // this field directly.
        msg = (SystemMsg) getIntent().getSerializableExtra("msg");
        titleView2 = (TextView) findViewById(R.id.system_msg_title);
        timeView = (TextView) findViewById(R.id.system_msg_time);
        contentView = (TextView) findViewById(R.id.system_msg_content);
        titleView2.setText(msg.getTitle());
        timeView.setText(msg.getCreateTime());
        contentView.setText(msg.getContent());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case 1:
                if (msg.getToDo() == 0) {
                    // The stored user level gates the join action. Below 2 the user gets an
                    // upgrade prompt instead of the coupon page: level 1 shows the dialog, while
                    // level 2 or higher opens CouponActiveActivity.
                    int level = PreferenceHelper.getInstance(context).get("level", Integer.class);
                    if (level < 2) {
                        new PurchaseDialog(context).showMessageDialog("您暂时还不是商家,不能参与此活动,是否升级?");
                    } else {
                        Intent intent = new Intent(context, CouponActiveActivity.class);
                        intent.putExtra("couponId", msg.getCouponId());
                        startActivity(intent);
                    }
                } else if (msg.getToDo() == 1) {
                    startActivity(new Intent(context, MyMemberRightActivity.class));
                } else if (msg.getToDo() == 2) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    View view = View.inflate(context, R.layout.main_purchase_msg_diaolog, null);
                    builder.setContentView(view);
                    TextView textView = (TextView) view.findViewById(R.id.main_purchase_dialog_msg);
                    textView.setText("是否领取优惠券?");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            claimCoupon(msg.getCouponId());
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                break;
        }
        // Rebuilds the menu after any selection, so onPrepareOptionsMenu runs again against msg.
        invalidateOptionsMenu();
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (msg.getToDo() < 0) return true;
        super.onPrepareOptionsMenu(menu);
        // Clearing first stops the repeated calls caused by invalidateOptionsMenu from stacking
        // duplicate id-1 items.
        menu.clear();
        if (msg.getToDo() == 0) {
            menu.add(0, 1, 0, R.string.active_join).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (msg.getToDo() == 1) {
            menu.add(0, 1, 0, "升级").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            // Any code of 2 or more gets the claim-coupon label; the click handler acts on 2.
            menu.add(0, 1, 0, "领取优惠券").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return true;
    }


    /**
     * Posts the current user id (read from preferences as a Long and sent as text) and the coupon
     * id to the coupon-claim endpoint. The outcome is only reported by toast: the server's error
     * text on fault, or a fixed success text otherwise. No state in the activity changes.
     */
    private void claimCoupon(final int couponId) {
        ApiClient.createRequest("/app/mycoupons/getCoupon.api")
                .addParam("userId", PreferenceHelper.getInstance(context).get("id", Long.class) + "")
                .addParam("couponId", couponId)
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String errorCode, String errorMsg) {
                        // Runs the base callback handling before showing the server's error text.
                        super.onFault(errorCode, errorMsg);
                        ToastUtil.showToast(SystemMsgActivity.this.context, errorMsg);
                    }

                    @Override
                    public void onResult(String result) {
                        ToastUtil.showToast(SystemMsgActivity.this.context, "领取成功");
                    }
                });
    }
}
