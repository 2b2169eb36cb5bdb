/*
 * Builds a province, city and district chooser from three wheels inside a CustomDialog, backed by
 * AreaDao queries. The constructor preloads the provinces plus the cities and districts for id 1,
 * and the name lists are what the wheels display. Turning a wheel reloads the levels below it,
 * resets them to their first row and clears their selection. Confirming fills any unset level with
 * the first name of its list and passes the three strings to the listener.
 */
package com.zenrelix.weihui.gz.Util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zenrelix.weihui.gz.JavaBean.City;
import com.zenrelix.weihui.gz.JavaBean.District;
import com.zenrelix.weihui.gz.JavaBean.Province;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.CustomDialog;
import com.zenrelix.weihui.gz.UI.WheelView;

import java.util.ArrayList;
import java.util.List;

public class AreaPicker {

    private List<Province> provinces;//省
    private List<City> cities;//市
    private List<District> districts;//县
    private List<String> provinceNames;//省名
    private List<String> cityNames;//市名
    private List<String> districtNames;//县名
    /**
     * AreaDao opens the database while the fields are initialized, so building a picker needs
     * area.db to be in place already.
     */
    private AreaDao areaDao = new AreaDao();//数据库操作类
    private String[] selected;//选中项

    /**
     * Both child levels start from id 1, not from the id of the first province or city that the
     * query returned.
     */
    public AreaPicker(){
        loadProvinces();
        loadCities(1);
        loadDistricts(1);
    }

    private void loadProvinces(){
        //初始化数据集
        if (provinces == null) {
            provinces = new ArrayList<>();
        }
        if (provinceNames == null) {
            provinceNames = new ArrayList<>();
        }

        // Names are added in the same order as the beans, so an index into provinceNames matches
        // the same index into provinces.
        provinces = areaDao.queryProvinces();
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames.add(provinces.get(i).getProvinceName());
        }
    }

    private void loadCities(int province){
        if (cities == null) {
            cities = new ArrayList<>();
        }
        if (cityNames == null) {
            cityNames = new ArrayList<>();
        }
        // The cities field gets a new list, while cityNames is cleared and refilled in place. The
        // name list therefore stays the same object that was handed to the wheel.
        cities = areaDao.queryCities(province);
        cityNames.clear();
        for (int i = 0; i < cities.size(); i++) {
            cityNames.add(cities.get(i).getCityName());
        }
    }

    private void loadDistricts(int cityId){
        if (districts == null) {
            districts = new ArrayList<>();
        }
        if (districtNames == null) {
            districtNames = new ArrayList<>();
        }

        // As with cities, the district beans are replaced while districtNames keeps its identity
        // and is refilled to match them index for index.
        districts = areaDao.queryDistricts(cityId);
        districtNames.clear();
        for (int i = 0; i < districts.size(); i++) {
            districtNames.add(districts.get(i).getDistrictName());
        }
    }

    public interface OnAreaSelectedListener{
        void onAreaSelected(String province,String city,String district);
    }

    public void showPicker(final Context context,final OnAreaSelectedListener listener) {
        //选择地址
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
        customBuilder.setTitle(context.getString(R.string.personal_address_hint));

        View layout = View.inflate(context, R.layout.activity_personal_area, null);
        customBuilder.setContentView(layout);

        final WheelView wheelView1 = (WheelView) layout.findViewById(R.id.personal_wheelView1);
        final WheelView wheelView2 = (WheelView) layout.findViewById(R.id.personal_wheelView2);
        final WheelView wheelView3 = (WheelView) layout.findViewById(R.id.personal_wheelView3);

        wheelView1.setItems(provinceNames);
        wheelView2.setItems(cityNames);
        wheelView3.setItems(districtNames);

        // Each dialog gets a fresh selection array. A null entry means that wheel has not been
        // turned since its level was last reset.
        selected = new String[3];

        wheelView1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onWheelViewChanged(int selectedIndex, String item) {
                super.onWheelViewChanged(selectedIndex, item);
                selected[0] = item;

                // The wheel's selectedIndex is 1-based, so selectedIndex-1 indexes the data list.
                loadCities(provinces.get(selectedIndex-1).getProvinceId());
                // Both lower wheels go back to their first row, and the districts are loaded for
                // the first city of the new province. Picking the 3rd province loads its cities,
                // then the districts of cities.get(0).
                wheelView2.setSeletion(0);
                wheelView3.setSeletion(0);
                loadDistricts(cities.get(0).getCityId());

                selected[1] = null;
                selected[2] = null;

                wheelView2.setItems(cityNames);
                wheelView3.setItems(districtNames);
            }
        });

        wheelView2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onWheelViewChanged(int selectedIndex, String item) {
                super.onWheelViewChanged(selectedIndex, item);
                selected[1] = item;

                // The same 1-based shift as on the province wheel maps the chosen row back to its
                // City. Only the district level below is reloaded and reset.
                loadDistricts(cities.get(selectedIndex-1).getCityId());
                wheelView3.setSeletion(0);
                selected[2] = null;

                wheelView3.setItems(districtNames);
            }
        });

        wheelView3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onWheelViewChanged(int selectedIndex, String item) {
                super.onWheelViewChanged(selectedIndex, item);
                selected[2] = item;
            }
        });

        customBuilder.setPositiveButton(context.getResources().getString(R.string.personal_sure),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unset levels default to the first name in each list, which matches the
                        // first row the wheels were reset to. The district list can be empty, so
                        // in that case the district becomes an empty string.
                        if(selected[0] == null){
                            selected[0] = provinceNames.get(0);
                        }
                        if(selected[1] == null){
                            selected[1] = cityNames.get(0);
                        }
                        if(selected[2] == null){
                            if(districts.size() > 0){
                                selected[2] = districtNames.get(0);
                            }else {
                                selected[2] = "";
                            }

                        }

                        // The listener receives names only, never ids.
                        listener.onAreaSelected(selected[0],selected[1],selected[2]);

                        dialog.dismiss();
                    }
                });
        customBuilder.setNegativeButton(context.getResources().getString(R.string.personal_cancel),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        customBuilder.create().show();
    }
}
