/*
 * Shows the shipment tracking for one order. onCreate reads orderId and headImg from the launching
 * Intent, binds the views, fills the three header texts with a placeholder, loads the image and
 * then calls loadLogistics. loadLogistics posts the orderId to the express-info endpoint. On
 * success it parses data.list into logisticsList with Gson, sets the tracking number, company and
 * message texts, and attaches a new LogisticsAdapter. The adapter reads logisticsList directly, so
 * that list is state shared between the response callback and the rows.
 */
package com.zenrelix.weihui.gz.OrderPage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.zenrelix.weihui.gz.JavaBean.LogisticsInfo;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsActivity extends ToolbarActivity {

    private ImageView logisticsImage;
    private TextView logisticsIdText, logisticsCompanyText, logisticsAddressText;
    private ListView logisticsListView;
    /**
     * Shared with LogisticsAdapter, which indexes it by row position. It is filled only inside the
     * response callback.
     */
    List<LogisticsInfo> logisticsList = new ArrayList<>();
    private String orderId, headImg;

    private void loadLogistics() {
        // Emptied before each request so that a repeated call does not append the same entries
        // twice.
        logisticsList.clear();
        ApiClient.createRequest("/app/order/getExpressInfo.api")
                .addParam("orderId", orderId)
                .execute(new ApiClient.ApiCallback() {

                    @Override
                    public void onFault(String code, String message) {
                        super.onFault(code, message);
                        // A server-side fault only shows its message as a toast; the placeholder
                        // texts set in onCreate stay visible.
                        ToastUtil.show(context, message);
                    }

                    @Override
                    public void onResult(String result) {
                        try {
                            // The response must hold a "data" object with "list", "no", "name" and
                            // "msg". Any missing key throws JSONException, which skips every later
                            // step of this callback.
                            JSONObject object = new JSONObject(result).getJSONObject("data");
                            JSONArray list = object.getJSONArray("list");

                            for (int i = 0; i < list.length(); i++) {
                                // Each array element is turned back into a JSON string with
                                // String.valueOf and mapped onto LogisticsInfo by Gson, one
                                // element per row.
                                Gson gson = new Gson();
                                LogisticsInfo logisticsInfo = gson.fromJson(String.valueOf(list.get(i)), LogisticsInfo.class);
                                logisticsList.add(logisticsInfo);
                            }

                            String id = object.getString("no");
                            String company = object.getString("name");
                            String address = object.getString("msg");

                            // Each resource string serves as a format pattern that takes one
                            // argument, the value read from the response.
                            logisticsIdText.setText(String.format(getString(R.string.logistics_id), id));
                            logisticsCompanyText.setText(String.format(getString(R.string.logistics_company), company));
                            logisticsAddressText.setText(String.format(getString(R.string.logistics_add), address));
                            // An empty msg replaces the line just set with the same placeholder
                            // that onCreate shows, rather than an empty value.
                            if (address.isEmpty()) {
                                logisticsAddressText.setText(String.format(getString(R.string.logistics_add), getString(R.string.logistics_add_no)));
                            }

                            Glide.with(context).load(AppConstants.imgHost + headImg).into(logisticsImage);

                            // A fresh adapter is set once the list is complete, so the rows appear
                            // without any notifyDataSetChanged call.
                            logisticsListView.setAdapter(new LogisticsAdapter());

                        } catch (JSONException e) {
                            // On a parse error the stack trace is printed and nothing else
                            // happens. Texts set before the failing key keep their new values, and
                            // the rest keep the placeholder.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);

        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getString(R.string.logistics_manager));

        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        headImg = intent.getStringExtra("headImg");
        logisticsIdText = (TextView) findViewById(R.id.loading_id);
        logisticsCompanyText = (TextView) findViewById(R.id.logistics_company);
        logisticsAddressText = (TextView) findViewById(R.id.logistics_add);
        logisticsListView = (ListView) findViewById(R.id.logistics_listView);
        logisticsImage = (ImageView) findViewById(R.id.logistics_img);
        // Placeholder values are shown until the response arrives, and they stay if the request
        // fails.
        logisticsIdText.setText(String.format(getString(R.string.logistics_id), getString(R.string.logistics_add_no)));
        logisticsCompanyText.setText(String.format(getString(R.string.logistics_company), getString(R.string.logistics_add_no)));
        logisticsAddressText.setText(String.format(getString(R.string.logistics_add), getString(R.string.logistics_add_no)));

        Glide.with(context).load(AppConstants.imgHost + headImg).into(logisticsImage);

        // Started only after every view is looked up, because the callback writes to those fields.
        loadLogistics();

    }


    /**
     * Builds one row per LogisticsInfo, showing its content and its time.
     */
    class LogisticsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return logisticsList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when one is passed in and inflates a new one only otherwise.
            // The two child views are looked up again on every call.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.logistics_item, null);
            }

            TextView address, time;
            address = (TextView) convertView.findViewById(R.id.logistics_address);
            time = (TextView) convertView.findViewById(R.id.logistics_time);

            address.setText(logisticsList.get(position).getContent());
            time.setText(logisticsList.get(position).getTime());

            return convertView;
        }
    }
}
