/*
 * Shows a shop's goods for one coupon and lets the user tick or untick which goods join it, then
 * sends only the changes. onCreate reads the coupon and shop ids and builds the list and the tabs,
 * then loads the first page. The tabs choose the sort field, and reselecting a tab flips the sort
 * direction. Every refresh, tab change or direction change runs resetList and then loadGoods. Row
 * clicks flip each product's ifJoin flag and record its id in addGoodsIds or delGoodsIds. The
 * confirm menu item calls saveCoupon, which posts both lists and closes the screen on success.
 */
package com.zenrelix.weihui.gz.CouponActive;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrelix.weihui.gz.JavaBean.ProductManager;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.ListDividerDecoration;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponActiveActivity extends ToolbarActivity {

    private GoodsAdapter adapter;

    TabLayout tabLayout;
    int shopId;
    RecyclerView listView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Tab index 0 to 3, sent as the "sort" parameter of the goods request.
     */
    int tabPosition = 0;
    /**
     * Sort direction, sent as "sortType". Reselecting a tab flips it, and all tabs share it, so it
     * carries over when another tab is selected.
     */
    int sortType = 0;
    /**
     * Number of goods received since the last reset, sent as the "st" parameter; resetList sets it
     * back to 0.
     */
    int offset = 0;
    int display = 1;
    List<ProductManager> goods = new ArrayList<>();
    /**
     * Stops loadGoods from starting a request while one is in flight. A non-empty page clears it,
     * and so does resetList.
     */
    boolean loading = false;
    /**
     * Counts the resets; a page asked for before the latest reset is dropped when it arrives.
     */
    int resetCount = 0;
    /**
     * Holds -1 when the launching intent has no "couponId" extra; it is sent unchanged with both
     * requests.
     */
    private int couponId;
    /**
     * Pending changes held as string ids. The click handler keeps each id in at most one of these
     * two lists, and saveCoupon is the only place that sends them.
     */
    List<String> addGoodsIds = new ArrayList<>();
    List<String> delGoodsIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_active);
        enableHomeAsUp();
        setTitleText(getString(R.string.active));
        setNavigationIconRes(R.drawable.arrow_left);
        couponId = getIntent().getIntExtra("couponId", -1);
        // The shop id is read from stored preferences rather than the intent, so the goods listed
        // are always the logged-in shop's.
        shopId = PreferenceHelper.getInstance(context).get("shopId", Integer.class);
        initRecycler();
        initTabs();
        loadGoods("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                this.finish();
                break;
            case 1:
                saveCoupon();
                break;
        }
        invalidateOptionsMenu();
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing first keeps the menu at a single confirm item, however often it is invalidated.
        menu.clear();
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.sure)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Requests goods from the current offset with the current sort field, direction and coupon;
     * the query goes out as "key", and every caller shown passes an empty string. Nothing is sent
     * while loading is set.
     */
    private void loadGoods(String query) {

        if(! loading) {
            loading = true;
            final int reset = resetCount;
            refreshLayout.setRefreshing(true);
            ApiClient.createRequest("/app/goods/get.api")
                    .addParam("st", String.valueOf(offset))
                    .addParam("shopId", String.valueOf(shopId))
                    .addParam("sort", String.valueOf(this.tabPosition))
                    .addParam("key", query)
                    .addParam("sortType", String.valueOf(this.sortType))
                    .addParam("display", String.valueOf(this.display))
                    .addParam("couponId", couponId)
                    .execute(new ApiClient.ApiCallback() {
                        @Override
                        public void onResult(String json) {
                            if (reset != resetCount) {
                                return;
                            }
                            try {
                                // The response's "list" array is deserialised by Gson into
                                // ProductManager beans.
                                String listJson = (new JSONObject(json)).getString("list");
                                // Each response replaces the shown items rather than appending to
                                // them.
                                goods.clear();
                                List<ProductManager> list = (new Gson()).fromJson(listJson, new TypeToken<List<ProductManager>>() {
                                }.getType());
                                // For example, from offset 0 a page of 20 goods moves offset to
                                // 20, which becomes "st" for the next request until resetList
                                // zeroes it.
                                offset += list.size();
                                // an empty page keeps the loading flag set so no further pages are requested
                                if (list.size() != 0) {
                                    loading = false;
                                }
                                goods.addAll(list);
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                ToastUtil.logException(e);
                            }
                        }
                        @Override
                        public void onRawResponse(String rawJsonResponse) {
                            // The spinner is stopped on every raw response, not only on ones that
                            // parse.
                            refreshLayout.setRefreshing(false);
                        }
                    });
        }
    }

    private void initRecycler(){
        listView = (RecyclerView) findViewById(R.id.active_listView);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.addItemDecoration(new ListDividerDecoration(context,10));
        adapter = new GoodsAdapter();
        listView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Pull-to-refresh restarts from offset 0 through resetList, which also drops any unsaved
        // ticks.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                    resetList();
                    loadGoods("");
            }
        });
    }


    /**
     * Binds the goods list to rows. Each row's checkbox mirrors the product's ifJoin flag, where 1
     * means joined.
     */
    class GoodsAdapter extends RecyclerView.Adapter<GoodsViewHolder> {

        @Override
        public int getItemCount() {
            return goods.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public GoodsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The row is inflated with no parent, so the root layout params of the row layout are
            // not applied by the parent.
            View view = View.inflate(context,R.layout.active_item,null);
            return new GoodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final GoodsViewHolder holder, final int position) {
            final ProductManager product = goods.get(position);
            // The image path from the bean is appended to a fixed image host before Glide loads
            // it.
            Glide.with(context).load(AppConstants.imgHost + goods.get(position).getHeadImg()).into(holder.imageView);
            holder.nameView.setText(goods.get(position).getName());
            holder.priceView.setText(String.format(getString(R.string.active_price),goods.get(position).getPrice()));
            holder.timeView.setText(String.format(getString(R.string.active_time),goods.get(position).getPubTime()));
            // The checkbox only displays state. A row click changes the model, and the rebind that
            // follows redraws the box.
            holder.checkBox.setChecked(product.getIfJoin() == 1);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // toggling back cancels a pending change instead of recording the opposite one
                    if(product.getIfJoin() == 0){
                        product.setIfJoin(1);
                        // Example: product 7 arrives with ifJoin 1. One click sets ifJoin to 0 and
                        // adds "7" to delGoodsIds. A second click finds "7" there and removes it,
                        // leaving both lists empty.
                        if(delGoodsIds.contains(String.valueOf(product.getId()))){
                            delGoodsIds.remove(String.valueOf(product.getId()));
                        }else{
                            addGoodsIds.add(String.valueOf(product.getId()));
                        }
                    }else{
                        product.setIfJoin(0);
                        if(addGoodsIds.contains(String.valueOf(product.getId()))){
                            addGoodsIds.remove(String.valueOf(product.getId()));
                        }else{
                            delGoodsIds.add(String.valueOf(product.getId()));
                        }
                    }
                    // Rebinding the row redraws its checkbox from the updated ifJoin value.
                    adapter.notifyItemChanged(position);
                }
            });
        }
    }

    private class GoodsViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView nameView;
        TextView priceView;
        TextView timeView;
        CheckBox checkBox;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.active_icon);
            nameView = (TextView) itemView.findViewById(R.id.active_name);
            priceView = (TextView) itemView.findViewById(R.id.active_price);
            timeView = (TextView) itemView.findViewById(R.id.active_time);
            checkBox = (CheckBox) itemView.findViewById(R.id.active_check);
        }
    }

    /**
     * Builds four tabs in a fixed order, and each tab's position becomes the sort field. Selecting
     * a tab recolours the tabs and reloads from the start.
     */
    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.active_item);
        TabLayout.Tab tab0 = tabLayout.newTab().setCustomView(LayoutInflater.from(context).inflate(R.layout.tab_item,null)).setText(R.string.browse);
        TabLayout.Tab tab1 = tabLayout.newTab().setCustomView(LayoutInflater.from(context).inflate(R.layout.tab_item,null)).setText(R.string.sales_num);
        TabLayout.Tab tab2 = tabLayout.newTab().setCustomView(LayoutInflater.from(context).inflate(R.layout.tab_item,null)).setText(R.string.attention);
        TabLayout.Tab tab3 = tabLayout.newTab().setCustomView(LayoutInflater.from(context).inflate(R.layout.tab_item,null)).setText(R.string.stock);
        // The first tab added is selected automatically before the listener is attached, so
        // onTabSelected never fires for it; its highlight colour is set here instead.
        if(tab0.getCustomView() instanceof  CheckedTextView)
            ((CheckedTextView)(tab0.getCustomView())).setTextColor(getResources().getColor(R.color.textorange));
        tabLayout.addTab(tab0);
        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);
        tabLayout.addTab(tab3);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getCustomView() instanceof  CheckedTextView)
                    ((CheckedTextView)(tab.getCustomView())).setTextColor(getResources().getColor(R.color.textorange));
                // The new sort field takes effect before resetList and loadGoods run, so the first
                // page already uses it.
                tabPosition = tab.getPosition();
                resetList();
                loadGoods("");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if(tab.getCustomView() instanceof  CheckedTextView)
                    ((CheckedTextView)(tab.getCustomView())).setTextColor(getResources().getColor(R.color.textGray));
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
                // reselecting a tab flips the sort direction
                if(tab.getCustomView() instanceof CheckedTextView){
                    CheckedTextView button = (CheckedTextView) tab.getCustomView();
                    button.toggle();
                    // The shared direction flips. The list is then reset and reloaded with the
                    // new direction.
                    if(sortType == 1){
                        sortType = 0 ;
                    }else{
                        sortType = 1;
                    }
                    resetList();
                    loadGoods("");
                }
            }
        });

    }

    /**
     * Posts both pending id lists as string arrays, together with the coupon and shop ids. On
     * success it shows a toast and closes the activity. On a fault only the base handling runs,
     * and the lists are left as they are.
     */
    private void saveCoupon(){
        ApiClient.createRequest("/app/goodsCoupon/save.api")
                .addParam("addGoodsIds",addGoodsIds.toArray(new String[addGoodsIds.size()]))
                .addParam("delGoodsIds",delGoodsIds.toArray(new String[delGoodsIds.size()]))
                .addParam("couponId",couponId)
                .addParam("shopId",shopId)
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String response, String msg) {
                        super.onFault(response, msg);
                    }

                    @Override
                    public void onResult(String json) {
                        ToastUtil.showToast(context,getString(R.string.active_success));
                        CouponActiveActivity.this.finish();
                    }
                });

    }

    /**
     * Returns paging to the first page and empties the shown list. It also clears both pending id
     * lists, so ticks not yet saved are lost on refresh or on a tab or direction change. Clearing
     * loading lets the next loadGoods run even after an empty page left the flag set.
     */
    public void resetList(){
        offset = 0;
        loading = false;
        resetCount++;
        goods.clear();
        adapter.notifyDataSetChanged();
        addGoodsIds.clear();
        delGoodsIds.clear();
    }
}
