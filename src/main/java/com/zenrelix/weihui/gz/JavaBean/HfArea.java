package com.zenrelix.weihui.gz.JavaBean;

/**
 * 汇付省市. toString gives the name the spinner shows.
 */
public class HfArea {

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
