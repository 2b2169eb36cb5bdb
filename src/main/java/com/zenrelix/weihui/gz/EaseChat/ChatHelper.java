/*
 * Static helpers around the Hyphenate EMClient. login signs in with the app's user id and, on
 * success, loads groups and conversations into memory. logout signs out, and openChat gates entry
 * to ChatActivity on the stored member level. getUnreadCount sums unread counts over the
 * conversations the client currently holds.
 */
package com.zenrelix.weihui.gz.EaseChat;

import android.content.Context;
import android.content.Intent;

import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.CommonUtils;

import java.util.Map;

public class ChatHelper {

    /**
     * 登陆环信
     */

    public static void login(final Context context) {
        // Concatenating with "" turns the stored id into the string the chat login needs.
        String userId = CommonUtils.getUserId(context)+"";
        if (userId != null) {
            EMClient.getInstance().login(userId, "CHAT_PASSWORD", new EMCallBack() {
                @Override
                public void onSuccess() {
                    // Groups and conversations are loaded only after a successful login, so unread
                    // counts and conversation lists depend on this step.
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    ToastUtil.log("main", "登录聊天服务器成功！");
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String message) {
                    ToastUtil.log("main", "登录聊天服务器失败！");
                }
            });
        }

    }

    /**
     * 退出环信
     */
    public static void logout() {
        // All callbacks are empty, so the outcome of signing out is not reported to the caller.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    public static void openChat(Context context, String targetUserId) {
        // An unset level reads as -1, so it is refused like level 0. For example, level 0 or -1
        // shows the notice toast and returns, while level 1 or higher opens ChatActivity.
        int level = PreferenceHelper.getInstance(context).getPrefs().getInt("level", -1); //判断能否聊天
        if(level < 1){
            ToastUtil.showToastRes(context, R.string.chat_level_notify);
            return;
        }
        Intent intent = new Intent(context, ChatActivity.class);
        // The key "userName" must match what ChatActivity reads for the peer id.
        intent.putExtra("userName", targetUserId);
        context.startActivity(intent);
    }

    /**
     * 获得当前用户未读消息数
     */
    public static int getUnreadCount(Context context){
        // Adds each conversation's unread count, so two conversations with 3 and 2 unread give 5;
        // a null map gives 0.
        int count = 0;
        Map<String,EMConversation> conversations =  EMClient.getInstance().chatManager().getAllConversations();
        if(conversations != null){
            for(String key : conversations.keySet()){
                count += conversations.get(key).getUnreadMsgCount();
            }
        }
        return count;
    }
}
