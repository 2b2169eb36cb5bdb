/*
 * An unchangeable purchase post: its long id, text content, creation time kept as text, and the
 * long id of the user who posted it, all set by the constructor.
 */
package com.zenrelix.weihui.gz.JavaBean;

/**
 * 采购信息
 */
public class Purchase {

    private long id;
    private String content;
    private String createTime;
    private long userId;

    public Purchase(long id, String content, String createTime, long userId) {
        this.id = id;
        this.content = content;
        this.createTime = createTime;
        this.userId = userId;
    }

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getUserId() {
        return userId;
    }
}
