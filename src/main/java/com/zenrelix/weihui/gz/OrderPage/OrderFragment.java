/*
 * Shows one paged order list for a single status. newInstance stores type and status as arguments,
 * which onCreate reads. onCreateView creates both lists and chooses OrderAdapter for type 1, or
 * StoreOrderAdapter otherwise, over the matching list. onActivityCreated creates the loading
 * dialog, and onResume calls refresh, which resets everything and loads the first page. The scroll
 * listener loads further pages near the end of the list. The listener and the request callbacks
 * share startIndex, the loading flag and the lists.
 */
package com.zenrelix.weihui.gz.OrderPage;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import okhttp3.Request;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrelix.weihui.gz.JavaBean.Order;
import com.zenrelix.weihui.gz.JavaBean.StoreOrder;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends Fragment {
    /**
     * Status values are passed through unchanged as the "status" request parameter.
     */
    public static OrderFragment newInstance(int orderType, int status) {
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", orderType);
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    RecyclerView recyclerView;
    List<Order> orders;
    List<StoreOrder> storeOrders;
    RecyclerView.Adapter adapter;
    private int orderType = 1;
    private int status = 1;
    /**
     * Prevents overlapping requests. It is set when a request starts and cleared on a failure, a
     * fault or a non-empty page. An empty page leaves it set, so scrolling stops asking for more
     * until refresh clears it.
     */
    boolean loading = false;
    Dialog loadingDialog;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Reads the fragment's own recyclerView rather than the parameter. The cast relies on
            // the LinearLayoutManager set in onCreateView.
            LinearLayoutManager manager = (LinearLayoutManager) OrderFragment.this.recyclerView.getLayoutManager();
            int itemCount = manager.getItemCount();
            // A list of two items or fewer never asks for another page.
            if (itemCount > 2) {
                // load the next page once the end of the list is close
                if (!loading && itemCount < manager.findLastVisibleItemPosition() + 2) {
                    if (orderType == 1) {
                        loadOrders();
                    } else {
                        loadStoreOrders();
                    }
                }
            }
        }
    };
    /**
     * Offset of the next page, equal to the number of items received since the last refresh. It is
     * sent as "st" or "start".
     */
    int startIndex = 0;

    /**
     * Runs on every onResume, so coming back to the tab fetches again from the first page.
     * Resetting loading lets a tab that earlier hit an empty page load again.
     */
    private void refresh() {
        startIndex = 0;
        orders.clear();
        storeOrders.clear();
        adapter.notifyDataSetChanged();
        loading = false;
        if (orderType == 1) {
            loadOrders();
        } else {
            loadStoreOrders();
        }

    }

    private void loadOrders() {
        // loadingDialog exists by now because onActivityCreated runs before the first onResume.
        loadingDialog.show();
        loading = true;
        ApiClient.createRequest("/app/order/list.api")
                .addParam("userId", String.valueOf(PreferenceHelper.getInstance(getContext()).get("id", Long.class)))
                .addParam("status", String.valueOf(status))
                .addParam("st", String.valueOf(startIndex))
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        super.onFailure(request, e);
                        loadingDialog.dismiss();
                        loading = false;
                    }

                    @Override
                    public void onFault(String code, String message) {
                        super.onFault(code, message);
                        ToastUtil.show(getContext(), message);
                        loadingDialog.dismiss();
                        loading = false;
                    }

                    @Override
                    public void onResult(String result) {
                        try {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<Order>>() {
                            }.getType();
                            JSONObject object = new JSONObject(result);
                            List<Order> list = gson.fromJson(object.getString("list"), listType);
                            int oldPos, increment;
                            increment = list.size();
                            if (increment != 0) {
                                loading = false;
                            }
                            // For example, startIndex 0 plus a page of 10 gives 10, so the next
                            // request sends st=10.
                            startIndex += list.size();
                            oldPos = orders.size();
                            orders.addAll(list);
                            // Appends in place, because the adapter holds this same list object.
                            // An empty page inserts nothing.
                            adapter.notifyItemRangeInserted(oldPos, increment);
                        } catch (JSONException e) {
                            ToastUtil.showError(e);
                        }
                        // Dismissed on both the success path and the parse-error path.
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Follows loadOrders, but also sends the shop id from preferences (0 if none is stored), uses
     * the "start" parameter name and fills storeOrders.
     */
    private void loadStoreOrders() {
        loadingDialog.show();
        loading = true;
        ApiClient.createRequest("/app/order/shopOrderList.api")
                .addParam("userId", String.valueOf(PreferenceHelper.getInstance(getContext()).get("id", Long.class)))
                .addParam("shopId", String.valueOf(PreferenceHelper.getInstance(getContext()).getPrefs().getInt("shopId", 0)))
                .addParam("status", String.valueOf(status))
                .addParam("start", String.valueOf(startIndex))
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        super.onFailure(request, e);
                        loadingDialog.dismiss();
                        loading = false;
                    }

                    @Override
                    public void onFault(String code, String message) {
                        super.onFault(code, message);
                        ToastUtil.show(getContext(), message);
                        loadingDialog.dismiss();
                        loading = false;
                    }

                    @Override
                    public void onResult(String result) {
                        try {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<StoreOrder>>() {
                            }.getType();
                            JSONObject object = new JSONObject(result);
                            List<StoreOrder> list = gson.fromJson(object.getString("list"), listType);
                            int oldPos, increment;
                            increment = list.size();
                            if (increment != 0) {
                                loading = false;
                            }
                            startIndex += list.size();
                            oldPos = storeOrders.size();
                            storeOrders.addAll(list);
                            adapter.notifyItemRangeInserted(oldPos, increment);
                        } catch (JSONException e) {
                            ToastUtil.showError(e);
                        }
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here and not in onCreate, and used by every later load.
        loadingDialog = CommonUtils.createLoadingDialog(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt gives 0 for a missing key, while the field defaults apply only when there are
            // no arguments at all.
            orderType = getArguments().getInt("type");
            status = getArguments().getInt("status");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both lists are created fresh with each view, and only the one matching orderType is ever
        // filled.
        orders = new ArrayList<>();
        storeOrders = new ArrayList<>();
        if (orderType == 1) {
            adapter = new OrderAdapter(getContext(), orders, status);
        } else {
            adapter = new StoreOrderAdapter(getContext(), storeOrders, status);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the start whenever the fragment resumes.
        refresh();
    }
}
