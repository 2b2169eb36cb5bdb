/*
 * Order summary holding its identifiers (orderId, id, orderNo), the shop and its owner's user id,
 * the receiver's name and address, the status, the logistics code, the stored amount and the list
 * of Goods lines. getSumPrice and getSunNum compute totals from detailList at call time, so they
 * reflect the current list rather than the stored amount. toString prints every field, including
 * each Goods through its own toString.
 */
package com.zenrelix.weihui.gz.JavaBean;

import java.util.List;

/**
 * 订单对象
 */
public class Order {

    int orderId;
    /**
     * Stored separately from getSumPrice; nothing here keeps the two equal.
     */
    double amount;
    String createTime;
    String shopName;
    int shopId;
    /**
     * Both total methods iterate this list, so it must be set before either is called.
     */
    List<Goods> detailList;
    private String acceptName;
    String orderNo;
    int shopUserId;
    private String address;
    private int id;
    private String logisticsCode;
    private int status;
    private int userId;

    public String getAcceptName() {
        return acceptName;
    }

    public String getAddress() {
        return address;
    }

    public double getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<Goods> getDetailList() {
        return detailList;
    }

    public int getId() {
        return id;
    }

    public String getLogisticsCode() {
        return logisticsCode;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public int getShopUserId() {
        return shopUserId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Adds num times price for each line and returns the result boxed. For example, lines of 2 ×
     * 3.5 and 1 × 10.0 give 17.0, and an empty list gives 0.0.
     */
    public Double getSumPrice() {
        double sum = 0;
        for (Goods good : detailList) {
            sum += good.getNum() * good.getPrice();
        }
        return sum;
    }

    /**
     * Total quantity across all lines: quantities 2 and 1 give 3, and an empty list gives 0.
     */
    public int getSunNum() {
        int sum = 0;
        for (Goods good : detailList) {
            sum += good.getNum();
        }
        return sum;
    }

    public int getUserId() {
        return userId;
    }

    public void setAcceptName(String acceptName) {
        this.acceptName = acceptName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDetailList(List<Goods> detailList) {
        this.detailList = detailList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogisticsCode(String logisticsCode) {
        this.logisticsCode = logisticsCode;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopUserId(int shopUserId) {
        this.shopUserId = shopUserId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Includes detailList, so the output grows with the number of lines.
     */
    @Override
    public String toString() {
        return "Order{" +
                "acceptName='" + acceptName + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", orderId=" + orderId +
                ", amount=" + amount +
                ", createTime='" + createTime + '\'' +
                ", shopName='" + shopName + '\'' +
                ", shopId=" + shopId +
                ", detailList=" + detailList +
                ", shopUserId=" + shopUserId +
                ", address='" + address + '\'' +
                ", id=" + id +
                ", logisticsCode='" + logisticsCode + '\'' +
                ", status=" + status +
                ", userId=" + userId +
                '}';
    }
}
