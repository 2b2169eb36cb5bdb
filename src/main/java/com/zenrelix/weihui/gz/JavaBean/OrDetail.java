/*
 * One line of an order detail: the shop name, the goods' image and name, its price and count.
 * Fields have no setters and are only read.
 */
package com.zenrelix.weihui.gz.JavaBean;

/**
 * 订单详情中的一件商品
 */
public class OrDetail {

    private String shopName;
    private String goodsImg;
    private String goodsName;
    private double price;
    private int num;

    public String getShopName() {
        return shopName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public double getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }
}
