/*
 * Builds the home tab: an endlessly sliding banner carousel, a rotating one-line ticker of
 * purchase and shop notices, a horizontal row of top-level categories, and a two-column product
 * grid that can switch between tabs, refresh and load more pages. onCreateView finds the views,
 * then starts the banner, purchase and first product requests. onActivityCreated starts the banner
 * auto-slide, adds the tabs and requests the categories. Purchase pages are fetched one after
 * another until a page is empty or the cap is reached, and then a background thread posts every 3
 * s to tickerHandler, which advances purchaseIndex. Tapping the ticker opens a dialog for the item
 * at that same index. Products are paged by the productCount offset, and the productLoading flag
 * gates each request.
 */
package com.zenrelix.weihui.gz.Main_Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrelix.weihui.gz.Account.LoginActivity;
import com.zenrelix.weihui.gz.EaseChat.ChatHelper;
import com.zenrelix.weihui.gz.JavaBean.Banner;
import com.zenrelix.weihui.gz.JavaBean.MainPurchase;
import com.zenrelix.weihui.gz.JavaBean.Product;
import com.zenrelix.weihui.gz.JavaBean.Sort;
import com.zenrelix.weihui.gz.MyWebActivity;
import com.zenrelix.weihui.gz.ProduuctDisplay.ProductAdapter;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.StorePage.StoreActivity;
import com.zenrelix.weihui.gz.UI.CustomDialog;
import com.zenrelix.weihui.gz.UI.FillStaggeredGridLayoutManager;
import com.zenrelix.weihui.gz.UI.RecyclerScrollView;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.AppConstants;
import com.zenrelix.weihui.gz.Util.PurchaseDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页tab
 *
 */

public class MainFragment_copy extends Fragment implements View.OnClickListener{

    /**
     * Replaced by a new list on each banner response; the pager adapter reads it by position
     * modulo its size.
     */
    private List<Banner> banners = new ArrayList<Banner>();
    /**
     * Built at field initialization and holds the fragment only weakly. It drives the auto-slide
     * through message codes: 1 advances a page, 2 cancels the pending advance, 3 schedules one,
     * and 4 records the page the user landed on.
     */
    private BannerHandler bannerHandler = new BannerHandler(new WeakReference<MainFragment_copy>(this));
    /**
     * Created in onCreateView, so it is bound to the main thread, and the ticker thread can reach
     * the TextSwitcher through it.
     */
    private PurchaseTickerHandler tickerHandler;
    private ViewPager bannerPager;
    private LinearLayout pullMessageLayout;
    private TextSwitcher purchaseTicker;
    private SortAdapter sortAdapter;
    private RecyclerView sortRecyclerView;
    private RecyclerView productRecyclerView;
    private RecyclerScrollView scrollView;
    SwipeRefreshLayout swipeRefreshLayout;
    TabLayout tabLayout;
    ProductAdapter productAdapter;
    List<Product> products;

    /**
     * Holds the purchase pages in the order they arrive; the ticker and the click dialog both read
     * it through purchaseIndex.
     */
    List<MainPurchase> purchases = new ArrayList<>();

    // 记录当前请求个数
    int productCount = 0;
    /**
     * Index of the notice currently shown in the ticker; it is advanced by the ticker handler and
     * read by onClick.
     */
    private int purchaseIndex = 0;
    /**
     * Running total of purchase items received, sent as the start of the next page; pages of 20,
     * 20 and 0 produce requests with start 0, 20 and 40.
     */
    private int purchaseOffset = 0;
    /**
     * The ticker thread loops only while this field still points at its own runnable. Writing null
     * or a newer runnable from the main thread ends the loop, and volatile makes that write
     * visible to the other thread.
     */
    private volatile Runnable tickerRunnable;
    boolean purchaseLoading = false;
    /**
     * While true, loadProducts ignores calls. The flag is set when a request is sent, set again by
     * an empty page, cleared by onRawResponse and cleared by resetProducts.
     */
    boolean productLoading = false;

    // 请求类型：0-新发，1-热销
    int productType = 0;

    public MainFragment_copy() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up before any request starts, so the callbacks find bannerPager and
        // purchaseTicker already assigned.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        tickerHandler = new PurchaseTickerHandler();
        bannerPager = (ViewPager) view.findViewById(R.id.main_vp);
        pullMessageLayout = (LinearLayout) view.findViewById(R.id.pullMessage);
        purchaseTicker = (TextSwitcher) view.findViewById(R.id.pullMessage_content);
        sortRecyclerView = (RecyclerView) view.findViewById(R.id.main_sortListView);
        productRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The category row scrolls horizontally; its adapter is attached when loadSorts returns.
        sortRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // 设置Listener
        pullMessageLayout.setOnClickListener(this);

        loadBanners();
        loadPurchases(0);
        // The pager has no pages until the banner response installs a BannerPagerAdapter.
        bannerPager.setAdapter(null);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        productRecyclerView.setLayoutManager(new FillStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The product callback appends to this same list and reports inserted ranges to the
        // adapter built on it.
        products = new ArrayList<>();
        productCount = 0;
        productAdapter = new ProductAdapter(getContext(), products, 1);
        productRecyclerView.setAdapter(productAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh drops the loaded items and flags, then asks for the first page again
                // at offset 0.
                resetProducts();
                loadProducts();
            }
        });
        // This must follow the swipeRefreshLayout lookup above, because loadProducts calls
        // setRefreshing on it.
        loadProducts();
        scrollView = (RecyclerScrollView) view.findViewById(R.id.recycler_scroll);
        // Scrolling to the end asks for the next page at offset productCount; the productLoading
        // flag blocks repeated calls.
        scrollView.setNeedMoreRequest(new RecyclerScrollView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadProducts();
            }
        });
        return view;
    }

    /**
     * Shared by every product request. It parses the "list" array with Gson and appends it: with
     * 10 items loaded and a page of 10, startPos is 10, positions 10 to 19 are reported as
     * inserted, and productCount becomes 20.
     */
    ApiClient.ApiCallback productCallback = new ApiClient.ApiCallback() {
        @Override
        public void onResult(String result) {
            try {
                JSONObject object = new JSONObject(result);
                String listString = object.getString("list");
                List<Product> productList = new Gson().fromJson(listString, new TypeToken<List<Product>>(){}.getType());

                // An empty page sets the flag, so load-more calls are ignored until something
                // clears it again.
                if (productList.size() != 0) {
                    productLoading = false;
                } else {
                    productLoading = true;
                }
                // productCount counts the items appended since the last reset and becomes the next
                // start offset.
                productCount += productList.size();
                int startPos = products.size();
                products.addAll(productList);
                productAdapter.notifyItemRangeInserted(startPos, productList.size());
            } catch (JSONException e) {
                ToastUtil.handleException(e);
            }
        }

        @Override
        public void onRawResponse(String response) {
            // Clears the loading flag and stops the refresh spinner.
            super.onRawResponse(response);
            productLoading = false;
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * 加载多条公司求购信息
     */
    private void loadPurchases(int start) {
        // Each non-empty page requests the next one before its own items are parsed. The cap is
        // checked against purchases.size() before this page is added, so the total can pass 100 by
        // up to one page: with 95 stored and a page of 20, one more request still goes out.
        ApiClient.createRequest("/app/purchase/getList.api")
                .addParam("start", start)
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            JSONArray array = object.getJSONArray("list");
                            if (array.length() != 0 && purchases.size() < 100) {
                                purchaseOffset += array.length();
                                loadPurchases(purchaseOffset);
                            } else {
                                // The ticker starts once no further page is asked for: an empty
                                // page arrived or the cap of 100 was reached.
                                startPurchaseTicker();
                            }
                            // Each array element is turned back into a JSON string and parsed into
                            // a MainPurchase.
                            for (int i = 0; i < array.length(); i++) {
                                String item = String.valueOf(array.get(i));
                                MainPurchase pu = new Gson().fromJson(item, MainPurchase.class);
                                purchases.add(pu);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFault(String errorNo, String strMsg) {
                        // On a failed page the server message is shown, paging stops and the
                        // ticker is not started by this branch.
                        super.onFault(errorNo, strMsg);
                        ToastUtil.show(getContext(), strMsg);
                    }
        });
    }

    /**
     * Each message moves to the next notice and wraps to 0 at the end: with 3 items, index 2
     * becomes 3 and then 0. The index is advanced before the text is set, so the first message
     * shows index 1.
     */
    class PurchaseTickerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            purchaseIndex++;
            if (purchaseIndex == purchases.size()) {
                purchaseIndex = 0;
            }
            // The text is left unchanged when nothing has been loaded.
            if (purchases.size() != 0 && purchases.get(purchaseIndex) != null)
                purchaseTicker.setText(purchases.get(purchaseIndex).getContent());
        }
    }

    /**
     * 开始采购信息滚动条
     */
    private void startPurchaseTicker() {
        // Sets the slide animations and the view factory, then starts the background thread that
        // paces the switching.
        purchaseTicker.setInAnimation(getContext(), R.anim.text_in);
        purchaseTicker.setOutAnimation(getContext(), R.anim.text_out);

        purchaseTicker.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setSingleLine();
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(getResources().getColor(R.color.textBlack1));
                textView.setEllipsize(TextUtils.TruncateAt.END);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                return textView;
            }
        });

        // Each call makes a new runnable and stores it, which ends the loop of any earlier ticker
        // thread.
        tickerRunnable = new Runnable() {
            @Override
            public void run() {
                // Posts a message every 3000 ms until a newer ticker replaces this one or the
                // fragment is destroyed.
                while (tickerRunnable == this) {
                    try {
                        synchronized(this) {
                            // The thread only posts a message; the text itself is changed on the
                            // main thread inside tickerHandler.
                            tickerHandler.sendEmptyMessage(0);
                            SystemClock.sleep(3000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new Thread(tickerRunnable).start();
    }

    private void loadSorts() {
        // Requests the top-level categories (pid "0"), stores the parsed list in the shared
        // AppConstants.sortList and shows it in the horizontal row. The adapter is built on the
        // first response and reattached on later ones.
        ApiClient.createRequest("/app/goodsSort/get.api")
                .addParam("pid", "0")
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            String list = object.getString("list");
                            AppConstants.sortList = new Gson().fromJson(list, new TypeToken<List<Sort>>(){}.getType());
                            onSortsReady();
                            if (sortAdapter == null) {
                                sortAdapter = new SortAdapter(getContext(), AppConstants.sortList);
                            }
                            sortRecyclerView.setAdapter(sortAdapter);
                        } catch (JSONException e) {
                            ToastUtil.handleException(e);
                        }
                    }
                });
    }

    private void onSortsReady() {
    }

    private void loadBanners() {
        // Rebuilds the banner list from each entry's id, img and link, then sets a fresh adapter
        // so the pager recreates its pages. A missing key throws JSONException, and the pager then
        // keeps its previous adapter.
        ApiClient.createRequest("/app/ad/get.api")
                .addParam("aa", "aaa")
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String errorNo, String strMsg) {
                        super.onFault(errorNo, strMsg);
                        ToastUtil.show(getContext(), strMsg);
                    }

                    @Override
                    public void onResult(String result){
                        try {
                            JSONObject object = new JSONObject(result);
                            JSONArray array = object.getJSONArray("list");
                            banners = new ArrayList<Banner>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject info = array.getJSONObject(i);
                                long id = info.getLong("id");
                                String img = info.getString("img");
                                String link = info.getString("link");
                                Banner banner = new Banner(id, img, link);
                                banners.add(banner);
                            }
                            for (Banner banner : banners) {

                            }
                            if (banners.size() != 0)
                                Message.obtain().arg1 = 1;
                            bannerPager.setAdapter(new BannerPagerAdapter());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupBannerPager();
        setupTabs();
        loadSorts();
    }

    private void setupTabs() {
        // The first tab is added as selected before the listener is attached, so no reload fires
        // here; its first page already came from onCreateView.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.recently_new), 0, true);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.hot_recommend), 1, false);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used as the request type: 0 for new items, 1 for hot items.
                productType = tab.getPosition();
                resetProducts();
                loadProducts();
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
     * Asks for the next page at offset productCount and the current productType, marking the
     * request in flight and showing the spinner; it does nothing while productLoading is set.
     */
    private void loadProducts () {
        if (!productLoading) {
            productLoading = true;
            swipeRefreshLayout.setRefreshing(true);
            ApiClient.createRequest("/app/goods/getList.api")
                    .addParam("start", String.valueOf(productCount))
                    .addParam("type", String.valueOf(productType))
                    .execute(productCallback);
        }
    }

    private void setupBannerPager() {
        // The first automatic advance happens 2000 ms after setup.
        bannerHandler.sendEmptyMessageDelayed(1, 2000);
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Code 4 syncs slideIndex to the selected page, so the next advance continues from
                // where the user swiped.
                bannerHandler.sendMessage(Message.obtain(bannerHandler, 4, position, 0));

            }
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        bannerHandler.sendEmptyMessageDelayed(1, 2000);
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // Dragging cancels the pending advance, and going idle schedules a new one
                        // 2000 ms later.
                        bannerHandler.sendEmptyMessage(2);
                        break;
                }
            }
        });
        // 1073741823 is half of Integer.MAX_VALUE, so the pager starts in the middle of its
        // virtual range and can be swiped both ways.
        bannerPager.setCurrentItem(1073741823);
    }

    /**
     * Presents a virtually endless strip and maps each position to a real banner by modulo.
     */
    class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // no pages without banners, otherwise the index below divides by zero
            return banners.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int i) {
            // With 3 banners, position 1073741823 maps to 0 and position 1073741824 maps to 1.
            final int index = i % banners.size();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image address is AppConstants.imgHost followed by the banner's relative img
            // path.
            Glide.with(getContext())
                    .load(AppConstants.imgHost + banners.get(index).getImg())
                    .into(imageView);
            container.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty link leaves the tap without effect; any other link opens in
                    // MyWebActivity with an empty title.
                    if (!banners.get(index).getLink().isEmpty()) {
                        MyWebActivity.start(getContext(), banners.get(index).getLink(), "");
                    }
                }
            });
            return imageView;
        }
    }

    /**
     * All messages are handled on the main thread. slideIndex holds the page the handler will
     * advance from next.
     */
    class BannerHandler extends Handler {
        private int slideIndex = 0;

        private WeakReference<MainFragment_copy> fragmentRef;

        protected BannerHandler(WeakReference<MainFragment_copy> fragment) {
            this.fragmentRef = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are ignored once the fragment has been collected.
            MainFragment_copy fragment = fragmentRef.get();

            if (fragment != null) {
                switch (msg.what) {
                    case 1:
                        ++slideIndex;
                        bannerPager.setCurrentItem(slideIndex);
                        // Removes any queued advance before adding a new one, so only one advance
                        // is ever pending.
                        if (fragment.bannerHandler.hasMessages(1))
                            fragment.bannerHandler.removeMessages(1);
                        fragment.bannerHandler.sendEmptyMessageDelayed(1, 2000);
                        break;
                    case 2:
                        if (fragment.bannerHandler.hasMessages(1))
                            fragment.bannerHandler.removeMessages(1);
                        break;
                    case 3:
                        fragment.bannerHandler.sendEmptyMessageDelayed(1, 2000);
                        break;
                    case 4:
                        // Uses arg1 from the page-selected message, which carries the new page
                        // position.
                        this.slideIndex = msg.arg1;
                        break;
                }
            }
        }
    }

    /**
     * Clears the offset, the flag and the list together, so the next loadProducts starts from
     * offset 0 with an empty grid.
     */
    public void resetProducts() {
        productCount = 0;
        productLoading = false;
        products.clear();
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The dialog describes the notice at purchaseIndex, the one the ticker is showing. Type 0
        // is a purchase request with a contact button; type 1 is a shop notice with a button that
        // opens the store. Any other type gets only the cancel button.
        switch (v.getId()) {
            case R.id.pullMessage:
                if (purchases.size() != 0) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                    final MainPurchase purchase = purchases.get(purchaseIndex);
                    if (purchases.get(purchaseIndex).getType() == 0) {

                        builder.setTitle(getString(R.string.purchase_msg));
                        View pview = View.inflate(getContext(), R.layout.main_purchase_msg_diaolog, null);
                        builder.setContentView(pview);
                        TextView textView = (TextView) pview.findViewById(R.id.main_purchase_dialog_msg);
                        textView.setText(purchase.getContent());
                        builder.setPositiveButton(getString(R.string.found_contact), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A user who is not logged in is sent to login, a level 0 member
                                // is offered an upgrade, and anyone else opens a chat with the
                                // poster's user id as a string.
                                if (!PreferenceHelper.getInstance(getContext()).get("loginStats", Boolean.class)) {
                                    Intent intent = new Intent(getContext(), LoginActivity.class);
                                    startActivity(intent);
                                } else if (PreferenceHelper.getInstance(getContext()).get("level", Integer.class) == 0) {
                                    PurchaseDialog dialog1 = new PurchaseDialog(getContext());
                                    dialog1.showUpgradeDialog(getString(R.string.contacts_member));
                                } else {
                                    ChatHelper.openChat(getContext(), purchase.getUserId() + "");
                                }
                            }
                        });
                    } else if (purchases.get(purchaseIndex).getType() == 1) {
                        View dView = View.inflate(getContext(), R.layout.main_business_public_dialog, null);
                        builder.setContentView(dView);

                        ImageView shopIcon = (ImageView) dView.findViewById(R.id.main_business_public_icon);
                        TextView shopName = (TextView) dView.findViewById(R.id.main_business_public_name);
                        TextView shopContent = (TextView) dView.findViewById(R.id.main_business_public_content);

                        Glide.with(getContext()).
                                load(AppConstants.imgHost + purchase.getBanner()).
                                into(shopIcon);
                        shopName.setText(purchase.getShopName());
                        shopContent.setText(purchase.getContent());

                        builder.setPositiveButton(getString(R.string.in_store), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getContext(), StoreActivity.class);
                                Log.i("Log", "--" + purchase.getShopId());
                                // StoreActivity receives the shop to show through the "shopId"
                                // extra.
                                intent.putExtra("shopId", purchase.getShopId());
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                    }
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the runnable ends the ticker loop after its current sleep, and clearing the
        // handler stops the banner auto-slide.
        tickerRunnable = null;
        bannerHandler.removeCallbacksAndMessages(null);
    }
}
