/*
 * Order detail split into three parts: a list of OrDetail lines, an OrderBean with amounts,
 * payment and status, and an OrderExtBean with the receiver's name, phone and address. Both nested
 * beans are static, so they can be created without an OrderDetail. Every member is a plain
 * accessor with nothing computed or checked. OrderBean and OrderExtBean each carry their own
 * orderNo and id, and this class does not tie them together.
 */
package com.zenrelix.weihui.gz.JavaBean;

import java.util.List;

public class OrderDetail {

    /**
     * The setter stores the caller's list reference, so later changes to that list show through
     * the getter.
     */
    private List<OrDetail> detailList;
    private OrderBean order;
    private OrderExtBean orderExt;

    public List<OrDetail> getDetailList() {
        return detailList;
    }

    public OrderBean getOrder() {
        return order;
    }

    public OrderExtBean getOrderExt() {
        return orderExt;
    }

    public void setDetailList(List<OrDetail> detailList) {
        this.detailList = detailList;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public void setOrderExt(OrderExtBean orderExt) {
        this.orderExt = orderExt;
    }

    /**
     * The amounts are doubles while tax is an int, so tax holds only whole values.
     */
    public static class OrderBean {

        private double couponAmount;
        /**
         * setFreight takes an int, which widens to this double when stored.
         */
        private double freight;
        private int id;
        private double jiaoyiAmount;
        private double orderAmount;
        private String orderNo;
        /**
         * payType and status are raw integer codes; this bean gives them no meaning.
         */
        private int payType;
        private String remark;
        private int shopId;
        private int status;
        private int tax;
        private String tradeNo;
        private int userId;
        private String wxPrepayId;

        public double getCouponAmount() {
            return couponAmount;
        }

        public double getFreight() {
            return freight;
        }

        public int getId() {
            return id;
        }

        public double getJiaoyiAmount() {
            return jiaoyiAmount;
        }

        public double getOrderAmount() {
            return orderAmount;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public int getPayType() {
            return payType;
        }

        public String getRemark() {
            return remark;
        }

        public int getShopId() {
            return shopId;
        }

        public int getStatus() {
            return status;
        }

        public int getTax() {
            return tax;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public int getUserId() {
            return userId;
        }

        public String getWxPrepayId() {
            return wxPrepayId;
        }

        public void setCouponAmount(double couponAmount) {
            this.couponAmount = couponAmount;
        }

        public void setFreight(int freight) {
            this.freight = freight;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setJiaoyiAmount(double jiaoyiAmount) {
            this.jiaoyiAmount = jiaoyiAmount;
        }

        public void setOrderAmount(double orderAmount) {
            this.orderAmount = orderAmount;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTax(int tax) {
            this.tax = tax;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setWxPrepayId(String wxPrepayId) {
            this.wxPrepayId = wxPrepayId;
        }
    }

    /**
     * Receiver data for the order, with the same fields as OrderReceiver plus its own orderNo.
     */
    public static class OrderExtBean {

        private String acceptAddress;
        private String acceptName;
        private String acceptPhone;
        private int id;
        private String orderNo;

        public String getAcceptAddress() {
            return acceptAddress;
        }

        public String getAcceptName() {
            return acceptName;
        }

        public String getAcceptPhone() {
            return acceptPhone;
        }

        public int getId() {
            return id;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setAcceptAddress(String acceptAddress) {
            this.acceptAddress = acceptAddress;
        }

        public void setAcceptName(String acceptName) {
            this.acceptName = acceptName;
        }

        public void setAcceptPhone(String acceptPhone) {
            this.acceptPhone = acceptPhone;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }
    }

}
