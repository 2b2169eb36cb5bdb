/*
 * Stand-in for the Hyphenate chat SDK's conversation: a one-to-one chat with another user. No
 * message reaches this build (no chat server), so none is ever unread.
 */
package com.hyphenate.chat;

public class EMConversation {

    private final String userName;

    EMConversation(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public int getUnreadMsgCount() {
        return 0;
    }
}
