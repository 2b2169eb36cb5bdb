/*
 * Getter-only holder for one shipping address. It has no setters or constructor, so values arrive
 * by reflection, such as the Gson mapping in the address list, which matches JSON keys to these
 * field names.
 */
package com.zenrelix.weihui.gz.JavaBean;

import java.io.Serializable;

/**
 * 收货地址. Serializable, so an address can be passed whole in an Intent extra.
 */
public class Address implements Serializable {

    private int id;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String county;
    private String address;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getAddress() {
        return address;
    }
}
