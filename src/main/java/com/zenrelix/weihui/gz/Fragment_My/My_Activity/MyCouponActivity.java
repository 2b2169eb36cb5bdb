/*
 * Shows the signed-in user's unused coupons in a list, paging through the server's coupon endpoint
 * until it returns an empty page. onCreate binds the list and empty-state views and starts
 * loadCoupons at offset 0. Each successful response requests the next page, then appends that
 * page's coupons whose isUsed is "N" to the shared coupons list. After every response the
 * empty-state view is toggled and a new CouponAdapter is attached, so the list redraws from the
 * coupons gathered so far.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.zenrelix.weihui.gz.JavaBean.Coupon;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponActivity extends ToolbarActivity {

    private ListView couponListView; //优惠券lv
    /**
     * Gathers unused coupons across every page response; CouponAdapter reads it directly by
     * position.
     */
    List<Coupon> coupons = new ArrayList<>();
    /**
     * Offset of the next page, advanced by the size of each non-empty page.
     */
    private int loadOffset = 0;
    private LinearLayout emptyLayout;

    //加载更多数据
    private void loadCoupons(int offset) {
        // The user id comes from the stored "id" preference, and start is the page offset passed
        // in.
        ApiClient.createRequest("/app/mycoupons/list.api")
                .addStringParam("userId",String.valueOf(PreferenceHelper.getInstance(this).get("id", Long.class)))
                .addIntParam("start",offset)
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String err, String errMessage) {
                        super.onFault(err, errMessage);
                        // A failure only shows a toast and requests no further page, so paging
                        // stops at the failed page.
                        ToastUtil.show(MyCouponActivity.this,errMessage);
                    }

                    @Override
                    public void onResult(String rawJsonString) {
                        try {
                            JSONObject result = new JSONObject(rawJsonString);
                            JSONArray couponsJson = result.getJSONArray("list");
                            // A non-empty page triggers the next request before this page is
                            // parsed, and an empty page ends the chain. With pages of 10, then 10,
                            // then none, requests go out at offsets 0, 10 and 20.
                            if(couponsJson.length() != 0){
                                loadOffset+=couponsJson.length();
                                loadCoupons(loadOffset);
                            }
                            for (int i = 0; i < couponsJson.length(); i++) {
                                String jsonString = String.valueOf(couponsJson.get(i));
                                // Each array element is turned back into JSON text and mapped onto
                                // Coupon by Gson.
                                Coupon coupon = new Gson().fromJson(jsonString, Coupon.class);
                                // Only coupons whose isUsed is "N" are kept; used ones never enter
                                // the list.
                                if(coupon.getIsUsed().equals("N")){
                                    coupons.add(coupon);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after every response, including a JSON parse failure, so the empty
                        // view matches whatever has been gathered so far.
                        if(coupons.size() == 0){
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        // A new adapter per response makes the list show every coupon gathered up
                        // to this page.
                        couponListView.setAdapter(new CouponAdapter());
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getResources().getString(R.string.my_coupon));

        couponListView = (ListView) findViewById(R.id.my_coupon_lv);
        emptyLayout = (LinearLayout) findViewById(R.id.coupon_empty_img);

        loadCoupons(0);
    }

    class CouponAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return coupons.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so styling set for an expired coupon never
            // carries over to another row.
            View view = View.inflate(MyCouponActivity.this,R.layout.my_coupon_item_lay,null);
            view.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
            ImageView topImage = (ImageView) view.findViewById(R.id.coupon_top_img);
            TextView title = (TextView) view.findViewById(R.id.coupon_title);
            TextView price = (TextView) view.findViewById(R.id.coupon_number);
            TextView area = (TextView) view.findViewById(R.id.coupon_area);
            TextView limit = (TextView) view.findViewById(R.id.coupon_limit);
            TextView time = (TextView) view.findViewById(R.id.coupon_time);
            ImageView oldImage = (ImageView) view.findViewById(R.id.coupon_old_img);

            title.setText(coupons.get(position).getTitle()+"");
            area.setText(getString(R.string.coupon_limit));
            // Price and minimum spend are inserted into format strings taken from resources.
            price.setText(String.format(getString(R.string.coupon_price),coupons.get(position).getPrice()));
            limit.setText(String.format(getString(R.string.coupon_buyFull),coupons.get(position).getBuyFull()));
            time.setText(coupons.get(position).getStartTime() +" - "+coupons.get(position).getEndTime());
            // Coupons whose isOver is "Y" get the gray top background, the extra overlay image and
            // gray text; all others keep the layout's default look.
            if (coupons.get(position).getIsOver().equals("Y")){
                topImage.setBackground(getDrawable(R.drawable.bg_top_p));
                oldImage.setVisibility(View.VISIBLE);
                title.setTextColor(getResources().getColor(R.color.textBlack2));
                price.setTextColor(getResources().getColor(R.color.textBlack2));
                limit.setTextColor(getResources().getColor(R.color.textBlack2));
                area.setTextColor(getResources().getColor(R.color.textBlack2));
                time.setTextColor(getResources().getColor(R.color.textBlack2));
            }
            return view;
        }
    }

}
