package com.zenrelix.weihui.gz.JavaBean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping a field changes that value, and data serialized before the change fails to
 * load with InvalidClassException.
 */
public class SystemMsg implements Serializable {


    /**
     * content : string
     * couponId : 0
     * createTime : string
     * id : 0
     * isRead : 0
     * title : string
     * toDo : 0
     */

    private String content;
    private int couponId;
    private String createTime;
    private int id;
    private int isRead;
    private String title;
    private int toDo;

    public String getContent() {
        return content;
    }

    public int getCouponId() {
        return couponId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getTitle() {
        return title;
    }

    public int getToDo() {
        return toDo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToDo(int toDo) {
        this.toDo = toDo;
    }

}
