/*
 * Holds one province's id and name, both fixed by the constructor and never changed afterwards.
 */
package com.zenrelix.weihui.gz.JavaBean;

/**
 * 省, a row of S_Province in area.db
 */
public class Province {

    private int provinceId;
    private String provinceName;

    public Province(int provinceId, String provinceName) {
        this.provinceId = provinceId;
        this.provinceName = provinceName;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }
}
