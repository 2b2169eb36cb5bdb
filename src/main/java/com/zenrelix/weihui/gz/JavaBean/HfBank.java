package com.zenrelix.weihui.gz.JavaBean;

/**
 * 汇付银行. toString gives the name the spinner shows.
 */
public class HfBank {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }
}
