/*
 * Shows the user's invite code, an invite link built from it and a QR code of that link, and lets
 * the user copy the link, invite from contacts or save the QR image. onCreate binds the views,
 * fills them from the stored "inviteCode" preference and wires the two buttons to onClick.
 * Long-pressing the QR image opens BottomDialogActivity for a result, and a RESULT_OK answer makes
 * onActivityResult write the image as a PNG under saveDirectory and ask the media scanner to index
 * it. Contact invites first go through PermissionManager, which relies on
 * onRequestPermissionsResult to hand back the system's answer.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.Fragment_My.BottomDialogActivity;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.QrCodeUtils;
import com.zenrelix.weihui.gz.permission.PermissionCallback;
import com.zenrelix.weihui.gz.permission.PermissionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class MyIntroduceActivity extends ToolbarActivity implements View.OnClickListener {

    private TextView idText; //我的邀请码
    private TextView linkText; //邀请链接
    private TextView explainText; //邀请说明
    private Button noteButton; //从通讯录邀请
    private Button copyLinkButton; //复制链接
    private ImageView qrImage; //二维码

    /**
     * Obtained in onCreate and used by the copy-link button.
     */
    private ClipboardManager clipboardManager;
    private ClipData clipData;

    /**
     * Fixed folder on external storage for saved QR images, resolved once when the class loads.
     */
    public static String saveDirectory = Environment
            .getExternalStorageDirectory() + "/shareapp/";

    /**
     * The one link used by the text, the QR code and the clipboard: the stored invite code between
     * a fixed prefix and a ".wx" suffix. It is computed when the activity object is constructed,
     * before onCreate runs.
     */
    private String inviteLink = "http://app.invite.example/share/" + PreferenceHelper.getInstance(context).get("inviteCode", String.class) + ".wx";

    /**
     * Must run after bindViews, since it writes into the bound views.
     */
    private void fillInviteInfo(){
        idText.setText(PreferenceHelper.getInstance(this).get("inviteCode", String.class));
        linkText.setText(inviteLink);
        // The QR code encodes the same link text, at 200 by 200.
        Bitmap qrBitmap = QrCodeUtils.createQrCode(inviteLink,200,200);
        qrImage.setImageBitmap(qrBitmap);
        explainText.setText(getString(R.string.introduce_explain));
    }

    private void bindViews(){
        idText = (TextView) findViewById(R.id.introduce_id);
        linkText = (TextView) findViewById(R.id.introduce_link);
        explainText = (TextView) findViewById(R.id.introduce_explain);
        noteButton = (Button) findViewById(R.id.introduce_from_note);
        copyLinkButton = (Button) findViewById(R.id.introduce_copy_link);
        qrImage = (ImageView) findViewById(R.id.introduce_img);
        qrImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Request code 0x1234 is sent, but onActivityResult only checks the result code.
                // Returning false leaves the long press unconsumed.
                startActivityForResult(new Intent(MyIntroduceActivity.this, BottomDialogActivity.class),0x1234);
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_introduce);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitleText(getString(R.string.my_introduce_friend));

        bindViews();
        fillInviteInfo();

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        noteButton.setOnClickListener(this);
        copyLinkButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result, whatever its request code, saves the QR image; other results do
        // nothing.
        if (resultCode == Activity.RESULT_OK){
            File fileDir = new File(saveDirectory);
            // mkdirs creates the folder and any missing parents on the first save.
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // The bitmap comes from the view's drawing cache, so the saved image is what the
            // ImageView currently shows rather than a fresh encoding.
            qrImage.buildDrawingCache();
            Bitmap bitmap = qrImage.getDrawingCache();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            byte[] b = outputStream.toByteArray();

            // File names use the current time in milliseconds, so each save makes a new file.
            File imageFile = new File(saveDirectory + new Date().getTime() + ".png");

            FileOutputStream fileStream = null;
            try {
                fileStream = new FileOutputStream(imageFile);
                fileStream.write(b, 0, b.length);
                fileStream.flush();
                ToastUtil.show(context,"图片已保存到SD卡/shareapp");
                // 扫描到相册
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Broadcasting a media scan for the new file makes it visible to gallery apps;
                    // both branches send the same intent.
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(imageFile);
                    scanIntent.setData(contentUri);
                    sendBroadcast(scanIntent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(imageFile);
                    intent.setData(uri);
                    sendBroadcast(intent);
                }
            } catch (IOException e) {
                ToastUtil.show(context,"保存失败");
                e.printStackTrace();
            } finally {
                try {
                    // Closing happens in finally, so the stream is released whether or not writing
                    // failed.
                    if (fileStream != null) fileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.introduce_from_note: //从通讯录邀请
                // The address book screen opens only after READ_CONTACTS is granted; a denial just
                // shows a toast pointing the user to the app's permission settings.
                PermissionManager.getInstance().requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startActivity(new Intent(MyIntroduceActivity.this,MyAddressBookActivity.class));
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.show(context,"请在应用信息->权限中获取对应权限");
                    }
                });
                break;
            case R.id.introduce_copy_link: //复制链接
                // The clipboard receives the displayed link text, which equals inviteLink, under
                // the label "text".
                clipData = ClipData.newPlainText("text",linkText.getText().toString());
                clipboardManager.setPrimaryClip(clipData);
                ToastUtil.show(this,getString(R.string.introduce_copy_success));
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed on to PermissionManager so it can call back the pending
        // PermissionCallback. The request code is not used.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }
}
