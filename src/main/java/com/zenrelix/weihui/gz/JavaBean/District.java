/*
 * Holds a county id and name from the constructor. Only the name has a getter, so districtId
 * cannot be read from outside.
 */
package com.zenrelix.weihui.gz.JavaBean;

/**
 * 县, a row of S_District in area.db
 */
public class District {

    private int districtId;
    private String districtName;

    public District(int districtId, String districtName) {
        this.districtId = districtId;
        this.districtName = districtName;
    }

    public String getDistrictName() {
        return districtName;
    }
}
