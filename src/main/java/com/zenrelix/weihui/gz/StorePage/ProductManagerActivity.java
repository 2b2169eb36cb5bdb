/*
 * Lists a shop's products for management, loaded page by page from the server and filtered by sale
 * state, sort column, sort direction and search key. Every change of filter or search, and every
 * pull-to-refresh, calls resetList and then loadProducts; scrolling to the end calls loadProducts
 * alone to append the next page. loadedCount supplies the start offset, and the loading flag lets
 * only one request out at a time and stops paging after an empty page. resetCount lets a reply
 * tell whether a reset happened since it was sent. onCreate builds the search bar before the tabs
 * and list whose listeners read it, and creates the adapter and spinner before the first load.
 */
package com.zenrelix.weihui.gz.StorePage;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrelix.weihui.gz.JavaBean.ProductManager;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.ClearEditText;
import com.zenrelix.weihui.gz.UI.ListDividerDecoration;
import com.zenrelix.weihui.gz.UI.RecyclerScrollView;
import com.zenrelix.weihui.gz.Util.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductManagerActivity extends ToolbarActivity {
    RecyclerView recyclerView;
    /**
     * Counts the items received since the last reset and is sent as the "st" start offset: after
     * pages of 10 and 7, the next request asks from 17.
     */
    int loadedCount = 0;
    /**
     * True while a request is out, and also after an empty page; apart from a non-empty reply,
     * only resetList sets it back to false.
     */
    boolean loading = false;
    /**
     * Counts the resets; a page asked for before the latest reset is dropped when it arrives.
     */
    int resetCount = 0;
    int shopId;
    /**
     * 1 for the first sale tab and 0 for the second; sent as "display" and passed to the adapter's
     * setViewType.
     */
    int onSale = 1;
    List<ProductManager> products = new ArrayList<>();
    ProductListAdapter productAdapter;
    TabLayout itemTabs;
    TabLayout saleTabs;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Position of the selected sort tab, 0 to 3, sent as "sort".
     */
    int sortBy = 0;
    /**
     * Either 0 or 1, flipped each time a sort tab is reselected and sent as "sortType"; selecting
     * a different tab keeps its value.
     */
    int sortOrder = 0;
    ClearEditText searchBar;

    /**
     * The key travels as the "key" parameter: the first load and pull-to-refresh pass an empty
     * key, and the other callers pass the trimmed search text. A call made while loading is true
     * sends nothing.
     */
    private void loadProducts(String key) {
        if (!loading) {
            loading = true;
            // The reset counter is copied when the request starts, so the reply can compare it
            // against resetCount.
            final int reset = resetCount;
            swipeRefresh.setRefreshing(true);
            ApiClient.createRequest("/app/goods/get.api")
                    .addParam("st", String.valueOf(loadedCount))
                    .addParam("shopId", String.valueOf(shopId))
                    .addParam("sort", String.valueOf(sortBy))
                    .addParam("key", key)
                    .addParam("sortType", String.valueOf(sortOrder))
                    .addParam("display", String.valueOf(onSale))
                    .execute(new ApiClient.ApiCallback() {
                        @Override
                        public void onResult(String apiResult) {
                            // Example: a page is asked for with resetCount 2, then a tab switch
                            // raises it to 3 and starts a new request. When the old page arrives,
                            // 2 differs from 3, so it is dropped before it can land in the cleared
                            // list.
                            if (reset != resetCount) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(apiResult);
                                String listJson = jsonObject.getString("list");
                                List<ProductManager> list = new Gson().fromJson(listJson, new TypeToken<List<ProductManager>>() {
                                }.getType());
                                // An empty page leaves loading true, so load-more calls stop
                                // sending requests until the next resetList.
                                if (list.size() == 0) {
                                    loading = true;
                                } else {
                                    loading = false;
                                }
                                loadedCount = loadedCount + list.size();
                                products.addAll(list);
                                productAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                ToastUtil.showError(e);
                            }
                        }

                        @Override
                        public void onRawResponse(String rawResponse) {
                            swipeRefresh.setRefreshing(false);
                        }


                    });
        }
    }

    private void initSearch() {
        searchBar = (ClearEditText) findViewById(R.id.search_bar);
        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                ToastUtil.log("onEditorAction");
                // Any editor action, whatever its id, starts a new search from offset 0 with the
                // trimmed text, and returning true consumes the event.
                resetList();
                loadProducts(searchBar.getText().toString().trim());
                return true;
            }
        });
    }

    private void initList() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        productAdapter = new ProductListAdapter(context, products);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(productAdapter);
        recyclerView.addItemDecoration(new ListDividerDecoration(context, 10));
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads with an empty key, whatever the search bar holds.
                resetList();
                loadProducts("");
            }
        });
        ((RecyclerScrollView) findViewById(R.id.recycler_scroll)).setNeedMoreRequest(new RecyclerScrollView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more sends the search bar's key, so later pages of a search stay filtered.
                loadProducts(searchBar.getText().toString().trim());
            }
        });
    }

    private void initSaleTabs() {
        saleTabs = (TabLayout) findViewById(R.id.big_tab);
        saleTabs.addTab(saleTabs.newTab().setText(R.string.on_sell));
        saleTabs.addTab(saleTabs.newTab().setText(R.string.off_sell));
        // The listener is attached only after both tabs are added; its handler calls resetList,
        // which uses productAdapter, created later in initList.
        saleTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 maps to onSale 1, and any other position maps to 0.
                if (tab.getPosition() == 0) {
                    onSale = 1;
                } else {
                    onSale = 0;
                }
                resetList();
                productAdapter.setViewType(onSale);
                loadProducts(searchBar.getText().toString().trim());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void initSortTabs() {
        itemTabs = (TabLayout) findViewById(R.id.tab_item);
        // Each tab gets its own tab_item view, inflated without a parent. Tab order fixes sortBy,
        // so browse is 0, sales 1, attention 2 and stock 3.
        TabLayout.Tab browseTab = itemTabs.newTab().setCustomView(LayoutInflater.from(context).inflate(R.layout.tab_item, null)).setText(R.string.browse);
        TabLayout.Tab salesTab = itemTabs.newTab().setCustomView(LayoutInflater.from(context).inflate(R.layout.tab_item, null)).setText(R.string.sales_num);
        TabLayout.Tab attentionTab = itemTabs.newTab().setCustomView(LayoutInflater.from(context).inflate(R.layout.tab_item, null)).setText(R.string.attention);
        TabLayout.Tab stockTab = itemTabs.newTab().setCustomView(LayoutInflater.from(context).inflate(R.layout.tab_item, null)).setText(R.string.stock);
        // The browse tab is coloured here because the selection listener is not yet attached while
        // the tabs are added.
        if (browseTab.getCustomView() instanceof CheckedTextView) {
            ((CheckedTextView) browseTab.getCustomView()).setTextColor(getResources().getColor(R.color.textorange));
        }
        itemTabs.addTab(browseTab);
        itemTabs.addTab(salesTab);
        itemTabs.addTab(attentionTab);
        itemTabs.addTab(stockTab);
        itemTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() instanceof CheckedTextView) {
                    ((CheckedTextView) tab.getCustomView()).setTextColor(getResources().getColor(R.color.textorange));
                }
                sortBy = tab.getPosition();
                resetList();
                loadProducts(searchBar.getText().toString().trim());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() instanceof CheckedTextView) {
                    ((CheckedTextView) tab.getCustomView()).setTextColor(getResources().getColor(R.color.textGray));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // reselecting a sort tab flips the sort direction
                if (tab.getCustomView() instanceof CheckedTextView) {
                    CheckedTextView ctv = (CheckedTextView) tab.getCustomView();
                    // Each reselection toggles the check state and flips the shared sortOrder, and
                    // the list reloads from the start.
                    ctv.toggle();
                    // The flip runs 0 to 1 to 0 on successive reselections of any sort tab, since
                    // all tabs share one sortOrder.
                    if (sortOrder == 1) {
                        sortOrder = 0;
                    } else {
                        sortOrder = 1;
                    }
                    resetList();
                    loadProducts(searchBar.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Raising resetCount makes any outstanding reply stale, and clearing loading lets the next
     * loadProducts go out at once even though the earlier request has not returned.
     */
    public void resetList() {
        loadedCount = 0;
        loading = false;
        resetCount++;
        products.clear();
        productAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_manager);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitle(R.string.store_product_manager);
        // Falls back to shop id 20 when the intent carries no "shopId".
        shopId = getIntent().getIntExtra("shopId", 20);
        // initSearch comes first because the tab and load-more listeners read searchBar, and
        // initList must run before loadProducts, which uses swipeRefresh.
        initSearch();
        initSaleTabs();
        initSortTabs();
        initList();
        loadProducts("");
    }
}
