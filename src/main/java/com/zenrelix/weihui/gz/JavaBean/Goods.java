/*
 * One line item of an order: goods id, line id, image, name, quantity, unit price and stock, plus
 * optional discount tiers of type Product.GoodsDisc. isCheckd is a selection flag that starts
 * false and is set only through setCheckd. getMinNum derives a minimum quantity from the tiers and
 * the stock.
 */
package com.zenrelix.weihui.gz.JavaBean;

/**
 * 订单商品对象
 */
public class Goods {

    @Override
    public String toString() {
        return "Goods{" +
                "goodsId=" + goodsId +
                ", id=" + id +
                ", goodsImg='" + goodsImg + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", num=" + num +
                ", price=" + price +
                ", store=" + store +
                ", isCheckd=" + isCheckd +
                '}';
    }

    int goodsId;
    int id;
    String goodsImg;
    String goodsName;
    int num;
    double price;
    int store;
    /**
     * May be null, and getMinNum treats null differently from an empty array.
     */
    Product.GoodsDisc[] goodsDisc;

    boolean isCheckd = false;

    public boolean isCheckd() {
        return isCheckd;
    }

    public void setCheckd(boolean checkd) {
        isCheckd = checkd;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }

    public Product.GoodsDisc[] getGoodsDisc() {
        return goodsDisc;
    }

    public void setGoodsDisc(Product.GoodsDisc[] goodsDisc) {
        this.goodsDisc = goodsDisc;
    }

    /**
     * Returns the smallest tier min, never above store; with no tier array the result is 1. For
     * example, store 50 with tier mins 10 and 20 gives 10, store 5 with a tier min of 10 gives 5,
     * and an empty array gives 50 (the store value).
     */
    public int getMinNum() {
        // Starting from the stock value is what caps the result at store.
        int minNum = this.store;
        if (goodsDisc != null) {
            for (Product.GoodsDisc discount : goodsDisc) {
                if (discount.getMin() < minNum) {
                    minNum = discount.getMin();
                }
            }
        } else {
            minNum = 1;
        }
        return minNum;
    }
}
