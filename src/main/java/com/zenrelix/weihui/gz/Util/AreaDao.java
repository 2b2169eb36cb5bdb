/*
 * Reads a three-level region hierarchy of provinces, cities and districts from the local area.db
 * SQLite file into lists of beans. The constructor opens the database at the app's database path.
 * That relies on MyApplication.appContext being set and on the file that MyApplication.copyAreaDb
 * places there. Each query filters child rows by the parent id and maps every row to an object.
 */
package com.zenrelix.weihui.gz.Util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrelix.weihui.gz.JavaBean.City;
import com.zenrelix.weihui.gz.JavaBean.District;
import com.zenrelix.weihui.gz.JavaBean.Province;

import java.util.ArrayList;
import java.util.List;

public class AreaDao {
    private SQLiteDatabase database;

    public AreaDao() {
        openDatabase();
    }

    public List<City> queryCities(int provinceId){
        List<City> list = new ArrayList<>();
        // An id of 0 returns an empty list without querying.
        if(provinceId == 0){
            return list;
        }
        // Passing null for the columns returns every column. Column indexes are then looked up by
        // name for each row.
        Cursor cursor = database.query("S_City", null, "ProvinceID=" + provinceId, null, null, null, null);
        // If moveToFirst is false there are no rows and the list stays empty. Otherwise the
        // do-while reads each row exactly once.
        if (cursor.moveToFirst()) {
            do {
                String cityName = cursor.getString(cursor.getColumnIndex("CityName"));
                int cityId = cursor.getInt(cursor.getColumnIndex("CityID"));
                City city = new City(cityId, cityName);
                list.add(city);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public void openDatabase(){
        String path = MyApplication.appContext.getDatabasePath("area.db").getPath();
        // The file is opened read-write. SQLiteDatabase.openDatabase throws if it cannot open the
        // file at this path.
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public List<Province> queryProvinces(){
        Cursor cursor = database.query("S_Province", null, null, null, null, null, null);
        List<Province> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                String provinceName = cursor.getString(cursor.getColumnIndex("ProvinceName"));
                int provinceId = cursor.getInt(cursor.getColumnIndex("ProvinceID"));
                Province province = new Province(provinceId, provinceName);
                list.add(province);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Unlike queryCities, there is no shortcut for id 0. An id that matches no rows simply gives
     * an empty list.
     */
    public List<District> queryDistricts(int cityId){
        List<District> list = new ArrayList<>();
        Cursor cursor = database.query("S_District",null,
                "CityID=" + cityId, null, null, null, null);
        if (cursor.moveToFirst()){
            do{
                String districtName = cursor.getString(cursor.getColumnIndex("DistrictName"));
                int districtId = cursor.getInt(cursor.getColumnIndex("DistrictID"));
                District district = new District(districtId, districtName);
                list.add(district);

            }while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
}
