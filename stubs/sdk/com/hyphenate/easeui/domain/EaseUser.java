/*
 * Stand-in for the EaseUI kit's user: the name and avatar URL a chat screen shows for a user.
 */
package com.hyphenate.easeui.domain;

public class EaseUser {

    private final String username;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
