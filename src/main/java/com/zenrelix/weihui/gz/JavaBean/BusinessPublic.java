/*
 * Plain data holder for a shop's public entry: shop id, name, notice text and banner, read and
 * written through getters and setters.
 */
package com.zenrelix.weihui.gz.JavaBean;

public class BusinessPublic {

    private String banner;
    private String name;
    private String notice;
    private int shopId;

    public String getBanner() {
        return banner;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public int getShopId() {
        return shopId;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public BusinessPublic() {
    }

    /**
     * Takes shopId first and banner last, an order that differs from the field declarations, so
     * positional callers must follow this signature.
     */
    public BusinessPublic(int shopId, String name, String notice, String banner) {

        this.shopId = shopId;
        this.name = name;
        this.notice = notice;
        this.banner = banner;
    }

}
