/*
 * Loads the user's addresses from /app/accept/list.api and, depending on the address_select extra,
 * either manages them or picks one. In manage mode, a tap or the add button opens
 * MyAddAddressActivity with request code 1, and a RESULT_OK reply reloads the list. In pick mode,
 * tapping the current default returns it at once. Any other address is first saved through
 * /app/accept/save.api and is returned only when that call succeeds. The chosen address goes back
 * whole as a Serializable extra with RESULT_OK.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.zenrelix.weihui.gz.JavaBean.Address;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址管理。带 address_select=1 启动时（确认订单页），点选的地址设为默认地址后返回，
 * 因为确认订单页返回后重新读取的是默认地址。
 */
public class MyAddressManagerActivity extends ToolbarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView addressListView;
    private Button addButton;
    private List<Address> addresses = new ArrayList<>();
    private int defaultPosition = -1; // 默认地址在列表中的位置
    private AddressAdapter adapter;
    /**
     * 1 turns on pick mode; any other value, including 0 when the extra is missing, means manage
     * mode.
     */
    private int addressSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address_manager);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitle(R.string.address_manage);

        addressSelect = getIntent().getIntExtra("address_select", 0);
        addressListView = (ListView) findViewById(R.id.address_list);
        addButton = (Button) findViewById(R.id.address_add);
        addButton.setText(R.string.add_address);
        addressListView.setEmptyView(findViewById(R.id.address_empty));
        // The adapter is attached before the first load so the callback's notifyDataSetChanged has
        // a view to refresh. Until data arrives, address_empty is shown.
        adapter = new AddressAdapter();
        addressListView.setAdapter(adapter);
        addressListView.setOnItemClickListener(this);
        addButton.setOnClickListener(this);
        loadAddresses();
    }

    // 加载收货地址列表
    private void loadAddresses() {
        ApiClient.createRequest("/app/accept/list.api")
                .addParam("userId", String.valueOf(CommonUtils.getUserId(context)))
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String code, String msg) {
                        super.onFault(code, msg);
                        ToastUtil.show(context, msg);
                    }

                    @Override
                    public void onResult(String result) {
                        try {
                            JSONArray list = new JSONObject(result).getJSONArray("list");
                            // The list is cleared and the default reset only after the JSON yields
                            // a list array, so a response without one leaves the previous rows and
                            // default in place.
                            addresses.clear();
                            defaultPosition = -1;
                            Gson gson = new Gson();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject object = list.getJSONObject(i);
                                addresses.add(gson.fromJson(object.toString(), Address.class));
                                // optInt returns 0 when isDefault is missing. If several rows
                                // carry 1, the last of them becomes defaultPosition.
                                if (object.optInt("isDefault") == 1) {
                                    defaultPosition = i;
                                }
                            }
                        } catch (JSONException e) {
                            // If parsing fails part way, the rows read so far stay, and the list
                            // is still refreshed below.
                            ToastUtil.logException(e);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    // 把选中的地址保存为默认地址，然后返回确认订单页
    private void selectAddress(final Address address) {
        // Resends every field of the tapped address, plus its id and isSelect "1". returnAddress
        // runs only in onResult, so on a fault the screen stays open and shows a toast.
        ApiClient.createRequest("/app/accept/save.api")
                .addParam("userId", String.valueOf(CommonUtils.getUserId(context)))
                .addParam("name", address.getName())
                .addParam("phone", address.getPhone())
                .addParam("province", address.getProvince())
                .addParam("city", address.getCity())
                .addParam("county", address.getCounty())
                .addParam("address", address.getAddress())
                .addParam("isSelect", "1")
                .addParam("id", address.getId() + "")
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String code, String msg) {
                        super.onFault(code, msg);
                        ToastUtil.show(context, msg);
                    }

                    @Override
                    public void onResult(String result) {
                        returnAddress(address);
                    }
                });
    }

    private void returnAddress(Address address) {
        Intent intent = new Intent();
        // Address is Serializable, so the whole object travels in the result Intent under the key
        // "address".
        intent.putExtra("address", address);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Address address = addresses.get(position);
        if (addressSelect == 1) {
            // The current default is returned without a save call.
            if (position == defaultPosition) {
                returnAddress(address);
            } else {
                selectAddress(address);
            }
        } else {
            // Manage mode: the tapped address is passed to MyAddAddressActivity under request code
            // 1, the only code onActivityResult reloads on.
            Intent intent = new Intent(this, MyAddAddressActivity.class);
            intent.putExtra("address", address);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_add:
                startActivityForResult(new Intent(this, MyAddAddressActivity.class), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Adding and editing both use request code 1. A cancelled child returns another result
        // code, and the list is left as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadAddresses();
        }
    }

    class AddressAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Object getItem(int position) {
            return addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(MyAddressManagerActivity.this, R.layout.address_item, null);
            TextView nameText = (TextView) view.findViewById(R.id.address_item_name);
            TextView phoneText = (TextView) view.findViewById(R.id.address_item_phone);
            TextView detailText = (TextView) view.findViewById(R.id.address_item_detail);
            TextView defaultText = (TextView) view.findViewById(R.id.address_item_default);
            Address address = addresses.get(position);
            nameText.setText(address.getName());
            phoneText.setText(address.getPhone());
            detailText.setText(address.getProvince() + "  " + address.getCity() + "  "
                    + address.getCounty() + "  " + address.getAddress());
            // Only the row at defaultPosition shows the default label; while defaultPosition is
            // -1, no row does.
            defaultText.setVisibility(position == defaultPosition ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
