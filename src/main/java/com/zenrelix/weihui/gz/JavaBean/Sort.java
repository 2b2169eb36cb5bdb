/*
 * A goods category with id, name, level kept as text, and image. There are no setters, only
 * getters.
 */
package com.zenrelix.weihui.gz.JavaBean;

/**
 * 商品分类
 */
public class Sort {

    private int id;
    private String name;
    private String sortLevel;
    private String img;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSortLevel() {
        return sortLevel;
    }

    public String getImg() {
        return img;
    }
}
