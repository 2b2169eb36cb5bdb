/*
 * Shows a paged, searchable list of purchase posts from /app/purchase/list.api. Each reset clears
 * the list, the offset and the loading flag before a load from start 0. Touch-scrolling near the
 * end asks for the next page at the running offset, and an empty page leaves loading set to stop
 * further paging. Each row's contact button sends a user who is not logged in to LoginActivity.
 * Otherwise it shows an upgrade dialog for level 0 or opens a chat with the poster through
 * ChatHelper.openChat.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import okhttp3.Request;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrelix.weihui.gz.Account.LoginActivity;
import com.zenrelix.weihui.gz.EaseChat.ChatHelper;
import com.zenrelix.weihui.gz.JavaBean.Purchase;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.ClearEditText;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.PurchaseDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Purchase extends Fragment {
    private ListView listView;
    private PurchaseAdapter adapter;
    private List<Purchase> purchaseList = new ArrayList<>();
    private ClearEditText searchEdit;
    SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    private LinearLayout searchLayout;
    /**
     * Counts the items received since the last reset and is sent as "start" for the next page. For
     * example, after pages of 10 and 5 the next request starts at 15.
     */
    private int offset = 0;
    private int count = 0;
    /**
     * True while a request is in flight or after an empty page. Only resetList, onFault and
     * onFailure clear it.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = View.inflate(getContext(), R.layout.fragment_found_purchase, null);
        searchEdit = (ClearEditText) layout.findViewById(R.id.found_purchase_search);
        listView = (ListView) layout.findViewById(R.id.found_purchase_listView);
        refreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.refresh_purchase);
        emptyLayout = (LinearLayout) layout.findViewById(R.id.found_purchase_empty_img);
        searchLayout = (LinearLayout) layout.findViewById(R.id.found_purchase_searchLay);

        // The list has no adapter until the end of this method, so the first reset skips
        // notifyDataSetChanged.
        listView.setAdapter(null);
        resetList();
        loadList("", 0);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action runs the search, whatever its action id. The text is trimmed
                // before it is sent.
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
                // A refresh reloads with an empty search key, so it shows the unfiltered list even
                // when searchEdit holds text.
                loadList("", 0);
            }
        });
        listView.setOnScrollListener(scrollListener);
        // The adapter is attached only after the first load has started. onResult calls
        // notifyDataSetChanged on it, so it must be set before any response is delivered.
        adapter = new PurchaseAdapter();
        listView.setAdapter(adapter);
        return layout;
    }

    private void resetList() {
        offset = 0;
        loading = false;
        purchaseList.clear();
        // the first reset runs before the adapter is made
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void loadList(String text, int pos) {
        // A call made while a request is in flight, or after the end was reached, does nothing at
        // all.
        if (!loading) {
            loading = true;
            refreshLayout.setRefreshing(true);
            ApiClient.createRequest("/app/purchase/list.api").addParam("searchKey", new String[]{text}).addIntParam("start", new int[]{pos})
                    .execute(new ApiClient.ApiCallback() {
                        @Override
                        public void onResult(String responseStr) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseStr);
                                Type type = new TypeToken<List<Purchase>>() {
                                }.getType();
                                // The page is the JSON array under "list", read into Purchase
                                // objects through a Gson type token.
                                List<Purchase> tempList = new Gson().fromJson(jsonObject.getString("list"), type);
                                offset += tempList.size();
                                // An empty page leaves loading set, which is the only signal that
                                // the last page has been reached.
                                if (tempList.size() == 0) {
                                    loading = true;
                                }else {
                                    loading = false;
                                }
                                purchaseList.addAll(tempList);
                                // These two views only change in this direction here; an empty
                                // result leaves them as they were.
                                if (purchaseList.size() != 0) {
                                    searchLayout.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This also runs after the JSONException catch, so a body that is not
                            // valid JSON still stops the spinner.
                            refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onFault(String errorCode, String errorMessage) {
                            // A server-side fault shows its message and clears loading, so paging
                            // or a refresh can try again.
                            super.onFault(errorCode, errorMessage);
                            ToastUtil.showToast(getContext(), errorMessage);
                            loading = false;
                            refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            super.onFailure(request, e);
                            loading = false;
                            refreshLayout.setRefreshing(false);
                        }
                    });
        }
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int lastVisiblePostion = view.getLastVisiblePosition();
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                // Loads only when a touch drag starts and the last visible row is the final item.
                // For example, with 10 items a last visible position of 9 asks for start 10. This
                // uses the untrimmed text in searchEdit.
                if (lastVisiblePostion > purchaseList.size() - 2) {
                    loadList(searchEdit.getText().toString(), offset);
                }
            }
            ToastUtil.trace(scrollState + "  onScrollStateChanged  " + lastVisiblePostion);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    class PurchaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return purchaseList.size();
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
            // Each call inflates a fresh row and does not reuse convertView, and the click
            // listener captures this row's position.
            View layout = View.inflate(getContext(), R.layout.found_purchase_listview_item, null);
            TextView content = (TextView) layout.findViewById(R.id.found_purchase_content);
            TextView time = (TextView) layout.findViewById(R.id.found_purchase_time);
            Button contact = (Button) layout.findViewById(R.id.found_purchase_contact);
            content.setText(purchaseList.get(position).getContent());
            time.setText(purchaseList.get(position).getCreateTime());
            contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the login flag from PreferenceHelper. A user who is not logged in is
                    // sent to LoginActivity, not to the chat.
                    boolean loginStats = PreferenceHelper.getInstance(getContext()).get("loginStats", Boolean.class);
                    if (!loginStats) {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        int level = PreferenceHelper.getInstance(getContext()).get("level", Integer.class);
                        // Only level 0 shows the upgrade dialog; any other value goes to openChat.
                        // openChat refuses levels below 1 itself, so a level of -1 ends there with
                        // its toast.
                        if (level == 0) {
                            new PurchaseDialog(getContext()).showUpgradeDialog(getString(R.string.contacts_member));
                        } else {
                            // The poster's numeric user id becomes the string peer id that
                            // ChatActivity uses for the title and the conversation.
                            ChatHelper.openChat(getContext(), purchaseList.get(position).getUserId() + "");
                        }
                    }
                }
            });
            return layout;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each showing of the fragment reloads from the start with an empty search key, whatever
        // searchEdit holds.
        if (!hidden) {
            resetList();
            loadList("", 0);
            ToastUtil.debug("cart onHiddenChanged");
        }
    }
}
