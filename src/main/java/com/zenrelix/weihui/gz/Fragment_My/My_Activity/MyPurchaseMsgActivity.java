/*
 * Lets the user post a purchase request. onCreate sets up the toolbar and two buttons: submit
 * checks the trimmed text length, sends the text with the cached user id, and closes the screen
 * once the server accepts it; the record button opens the list of earlier posts.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;

/**
 * 我要求购
 *
 */
public class MyPurchaseMsgActivity extends ToolbarActivity{
    private EditText       contentEdit;    // 编辑内容
    private Button         submitButton;   // 提交按钮
    private Button         recordButton;   // 求购纪录

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_purchase_msg);
        // 开启回退键
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setNavigationIconRes(R.drawable.arrow_left);

        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getResources().getString(R.string.issue_purchase_msg));

        contentEdit = (EditText)findViewById(R.id.purchase_content);
        submitButton = (Button)findViewById(R.id.purchase_btn);
        recordButton = (Button)findViewById(R.id.purchase_record_btn);
        submitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                String content = contentEdit.getText().toString();
                // The trimmed length must be from 5 to 140 inclusive: "  abcd  " trims to 4 and is
                // rejected. The untrimmed text is what gets sent.
                if(content.trim().length() > 140 || content.trim().length() < 5){
                    ToastUtil.show(MyPurchaseMsgActivity.this,R.string.issue_text);
                    return;
                }
                // On failure the server message is toasted and the screen stays open with the
                // typed text kept.
                ApiClient.createRequest("/app/purchase/save.api")
                        .addParams("userId", PreferenceHelper.getInstance(MyPurchaseMsgActivity.this).get("id", Long.class) + "")
                        .addParams("content", content)
                        .execute(new ApiClient.ApiCallback(){
                            @Override
                            public void onFault(String code, String msg){
                                super.onFault(code, msg);
                                ToastUtil.show(MyPurchaseMsgActivity.this.context, msg);
                            }
                            @Override
                            public void onResult(String response){
                                Toast.makeText(MyPurchaseMsgActivity.this, getString(R.string.issue_success), Toast.LENGTH_SHORT).show();
                                // The screen closes only after a successful save, so the user
                                // can't leave a half-sent post by this path.
                                MyPurchaseMsgActivity.this.finish();
                            }

                        });
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the earlier-posts list without touching the text being typed.
                startActivity(new Intent(MyPurchaseMsgActivity.this, MyIssueRecordActivity.class));
            }
        });
    }
}
