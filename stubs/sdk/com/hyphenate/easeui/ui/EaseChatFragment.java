/*
 * Stand-in for the EaseUI kit's chat screen (a support Fragment, views built in code).
 * Arguments: "userId", the user the chat is with, and "chatType" (1, a one-to-one chat, the only
 * kind there is here). It shows the name and avatar URL that the profile provider gives for that
 * user, or the user id itself when the provider gives none, and opening it adds a conversation
 * with that user to the client's conversations. No message is sent or received: there is no chat
 * server in this build.
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseChatFragment extends Fragment {

    private String toChatUsername;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            toChatUsername = args.getString("userId");
        }
        if (toChatUsername != null) {
            EMClient.getInstance().chatManager().getConversation(toChatUsername, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        EaseUser user = null;
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        if (provider != null && toChatUsername != null) {
            user = provider.getUser(toChatUsername);
        }

        TextView nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        nameView.setTextColor(Color.BLACK);
        nameView.setText(user != null ? user.getUsername() : toChatUsername);
        layout.addView(nameView);

        if (user != null && user.getAvatar() != null) {
            TextView avatarView = new TextView(context);
            avatarView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            avatarView.setTextColor(Color.GRAY);
            avatarView.setText(user.getAvatar());
            layout.addView(avatarView);
        }

        TextView noticeView = new TextView(context);
        noticeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        noticeView.setTextColor(Color.DKGRAY);
        noticeView.setPadding(0, padding, 0, 0);
        noticeView.setText("聊天服务不可用，消息无法收发");
        layout.addView(noticeView);
        return layout;
    }
}
