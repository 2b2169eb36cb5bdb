/*
 * Holds one team member's summary: branch count, join time, reward, team consumption, name, user
 * id and head image. It offers only getters and setters.
 */
package com.zenrelix.weihui.gz.JavaBean;

public class Team {

    private int branchNum;
    private String createTime;
    /**
     * reward and teamConsume are doubles, so totals built from them can carry binary rounding
     * errors.
     */
    private double reward;
    private double teamConsume;
    private String name;
    /**
     * This id is a long while other ids in this package are ints, so values above
     * Integer.MAX_VALUE must not be narrowed to int.
     */
    private long userId;
    private String headImg;

    public int getBranchNum() {
        return branchNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public double getReward() {
        return reward;
    }

    public double getTeamConsume() {
        return teamConsume;
    }

    public String getName() {
        return name;
    }

    public long getUserId() {
        return userId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setBranchNum(int branchNum) {
        this.branchNum = branchNum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setReward(double reward) {
        this.reward = reward;
    }

    public void setTeamConsume(double teamConsume) {
        this.teamConsume = teamConsume;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
