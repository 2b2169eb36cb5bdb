/*
 * One line of an account statement: its direction (operateType), amount, a name and an account,
 * and the time as text. All fields are read through getters only.
 */
package com.zenrelix.weihui.gz.JavaBean;

/**
 * 账户明细: operateType 0 is money in, any other value money out.
 */
public class TradeDetails {

    private int operateType;
    private double sums;
    private String name;
    private String account;
    private String createTime;

    public int getOperateType() {
        return operateType;
    }

    public double getSums() {
        return sums;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    public String getCreateTime() {
        return createTime;
    }
}
