/*
 * Product data holding details, dispatch place, type and name, with accessors only for the integer
 * price.
 */
package com.zenrelix.weihui.gz.JavaBean;

public class BaseProduct {
    String details;
    String dispatchPlace;
    int price;
    String type;
    String name;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
