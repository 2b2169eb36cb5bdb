/*
 * Shows and submits a shop's business verification. onCreate binds the views and click handlers,
 * then loadShopInfo fetches the shop record, saves its isAuth value under the shopIsAuth
 * preference and calls refreshAuthState, which reads that preference back to lock or unlock the
 * form. While the form is open, the area row fills the province, city and region fields through
 * AreaPicker, and the two image rows open a gallery pick that onActivityResult decodes into
 * licenseBytes or supplementBytes. Submitting checks the text fields and posts them with any
 * picked images; on success the record is reloaded and the local state is set to pending (2).
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.BitmapUtils;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.gartarex.ksbk.baseprojectlib.util.http.RequestParams;
import com.google.gson.Gson;
import com.zenrelix.weihui.gz.JavaBean.BusinessAuth;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.AreaPicker;
import com.zenrelix.weihui.gz.Util.CommonUtils;
import com.zenrelix.weihui.gz.permission.PermissionCallback;
import com.zenrelix.weihui.gz.permission.PermissionManager;
import com.zenrelix.weihui.gz.Util.AppConstants;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

// 此类是商家认证的主界面
public class MyBusinessAuthenticationActivity extends ToolbarActivity implements View.OnClickListener {

    private EditText nameEdit;
    private TextView nameText;//商家名称
    private TextView hintText;
    private EditText addressEdit;
    private TextView addressText;//地址
    private TextView areaText;//地区
    private RelativeLayout licenceLayout;
    private ImageView licenceImage;
    private RelativeLayout addLayout;
    private RelativeLayout addressLayout;
    private ImageView addImage;
    private TextView addExample;
    private ImageView flagImage;//认证标志
    private Button submitButton;

    /**
     * PNG bytes of the picked licence picture, set by onActivityResult for request 1622; they are
     * attached as licenseFile on submit only when not null.
     */
    private byte[] licenseBytes;
    private byte[] supplementBytes;
    /**
     * Set only in the area picker callback; a record loaded from the server shows its area in
     * areaText but leaves these fields untouched, so submit sends whatever they hold at that time.
     */
    private String province, city, region;

    // 加载商家认证信息
    private void loadShopInfo() {
        // userId and shopId are read from stored preferences and sent as strings.
        ApiClient.createRequest("/app/shop/getShopInfo.api")
                .addParam("userId", "" + PreferenceHelper.getInstance(this).get("id", Long.class))
                .addParam("shopId", "" + PreferenceHelper.getInstance(this).get("shopId", Integer.class))// shopId
                .execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onResult(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The record sits under the shop key; if it is absent, getJSONObject
                            // throws JSONException, which lands in the catch and leaves the screen
                            // as it was.
                            jsonObject = jsonObject.getJSONObject("shop");
                            Gson gson = new Gson();
                            BusinessAuth ba = gson.fromJson(jsonObject.toString(),
                                    BusinessAuth.class);
                            int isAuth = ba.getIsAuth();//验证状态
                            // The status is saved before refreshAuthState because that method
                            // reads it back from preferences, not from ba.
                            PreferenceHelper.getInstance(MyBusinessAuthenticationActivity.this)
                                    .put("shopIsAuth", isAuth);
                            refreshAuthState();
                            // Status 3 (rejected) and any other value skip the filling, so the
                            // editable fields stay in place for a new submission.
                            if (isAuth == 1 || isAuth == 2) {//存在认证信息
                                nameText.setText(ba.getName());
                                addressLayout.setOnClickListener(null);
                                // When province and city have the same name the region is dropped.
                                // For example, province X, city X, region Y shows "X X"; otherwise
                                // all three parts show.
                                if (ba.getProvince().equals(ba.getCity())) {
                                    areaText.setText(ba.getProvince() + " " +
                                            ba.getCity());
                                } else {
                                    areaText.setText(ba.getProvince() + " " +
                                            ba.getCity() + " " + ba.getRegion());
                                }
                                addressText.setText(ba.getAddress());
                                // The licence image path from the record is appended to
                                // AppConstants.imgHost to build the URL that Glide loads.
                                Glide.with(MyBusinessAuthenticationActivity.this).load(AppConstants.imgHost +
                                        ba.getLicenseImg()).into(licenceImage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFault(String reason, String msg) {
                        super.onFault(reason, msg);
                        ToastUtil.show(MyBusinessAuthenticationActivity.this, msg);
                    }
                });
    }

    //按认证状态刷新界面
    private void refreshAuthState() {
        // Status 1 hides the inputs, hint and submit button and shows the read-only texts and the
        // verified flag. Status 2 shows the read-only texts but keeps a disabled grey submit
        // button labelled as in progress. Status 3 only shows a toast, and other values change
        // nothing. Statuses 1 and 2 both clear every click listener set in onCreate, so nothing
        // can be picked or resubmitted.
        int authStatus = getAuthStatus();
        switch (authStatus) {
            case 1://已认证。
                hintText.setVisibility(View.GONE);
                nameEdit.setVisibility(View.GONE);
                addressEdit.setVisibility(View.GONE);
                nameText.setVisibility(View.VISIBLE);
                addressText.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                flagImage.setVisibility(View.VISIBLE);
                addExample.setOnClickListener(null);
                addLayout.setOnClickListener(null);
                licenceLayout.setOnClickListener(null);
                submitButton.setOnClickListener(null);
                addressLayout.setOnClickListener(null);
                break;
            case 2://正在认证
                nameEdit.setVisibility(View.GONE);
                addressEdit.setVisibility(View.GONE);
                nameText.setVisibility(View.VISIBLE);
                addressText.setVisibility(View.VISIBLE);
                submitButton.setBackgroundColor(getResources().getColor(R.color.gray));
                submitButton.setText(getString(R.string.person_authentication_ing));
                submitButton.setEnabled(false);
                nameEdit.setFocusable(false);
                addressEdit.setFocusable(false);
                addExample.setOnClickListener(null);
                addLayout.setOnClickListener(null);
                licenceLayout.setOnClickListener(null);
                submitButton.setOnClickListener(null);
                addressLayout.setOnClickListener(null);
                break;
            case 3://拒绝
                Toast.makeText(this, "验证失败,请重新验证", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    //初始化界面
    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.business_authentication_name_edit);
        nameText = (TextView) findViewById(R.id.business_authentication_name_text);
        hintText = (TextView) findViewById(R.id.business_authentication_hint);
        addressEdit = (EditText) findViewById(R.id.business_authentication_address_edit);
        addressText = (TextView) findViewById(R.id.business_authentication_address_text);
        areaText = (TextView) findViewById(R.id.business_authentication_area);
        licenceLayout = (RelativeLayout) findViewById(R.id.business_authentication_licence_lay);
        licenceImage = (ImageView) findViewById(R.id.business_authentication_licence_img);
        addLayout = (RelativeLayout) findViewById(R.id.business_authentication_add_lay);
        addressLayout = (RelativeLayout) findViewById(R.id.business_authentication_address_lay);
        addImage = (ImageView) findViewById(R.id.business_authentication_add_img);
        addExample = (TextView) findViewById(R.id.business_authentication_add_example);
        flagImage = (ImageView) findViewById(R.id.business_authentication_flag);
        submitButton = (Button) findViewById(R.id.business_authentication_submit);

        addExample.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        addExample.getPaint().setAntiAlias(true);//抗锯齿
    }

    //返回验证状态
    public int getAuthStatus() {//int值是商家认证的状态：1已认证、2正在认证、3拒绝
        // Returns the value last stored by loadShopInfo, or 2 after a successful submit; the int
        // return unboxes the stored Integer.
        return PreferenceHelper.getInstance(this).get("shopIsAuth", Integer.class);
    }

    // 获取选中图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no returned Intent or no Uri, the current picture and bytes stay as they were.
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                // The Uri's path is first tried as a file path, decoded at a sampled size aimed at
                // 300 by 300. If that gives no bitmap, the MediaStore DATA column of the Uri is
                // queried for a real file path.
                String uriPath = uri.getPath();
                Bitmap b = BitmapUtils.decodeSampledBitmap(uriPath, 300, 300);
                if (b == null) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, proj, null,
                            null, null);
                    // With no cursor row the first decode is simply retried.
                    if (cursor != null && cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndex(proj[0]);
                        String path = cursor.getString(column_index);
                        b = BitmapUtils.decodeSampledBitmap(path, 300, 300);
                    } else {
                        b = BitmapUtils.decodeSampledBitmap(uriPath, 300, 300);
                    }
                    // The cursor is closed whether or not a row was found.
                    if (cursor != null) cursor.close();
                }
                // A picture that decodes neither way is not taken.
                if (b == null) return;
                // 将Bitmap 转化为字节数组
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so Android ignores the quality value 50 for this format.
                b.compress(Bitmap.CompressFormat.PNG, 50, bos);
                // The request code picks the slot: 1622 comes from the licence row and 1623 from
                // the supplementary row. Any other code decodes the picture but stores nothing.
                switch (requestCode) {
                    case 1622:
                        licenceImage.setImageBitmap(b);
                        licenseBytes = bos.toByteArray();
                        break;
                    case 1623:
                        addImage.setImageBitmap(b);
                        supplementBytes = bos.toByteArray();
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.business_authentication_address_lay:
                //获取地址
                AreaPicker areaPicker = new AreaPicker();
                // The chosen names are kept in fields for the submit request, and the display text
                // drops city when it equals province. For example, X, X, Y shows "X Y".
                areaPicker.showPicker(this, new AreaPicker.OnAreaSelectedListener() {
                    @Override
                    public void onAreaSelected(String province, String city, String region) {
                        MyBusinessAuthenticationActivity.this.province = province;
                        MyBusinessAuthenticationActivity.this.city = city;
                        MyBusinessAuthenticationActivity.this.region = region;
                        if (province.equals(city)) {
                            areaText.setText(province+ " " + region);
                        } else {
                            areaText.setText(province + " " + city + " " + region);
                        }
                    }
                });
                break;
            // The CAMERA permission is requested first, and the gallery pick starts only in
            // onGranted. onRequestPermissionsResult passes the system's answer to the same
            // PermissionManager.
            case R.id.business_authentication_licence_lay:
                //执行拍照所需权限请求，并输出相对应的提示
                PermissionManager.getInstance().requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA
                }, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, 1622);
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.show(context, "请在应用信息->权限中获取对应权限");
                    }
                });

                break;
            // Same flow as the licence row, but with request code 1623, so the result fills the
            // supplementary image.
            case R.id.business_authentication_add_lay:
                PermissionManager.getInstance().requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA
                }, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, 1623);
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.show(context, "请在应用信息->权限中获取对应权限");
                    }
                });

                break;
            case R.id.business_authentication_submit:
                // The name comes from the editable field, while area is the displayed area text,
                // so an area prefilled by loadShopInfo also passes the empty check.
                final String name = nameEdit.getText().toString().trim();
                String area = areaText.getText().toString().trim();
                String address = addressEdit.getText().toString().trim();
                // Each check stops at its first failure with a toast and sends nothing.
                if (CommonUtils.isAnyEmpty(name, area, address)) {
                    ToastUtil.show(this, getString(R.string.can_not_empty));
                    break;
                }
                //地址长度在50字以内
                if (address.length() >= 50) {
                    ToastUtil.show(this, getString(R.string.add_address_toast));
                    break;
                }
                //名称长度在2到8之间
                if (name.length() > 8 || name.length() < 2) {
                    ToastUtil.show(this, getString(R.string.person_authentication_name_mistake));
                    break;
                }
                // The id parameter carries the shopId preference, while userId carries the id
                // preference.
                RequestParams params = ApiClient
                        .createRequest("/app/shop/auth.api", true, context)
                        .addParam("id", PreferenceHelper
                                .getInstance(MyBusinessAuthenticationActivity.this)
                                .get("shopId", Integer.class) + "")
                        .addParam("userId", PreferenceHelper
                                .getInstance(MyBusinessAuthenticationActivity.this)
                                .get("id", Long.class) + "")
                        .addParam("name", name)
                        .addParam("province", province)
                        .addParam("city", city)
                        .addParam("region", region)
                        .addParam("address", address);
                // Images are optional in the request; each is attached only if one was picked
                // while this screen was open.
                if (licenseBytes != null) {
                    params.addFile("licenseFile", licenseBytes);
                }
                if (supplementBytes != null) {
                    params.addFile("supplementFile", supplementBytes);
                }
                params.execute(new ApiClient.ApiCallback() {
                    @Override
                    public void onFault(String reason, String msg) {
                        super.onFault(reason, msg);
                        ToastUtil.show(MyBusinessAuthenticationActivity.this, msg);
                    }

                    @Override
                    public void onResult(String response) {
                        // Reloads the record from the server, which rewrites shopIsAuth and
                        // redraws the screen when its reply arrives. Until then this callback
                        // gives the button its pending look and stores 2 locally.
                        loadShopInfo();
                        ToastUtil.show(MyBusinessAuthenticationActivity.this,
                                getString(R.string.business_authentication_submit_success));
                        submitButton.setText(getString(R.string.person_authentication_ing));
                        submitButton.setEnabled(false);
                        submitButton.setBackgroundColor(getResources()
                                .getColor(R.color.gray));
                        PreferenceHelper.getInstance(MyBusinessAuthenticationActivity.this)
                                .put("shopIsAuth", 2);
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before loadShopInfo and the listener setup, because both use the view
        // fields.
        setContentView(R.layout.activity_business_authentication);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getString(R.string.business_authentication));
        initViews();
        loadShopInfo();
        // refreshAuthState, called from the loadShopInfo callback, can later clear these listeners
        // again.
        addExample.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        licenceLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        // The example link is hidden as soon as the screen is created.
        addExample.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {//权限请求回调
        // Hands the permission names and results to PermissionManager, the object that received
        // the callbacks in onClick; requestCode is not passed on.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }
}
