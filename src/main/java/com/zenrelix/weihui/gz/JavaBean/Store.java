/*
 * Holds a store's display data: name, banner, notice, follow state, follow and view counts, and
 * id. It offers only getters and setters.
 */
package com.zenrelix.weihui.gz.JavaBean;

public class Store {
    /**
     * These fields are package-private, so same-package code can bypass the accessors.
     */
    String shopName, banner, notice;
    /**
     * isFollow is an int rather than a boolean, and none of these ints is checked, so a setter
     * stores any value; unset ones read as 0.
     */
    int isFollow, followCount, viewCount, id;

    public String getBanner() {
        return banner;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getId() {
        return id;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public String getNotice() {
        return notice;
    }

    public String getShopName() {
        return shopName;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
