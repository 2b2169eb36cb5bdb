/*
 * Immutable pair of a city id and name, both set once in the constructor; nothing here links a
 * city to a province.
 */
package com.zenrelix.weihui.gz.JavaBean;

/**
 * 市, a row of S_City in area.db
 */
public class City {

    private int cityId;
    private String cityName;

    public City(int cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
