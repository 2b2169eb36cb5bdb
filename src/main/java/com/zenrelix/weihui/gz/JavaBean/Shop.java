/*
 * Groups a shop's name, id, freight, order remark and list of Goods, with plain getters and
 * setters and no logic.
 */
package com.zenrelix.weihui.gz.JavaBean;

import java.util.List;

public class Shop {
    /**
     * The fields are package-private, so code in this package can read or write them directly
     * without the accessors.
     */
    String shopName;
    int shopId;
    int freight;
    List<Goods> goodsList;

    public String getOrder_remarks() {
        return order_remarks;
    }

    public void setOrder_remarks(String order_remarks) {
        this.order_remarks = order_remarks;
    }

    /**
     * Declared after its accessors; field order has no effect here.
     */
    String order_remarks;

    public int getFreight() {
        return freight;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setFreight(int freight) {
        this.freight = freight;
    }

    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
