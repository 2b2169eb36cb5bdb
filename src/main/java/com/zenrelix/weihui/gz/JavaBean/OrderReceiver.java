/*
 * Plain holder for an order's receiver: address, name, phone and a numeric id, each with a getter
 * and setter.
 */
package com.zenrelix.weihui.gz.JavaBean;

/**
 * 订单收件人信息对象
 */
public class OrderReceiver {

    private String acceptAddress;
    private String acceptName;
    private String acceptPhone;
    private int id;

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

    /**
     * Prints all four fields with the strings quoted; a null string shows as 'null' inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "OrderReceiver{" +
                "acceptAddress='" + acceptAddress + '\'' +
                ", acceptName='" + acceptName + '\'' +
                ", acceptPhone='" + acceptPhone + '\'' +
                ", id=" + id +
                '}';
    }
}
