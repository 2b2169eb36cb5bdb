/*
 * Getter-only record of a followed shop: its shopId, name and banner string.
 */
package com.zenrelix.weihui.gz.JavaBean;

/**
 * 关注的店铺
 */
public class Attention {

    private int shopId;
    private String name;
    private String banner;

    public int getShopId() {
        return shopId;
    }

    public String getName() {
        return name;
    }

    public String getBanner() {
        return banner;
    }
}
