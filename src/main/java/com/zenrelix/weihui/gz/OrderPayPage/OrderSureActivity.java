/*
 * Order confirmation screen: it reads the cart ids from the launching intent and, from onCreate,
 * requests the default address and the settlement (amount plus goods grouped by shop). Once the
 * settlement arrives it draws the shop list and totals and only then asks for the coupons valid
 * for those goods. Picking a coupon changes only the displayed total; its id is sent when the
 * order is submitted. The first commit creates the order and hands the returned order number,
 * total and optional prepay id to the PayView, and later commits reuse them. The pay outcome comes
 * back as a broadcast that opens the finish screen or shows a failure toast.
 */
package com.zenrelix.weihui.gz.OrderPayPage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.http.RequestParams;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrelix.weihui.gz.Fragment_My.My_Activity.MyAddressManagerActivity;
import com.zenrelix.weihui.gz.JavaBean.Address;
import com.zenrelix.weihui.gz.JavaBean.Coupon;
import com.zenrelix.weihui.gz.JavaBean.Goods;
import com.zenrelix.weihui.gz.JavaBean.Shop;
import com.zenrelix.weihui.gz.PayModel.PayFinishActivity;
import com.zenrelix.weihui.gz.PayModel.PayView;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.FullyLinearLayoutManager;
import com.zenrelix.weihui.gz.UI.ListDividerDecoration;
import com.zenrelix.weihui.gz.UI.NoSlideListView;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.ApiClient.ApiCallback;
import com.zenrelix.weihui.gz.Util.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSureActivity extends ToolbarActivity implements View.OnClickListener {
	RelativeLayout addressLayout;
	TextView addressDetailText;
	TextView addressPhoneText;
	TextView addressNameText;
	Button commitButton;
	TextView totalPriceText;
	TextView freightText;
	TextView numText;

	NoSlideListView couponListView;
	CouponAdapter couponAdapter;
	RecyclerView recyclerView;
	ShopAdapter shopAdapter;

	Address address;
	String shopIds;
	/**
	 * Null until a coupon row is tapped; while null no ucId is sent with the order.
	 */
	Coupon selectedCoupon;
	List<Shop> shops;
	/**
	 * Shared with couponAdapter, which reads this same list, so coupons added here show up once
	 * the adapter is notified.
	 */
	List<Coupon> coupons;
	private PayView payView;

	/**
	 * Settlement total from the server; coupon discounts are only applied to the displayed text,
	 * never stored here.
	 */
	double amount;
	int goodsCount;

	/**
	 * Reads a boolean result extra, false when absent; on success it opens the finish screen with
	 * the current orderNo and closes this screen.
	 */
	BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean result = intent.getBooleanExtra("result", false);
			if (result) {
				Intent i = new Intent(context, PayFinishActivity.class);
				i.putExtra("orderNo", orderNo);
				startActivity(i);
				finish();
			} else {
				ToastUtil.showToast(context, R.string.payFinish_failure);
			}
		}
	};
	int couponCount = 0;
	/**
	 * Null until submitOrder gets an order back; onClick checks it to choose between creating the
	 * order and paying the existing one.
	 */
	String orderNo = null;
	/**
	 * Stays empty when the order response carries no prepayId.
	 */
	String prepayId = "";
	/**
	 * Total returned by order creation, reused for every pay attempt on the same order.
	 */
	double totalAmount;

	/**
	 * Sends the cart ids with the stored user id, 0 when none is saved; the reply's shopcar object
	 * supplies amount and the shop list.
	 */
	private void loadSettlement(String ids) {
		ApiClient.createRequest("/app/order/clearing.api")
				.addParam("userId", String.valueOf(PreferenceHelper.getInstance(context).getPrefs().getLong("id", 0)))
				.addParam("ids", ids)
				.execute(new ApiCallback() {
					@Override
					public void onResult(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject shopcar = jsonObject.getJSONObject("shopcar");
							amount = shopcar.getDouble("amount");
							Type shopType = new TypeToken<List<Shop>>() {
							}.getType();
							shops = new Gson().fromJson(shopcar.getString("list"), shopType);
							refreshOrderSummary();
							// Called only after shops is set, because the coupon request builds
							// its goods data from shops.
							loadValidCoupons();
						} catch (JSONException e) {
							ToastUtil.showError(e);
						}
					}
				});
	}

	/**
	 * Fills the address block only when ifHasDef is 1; otherwise it shows the choose-address
	 * prompt and leaves the address field as it was.
	 */
	private void loadDefaultAddress() {
		ApiClient.createRequest("/app/accept/getDef.api")
				.addParam("userId", String.valueOf(PreferenceHelper.getInstance(context).getPrefs().getLong("id", 0)))
				.execute(new ApiCallback() {
					@Override
					public void onResult(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getInt("ifHasDef") == 1) {
								Type accepType = new TypeToken<Address>() {
								}.getType();
								Gson gson = new Gson();
								address = gson.fromJson(jsonObject.getString("accept"), accepType);
								addressPhoneText.setText(address.getPhone());
								addressNameText.setText(address.getName());
								addressDetailText.setText(address.getProvince() + "  " + address.getCity() + "  "
										+ address.getCounty() + "  " + address.getAddress());
							} else {
								addressDetailText.setText(R.string.address_choose);
							}

						} catch (JSONException e) {
							ToastUtil.showError(e);
						}
					}
				});
	}

	/**
	 * Builds goodsData as goodsId:num pairs joined by commas, e.g. goods 7 with num 2 and goods 9
	 * with num 1 give "7:2,9:1".
	 */
	private void loadValidCoupons() {
		StringBuilder builder = new StringBuilder();
		for (Shop shop : shops) {
			for (Goods goods : shop.getGoodsList()) {
				builder.append(goods.getGoodsId() + ":" + goods.getNum());
				builder.append(",");
			}
		}
		// Drops the trailing comma; with no goods the builder is empty and nothing is removed.
		if (builder.length() > 1) {
			builder.delete(builder.length() - 1, builder.length());
		}
		ApiClient.createRequest("/app/mycoupons/getValidList.api")
				.addParam("userId", String.valueOf(CommonUtils.getUserId(context)))
				.addParam("goodsData", builder.toString())
				.execute(new ApiCallback() {
					@Override
					public void onResult(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							Type type = new TypeToken<List<Coupon>>() {
							}.getType();
							List<Coupon> couponList = new Gson().fromJson(jsonObject.getString("list"), type);
							couponCount += couponList.size();
							// Appends into the list the adapter already holds, then the adapter is
							// told to redraw.
							coupons.addAll(couponList);
							couponAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							ToastUtil.showError(e);
						}
					}
				});
	}


	/**
	 * Binds shops to the recycler and fills the total price, freight and item count texts.
	 */
	private void refreshOrderSummary() {
		recyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
		recyclerView.addItemDecoration(new ListDividerDecoration(context, 5));
		shopAdapter = new ShopAdapter(context, shops);
		recyclerView.setAdapter(shopAdapter);
		// The total_price string is parsed as HTML, so its markup styles the amount.
		totalPriceText.setText(Html.fromHtml(String.format(getString(R.string.total_price), amount)));
		freightText.setText(String.format(getString(R.string.total_freight), 19.9));
		// Reset before summing, so the count covers every goods num across all shops, e.g. nums 2
		// and 1 in two shops give 3.
		goodsCount = 0;
		for (Shop shop : shops) {
			for (Goods goods : shop.getGoodsList()) {
				goodsCount += goods.getNum();
			}
		}
		numText.setText(String.format(getString(R.string.total_num), goodsCount));
	}

	private void initViews() {
		addressLayout = (RelativeLayout) findViewById(R.id.adress_rl);
		addressDetailText = (TextView) findViewById(R.id.adress_detail);
		addressNameText = (TextView) findViewById(R.id.adress_name);
		addressPhoneText = (TextView) findViewById(R.id.adress_phone);
		commitButton = (Button) findViewById(R.id.commit_order);
		totalPriceText = (TextView) findViewById(R.id.total_price);
		freightText = (TextView) findViewById(R.id.freight_amount);
		numText = (TextView) findViewById(R.id.num_amount);
		couponListView = (NoSlideListView) findViewById(R.id.coupon_list);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_list);
		payView = (PayView) findViewById(R.id.pay_view);
		payView.setType(2);
		addressLayout.setOnClickListener(this);
		commitButton.setOnClickListener(this);

		// Tapping a coupon replaces any earlier choice and shows amount minus its price, e.g.
		// 100.0 with a 10.0 coupon shows 90.0; amount stays unchanged, so switching coupons always
		// subtracts from the settlement total.
		couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedCoupon = coupons.get(position);
				totalPriceText.setText(Html.fromHtml(String.format(getString(R.string.total_price), amount - selectedCoupon.getPrice())));
			}
		});
	}

	/**
	 * Does nothing until the settlement has set shops. Remarks go out as shopId,remark per shop
	 * joined by $$, e.g. shops 3 and 5 with remarks fast and gift give "3,fast$$5,gift".
	 */
	private void submitOrder() {
		if (shops != null) {
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < shops.size(); i++) {
				stringBuilder.append(String.valueOf(shops.get(i).getShopId()));
				stringBuilder.append(",");
				stringBuilder.append(shops.get(i).getOrder_remarks());
				if (i != shops.size() - 1) {
					stringBuilder.append("$$");
				}
			}
			// The ids sent are those from the launching intent, the same ones used for the
			// settlement.
			RequestParams params = ApiClient.createRequest("/app/order/add.api")
					.addParam("userId", String.valueOf(PreferenceHelper.getInstance(context).getPrefs().getLong("id", 0)))
					.addParam("ids", shopIds)
					.addParam("payType", String.valueOf(payView.getPayType()));
			if (selectedCoupon != null) {
				params.addParam("ucId", String.valueOf(selectedCoupon.getId()));
			}
			params.addParam("remarks", stringBuilder.toString())
					.execute(new ApiCallback() {
						@Override
						public void onResult(String result) {
							ToastUtil.showMessage(result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								// Stored before the remaining fields are read, so from here on
								// commit pays this order instead of creating another.
								orderNo = jsonObject.getJSONObject("data").getString("orderNo");
								if (jsonObject.getJSONObject("data").has("prepayId")) {
									prepayId = jsonObject.getJSONObject("data").getString("prepayId");
								}
								totalAmount = jsonObject.getJSONObject("data").getDouble("totalAmount");
								// The PayView carries out payment; its outcome arrives through
								// payResultReceiver.
								payView.pay(OrderSureActivity.this, orderNo, totalAmount, prepayId);
							} catch (JSONException e) {
								ToastUtil.showError(e);
							}

						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the address picker started in onClick; any result, including a cancel,
		// reloads the default address from the server.
		if (requestCode == 1) {
			loadDefaultAddress();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.adress_rl:
				Intent intent = new Intent(context, MyAddressManagerActivity.class);
				intent.putExtra("address_select", 1);
				startActivityForResult(intent, 1);
				break;
			case R.id.commit_order:
				if (orderNo == null) {
					submitOrder();
				} else {
					payView.pay(this, orderNo, totalAmount, prepayId);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_sure);
		enableHomeAsUp();
		setNavigationIconRes(R.drawable.arrow_left);
		setTitle(R.string.order_sure);
		shopIds = getIntent().getStringExtra("ids");
		// Created before the adapter and the requests so that the adapter and loadValidCoupons
		// share this one list.
		coupons = new ArrayList<>();
		initViews();
		couponAdapter = new CouponAdapter(context, coupons);
		couponListView.setAdapter(couponAdapter);
		loadDefaultAddress();
		loadSettlement(shopIds);
		// Registered for the yunge_pay_result action; the matching unregister is in onDestroy.
		registerReceiver(payResultReceiver, new IntentFilter("yunge_pay_result"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(payResultReceiver);
	}
}
