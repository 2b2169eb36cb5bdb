/*
 * Holds an order's time, amount, remark, ids, status and its StoreGoods lines. The class derives
 * one value, a quantity total, by walking those lines, and it builds a debug string from all the
 * fields.
 */
package com.zenrelix.weihui.gz.JavaBean;

import java.util.List;

public class StoreOrder {
    private String createTime;
    private double jiaoyiAmount;
    private List<StoreGoods> orderDetailList;
    /**
     * orderId, userId and status share one declaration, and all three default to 0 until set.
     */
    private int orderId, userId, status;
    private String remark;

    public String getCreateTime() {
        return createTime;
    }

    public double getJiaoyiAmount() {
        return jiaoyiAmount;
    }

    public List<StoreGoods> getOrderDetailList() {
        return orderDetailList;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Walks orderDetailList and adds each line's num. For lines with num 2 and 3 it returns 5, and
     * an empty list gives 0. A null list throws NullPointerException at the loop, so
     * setOrderDetailList must be called first. The int sum wraps negative past Integer.MAX_VALUE.
     */
    public int getSunNum() {
        int sum = 0;
        for (StoreGoods goods : orderDetailList) {
            sum += goods.getNum();
        }
        return sum;
    }

    public int getUserId() {
        return userId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setJiaoyiAmount(double jiaoyiAmount) {
        this.jiaoyiAmount = jiaoyiAmount;
    }

    public void setOrderDetailList(List<StoreGoods> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * The list is printed through the List's own toString. StoreGoods declares no toString, so
     * each line appears in Object's default form of class name and hash code.
     */
    @Override
    public String toString() {
        return "StoreOrder{" +
                "createTime='" + createTime + '\'' +
                ", jiaoyiAmount=" + jiaoyiAmount +
                ", orderDetailList=" + orderDetailList +
                ", orderId=" + orderId +
                ", userId=" + userId +
                ", status=" + status +
                ", remark='" + remark + '\'' +
                '}';
    }
}
