/*
 * Getter-only holder for a merchant's verification status and details: name, province, city,
 * region, street address and licence image string. Nothing here checks the isAuth codes.
 */
package com.zenrelix.weihui.gz.JavaBean;

/**
 * 商家认证信息. isAuth: 1 verified, 2 pending, 3 rejected.
 */
public class BusinessAuth {

    private int isAuth;
    private String name;
    private String province;
    private String city;
    private String region;
    private String address;
    private String licenseImg;

    public int getIsAuth() {
        return isAuth;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getAddress() {
        return address;
    }

    public String getLicenseImg() {
        return licenseImg;
    }
}
