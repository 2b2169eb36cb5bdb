/*
 * Lets the user submit a real name, ID card number and ID card photo for identity verification,
 * and shows the current verification state. On creation, loadAuthInfo fetches the state from the
 * server and stores isAuth in preferences, and updateAuthViews reads it back to switch between the
 * editable form, a pending view and a verified view. Choosing the photo needs a valid ID number
 * and a granted permission, then opens the gallery; onActivityResult decodes the picked image,
 * previews it and keeps it as PNG bytes in imageBytes. submitAuth validates all three inputs
 * before uploading them and marks the state pending on success.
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
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.ApiClient;
import com.zenrelix.weihui.gz.Util.IdCardUtil;
import com.zenrelix.weihui.gz.permission.PermissionCallback;
import com.zenrelix.weihui.gz.permission.PermissionManager;
import com.zenrelix.weihui.gz.Util.AppConstants;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPersonAuthenticationActivity extends ToolbarActivity implements View.OnClickListener {
    private TextView hintText;
    private EditText nameEdit;
    private TextView nameText;
    private EditText idEdit;
    private TextView idText;
    private TextView exampleText;
    private ImageView idImage;
    private RelativeLayout imageLayout;
    private Button submitButton;
    private ImageView flagImage;
    /**
     * PNG bytes of the chosen ID photo; null until a picture is picked and decoded, and submitAuth
     * refuses to send without it.
     */
    private byte[] imageBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_authentication);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getString(R.string.Personal_authentication));
        initViews();
        // The request is asynchronous, so the listeners set below are in place before
        // updateAuthViews may clear them for a verified or pending user.
        loadAuthInfo();
        exampleText.setVisibility(View.GONE); //隐藏示例
        exampleText.setOnClickListener(this);
        imageLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);


    }

    private void loadAuthInfo() {
        ApiClient.createRequest("/app/user/getUserAuthInfo.api").addParam("userId", PreferenceHelper.getInstance(this).get("id", Long.class) + "").execute(new ApiClient.ApiCallback() {
            @Override
            public void onFault(String s, String s1) {
                super.onFault(s, s1);
                ToastUtil.show(context, s1);
            }

            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject user = jsonObject.getJSONObject("user");
                    // Stored before updateAuthViews because that method reads the status back from
                    // preferences rather than taking it as an argument.
                    int isAuth = user.getInt("isAuth");
                    PreferenceHelper.getInstance(MyPersonAuthenticationActivity.this).put("isAuth", isAuth);
                    updateAuthViews();
                    // Only verified (1) and pending (2) users have saved details to display; the
                    // image path is appended to AppConstants.imgHost to form the load address.
                    if (isAuth == 1 || isAuth == 2) {
                        String trueName = user.getString("trueName");
                        String idCard = user.getString("idCard");
                        String idCardImg = user.getString("idCardImg");

                        nameText.setText(trueName);
                        idText.setText(idCard);
                        Glide.with(context).load(AppConstants.imgHost + idCardImg).into(idImage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateAuthViews() {
        // Values are 1 verified, 2 pending and 3 failed; any other value leaves the form as laid
        // out, editable.
        switch (getAuthStatus()) {
            case 1: //已认证状态
                hintText.setVisibility(View.GONE);
                nameEdit.setVisibility(View.GONE);
                idEdit.setVisibility(View.GONE);
                nameText.setVisibility(View.VISIBLE);
                idText.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                flagImage.setVisibility(View.VISIBLE);
                // Removing the click listeners stops a verified user from picking a new photo.
                exampleText.setOnClickListener(null);
                imageLayout.setOnClickListener(null);
                break;
            case 2: //认证中
                nameEdit.setVisibility(View.GONE);
                idEdit.setVisibility(View.GONE);
                nameText.setVisibility(View.VISIBLE);
                idText.setVisibility(View.VISIBLE);
                submitButton.setBackgroundColor(getResources().getColor(R.color.gray));
                submitButton.setText(getString(R.string.person_authentication_ing));
                submitButton.setEnabled(false);
                exampleText.setOnClickListener(null);
                imageLayout.setOnClickListener(null);
                break;
            case 3: //认证失败
                // A failed state only shows a toast and keeps the form editable for a new attempt.
                Toast.makeText(this, "验证失败,请重新验证", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void initViews() { //初始化
        hintText = (TextView) findViewById(R.id.person_authentication_hint);
        nameEdit = (EditText) findViewById(R.id.person_authentication_name_edit);
        nameText = (TextView) findViewById(R.id.person_authentication_name_text);
        idEdit = (EditText) findViewById(R.id.person_authentication_id_edit);
        idText = (TextView) findViewById(R.id.person_authentication_id_text);
        exampleText = (TextView) findViewById(R.id.person_authentication_example);
        idImage = (ImageView) findViewById(R.id.person_authentication_img);
        flagImage = (ImageView) findViewById(R.id.person_authentication_flag);
        imageLayout = (RelativeLayout) findViewById(R.id.person_authentication_lay);
        submitButton = (Button) findViewById(R.id.person_authentication_submit);
        // setFlags replaces the paint's whole flag set with underline alone, so anti-aliasing is
        // switched back on in the next line.
        exampleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        exampleText.getPaint().setAntiAlias(true);

    }

    public void submitAuth() {  //提交认证
        String ID = idEdit.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        // The name must be 2 to 6 characters after trimming, so a 7-character name is rejected;
        // checks run in order and only the first failure is shown.
        if (name.length() > 6 || name.length() < 2) {
            ToastUtil.show(this, getString(R.string.person_authentication_name_mistake));

        } else if (!IdCardUtil.isValid(ID)) {
            ToastUtil.show(this, getString(R.string.person_authentication_id_mistake));
        } else if (imageBytes == null) {
            ToastUtil.show(this, getString(R.string.person_authentication_img_mistake));
        } else {
            // Sends the user id, name, ID number and the raw photo bytes in one request.
            com.gartarex.ksbk.baseprojectlib.util.http.RequestParams apiRequest = ApiClient.createRequest("/app/user/personAuth.api", true, context);
            apiRequest.addParam("userId", PreferenceHelper.getInstance(this).get("id", Long.class) + "");
            apiRequest.addParam("trueName", name)
                    .addParam("idCard", ID)
                    .addParam("idCardImg", imageBytes)
                    .execute(new ApiClient.ApiCallback() {
                        @Override
                        public void onFault(String s, String s1) {
                            super.onFault(s, s1);
                            ToastUtil.show(MyPersonAuthenticationActivity.this, s1);

                        }

                        @Override
                        public void onResult(String result) {
                            // Reloads the status from the server and meanwhile shows the pending
                            // state locally, storing isAuth 2 so getAuthStatus agrees.
                            loadAuthInfo();
                            submitButton.setText(getString(R.string.person_authentication_ing));
                            submitButton.setEnabled(false);
                            submitButton.setBackgroundColor(getResources().getColor(R.color.gray));
                            PreferenceHelper.getInstance(MyPersonAuthenticationActivity.this).put("isAuth", 2);

                        }

                    });
        }
    }

    public Integer getAuthStatus() {//获取认证状态
        // Reads the cached status written by loadAuthInfo or submitAuth.
        return PreferenceHelper.getInstance(this).get("isAuth", Integer.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 51 matches the request code used when opening the gallery in onClick.
        final int RESULT_GALLERY = 51; //相册
        if (requestCode == RESULT_GALLERY) { //选中相片
            if (data != null) {
                Uri originalUri = data.getData();
                if (originalUri != null) {
                    // First tries the URI path directly as a file path, decoding at a 300 by 300
                    // target size.
                    String uri = originalUri.getPath();
                    Bitmap bm = BitmapUtils.decodeSampledBitmap(uri, 300, 300);
                    if (bm == null) {
                        // If that fails, looks up the file path in the MediaStore DATA column for
                        // the content URI and decodes that path instead.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = this.getContentResolver().query(originalUri, proj, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int column_index = cursor.getColumnIndex(proj[0]);
                            uri = cursor.getString(column_index);
                        }
                        // Closes the cursor whether or not a row was found.
                        if (cursor != null) cursor.close();
                        bm = BitmapUtils.decodeSampledBitmap(uri, 300, 300);
                    }
                    // A picture that decodes neither way is not taken.
                    if (bm == null) return;
                    idImage.setImageBitmap(bm);
                    // Keeps the decoded bitmap as PNG bytes for upload.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.PNG, 50, stream);
                    imageBytes = stream.toByteArray();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.person_authentication_submit: //确认认证信息
                submitAuth();
                break;
            case R.id.person_authentication_lay: //选择相册
                String ID = idEdit.getText().toString().trim();
                // The photo can only be picked once the ID number is valid.
                if (!IdCardUtil.isValid(ID)) {
                    ToastUtil.show(MyPersonAuthenticationActivity.this, "请先填写有效的身份证号码");
                } else {
                    // The gallery opens only after the permission callback reports it granted; a
                    // denial shows a hint to grant it in the app's permission settings.
                    PermissionManager.getInstance().requestPermissions(this, new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent("android.intent.action.PICK");
                            intent.setType("image/*");
                            startActivityForResult(intent, 51);
                        }

                        @Override
                        public void onDenied(String permission) {
                            ToastUtil.show(context, "请在应用信息->权限中获取对应权限");
                        }
                    });

                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the results to PermissionManager, which issued the request in onClick.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }
}
