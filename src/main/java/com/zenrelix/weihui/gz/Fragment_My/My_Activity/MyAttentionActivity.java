/*
 * Shows the shops the signed-in user follows. It fetches the follow list page by page from the
 * shopList endpoint, parses each entry into an Attention with Gson, and shows the entries in a
 * ListView through an inner adapter that reads the shared attentions list. Each non-empty page
 * raises offset by its size and requests the next page, so pages arrive one after another until an
 * empty page ends the chain. Tapping a row opens StoreActivity with that shop's id.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.zenrelix.weihui.gz.JavaBean.Attention;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.StorePage.StoreActivity;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionActivity extends ToolbarActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Start index for the next page request, grown by each page's length; for example, pages of 10
     * and 10 raise it to 10 and then 20, and the third call sends start=20.
     */
    private int offset;
    /**
     * Shared by the request callbacks, the adapter and onItemClick; entries are only appended, in
     * page order, so a row's position is its index here.
     */
    private List<Attention> attentions = new ArrayList<>();
    private AttentionAdapter adapter;
    private LinearLayout emptyView;


    /**
     * Posts the user id from preferences and the given start index, and shows any error as a
     * toast. The argument is only what gets sent; the callback advances the offset field itself.
     */
    private void loadAttentions(int offset) {
        ApiClient.createRequest("/app/shopFollow/shopList.api")
                .addParam("userId", new String[]{PreferenceHelper.getInstance(this).get("id", Long.class) + ""})
                .addIntParam("start", new int[]{offset})
                .execute(new ApiClient.ApiCallback() {

                    @Override
                    public void onFault(String code, String errorMessage) {
                        super.onFault(code, errorMessage);
                        ToastUtil.showToast(MyAttentionActivity.this, errorMessage);
                    }

                    @Override
                    public void onResult(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            int len=jsonArray.length();
                            // keep requesting the next page until an empty list comes back
                            if (len!=0) {
                                MyAttentionActivity.this.offset+=jsonArray.length();
                                loadAttentions(MyAttentionActivity.this.offset);
                            }
                            // Items are appended after the next page has already been requested;
                            // each array element is turned back into a JSON string and mapped to
                            // Attention by Gson.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String item = jsonArray.get(i) + "";
                                Attention attention = new Gson().fromJson(item, Attention.class);
                                attentions.add(attention);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a JSONException, so the empty view reflects whatever has
                        // been collected so far; an empty first page shows it.
                        if (attentions.size()==0){
                            emptyView.setVisibility(View.VISIBLE);
                        }else {
                            emptyView.setVisibility(View.GONE);
                        }
                        // Attaching the adapter again after each page makes the list pick up the
                        // grown attentions list.
                        listView.setAdapter(adapter);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getResources().getString(R.string.attention_business));

        listView = (ListView) findViewById(R.id.my_attention_lv);
        emptyView = (LinearLayout) findViewById(R.id.attention_empty_img);

        loadAttentions(0);
        adapter = new AttentionAdapter();
        // The list starts with no adapter; one is attached only when a page response arrives.
        listView.setAdapter(null);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, StoreActivity.class);
        // The position indexes straight into attentions because the adapter draws rows in that
        // list's order.
        intent.putExtra("shopId",attentions.get(position).getShopId());
        startActivity(intent);
    }

    /**
     * Draws rows straight from attentions; getItem and getItemId return fixed placeholders, so
     * callers must use the position instead.
     */
    class AttentionAdapter extends BaseAdapter {

        private AttentionAdapter() {
        }

        @Override
        public int getCount() {
            return attentions.size();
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
            // Inflates a fresh row on each call without reusing convertView, then uses Glide to
            // load the banner from the image host joined with the entry's banner path.
            View v = View.inflate(MyAttentionActivity.this, R.layout.attention_item_lay, null);
            ImageView img = (ImageView) v.findViewById(R.id.attention_item_img);
            TextView text = (TextView) v.findViewById(R.id.attention_item_text);
            text.setText(attentions.get(position).getName());
            Glide
                    .with(MyAttentionActivity.this)
                    .load(AppConstants.imgHost + attentions.get(position).getBanner())
                    .into(img);
            return v;
        }
    }

}
