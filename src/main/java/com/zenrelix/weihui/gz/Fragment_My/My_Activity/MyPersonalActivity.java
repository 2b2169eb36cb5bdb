/*
 * Shows the signed-in user's profile from values cached in PreferenceHelper and lets the user
 * change the avatar, name, sex and region, and opens other screens for addresses, passwords,
 * verification and QQ binding. onCreate binds the views, creates the AreaDao, fills the screen
 * through showUserInfo and makes this activity the click listener for every row. Name and sex are
 * edited in custom dialogs from showEditDialog, and region through AreaPicker. The avatar goes
 * through a permission request, a gallery pick returned in onActivityResult, and then
 * uploadHeadImage. Each update is an ApiClient request whose success callback writes the new value
 * both to the on-screen view and to the matching preference key, which showUserInfo reads on the
 * next visit.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.BitmapUtils;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.Account.ResetPasswdActivity;
import com.zenrelix.weihui.gz.JavaBean.Province;
import com.zenrelix.weihui.gz.permission.PermissionCallback;
import com.zenrelix.weihui.gz.permission.PermissionManager;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.UI.CircleImageView;
import com.zenrelix.weihui.gz.UI.CustomDialog;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.AreaDao;
import com.zenrelix.weihui.gz.Util.AreaPicker;
import com.zenrelix.weihui.gz.Util.AppConstants;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的个人信息页面
 */
public class MyPersonalActivity extends ToolbarActivity implements View.OnClickListener {
    private RelativeLayout     iconLayout;           // 头像
    private RelativeLayout     nameLayout;           // 姓名
    private RelativeLayout     addressManagerLayout; // 地址管理
    private RelativeLayout     sexLayout;            // 性别
    private RelativeLayout     areaLayout;           // 地区
    private RelativeLayout     modifyLoginPwdLayout; // 修改登录密码
    private RelativeLayout     modifyPayPwdLayout;   // 修改交易密码
    private RelativeLayout     authenticationLayout; // 实名认证
    private TextView           nameText;             // 姓名
    private TextView           sexText;              // 性别
    private TextView           areaText;             // 地区
    private TextView           bindText;             // 绑定QQ
    private CircleImageView    iconImage;            // 头像图标
    /**
     * Filled by showUserInfo from provinceLoader; provinceNames holds each province's name in the
     * same order as this list.
     */
    private List<Province>     provinces;            // 全国省信息封装
    private List<String>       provinceNames;        // 省份名称
    /**
     * Created in onCreate before showUserInfo runs, because showUserInfo queries it for the
     * province list.
     */
    private AreaDao provinceLoader;       // 省份数据加载

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_personal);
        // 开启回退键
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getString(R.string.Personal_msg));
        // bindViews must run before showUserInfo, which writes into the bound text and image
        // views; provinceLoader must also exist before that call.
        bindViews();
        provinceLoader = new AreaDao();
        showUserInfo();
        // 添加事件监听
        iconLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        addressManagerLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        modifyLoginPwdLayout.setOnClickListener(this);
        modifyPayPwdLayout.setOnClickListener(this);
        authenticationLayout.setOnClickListener(this);
        findViewById(R.id.personal_bind).setOnClickListener(this);
    }

    /**
     * Passes every permission result to PermissionManager whatever the requestCode, so the
     * callback given in onClick receives onGranted or onDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 转发权限申请的结果到PermissionManager
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // 16 is the request code the avatar row uses to launch the gallery picker; resultCode is
        // not checked, only whether data came back.
        if(requestCode == 16 && data != null){
            final Uri uri = data.getData();
            if(uri == null)return;
            // The URI's own path is tried first as a file path; when decoding it gives null, the
            // MediaStore DATA column is queried for the file path and decoding is tried once more.
            String path = uri.getPath();
            // Decodes a sampled bitmap, passing 300 by 300 as the target size, so large photos are
            // not loaded at full resolution.
            Bitmap bitmap=BitmapUtils.decodeSampledBitmap(path,300,300);
            if(bitmap == null){
                final String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, projection,null,null,null);
                if(cursor != null && cursor.moveToFirst()){
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    path = cursor.getString(columnIndex);
                }
                // The cursor is closed whether or not a row was found; with no row, path keeps the
                // URI path and is decoded again.
                if(cursor != null)cursor.close();
                bitmap = BitmapUtils.decodeSampledBitmap(path, 300, 300);
            }
            // If both decode attempts give null, nothing is uploaded and the current avatar stays.
            if(bitmap == null)return;
            uploadHeadImage(bitmap);
        }
        // super runs for every request code, including 17 from the login-password screen.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view){
        switch(view.getId()){
            case R.id.personal_icon_lay: // 头像点击事件
            	// Asks for camera and both storage permissions in one request; the picker opens
            	// only from onGranted, and a denial shows a toast telling the user to grant them
            	// in the app's settings.
            	PermissionManager.getInstance().requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE},new PermissionCallback() {
					
					@Override
					public void onGranted() {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						MyPersonalActivity.this.startActivityForResult(intent, 16);
					}
					
					@Override
					public void onDenied(String permission) {
						ToastUtil.show(MyPersonalActivity.this.context, "请在应用信息->权限中获取对应权限");
					}
				});
                break;
            case R.id.personal_name_lay: // 姓名点击事件
                // The type numbers match showEditDialog: 0 is name, 1 is sex, 2 is region.
                showEditDialog(0);
                break;
            case R.id.personal_address_manager_lay: // 地址管理点击事件
                startActivity(new Intent(this, MyAddressManagerActivity.class));
                break;
            case R.id.personal_sex_lay: // 性别点击事件
                showEditDialog(1);
                break;
            case R.id.personal_area_lay: // 地区点击事件
                showEditDialog(2);
                break;
            case R.id.personal_modify_login_pwd_lay: // 修改登录密码文件
                startActivityForResult(new Intent(this, ResetPasswdActivity.class),17);
                break;
            case R.id.personal_modify_pay_pwd_lay:
            	// Reads the cached int under payPassword, 0 when absent, and passes it to
            	// ResetPayPwdActivity as the "pay" extra.
            	int payPassword = PreferenceHelper.getInstance(context).getPrefs().getInt("payPassword", 0);
                startActivity(new Intent(this, ResetPayPwdActivity.class).putExtra("pay", payPassword));
                break;
            case R.id.personal_authentication_lay:
                startActivity(new Intent(this, MyPersonAuthenticationActivity.class));
                break;
            case R.id.personal_bind:
            	 startActivity(new Intent(this, MyBindQqActivity.class));
            	break;
        }
    }

    /**
     * 头像上传
     *
     * @param bitmap 图片对应的bitmap对象
     */
    private void uploadHeadImage(final Bitmap bitmap){
        // PNG is lossless, so Android ignores the quality value 50; the bytes sent are the whole
        // PNG of the sampled bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
        final byte[] datas = baos.toByteArray();
        // Sends the cached user id as userId and the PNG bytes as the file field headImg.
        ApiClient.createRequest("/app/user/uploadHeadImg.api")
                .addParams("userId", PreferenceHelper.getInstance(this).get("id", Long.class) + "")
                .addFiles("headImg", datas)
                .execute(new ApiClient.ApiCallback(){
                    @Override
                    public void onResult(String response){
                        // The image path returned by the server is cached under headImg so
                        // showUserInfo can load it later; if the JSON can't be parsed only that
                        // cache write is skipped, and the success toast and local preview below
                        // still run.
                        String head_img = null;
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            head_img = jsonObject.getString("headImg");
                            PreferenceHelper.getInstance(MyPersonalActivity.this.context)
                                    .put("headImg", head_img);
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                        Toast.makeText(MyPersonalActivity.this.context
                                , getString(R.string.personal_modify_success), Toast.LENGTH_SHORT).show();
                        // Shows the bitmap already decoded on the device instead of reloading it
                        // from the server.
                        iconImage.setImageBitmap(bitmap);
                    }
                    @Override
                    public void onFault(String code, String msg){
                        super.onFault(code, msg);
                        ToastUtil.show(MyPersonalActivity.this.context, msg);
                    }
                });
    }

    /**
     * 性别修改
     *
     * @param sex 性别编号
     */
    private void updateSex(final Integer sex){
        // The label and the cached sex change only in onResult, so a failed request leaves both as
        // they were.
        ApiClient.createRequest("/app/user/updateSex.api")
                .addParams("userId", PreferenceHelper.getInstance(this).get("id", Long.class) + "")
                .addParams("sex", sex + "")
                .execute(new ApiClient.ApiCallback(){
                    @Override
                    public void onFault(String code, String msg){
                        super.onFault(code, msg);
                        ToastUtil.show(MyPersonalActivity.this.context, msg);
                    }
                    @Override
                    public void onResult(String response){
                        Toast.makeText(MyPersonalActivity.this, getString(R.string.personal_modify_success),
                                Toast.LENGTH_SHORT).show();
                        // 判断修改内容的确认状态
                        if(sex == 1){
                            sexText.setText(getString(R.string.personal_nan)); // 设置文字
                        }
                        else{
                            sexText.setText(getString(R.string.personal_nv)); // 设置文字
                        }
                        PreferenceHelper.getInstance(MyPersonalActivity.this.context).put("sex", sex);
                    }
                });
    }

    /**
     * 弹出编辑框
     *
     * @param type 编辑的类型
     *             0: 姓名编辑
     *             1: 性别编辑
     *             2: 地区编辑
     */
    private void showEditDialog(int type){
        switch(type){
            case 0: // 姓名编辑
                // The name dialog shows the current name as a hint only, so confirming with an
                // empty field does not keep the old name; it triggers the empty-name toast
                // instead.
                final CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.personal_name_hint));
                View view = View.inflate(this, R.layout.activity_personal_name_edit2, null);
                builder.setContentView(view);
                final EditText nameEdit = (EditText)view.findViewById(R.id.personal_name_edit2);
                nameEdit.setHint(nameText.getText().toString());
                builder.setPositiveButton(getString(R.string.personal_sure), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, final int which){
                        final String name = nameEdit.getText().toString(); // 获取编辑的姓名
                        // Weighted length: a character that encodes to 3 bytes in the platform
                        // default charset (UTF-8 on Android, which covers most CJK characters)
                        // counts 2, any other counts 1. Two CJK characters plus "abc" give
                        // 2+2+1+1+1 = 7 and pass; seven CJK characters give 14 and are rejected.
                        int nameLength = 0; // 编辑的名字的字符长度
                        for(int i = 0; i < name.length(); i++){
                            if(String.valueOf(name.charAt(i)).getBytes().length == 3){
                                nameLength += 2;
                            }
                            else{
                                nameLength++;
                            }
                        }
                        // The length check comes first, but an empty name weighs 0 and so falls
                        // through to the empty-name check.
                        if(nameLength > 12){
                            Toast.makeText(MyPersonalActivity.this,
                                    getString(R.string.personal_name_length), Toast.LENGTH_SHORT).show();
                        }
                        else if(name.isEmpty()){
                            Toast.makeText(MyPersonalActivity.this,
                                    getString(R.string.personal_name_hint), Toast.LENGTH_SHORT).show();
                        }
                        else{
                            // dismiss is called only for valid input; after either error toast
                            // this handler leaves the dialog open for another try.
                            updateName(name); // 更新用户姓名信息
                            dialog.dismiss();
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.personal_cancel), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case 1:// 性别编辑
                final CustomDialog.Builder builder1 = new CustomDialog.Builder(this);
                builder1.setTitle(getString(R.string.personal_sex_hint));
                View view1 = View.inflate(this, R.layout.activity_personal_sex_edit, null);
                builder1.setContentView(view1);
                final RadioButton nanRadio = (RadioButton)view1.findViewById(R.id.personal_nan);
                final RadioButton nvRadio = (RadioButton)view1.findViewById(R.id.personal_nv);
                // Preselects a radio button from the cached sex: 0 checks personal_nv, any other
                // value checks personal_nan.
                if(PreferenceHelper.getInstance(this).get("sex", Integer.class) == 0){
                    nvRadio.setChecked(true);
                }
                else{
                    nanRadio.setChecked(true);
                }
                builder1.setPositiveButton(getString(R.string.personal_sure), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        // Sends 1 for personal_nan and 0 otherwise, and closes the dialog at once
                        // without waiting for the server; the label changes only when updateSex
                        // succeeds.
                        if(nanRadio.isChecked()){
                            updateSex(1);
                        }
                        else{
                            updateSex(0);
                        }
                        dialog.dismiss();
                    }
                });
                builder1.setNegativeButton(getString(R.string.personal_cancel), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                    }
                });
                builder1.create().show();
                break;
            case 2:// 地区编辑
                // The region is built from the picker's three levels and sent as one
                // space-separated string.
                AreaPicker areaPicker = new AreaPicker();
                areaPicker.showPicker(this, new AreaPicker.OnAreaSelectedListener(){
                    @Override
                    public void onAreaSelected(final String province,final String city, final String region){
                        // When province and city have the same name, the city is dropped: province
                        // "A", city "A", region "B" gives "A B", while province "A", city "C",
                        // region "B" gives "A C B".
                        boolean isEqual = province.equals(city);
                        String revionStr;
                        if(isEqual)
                        	revionStr = province + " " + region;
                        else
                        	revionStr = province + " " + city + " " + region;
                        updateRegion(revionStr); // 更新用户地址信息
                    }
                });
                break;
        }
    }

    /**
     * 姓名修改
     *
     * @param name 用户姓名
     */
    private void updateName(final String name){
        // The name label and the cached name change only in onResult; on failure the server
        // message is toasted and both stay unchanged.
        ApiClient.createRequest("/app/user/updateName.api")
                .addParams("userId", PreferenceHelper.getInstance(this).get("id", Long.class) + "")
                .addParams("name", name)
                .execute(new ApiClient.ApiCallback(){
                    @Override
                    public void onFault(String code, String msg){
                        super.onFault(code, msg);
                        ToastUtil.show(MyPersonalActivity.this.context, msg);
                    }
                    @Override
                    public void onResult(String response){
                        Toast.makeText(MyPersonalActivity.this, getString(R.string.personal_modify_success)
                                , Toast.LENGTH_SHORT).show();
                        nameText.setText(name);
                        PreferenceHelper.getInstance(MyPersonalActivity.this.context).put("name", name);
                    }
                });
    }

    /**
     * 更新地区
     *
     * @param region 地区信息
     */
    private void updateRegion(final String region){
        // The string stored under region on success is the one showUserInfo later shows unchanged.
        ApiClient.createRequest("/app/user/updateRegion.api")
                .addParams("userId", PreferenceHelper.getInstance(this).get("id", Long.class) + "")
                .addParams("region", region)
                .execute(new ApiClient.ApiCallback(){
                    @Override
                    public void onFault(String code, String msg){
                        super.onFault(code, msg);
                        ToastUtil.show(MyPersonalActivity.this.context, msg);
                    }
                    @Override
                    public void onResult(String response){
                        Toast.makeText(MyPersonalActivity.this, getString(R.string.personal_modify_success)
                                , Toast.LENGTH_SHORT).show();
                        areaText.setText(region);
                        PreferenceHelper.getInstance(MyPersonalActivity.this.context).put("region", region);
                    }
                });
    }

    /**
     * 展示用户信息
     */
    private void showUserInfo(){
        // Makes sure both lists exist, then loads provinces and reads the cached profile values
        // into the views.
        if(provinces == null){
            provinces = new ArrayList<Province>();
        }
        if(provinceNames == null){
            provinceNames = new ArrayList<String>();
        }
        // The list from queryProvinces replaces the one created above, while provinceNames is
        // appended to, so each call adds the names after any already present.
        provinces = provinceLoader.queryProvinces();
        for(int i = 0; i < provinces.size(); i++){
            provinceNames.add(provinces.get(i).getProvinceName());
        }
        String headImg=PreferenceHelper.getInstance(this).get("headImg",String.class);
        String name = PreferenceHelper.getInstance(this).get("name",String.class);
        Integer sex = PreferenceHelper.getInstance(this).get("sex",Integer.class);
        String region = PreferenceHelper.getInstance(this).get("region",String.class);


        // An empty cached path shows the bundled default avatar; otherwise Glide loads
        // AppConstants.imgHost followed by the cached path.
        if(headImg.isEmpty()){
            iconImage.setImageResource(R.drawable.touxiang);
        }
        else{
            Glide.with(this).load(AppConstants.imgHost + PreferenceHelper.getInstance(this).get("headImg", String.class)).into(iconImage);
        }
        // A cached name of "0" is shown as blank.
        if(name.equals("0")){
            nameText.setText("");
        }
        else{
            nameText.setText(name);
        }
        // Same mapping as the sex dialog: 0 shows personal_nv, any other value shows personal_nan.
        sexText.setText((sex == 0) ? getString(R.string.personal_nv) :
                getString(R.string.personal_nan));
        // An empty cached region leaves the area text blank.
        if(region.isEmpty()){
            areaText.setText("");
        }
        else{
            areaText.setText(region);
        }
    }

    /**
     * 控件绑定
     */
    private void bindViews(){
        // The casts assume each id in activity_my_personal belongs to a view of the type cast to
        // here.
        iconLayout = (RelativeLayout)findViewById(R.id.personal_icon_lay);
        nameLayout = (RelativeLayout)findViewById(R.id.personal_name_lay);
        addressManagerLayout = (RelativeLayout)findViewById(R.id.personal_address_manager_lay);
        sexLayout = (RelativeLayout)findViewById(R.id.personal_sex_lay);
        areaLayout = (RelativeLayout)findViewById(R.id.personal_area_lay);
        modifyLoginPwdLayout = (RelativeLayout)findViewById(R.id.personal_modify_login_pwd_lay);
        modifyPayPwdLayout = (RelativeLayout)findViewById(R.id.personal_modify_pay_pwd_lay);
        authenticationLayout = (RelativeLayout)findViewById(R.id.personal_authentication_lay);
        nameText = (TextView)findViewById(R.id.personal_name);
        sexText = (TextView)findViewById(R.id.personal_sex);
        areaText = (TextView)findViewById(R.id.personal_area);
        bindText = (TextView)findViewById(R.id.personal_bind);
        iconImage = (CircleImageView)findViewById(R.id.personal_icon);
    }

}
