/*
 * An unchangeable pair of nickname and avatar, both fixed by the constructor.
 */
package com.zenrelix.weihui.gz.JavaBean;

/**
 * 聊天对象的昵称和头像, read by UserDao
 */
public class User {

    private String name;
    private String headImg;

    public User(String name, String headImg) {
        this.name = name;
        this.headImg = headImg;
    }

    public String getName() {
        return name;
    }

    public String getHeadImg() {
        return headImg;
    }
}
