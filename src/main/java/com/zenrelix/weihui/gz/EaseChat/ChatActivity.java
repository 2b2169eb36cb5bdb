/*
 * Opens a one-to-one chat with the peer id passed in the "userName" extra. The toolbar title is
 * the user's name from the local UserDao when a record exists. The screen asks for microphone and
 * camera access and hosts an EaseChatFragment in R.id.fragment_ll. Permission results from the
 * system are handed to PermissionManager, which drives the callback set up in checkPermissions.
 */
package com.zenrelix.weihui.gz.EaseChat;

import android.Manifest;
import android.os.Bundle;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.zenrelix.weihui.gz.JavaBean.User;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.db.UserDao;
import com.zenrelix.weihui.gz.permission.PermissionCallback;
import com.zenrelix.weihui.gz.permission.PermissionManager;

public class ChatActivity extends ToolbarActivity {

    private void checkPermissions() {
        // Both permissions are asked for together. The granted branch does nothing; a denied
        // permission shows where to grant it and finishes this activity.
        PermissionManager.getInstance().requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.showToast(context, "请在应用信息->权限中获取对应权限");
                        ChatActivity.this.finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        // 获取对方的环信号  聊天id
        String userName = getIntent().getStringExtra("userName");
        User user = UserDao.getInstance(context).getUser(userName);
        // Without a local record the toolbar keeps its default title, but the chat still opens.
        if (user != null) {
            setTitleText(user.getName());
        }
        // The request is only started here; the chat fragment is added either way, and a later
        // denial closes the whole screen.
        checkPermissions();
        EaseChatFragment easeChatFragment = new EaseChatFragment();
        Bundle bundle = new Bundle();
        // The fragment reads "chatType" and "userId" from its arguments, and the conversation id
        // is the same peer id used for the title lookup.
        bundle.putInt("chatType", 1);
        // 聊天界面 聊天id
        bundle.putString("userId", userName);
        easeChatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_ll, easeChatFragment).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // requestCode is not passed on, so PermissionManager sees only the permission names and
        // grant results.
        PermissionManager.getInstance()
                .onRequestPermissionsResult(permissions, grantResults);
    }

}
