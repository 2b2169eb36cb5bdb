/*
 * Describes one line of an order: goods id, image, name, quantity, detail id and unit price.
 * StoreOrder holds a list of these and sums their quantities.
 */
package com.zenrelix.weihui.gz.JavaBean;

public class StoreGoods {

    /**
     * goodsId : 0
     * headImg : string
     * name : string
     * num : 0
     * orderDetailId : 0
     * price : 0
     */

    private int goodsId;
    private String headImg;
    private String name;
    /**
     * getSunNum in StoreOrder adds up this value across an order's lines, so a negative num lowers
     * that total.
     */
    private int num;
    private int orderDetailId;
    /**
     * A double, so prices summed or multiplied by num can show binary rounding, e.g. 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private double price;

    public int getGoodsId() {
        return goodsId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public int getOrderDetailId() {
        return orderDetailId;
    }

    public double getPrice() {
        return price;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOrderDetailId(int orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

}
