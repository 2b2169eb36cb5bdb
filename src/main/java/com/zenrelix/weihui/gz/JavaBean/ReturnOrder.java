/*
 * Holds one return request as plain private fields with a getter and setter for each, and no logic
 * of its own. Values stay at the Java defaults until set: null for the strings and the image list,
 * 0 for the numbers.
 */
package com.zenrelix.weihui.gz.JavaBean;

import java.util.List;

public class ReturnOrder {

    /**
     * content : string
     * createTime : string
     * goodsName : string
     * imgs : ["string"]
     * orderAmount : 0
     * orderNo : string
     * reasonType : 0
     * refuseContent : string
     * returnAmount : 0
     * returnId : 0
     * returnNo : string
     * status : 0
     * type : 0
     * userName : string
     */

    private String content;
    private String createTime;
    private String goodsName;
    /**
     * The amounts are doubles, so arithmetic on them carries binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004, and equality tests on sums can fail.
     */
    private double orderAmount;
    private String orderNo;
    private int reasonType;
    private String refuseContent;
    private double returnAmount;
    private int returnId;
    private String returnNo;
    /**
     * status, type and reasonType are plain ints with no range check, so a setter keeps any value
     * it is given.
     */
    private int status;
    private int type;
    private String userName;
    /**
     * The list is declared after the scalars but appears among them in the field summary above;
     * its position here has no effect on the accessors.
     */
    private List<String> imgs;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's add or remove changes this
     * object's contents.
     */
    public List<String> getImgs() {
        return imgs;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getReasonType() {
        return reasonType;
    }

    public String getRefuseContent() {
        return refuseContent;
    }

    public double getReturnAmount() {
        return returnAmount;
    }

    public int getReturnId() {
        return returnId;
    }

    public String getReturnNo() {
        return returnNo;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * Keeps the caller's list reference, so changes the caller later makes to that list show
     * through getImgs.
     */
    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setReasonType(int reasonType) {
        this.reasonType = reasonType;
    }

    public void setRefuseContent(String refuseContent) {
        this.refuseContent = refuseContent;
    }

    public void setReturnAmount(double returnAmount) {
        this.returnAmount = returnAmount;
    }

    public void setReturnId(int returnId) {
        this.returnId = returnId;
    }

    public void setReturnNo(String returnNo) {
        this.returnNo = returnNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
