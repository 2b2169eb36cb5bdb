/*
 * Data holder pairing a shop (id and name) with a user id, a banner, text content and an integer
 * type code. All values are set and read through plain accessors, and nothing is derived.
 */
package com.zenrelix.weihui.gz.JavaBean;

public class MainPurchase {

    private String banner;
    private String content;
    private int shopId;
    private String shopName;
    /**
     * Kept as the raw integer received; nothing in this class maps it to a meaning.
     */
    private int type;
    private int userId;

    public String getBanner() {
        return banner;
    }

    public String getContent() {
        return content;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
