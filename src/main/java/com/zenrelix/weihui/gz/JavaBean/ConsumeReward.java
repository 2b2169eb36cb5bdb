/*
 * Data holder for one reward record: the consumed amount and the reward as doubles, the creation
 * time as a string, and the user's id, name, head image and level name. isGet is an int kept as
 * received. The class only stores and returns values and computes nothing.
 */
package com.zenrelix.weihui.gz.JavaBean;

public class ConsumeReward {

    /**
     * consume and reward are doubles, so any sums a caller makes from them are subject to
     * floating-point rounding.
     */
    private double consume;
    private String createTime;
    private String headImg;
    private int isGet;
    private String levelName;
    private String name;
    private double reward;
    private int userId;

    public double getConsume() {
        return consume;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getIsGet() {
        return isGet;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getName() {
        return name;
    }

    public double getReward() {
        return reward;
    }

    public int getUserId() {
        return userId;
    }

    public void setConsume(double consume) {
        this.consume = consume;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setIsGet(int isGet) {
        this.isGet = isGet;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReward(double reward) {
        this.reward = reward;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
