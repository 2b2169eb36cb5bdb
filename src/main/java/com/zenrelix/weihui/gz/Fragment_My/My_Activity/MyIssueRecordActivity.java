/*
 * Shows the signed-in user's own purchase posts in a list and lets each one be deleted. Loading
 * pages through the list endpoint by offset: each non-empty page moves pageOffset on and requests
 * the next page, so pages chain until the server returns an empty list. Each page rebuilds the
 * adapter over the shared purchases list. A delete clears that list, resets the offset and bumps
 * reloadCount, so pages from the earlier chain that arrive later are ignored.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.JavaBean.Purchase;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的发布  个人购买信息活动
 */

public class MyIssueRecordActivity extends ToolbarActivity {


    /**
     * Gets a fresh adapter after every page and after a delete, instead of being notified of
     * changes.
     */
    private ListView listView;
    /**
     * Holds every page of the current load chain; the adapter reads it directly by position, so
     * getCount follows its size.
     */
    private List<Purchase> purchases = new ArrayList<>();
    /**
     * Number of items fetched so far in the current chain, sent as the start of the next request;
     * for example two pages of 10 items make the third request start at 20.
     */
    private int pageOffset = 0;
    /**
     * Counts the reloads started by a delete; a page asked for before the latest reload is dropped.
     */
    private int reloadCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_issue_record);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getString(R.string.issue_record));

        listView = (ListView) findViewById(R.id.issue_record_listView);
        // Starts the chain at offset 0; every later page is requested from the result callback,
        // not from here.
        loadPurchases(pageOffset);
    }


    /**
     * 删除个人购买信息
     * @param purchaseId
     */
    private void deletePurchase(Long purchaseId) {
        // Sends the user id from preferences and the purchase id; on success the whole list is
        // reloaded from offset 0 rather than one row being removed, and on failure the server
        // message is shown and the list is left unchanged.
        ApiClient.createRequest("/app/purchase/delete.api")
                .addParam("userId", new String[]{PreferenceHelper.getInstance(MyIssueRecordActivity.this).get("id", Long.class) + ""})
                .addParam("purchaseId", new String[]{purchaseId + ""})
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String code, String message) {
                        super.onFault(code, message);
                        ToastUtil.showToast(MyIssueRecordActivity.this, message);
                    }

                    @Override
                    public void onResult(String response) {
                        //清空列表，重新刷新列表
                        purchases.clear();
                        // Setting an adapter over the now empty list clears the rows at once,
                        // before the new pages arrive.
                        listView.setAdapter(new PurchaseAdapter());
                        pageOffset = 0;
                        // Bumped before the new load captures it, so pages of the new chain pass
                        // the check in loadPurchases while pages still in flight from the old
                        // chain are dropped.
                        reloadCount++;
                        loadPurchases(pageOffset);
                    }
                });

    }

    private void loadPurchases(int start) {
        // Records the reload generation when the request is made, for comparison in the callback.
        final int reload = reloadCount;
        ApiClient.createRequest("/app/purchase/list.api")
                .addParam("searchKey", new String[]{""})
                .addIntParam("start", new int[]{start})
                .addParam("userId", new String[]{PreferenceHelper.getInstance(MyIssueRecordActivity.this).get("id", Long.class) + ""})
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String code, String message) {
                        super.onFault(code, message);
                        ToastUtil.showToast(MyIssueRecordActivity.this, message);
                    }
                    @Override
                    public void onResult(String response) {
                        // Example: a page requested with reload 0 that arrives after a delete has
                        // made reloadCount 1 is discarded, so it neither adds old rows to the
                        // cleared list nor chains another request.
                        if (reload != reloadCount) {
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray jsonArray = obj.getJSONArray("list");
                            // An empty page ends the chain; otherwise the next request is sent
                            // before this page is parsed, starting after all items counted so far.
                            if (jsonArray.length() != 0) {
                                pageOffset += jsonArray.length();
                                loadPurchases(pageOffset);
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject purchaseJson = (JSONObject) jsonArray.get(i);
                                long id = purchaseJson.getLong("id");
                                String content = purchaseJson.getString("content");
                                String createTime = purchaseJson.getString("createTime");
                                long userId = purchaseJson.getInt("userId");
                                Purchase purchase = new Purchase(id, content, createTime, userId);
                                purchases.add(purchase);
                            }
                            //数据显示
                            listView.setAdapter(new PurchaseAdapter());

                        } catch (JSONException e) {
                            // A parse error partway through the loop keeps the items already
                            // added, and the next page may already have been requested.
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Binds each purchase to a row of the purchase item layout, with the row's contact button
     * relabelled as a delete button.
     */
    class PurchaseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return purchases.size();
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
            View listViewItem = View.inflate(MyIssueRecordActivity.this, R.layout.found_purchase_listview_item, null);
            TextView purchaseContent = (TextView) listViewItem.findViewById(R.id.found_purchase_content);
            TextView timeText = (TextView) listViewItem.findViewById(R.id.found_purchase_time);
            Button contactPurchaser = (Button) listViewItem.findViewById(R.id.found_purchase_contact);
            contactPurchaser.setText(getString(R.string.delete));

            purchaseContent.setText(purchases.get(position).getContent());
            timeText.setText(purchases.get(position).getCreateTime());


            contactPurchaser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //在此处删除数据
                    if (purchases.size()!=0){
                        Long id = purchases.get(position).getId();
                        deletePurchase(id);
                    }

                }
            });

            return listViewItem;
        }
    }

}
