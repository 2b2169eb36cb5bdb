/*
 * Stand-in for the Hyphenate chat SDK client: a messaging service, here with no network. Login
 * and logout call back onSuccess at once; the client remembers who is logged in, and its chat
 * manager holds that user's conversations in memory while the app runs.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private String currentUser;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public void login(String username, String password, EMCallBack callback) {
        // Conversations belong to the user who holds them: another user starts with none.
        if (currentUser != null && !currentUser.equals(username)) {
            chatManager.clear();
        }
        currentUser = username;
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        chatManager.clear();
        callback.onSuccess();
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
