/*
 * Stand-in for the Hyphenate chat SDK's options. There are no invitations without a chat
 * server; the setting is only kept.
 */
package com.hyphenate.chat;

public class EMOptions {

    private boolean acceptInvitationAlways;

    public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
        this.acceptInvitationAlways = acceptInvitationAlways;
    }
}
