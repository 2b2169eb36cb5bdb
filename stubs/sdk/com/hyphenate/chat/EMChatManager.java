/*
 * Stand-in for the Hyphenate chat SDK's chat manager: holds the logged-in user's conversations
 * in memory (in the order they were opened), keyed by the other user's name. No message is
 * sent or received.
 */
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

    /** Nothing is stored on the device here, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    /** Used by the chat fragment stand-in when a chat with that user is opened. */
    public EMConversation getConversation(String username, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    void clear() {
        conversations.clear();
    }
}
