/*
 * Shows a paged product list in a two-column staggered grid. datePosition (1 to 7) chooses the
 * endpoint, the parameters, the grid and the top tabs. loadData sends one request at a time,
 * guarded by the loading flag and starting at the offset pageStart. requestCallback appends each
 * page to products, advances pageStart and clears loading. Scrolling near the end, swipe refresh,
 * tab changes and setSearchKey all drive loadData; the last three first call resetList to clear
 * the list and the offset. onCreateView creates the views and the list, and onActivityCreated then
 * sets up the tabs and starts the first load.
 */
package com.zenrelix.weihui.gz.ProduuctDisplay;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Request;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrelix.weihui.gz.JavaBean.Product;
import com.zenrelix.weihui.gz.JavaBean.Sort;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.FillStaggeredGridLayoutManager;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.AppConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * use the  {@link ExhibitionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ExhibitionFragment extends Fragment {

    // fragment argument keys
    private static final String ARG_TYPE = "type";
    private static final String ARG_DATEPOSITION = "datePosition";
    private static final String ARG_KEYVALUE = "keyValue";
    private static final String ARG_SORTLEVEL = "sortLevel";
    /**
     * This is read from the arguments in onCreate. loadData, showEmpty, onActivityCreated and
     * onCreateView each switch on it.
     */
    private int datePosition = 0;//3,我关注的商品4，我关注的商家

    ProductAdapter adapter ;
    TabLayout tabLayout;
    TextView loadingText;
    ImageView emptyImage;

    List<Product> products ;

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recycler;

    private int type ;
    /**
     * Only modes 5 and 6 send this value. It is 0 when the arguments carry no shop id.
     */
    private int shopId ;

    //是否正在加载
    private boolean loading = false ;

    //排序字段，取自选中标签的位置
    int sortField = 0;
    int sortOrder = 0;// 排序方向，随标签的勾选状态切换
    String searchKey = "";
    /**
     * This is the category tag from the selected tab, sent by modes 6 and 7. The All tab carries
     * an empty tag.
     */
    String sortLevel = "";

    /**
     * Loads the next page when the grid nears its end. The cast relies on the layout manager being
     * a StaggeredGridLayoutManager, and with two spans the int[2] receives the last visible
     * position of each column.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            StaggeredGridLayoutManager sgManager = ((StaggeredGridLayoutManager)recycler.getLayoutManager());
            int itemCount = sgManager.getItemCount();
            // Lists of two or fewer items never trigger a load from scrolling.
            if(itemCount > 2){
                int[] position = new int[2];
                sgManager.findLastVisibleItemPositions(position);
                // Only the first column's position is checked. With 10 items, a last visible
                // position of 9 gives 10 < 11 and loads, while 8 gives 10 < 10 and does not.
                if(!loading&&(itemCount<position[0]+2)) {
                    ToastUtil.show("滑动到底部");
                    refreshIfIdle();
                }
            }
        }
    };


    /**
     * Every loadData request shares this callback. Each outcome hides the loading text, and
     * failures clear loading so a later load can be sent.
     */
    private ApiClient.ApiCallback requestCallback = new ApiClient.ApiCallback(){

        @Override
        public void onFailure(Request call, Exception e) {
            super.onFailure(call, e);
            loadingText.setVisibility(View.GONE);
            loading = false;
        }

        @Override
        public void onFault(String errorCode, String errorMsg) {
            super.onFault(errorCode, errorMsg);
            loadingText.setVisibility(View.GONE);
            loading = false;
        }

        @Override
        public void onResult(String resultList) {
            loadingText.setVisibility(View.GONE);
            try {
                // The response must be a JSON object whose "list" field holds the Product array. A
                // missing field raises JSONException, which is handled below.
                JSONObject jsonObject = new JSONObject(resultList);
                resultList = jsonObject.getString("list");
                List<Product> newProducts = new Gson().fromJson(resultList,
                        new TypeToken<List<Product>>(){}.getType());
                // An empty page leaves loading true. Scrolling and refreshIfIdle then send no more
                // requests until resetList clears the flag.
                if (newProducts.size() != 0) {
                    loading = false;
                }
                // pageStart is an item offset: after pages of 20 and 15 items, the next request
                // starts at 35.
                pageStart += newProducts.size();
                int oldSize = products.size();
                products.addAll(newProducts);
                if (products.size() == 0) {
                    showEmpty(true);
                } else {
                    showEmpty(false);
                }

                // Only the new range is announced, starting at the old size. For example, items 20
                // to 34 are announced when 15 arrive after 20.
                adapter.notifyItemRangeInserted(oldSize, newProducts.size());

            } catch (JSONException e) {
                ToastUtil.showException(e);
                loading = false;
            }
        }

        @Override
        public void onRawResponse(String resultList) {
            // Stops the swipe spinner that loadData turned on.
            super.onRawResponse(resultList);
            swipeRefresh.setRefreshing(false);
        }
    };

    int pageStart = 0;  //页面起始值

    /**
     * The three factories share the type and datePosition arguments. The other two add a shop id
     * or a starting category, and onCreate reads them back.
     */
    public static ExhibitionFragment newInstance(int type,int datePosition) {
        ExhibitionFragment fragment = new ExhibitionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putInt(ARG_DATEPOSITION, datePosition);
        fragment.setArguments(args);
        return fragment;
    }

    public static ExhibitionFragment newInstance(int type,int datePosition,int shopId) {
        ExhibitionFragment fragment = new ExhibitionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putInt(ARG_DATEPOSITION, datePosition);
        args.putInt(ARG_KEYVALUE, shopId);
        fragment.setArguments(args);
        return fragment;
    }

    public static ExhibitionFragment newInstance(int type,int datePosition,String sortLevel) {
        ExhibitionFragment fragment = new ExhibitionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putInt(ARG_DATEPOSITION, datePosition);
        args.putString(ARG_SORTLEVEL, sortLevel);
        fragment.setArguments(args);
        return fragment;
    }

    public ExhibitionFragment() {
        // Required empty public constructor
    }

    /**
     * 设置顶部标签
     *
     * @param sortList
     */
    private void setupTabs(List<Sort> sortList) {
        // Builds the category tabs for mode 6 from the shop's sorts: All comes first with an empty
        // tag, then one tab per sort tagged with its sort level. All is selected before the
        // listener is added, so that selection starts no load of its own.
        TabLayout.Tab tabTemp ;
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.all)).setTag(""),true);
        for (Sort sort : sortList) {
            tabTemp = tabLayout.newTab().setText(sort.getName()).setTag(sort.getSortLevel());
            tabLayout.addTab(tabTemp);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any new category drops the loaded pages and loads from offset 0 with the tab's
                // tag.
                sortLevel = (String)tab.getTag();
                resetList();
                loadData();
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Shows or hides the empty image, with the picture chosen by datePosition. Modes 3 and 4 have
     * their own pictures, while modes 1, 2, 5, 6 and 7 clear it.
     */
    private void showEmpty(boolean b){
        //商品列表预览图
        if(b) {
            switch (datePosition){
                case 1:
                case 2:
                case 5:
                case 6:
                case 7:
                    emptyImage.setImageBitmap(null);
                    break;
                case 3:
                    emptyImage.setImageResource(R.drawable.follow_product_empty);
                    break;
                case 4:
                    emptyImage.setImageResource(R.drawable.follow_empty);
                    break;
            }
            emptyImage.setVisibility(View.VISIBLE);
            // Mode 7 keeps its tabs visible when the list is empty, so another category can still
            // be picked.
            if(datePosition!=7) {
                //隐藏分类标签
                tabLayout.setVisibility(View.GONE);
            }
        } else {
            emptyImage.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the shop's categories for mode 6 and builds the tabs when they arrive. This can
     * happen after the first load from onActivityCreated has started.
     */
    private void loadShopSorts(){
        ApiClient.createRequest("/app/goodsSort/getShopSort.api")
                .addParam("shopId",String.valueOf(shopId))
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Type type = new TypeToken<List<Sort>>(){}.getType();
                            String list = jsonObject.getString("list");
                            List<Sort> sortList = new Gson().fromJson(list,type);
                            setupTabs(sortList);
                        }catch (JSONException e){
                            ToastUtil.showException(e);
                        }
                    }
                });
    }

    /**
     * Builds the category tabs for mode 7 from AppConstants.sortList and selects the tab matching
     * the sortLevel passed in, or All when it is empty. The listener is added afterwards, so this
     * first selection starts no load.
     */
    private void setupSortTabs(){
        TabLayout.Tab tabTemp ;
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.all)).setTag(""));
        for (Sort sort : AppConstants.sortList) {
            tabTemp = tabLayout.newTab().setText(sort.getName()).setTag(sort.getSortLevel());
            tabLayout.addTab(tabTemp);
        }
        if(sortLevel.equals("")) {
            tabLayout.getTabAt(0).select();
        }
        for (int i = 0; i < AppConstants.sortList.size(); i++) {
            Sort sort = AppConstants.sortList.get(i);
            if(sortLevel.equals(sort.getSortLevel())){
                // Tab i+1 holds sort i, because All sits at index 0.
                tabLayout.getTabAt(i+1).select();
                break;
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                sortLevel = (String)tab.getTag();
                resetList();
                loadData();
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * 设置商品的顶部分类标签。
     */
    private void setupOrderTabs(){
        // These are the tabs for modes 3 and 4: sales, newest and attention degree, then a
        // custom-view tab whose check state sets the sort direction. The sales tab is selected
        // before the listener is added.
        View priceTabView =LayoutInflater.from(getContext()).inflate(R.layout.tab_item,null);
        TabLayout.Tab priceTab = tabLayout.newTab().setCustomView(priceTabView).setText(R.string.stock);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.sales_num),true);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.newest));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.attention_degree));
        // This tab is added last, so its position is 3, and sortField becomes 3 when it is picked.
        tabLayout.addTab(priceTab);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The color and toggle branches apply only when the root of the tab_item layout is
                // a CheckedTextView.
                if(tab.getCustomView() instanceof CheckedTextView)
                    ((CheckedTextView)tab.getCustomView()).setTextColor(getContext().getResources().getColor(R.color.textorange));
                // The tab position is sent as the sort order value: newest, for example, gives 1.
                sortField = tab.getPosition();
                resetList();
                loadData();
                }
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if(tab.getCustomView() instanceof CheckedTextView)
                        ((CheckedTextView)tab.getCustomView()).setTextColor(getContext().getResources().getColor(R.color.textGray));
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Tapping the custom tab again flips its check state. Checked sends sortType 0
                    // and unchecked sends 1, and the list reloads from the start.
                    if(tab.getCustomView() instanceof CheckedTextView) {
                        CheckedTextView oTab = (CheckedTextView)tab.getCustomView();
                        oTab.toggle();
                        if (oTab.isChecked()) {
                            sortOrder = 0;
                        } else {
                            sortOrder = 1;
                        }
                        resetList();
                        loadData();
                    }
                }
        });
    }
    /**
     * 商品数据加载
     */
    private void loadData() {
        // A call made while a request is pending does nothing. The callback or resetList clears
        // the flag.
        if (!loading) {
            loading = true;
            swipeRefresh.setRefreshing(true);
            switch (datePosition) {
                case 1:
                    ApiClient.createRequest("/app/goods/getList.api")
                            .addParam("start",String.valueOf(pageStart))
                            .addParam("type",String.valueOf(0))
                            .execute(requestCallback);
                    break;
                case 2:
                    ApiClient.createRequest("/app/goods/getList.api")
                            .addParam("start",String.valueOf(pageStart))
                            .addParam("type",String.valueOf(1))
                            .execute(requestCallback);
                    break;
                case 3://我关注的商品
                    ApiClient.createRequest("/app/goodsFollow/list.api")
                            .addParam("start",String.valueOf(pageStart))
                            .addParam("userId",String.valueOf(PreferenceHelper.getInstance(getContext()).get("id",Long.class)))
                            .addParam("orderBy",String.valueOf(sortField))
                            .addParam("sortType",String.valueOf(sortOrder))
                            .execute(requestCallback);
                    break;
                case 4://我关注的商家
                    ApiClient.createRequest("/app/shopFollow/list.api")
                            .addParam("start",String.valueOf(pageStart))
                            .addParam("userId",String.valueOf(PreferenceHelper.getInstance(getContext()).get("id",Long.class)))
                            .addParam("orderBy",String.valueOf(sortField))
                            .addParam("sortType",String.valueOf(sortOrder))
                            .execute(requestCallback);
                    break;
                // Mode 5 names its offset "st" and its ordering "sort", unlike the other modes.
                case 5:
                    ApiClient.createRequest("/app/goods/get.api")
                            .addParam("st",String.valueOf(pageStart))
                            .addParam("shopId",String.valueOf(shopId))
                            .addParam("sort",String.valueOf(sortField))
                            .addParam("sortType",String.valueOf(sortOrder))
                            .execute(requestCallback);
                    break;
                case 6://店铺中分类商品
                    ApiClient.createRequest("/app/goods/getGoodsList.api")
                            .addParam("start",String.valueOf(pageStart))
                            .addParam("shopId",String.valueOf(shopId))
                            .addParam("sortLevel",String.valueOf(sortLevel))
                            .execute(requestCallback);
                    break;
                case 7://搜索关键字
                    // Mode 7 uses the same list endpoint as mode 1 and adds the category and the
                    // search key.
                    ApiClient.createRequest("/app/goods/getList.api")
                            .addParam("start",String.valueOf(pageStart))
                            .addParam("type",String.valueOf(0))
                            .addParam("sortLevel",sortLevel)
                            .addParam("searchKey",searchKey)
                            .execute(requestCallback);
                    break;
            }
        }
    }

    public void refreshIfIdle(){
        if(!loading) {
            ToastUtil.show("request checkData");
            loadData();
        }
    }

    /**
     * This requires the view to exist, because resetList touches the list and the adapter. A new
     * key restarts the list from offset 0.
     */
    public void setSearchKey(String searchKey){
        this.searchKey = searchKey;
        resetList();
        loadData();
    }

    /**
     * Also clears loading, so the loadData call that follows is not blocked by a request already
     * sent. The empty state shows until results arrive.
     */
    public void resetList(){
        pageStart = 0;
        loading = false;
        products.clear();
        adapter.notifyDataSetChanged();
        showEmpty(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tabs are set up before the first load. Modes without tabs hide the tab bar.
        if(datePosition==3||datePosition==4) {
            //上面的筛选分类标签
            setupOrderTabs();
        } else if(datePosition==7){
            setupSortTabs();
        } else if(datePosition==6){
            //设置分类标签
            loadShopSorts();
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        //加载商品
        loadData();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt yields 0 for an absent key, so shopId is 0 unless the shop factory was used. A
        // missing sortLevel becomes empty so that the equals calls in setupSortTabs work.
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
            datePosition = getArguments().getInt(ARG_DATEPOSITION);
            shopId = getArguments().getInt(ARG_KEYVALUE);
            sortLevel = getArguments().getString(ARG_SORTLEVEL);
            if (sortLevel==null) {
                sortLevel = "";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_exhibition, container, false);

        //显示商品列表，有七种情况
        if(datePosition==1||datePosition==2||datePosition==6) {
            // Modes 1, 2 and 6 use the second grid and hide the swipe layout. All other modes use
            // the grid inside it.
            recycler = (RecyclerView) rootView.findViewById(R.id.exhibitionRecycler1);
            recycler.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.exhibitionRecycler).setVisibility(View.GONE);
            rootView.findViewById(R.id.swipeRefresh).setVisibility(View.GONE);
        } else
        {
            recycler = (RecyclerView) rootView.findViewById(R.id.exhibitionRecycler);
        }
        //刷新数据
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        //用于显示暂时没有的图片
        emptyImage = (ImageView) rootView.findViewById(R.id.empty_back);
        //用于显示数据加载的view
        loadingText = (TextView) rootView.findViewById(R.id.loding);
        //采用Recyclerview的布局管理器,即2列
        recycler.setLayoutManager(new FillStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        //数据传到适配器
        products = new ArrayList<>();
        // A new view starts from an empty list at offset 0.
        pageStart = 0;
        recycler.addOnScrollListener(scrollListener);
        // The adapter shares the products list, so the callback only needs the notify calls after
        // adding items.
        adapter = new ProductAdapter(getContext(), products, type);
        recycler.setAdapter(adapter);//设置适配器

        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);
        // Pull to refresh discards the loaded pages and reloads from offset 0.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetList();
                loadData();
            }
        });

        return rootView;
    }
}
