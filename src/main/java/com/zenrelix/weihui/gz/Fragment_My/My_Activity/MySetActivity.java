/*
 * Settings screen whose rows open the help web page, the feedback form and the about page, and
 * whose exit button signs the user out. Signing out sends the logout request, logs out of chat,
 * wipes the stored preferences and opens the login screen. The request's success callback finishes
 * this activity.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import okhttp3.Request;
import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.zenrelix.weihui.gz.Account.LoginActivity;
import com.zenrelix.weihui.gz.EaseChat.ChatHelper;
import com.zenrelix.weihui.gz.Fragment_My.AboutActivity;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.WebActivity;
import com.zenrelix.weihui.gz.Util.ApiClient;

public class MySetActivity extends ToolbarActivity implements View.OnClickListener {

    private RelativeLayout helpLayout, suggestionLayout, aboutLayout, updateLayout;
    private Button exitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_set);

        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getResources().getString(R.string.my_set));
        bindViews();
        helpLayout.setOnClickListener(this);
        suggestionLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        exitButton = (Button) findViewById(R.id.set_exit);
        helpLayout = (RelativeLayout) findViewById(R.id.set_help);
        suggestionLayout = (RelativeLayout) findViewById(R.id.set_suggestion);
        updateLayout = (RelativeLayout) findViewById(R.id.set_update);
        aboutLayout = (RelativeLayout) findViewById(R.id.set_above);
    }

    /**
     * 退出操作
     */
    private void logout() {
        // The userId parameter is read from preferences while the request is built, before onClick
        // clears them, so the server receives the id of the user signing out.
        ApiClient
                .createRequest("/app/user/logout.api")
                .addParams("userId",
                        new String[]{PreferenceHelper.getInstance(context).get("id", Long.class) + ""})
                .execute(new ApiClient.ApiCallback() {

                    @Override
                    public void onFailure(Request request, Exception e) {
                        super.onFailure(request, e);
                    }

                    @Override
                    public void onFault(String code, String message) {
                        // A server-side fault only shows its message; finish is called only from
                        // onResult.
                        super.onFault(code, message);
                        ToastUtil.show(context, message);
                    }

                    @Override
                    public void onResult(String result) {
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_help: // 帮助
                Intent helpIntent = new Intent(context, WebActivity.class);
                // WebActivity chooses its page from the "type" extra, and Help selects the help
                // page.
                helpIntent.putExtra("type", WebActivity.PageType.Help);
                startActivity(helpIntent);
                break;
            case R.id.set_suggestion: // 意见反馈
                startActivity(new Intent(context, FeedBackActivity.class));
                break;
            case R.id.set_above: // 关于
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.set_exit: // 退出登录
                // logout is called first so that it reads the stored id before the preferences are
                // cleared two lines below. The login screen is then started with request code 7.
                logout();
                ChatHelper.logout();
                PreferenceHelper.getInstance(context).clear();
                startActivityForResult(new Intent(this, LoginActivity.class), 7);

                break;
        }
    }

}
