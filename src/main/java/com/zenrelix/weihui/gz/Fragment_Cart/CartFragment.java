/*
 * Shows the user's cart as shops holding goods loaded from the server, and lets the user settle,
 * follow or delete the checked goods. onCreateView binds the views, and onActivityCreated then
 * creates an empty list and adapter and registers a receiver for "cart_is_refresh" broadcasts,
 * which recompute the totals. loadCart runs on pull-to-refresh, when the fragment is shown again,
 * and on return from the order screen. It replaces the list in both this fragment and the adapter.
 * Removals change that shared list in place and then notify the adapter. The empty state switches
 * between the empty image and the bottom bar, and a listener is told each time.
 */
package com.zenrelix.weihui.gz.Fragment_Cart;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Request;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrelix.weihui.gz.JavaBean.Goods;
import com.zenrelix.weihui.gz.JavaBean.Shop;
import com.zenrelix.weihui.gz.OrderPayPage.OrderSureActivity;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.ListDividerDecoration;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends Fragment implements View.OnClickListener {

    RecyclerView cartList;
    SwipeRefreshLayout refreshLayout;
    CartAdapter adapter;
    List<Shop> shops;
    LinearLayout bottomTab;

    LinearLayout editLayout;
    LinearLayout normalLayout;

    Button settleAccountButton;
    Button attentionButton;
    Button deleteButton;

    CheckBox allChooseBox;

    ImageView emptyImage;
    Button toMainButton;

    TextView totalPriceText;
    TextView totalNumText;

    boolean editMode = false;
    boolean showCheckBox = false;

    CartEmptyListener emptyListener;
    MainTabListener tabListener;

    Dialog loadingDialog;

    /**
     * Recomputes totals and the select-all box from the goods' current check flags whenever a
     * broadcast with action "cart_is_refresh" arrives.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTotals();
        }
    };

    /**
     * Example: checked goods at price 2.5 with num 2 and price 10 with num 1, plus one unchecked
     * item, give kind 2, num 3, price 15.0 and allChecked false. An empty list leaves allChecked
     * true, so the box is checked while all totals are zero.
     */
    private void updateTotals() {
        double totalPrice = 0.0d;
        int totalKind = 0;
        int totalNum = 0;
        boolean allChecked=true;
        for (Shop s : shops) {
            for (Goods g : s.getGoodsList()) {
                if (g.isCheckd()) {
                    totalKind++;
                    totalNum += g.getNum();
                    totalPrice += (g.getPrice() * g.getNum());
                }else{
                    allChecked=false;
                }
            }
        }
        // setChecked does not fire the box's OnClickListener, so syncing it here does not call
        // setAllChecked.
        if (allChecked!=allChooseBox.isChecked()){
            allChooseBox.setChecked(allChecked);
        }
        // The formatted text goes through Html.fromHtml, so markup in the total_price resource is
        // rendered, not shown as text.
        totalPriceText.setText(Html.fromHtml(String.format(getString(R.string.total_price),totalPrice)));
        totalNumText.setText(String.format(getString(R.string.total_cart_num), totalKind, totalNum));
    }

    /**
     * Sends one follow request per goods with type 1; the response is ignored, and failures get
     * only the ApiCallback defaults.
     */
    private void followGoods(int goodsId) {
        ApiClient.createRequest("/app/goodsFollow/follow.api")
                .addParam("type", String.valueOf(1))
                .addParam("goodsId", String.valueOf(goodsId))
                .addParam("userId", String.valueOf(PreferenceHelper.getInstance(getContext()).get("id",Long.class)))
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String response) {

                    }
                });
    }

    /**
     * Fetches the user's cart for the user id stored in preferences and replaces the local list
     * with the parsed result.
     */
    private void loadCart(){
        ApiClient.createRequest("/app/shopcar/list.api")
                .addParam("userId",String.valueOf(PreferenceHelper.getInstance(getContext()).get("id",Long.class)))
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        super.onFailure(request, e);
                    }

                    @Override
                    public void onFault(String code, String message) {
                        super.onFault(code, message);
                        ToastUtil.show(getContext(),message);
                    }

                    @Override
                    public void onResult(String response) {
                        Gson gson = new Gson();
                        try {
                            JSONObject json = new JSONObject(response);
                            // A response without a "list" field throws JSONException, which is
                            // logged and leaves the previous list shown.
                            String shopListStr = json.getString("list");
                            Type collectionType = new TypeToken<List<Shop>>() {
                            }.getType();
                            // Gives the new list to both this fragment and the adapter, so later
                            // in-place removals stay in sync between them.
                            shops=gson.fromJson(shopListStr, collectionType);
                            adapter.setShops(shops);
                            adapter.notifyDataSetChanged();
                            if (shops.size() ==0){
                                setEmptyState(true);
                            }else{
                                setEmptyState(false);
                            }
                            updateTotals();
                        } catch (JSONException e) {
                            ToastUtil.logError(e);
                        }
                    }

                    @Override
                    public void onRawResponse(String response) {
                        // The refresh spinner is stopped in the raw-response hook, before the base
                        // handling runs.
                        refreshLayout.setRefreshing(false);
                        super.onRawResponse(response);
                    }
                });
    }

    /**
     * When not empty, setEditMode is reused to make the bottom bar visible again and show the
     * layout for the current mode.
     */
    private void setEmptyState(boolean empty) {
        if (empty) {
            emptyImage.setVisibility(View.VISIBLE);
            toMainButton.setVisibility(View.VISIBLE);
            bottomTab.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.GONE);
            toMainButton.setVisibility(View.GONE);
            setEditMode(editMode);
        }
        if (emptyListener != null) {
            emptyListener.onEmptyChanged(empty);
        }
    }

    /**
     * Returns on the first checked goods found; it is false when the list is empty.
     */
    private boolean hasCheckedItems() {
        for (Shop s : shops) {
            for (Goods g : s.getGoodsList())
                if (g.isCheckd()) return true;
        }
        return false;
    }

    private void favoriteCheckedGoods() {
        for (Shop s : shops) {
            for (Goods g : s.getGoodsList())
                if (g.isCheckd()) {
                    //add to favarite
                    followGoods(g.getGoodsId());
                }
        }
    }

    // Removes the checked goods (and emptied shops) from the list and returns their ids, comma separated
    private String takeCheckedIds(){
        // Removing through the iterators avoids ConcurrentModificationException while the lists
        // are walked.
        StringBuilder checkedIds=new StringBuilder();
        for (Iterator<Shop> iterator=shops.iterator();iterator.hasNext();) {
            Shop shop=iterator.next();
            for (Iterator<Goods> it=shop.getGoodsList().iterator();it.hasNext();){
                Goods g=it.next();
                if (g.isCheckd()){
                    checkedIds.append(g.getId()+",");
                    it.remove();
                }
            }
            if (shop.getGoodsList().size()==0){
                iterator.remove();
            }
        }
        // Only the adapter is notified here; totals and empty state are left as they are until
        // loadCart runs on return from the order screen.
        adapter.notifyDataSetChanged();
        // Example: checked ids 7 and 12 build "7,12," and the trailing comma is dropped to give
        // "7,12"; with nothing checked the result is "".
        return checkedIds.length()==0?"":checkedIds.deleteCharAt(checkedIds.length() - 1).toString();
    }

    // Removes the checked goods locally, then asks the server to delete them from the cart
    private void deleteCheckedGoods() {
        StringBuilder checkedIds=new StringBuilder();
        for (Iterator<Shop> iterator=shops.iterator();iterator.hasNext();) {
            Shop shop=iterator.next();
            for (Iterator<Goods> it=shop.getGoodsList().iterator();it.hasNext();){
                Goods g=it.next();
                if (g.isCheckd()){
                    checkedIds.append(g.getId()+",");
                    it.remove();
                }
            }
            if (shop.getGoodsList().size()==0){
                iterator.remove();
            }
        }
        // The empty state is only ever switched on here; a non-empty result does not call
        // setEmptyState.
        if (shops.size()==0){
            setEmptyState(true);
        }
        adapter.notifyDataSetChanged();
        updateTotals();
        // Each callback below dismisses the loading dialog the caller showed, but the request is
        // only sent when something was removed. Callers therefore check hasCheckedItems first, or
        // the dialog would stay open.
        if (checkedIds.length()!=0) {
            checkedIds.deleteCharAt(checkedIds.length() - 1);
            ApiClient.createRequest("/app/shopcar/del.api")
                    .addParam("userId", String.valueOf(PreferenceHelper.getInstance(getContext()).getPrefs().getLong("id", 0)))
                    .addParam("ids", checkedIds.toString())
                    .execute(new ApiClient.ApiCallback() {
                        @Override
                        public void onFailure(Request request, Exception e) {
                            super.onFailure(request, e);
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onFault(String code, String message) {
                            super.onFault(code, message);
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onResult(String response) {
                            loadingDialog.dismiss();
                        }
                    });
        }
    }

    public void setEmptyListener(CartEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    /**
     * Always makes the bottom bar visible, so the empty state must be set after this call to hide
     * it. The bar views must already be bound.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        bottomTab.setVisibility(View.VISIBLE);
        if (this.editMode) {
            //delete

            editLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
        } else {
            //settlement

            editLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter rebinds every row, so all rows pick up the new flag at once.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        adapter.setShowCheckBox(showCheckBox);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views bound in onCreateView exist by now, and the adapter is created here. onClick
        // and updateTotals rely on both, so this must run first.
        loadingDialog = CommonUtils.createLoadingDialog(getContext());

        shops = new ArrayList<>();
        adapter = new CartAdapter(shops, getContext());
        cartList.setAdapter(adapter);
        // The empty state is shown until the first loadCart finishes with data.
        setEmptyState(true);
        IntentFilter filter = new IntentFilter("cart_is_refresh");
        // It is registered on the activity and paired with the unregister call in onDestroy.
        getActivity().registerReceiver(refreshReceiver,filter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the settle flow's startActivityForResult. The cart reloads
        // whatever resultCode the order screen returns.
        if (requestCode==1){
            loadCart();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement MainTabListener, tabListener stays null and the to-main
        // button does nothing.
        if (context instanceof MainTabListener){
            tabListener= (MainTabListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settle_account:
                // The checked goods are removed from the local list before the order screen opens,
                // and their comma-separated ids are passed as the "ids" extra.
                String ids=takeCheckedIds();
                if (!ids.equals("")){
                    Intent intent = new Intent(getContext(), OrderSureActivity.class);
                    intent.putExtra("ids",ids);
                    startActivityForResult(intent, 1);
                }
                //settle
                break;
            case R.id.attention:
                //add to my favorite list
                // remove from cartlist
                if (hasCheckedItems()) {
                    // Follow runs before delete because favoriteCheckedGoods reads the check flags
                    // of goods that deleteCheckedGoods then removes.
                    loadingDialog.show();
                    favoriteCheckedGoods();
                    deleteCheckedGoods();
                }
                break;
            case R.id.delete:
                //remove from cartlist
                if (hasCheckedItems()) {
                    if (shops.size()==0){
                        break;
                    }
                    // The dialog is dismissed by deleteCheckedGoods' request callbacks.
                    loadingDialog.show();
                    deleteCheckedGoods();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        cartList = (RecyclerView) view.findViewById(R.id.cart_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        cartList.setLayoutManager(new LinearLayoutManager(getContext()));
        cartList.addItemDecoration(new ListDividerDecoration(getContext(), 20));

        bottomTab = (LinearLayout) view.findViewById(R.id.bottom_tab);
        editLayout = (LinearLayout) view.findViewById(R.id.edit_ll);
        normalLayout = (LinearLayout) view.findViewById(R.id.normal_ll);

        settleAccountButton = (Button) view.findViewById(R.id.settle_account);
        attentionButton = (Button) view.findViewById(R.id.attention);
        deleteButton = (Button) view.findViewById(R.id.delete);
        totalPriceText = (TextView) view.findViewById(R.id.total_price);
        totalNumText = (TextView) view.findViewById(R.id.total_num);

        settleAccountButton.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCart();
            }
        });
        toMainButton = (Button) view.findViewById(R.id.to_main);
        emptyImage = (ImageView) view.findViewById(R.id.empty);
        toMainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //to main page
                if (tabListener != null) {
                    tabListener.selectTab(0);
                }
            }
        });
        // Runs once the bottom bar views are bound; with the default editMode false it shows the
        // settlement layout.
        setEditMode(editMode);
        allChooseBox=(CheckBox)view.findViewById(R.id.all_choose);
        allChooseBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already flipped the box, so its new state is pushed to every goods
                // item.
                if (allChooseBox.isChecked()){
                    adapter.setAllChecked(true);
                }else{
                    adapter.setAllChecked(false);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onActivityCreated.
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again reloads the cart and shows the spinner until onRawResponse
        // stops it.
        if (!hidden){
            loadCart();
            refreshLayout.setRefreshing(true);
            ToastUtil.logDebug("cart onHiddenChanged");
        }
    }

    /**
     * Told the new empty state every time setEmptyState runs, including the initial true set in
     * onActivityCreated.
     */
    public interface CartEmptyListener {
        void onEmptyChanged(boolean isEmpty);
    }
}
