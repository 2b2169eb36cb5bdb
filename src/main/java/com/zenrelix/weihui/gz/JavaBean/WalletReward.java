/*
 * One income entry: the avatar and nickname of who it came from, a name, the amount as a double,
 * the creation time as text and its kind. Fields only have getters.
 */
package com.zenrelix.weihui.gz.JavaBean;

/**
 * 收益明细: who the income came from (nickName, headImg) and its kind (operateType).
 */
public class WalletReward {

    private String headImg;
    private String nickName;
    private String name;
    private double sums;
    private String createTime;
    private int operateType;

    public String getHeadImg() {
        return headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public String getName() {
        return name;
    }

    public double getSums() {
        return sums;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getOperateType() {
        return operateType;
    }
}
