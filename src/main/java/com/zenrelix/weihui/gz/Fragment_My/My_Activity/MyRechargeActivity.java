/*
 * Recharge screen. It loads face values from the server into a sorted grid; tapping one fills the
 * amount box, and a TextWatcher keeps typed amounts in money form. Next sends the amount and the
 * pay type chosen in PayView, and the returned order is handed to payView.pay. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, toasts the final payment result.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.PayModel.PayView;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值中心
 */
public class MyRechargeActivity extends ToolbarActivity implements View.OnClickListener,AdapterView.OnItemClickListener  {
	private GridView faceValueGrid; // 面值
	private PayView payView;
	private EditText amountEdit; // 充值金额输入框
	private Button nextButton; //下一步按钮
	
	/**
	 * Shared by the load callback, the adapter and onItemClick: after sorting, grid position i
	 * shows element i. It is never cleared, so a second load would append to it.
	 */
	List<FaceValue> faceValues = new ArrayList<>();

	/**
	 * 加载充值面值
	 */
	private void loadFaceValues(){
		// Each list entry gives an id and an integer faceValue; a parse error keeps the entries
		// read so far, which are still sorted and shown.
		ApiClient.createRequest("/app/faceValue/list.api")
				.addParams("","")
				 .execute(new ApiClient.ApiCallback(){
			
			public void onResult(String data){
				try{
					JSONObject result = new JSONObject(data);
					JSONArray array = result.getJSONArray("list");
					for(int i = 0; i < array.length(); i++){
						JSONObject object = (JSONObject)array.get(i);
						int faceValue = object.getInt("faceValue");
						int faceValueId = object.getInt("id");
						faceValues.add(new FaceValue(faceValueId,faceValue));
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
				// Ascending order: values 50, 10, 100 become 10, 50, 100, so the grid and
				// onItemClick use the same positions.
				Collections.sort(faceValues, new Comparator<FaceValue>() {
					@Override
					public int compare(FaceValue lhs, FaceValue rhs) {
						return lhs.getFaceValue() - rhs.getFaceValue();
					}
				});
				for(FaceValue faceValue:faceValues){
				}
				// The adapter is set only after the list is filled and sorted.
				faceValueGrid.setAdapter(new FaceValueAdapter());
			}
			@Override
			public void onFault(String code, String msg) {
				super.onFault(code, msg);
				ToastUtil.show(MyRechargeActivity.this.context, msg);
			}
		});
	}
	
	/**
	 * Holds one server entry; only faceValue is read in this file.
	 */
	class FaceValue {
		private int faceValueId;
		private int faceValue;
		public FaceValue(int faceValueId, int faceValue) {
			this.faceValueId = faceValueId;
			this.faceValue = faceValue;
		}

		public int getFaceValue() {
			return faceValue;
		}
	}

	class FaceValueAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return faceValues.size();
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
			View item = View.inflate(MyRechargeActivity.this.context,
                    R.layout.recharge_facevalue_item,null);
			TextView faceValueBtn = (TextView) item.findViewById(R.id.recharge_faceValue_Btn);
			// Shows the integer value as text, with no unit added.
			faceValueBtn.setText(faceValues.get(position).getFaceValue()+"");
			return item;
		}
	}

	/**
	 * 提交充值
	 */
	private void submitRecharge(){
		// Sends the trimmed text of the amount box as it is, shaped only by the TextWatcher,
		// together with PayView's current pay type.
		ApiClient.createRequest("/app/userRecharge/save.api")
				.addParams("userId", String.valueOf(CommonUtils.getUserId(context)))
				.addParams("amount",amountEdit.getText().toString().trim())
				.addParams("type", String.valueOf(payView.getPayType()))
				.execute(new ApiClient.ApiCallback() {
					@Override
					public void onResult(String data) {
						try {
							JSONObject json = new JSONObject(data);
							json = json.getJSONObject("data");
							String rechargeNo = json.getString("rechargeNo");
							// prepayId is optional in the response and stays an empty string when
							// absent.
							String prepayId = "";
							if(json.has("prepayId")){
								prepayId = json.getString("prepayId");
							}
							double amount = json.getDouble("amount");
							payView.pay(MyRechargeActivity.this, rechargeNo, amount, prepayId);
						} catch (JSONException e) {
							// Parse errors are toasted; server failures get ApiCallback's default
							// onFault, since it is not overridden here.
							ToastUtil.show(e);
						}
					}
				});
	}

	BroadcastReceiver payResultReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "result" extra counts as a failed payment.
			boolean isSuccess = intent.getBooleanExtra("result", false);
			if(isSuccess){
				ToastUtil.show(context, R.string.payFinish_success);
			} else {
				ToastUtil.show(context, R.string.payFinish_failure);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_recharge);
		// 开启回退键
		enableHomeAsUp();
		setNavigationIconRes(R.drawable.arrow_left);
		setTitleText(getResources().getString(R.string.wallet_recharge));
		loadFaceValues();
		faceValueGrid = (GridView)findViewById(R.id.recharge_gridView);
		payView = (PayView)findViewById(R.id.mPayView);
		payView.setType(1);
		amountEdit = (EditText)findViewById(R.id.recharge_input); // 充值金额输入框
		// The amount box starts at 100 until a face value is tapped or the user edits it.
		amountEdit.setText(String.valueOf(100));
		nextButton = (Button)findViewById(R.id.recharge_next); // 下一步按钮
		nextButton.setOnClickListener(this);
		faceValueGrid.setOnItemClickListener(this);
		// Registered here and unregistered in onDestroy; the two must stay paired, since
		// unregisterReceiver throws for a receiver that was never registered.
		registerReceiver(payResultReceiver, new IntentFilter("yunge_pay_result"));

		amountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps at most two decimal places: "12.345" becomes "12.34" with the cursor at
				// the end. setText calls this watcher again with the shorter text, which then
				// passes.
				if (s.toString().contains(".")) {
					// 小数位数
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						amountEdit.setText(s);
						amountEdit.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor after the dot.
				if (s.toString().trim().equals(".")) {
					s = "0" + s;
					amountEdit.setText(s);
					amountEdit.setSelection(2);
				}
				// 首位为0时，第二位只能为.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						amountEdit.setText(s.subSequence(0, 1));
						amountEdit.setSelection(1);
						return;
					}
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.recharge_next://下一步
			submitRecharge();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(payResultReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This text also passes through the TextWatcher; integer face values go through unchanged.
		amountEdit.setText(String.valueOf(faceValues.get(position).getFaceValue()));
	}

}
