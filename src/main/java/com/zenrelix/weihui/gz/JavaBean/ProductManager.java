/*
 * One goods entry in a shop's management list: id, name, image, price, publish time as text,
 * activity flag, and view, sale and follow counts, plus num.
 */
package com.zenrelix.weihui.gz.JavaBean;

/**
 * 店铺商品管理中的一件商品. ifJoin is 1 when the goods take part in a coupon activity, else 0.
 */
public class ProductManager {

    private int id;
    private String name;
    private String headImg;
    private double price;
    private String pubTime;
    private int ifJoin;
    private int viewCount;
    private int saleCount;
    private int followCount;
    private int num;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public double getPrice() {
        return price;
    }

    public String getPubTime() {
        return pubTime;
    }

    public int getIfJoin() {
        return ifJoin;
    }

    /**
     * The only setter in this class, so ifJoin is the one value that can change on an object after
     * it is built.
     */
    public void setIfJoin(int ifJoin) {
        this.ifJoin = ifJoin;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getNum() {
        return num;
    }
}
