/*
 * Builds the personal-centre screen from fragment_my, labels the twelve entry rows from paired id
 * and string arrays, and routes every tap through onClick. The avatar and name are read from
 * PreferenceHelper. They are refreshed both in onResume and when the fragment becomes visible
 * again through hide/show, because that switch does not call onResume. onClick checks loginStats
 * before it looks at which row was tapped.
 */
package com.zenrelix.weihui.gz.Fragment_My;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.zenrelix.weihui.gz.Account.LoginActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyAttentionActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyCouponActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyIntroduceActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyMemberRightActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyMsgActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyPersonalActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyPurchaseMsgActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MySaleActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MySetActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyStoreActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyTeamActivity;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyWalletActivity;
import com.zenrelix.weihui.gz.OrderPage.OrderActivity;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.AppConstants;

/**
 * 我的：用户头像和姓名，以及个人中心各页面的入口
 */
public class MyFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView, so showUserInfo works only after the view has been created.
     */
    private ImageView headImage;
    private TextView nameText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = View.inflate(getContext(), R.layout.fragment_my, null);
        headImage = (ImageView) layout.findViewById(R.id.my_head_img);
        nameText = (TextView) layout.findViewById(R.id.my_name);
        ((TextView) layout.findViewById(R.id.my_personal_text)).setText(R.string.Personal_msg);
        layout.findViewById(R.id.my_personal_lay).setOnClickListener(this);
        // rows and titles are parallel arrays: rows[i] gets the label titles[i], so both must keep
        // the same length and order. For example, index 1 pairs my_wallet_lay with my_wallet.
        int[] rows = {R.id.my_order_lay, R.id.my_wallet_lay, R.id.my_coupon_lay, R.id.my_member_lay,
                R.id.my_team_lay, R.id.my_introduce_lay, R.id.my_attention_lay, R.id.my_msg_lay,
                R.id.my_store_lay, R.id.my_sale_lay, R.id.my_purchase_lay, R.id.my_set_lay};
        int[] titles = {R.string.order_manage, R.string.my_wallet, R.string.my_coupon, R.string.my_member_equity,
                R.string.my_team, R.string.my_introduce_friend, R.string.attention_business, R.string.my_msg,
                R.string.my_store, R.string.my_sale, R.string.purchase_msg, R.string.my_set};
        for (int i = 0; i < rows.length; i++) {
            // The cast requires each of these ids to be a TextView in fragment_my, not a layout
            // that wraps one.
            TextView row = (TextView) layout.findViewById(rows[i]);
            row.setText(titles[i]);
            row.setOnClickListener(this);
        }
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so an avatar or name changed elsewhere, or a new
        // login, shows up here.
        showUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible triggers a refresh; hiding does nothing.
        if (!hidden) {
            showUserInfo();
        }
    }

    // 显示登录时保存的头像和姓名
    private void showUserInfo() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(getContext());
        // Logged out: the default touxiang image and the login string replace the user's data, and
        // nothing else is read.
        if (!prefs.get("loginStats", Boolean.class)) {
            headImage.setImageResource(R.drawable.touxiang);
            nameText.setText(R.string.login);
            return;
        }
        String headImg = prefs.get("headImg", String.class);
        String name = prefs.get("name", String.class);
        // An empty stored path falls back to the default image. Otherwise the stored value is
        // appended to AppConstants.imgHost and loaded by Glide, which is tied to this fragment's
        // lifecycle.
        if (headImg.isEmpty()) {
            headImage.setImageResource(R.drawable.touxiang);
        } else {
            Glide.with(this).load(AppConstants.imgHost + headImg).into(headImage);
        }
        // A stored name of "0" is shown as blank text.
        if (name.equals("0")) {
            nameText.setText("");
        } else {
            nameText.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        // 未登录时先去登录
        if (!PreferenceHelper.getInstance(getContext()).get("loginStats", Boolean.class)) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }
        // Only the ids registered in onCreateView reach this switch; any other id falls through
        // with no action.
        switch (v.getId()) {
            case R.id.my_personal_lay:
                startActivity(new Intent(getContext(), MyPersonalActivity.class));
                break;
            case R.id.my_order_lay:
                Intent orderIntent = new Intent(getContext(), OrderActivity.class);
                orderIntent.putExtra("type", 1);
                orderIntent.putExtra("position", 1);
                startActivity(orderIntent);
                break;
            case R.id.my_wallet_lay:
                startActivity(new Intent(getContext(), MyWalletActivity.class));
                break;
            case R.id.my_coupon_lay:
                startActivity(new Intent(getContext(), MyCouponActivity.class));
                break;
            case R.id.my_member_lay:
                startActivity(new Intent(getContext(), MyMemberRightActivity.class));
                break;
            case R.id.my_team_lay:
                startActivity(new Intent(getContext(), MyTeamActivity.class));
                break;
            case R.id.my_introduce_lay:
                startActivity(new Intent(getContext(), MyIntroduceActivity.class));
                break;
            case R.id.my_attention_lay:
                startActivity(new Intent(getContext(), MyAttentionActivity.class));
                break;
            case R.id.my_msg_lay:
                startActivity(new Intent(getContext(), MyMsgActivity.class));
                break;
            case R.id.my_store_lay:
                startActivity(new Intent(getContext(), MyStoreActivity.class));
                break;
            case R.id.my_sale_lay:
                startActivity(new Intent(getContext(), MySaleActivity.class));
                break;
            case R.id.my_purchase_lay:
                startActivity(new Intent(getContext(), MyPurchaseMsgActivity.class));
                break;
            case R.id.my_set_lay:
                startActivity(new Intent(getContext(), MySetActivity.class));
                break;
        }
    }
}
