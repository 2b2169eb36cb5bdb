package com.zenrelix.weihui.gz.JavaBean;

/**
 * 优惠券: price is taken off an order of at least buyFull. isUsed and isOver are "Y" or "N".
 */
public class Coupon {

    private int id;
    private String title;
    private double price;
    private double buyFull;
    private String startTime;
    private String endTime;
    private String isUsed;
    private String isOver;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public double getBuyFull() {
        return buyFull;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIsUsed() {
        return isUsed;
    }

    public String getIsOver() {
        return isOver;
    }
}
