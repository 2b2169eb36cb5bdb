/*
 * Shows a paged, searchable list of shop notices from /app/shop/noticeList.api. The first display,
 * a search action, pull to refresh and being shown again each call resetList and then load from
 * start 0. Touch-scrolling near the end asks for the next page at the running offset. The loading
 * flag blocks overlapping requests and, after an empty page, stays set so no more pages are asked
 * for until the next reset. Tapping a row opens StoreActivity for that shop.
 */
package com.zenrelix.weihui.gz.Found_Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import okhttp3.Request;
import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrelix.weihui.gz.JavaBean.BusinessPublic;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.StorePage.StoreActivity;
import com.zenrelix.weihui.gz.UI.ClearEditText;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.AppConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Public extends Fragment implements AdapterView.OnItemClickListener {

    ClearEditText searchEdit;
    private ListView listView;
    private PublicAdapter adapter;
    private List<BusinessPublic> businessList = new ArrayList<>();
    SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    private LinearLayout searchLayout;
    /**
     * Counts the items received since the last reset and is sent as "start" for the next page. For
     * example, after two pages of 10 the next request starts at 20.
     */
    private int offset = 0;
    /**
     * True while a request is in flight, and also after an empty page marks the end. Only
     * resetList, onFault or onFailure clear it.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = View.inflate(getContext(), R.layout.fragment_found_public, null);
        searchEdit = (ClearEditText) layout.findViewById(R.id.found_public_search);
        listView = (ListView) layout.findViewById(R.id.found_public_listView);
        refreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.refresh_public);
        emptyLayout = (LinearLayout) layout.findViewById(R.id.found_public_empty_img);
        searchLayout = (LinearLayout) layout.findViewById(R.id.found_public_searchLay);

        adapter = new PublicAdapter();
        listView.setAdapter(adapter);
        // The adapter must already be attached here, because resetList calls notifyDataSetChanged
        // on it.
        resetList();
        loadList("", 0);
        listView.setOnItemClickListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action runs the search, whatever its action id, and returning true
                // consumes it.
                String text = v.getText().toString().trim();
                resetList();
                loadList(text, 0);
                return true;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetList();
                // A refresh keeps the current search text, so a filtered list stays filtered.
                loadList(searchEdit.getText().toString(), 0);
            }
        });
        listView.setOnScrollListener(scrollListener);
        return layout;
    }

    private void resetList() {
        offset = 0;
        // Clearing loading also lifts the end-of-list stop, so the load that follows a reset
        // always sends a request.
        loading = false;
        businessList.clear();
        adapter.notifyDataSetChanged();
    }

    private void loadList(String text, int pos) {
        // A call made while a request is in flight, or after the end was reached, does nothing at
        // all.
        if (!loading) {
            loading = true;
            refreshLayout.setRefreshing(true);
            ApiClient.createRequest("/app/shop/noticeList.api").addParam("searchKey", new String[]{text}).addIntParam("start", new int[]{pos})
                    .execute(new ApiClient.ApiCallback() {
                        @Override
                        public void onResult(String responseStr) {
                            // The spinner is stopped before parsing, so a response that fails to
                            // parse does not leave it spinning.
                            refreshLayout.setRefreshing(false);
                            try {
                                JSONObject jsonObject = new JSONObject(responseStr);
                                Type type = new TypeToken<List<BusinessPublic>>() {
                                }.getType();
                                // The page is the JSON array under "list", read into
                                // BusinessPublic objects through a Gson type token.
                                List<BusinessPublic> tempList = new Gson().fromJson(jsonObject.getString("list"), type);
                                offset += tempList.size();
                                // An empty page leaves loading set, which is the only signal that
                                // the last page has been reached.
                                if (tempList.size() == 0) {
                                    loading = true;
                                }else {
                                    loading = false;
                                }
                                businessList.addAll(tempList);
                                // These two views only change in this direction here; an empty
                                // result leaves them as they were.
                                if (businessList.size() != 0) {
                                    emptyLayout.setVisibility(View.GONE);
                                    searchLayout.setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFault(String errorCode, String errorMessage) {
                            // A server-side fault shows its message and clears loading, so the
                            // next scroll, search or refresh can try again.
                            super.onFault(errorCode, errorMessage);
                            ToastUtil.showToast(getContext(), errorMessage);
                            refreshLayout.setRefreshing(false);
                            loading = false;
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            // A transport failure shows no message here and only resets the
                            // spinner and the flag.
                            super.onFailure(request, e);
                            refreshLayout.setRefreshing(false);
                            loading = false;
                        }
                    });
        }
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads only when a touch drag starts and the last visible row is the final item. For
            // example, with 20 items a last visible position of 19 is greater than 18 and asks for
            // start 20, while 18 does not.
            int lastVisiblePostion = view.getLastVisiblePosition();
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                if (lastVisiblePostion > businessList.size() - 2) {
                    loadList(searchEdit.getText().toString(), offset);
                }
            }
            ToastUtil.trace(scrollState + "  onScrollStateChanged  " + lastVisiblePostion);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Indexes businessList directly. getItem returns null and getItemId returns 0, so clicks rely
     * on the position alone.
     */
    class PublicAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return businessList.size();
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
            // Each call inflates a fresh row and does not reuse convertView.
            View layout = View.inflate(getContext(), R.layout.found_public_listview_item, null);
            TextView name = (TextView) layout.findViewById(R.id.found_public_listView_name);
            TextView content = (TextView) layout.findViewById(R.id.found_public_listView_content);
            ImageView icon = (ImageView) layout.findViewById(R.id.found_public_listView_icon);
            name.setText(businessList.get(position).getName());
            content.setText(businessList.get(position).getNotice());
            // The image URL is AppConstants.imgHost followed by the item's banner value.
            Glide.with(getContext()).load(AppConstants.imgHost + businessList.get(position).getBanner()).into(icon);
            return layout;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This fires when the fragment is shown or hidden by a fragment transaction, and each
        // showing reloads from the start with the current search text.
        if (!hidden) {
            resetList();
            loadList(searchEdit.getText().toString(), 0);
            ToastUtil.debug("cart onHiddenChanged");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), StoreActivity.class);
        // The position maps straight to businessList, and the shop id is sent under "shopId".
        intent.putExtra("shopId", businessList.get(position).getShopId());
        startActivity(intent);
    }
}
