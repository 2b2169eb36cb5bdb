/*
 * Shows an about screen with a fixed version label and lets the user save the about image as a
 * PNG. A long press on the image opens BottomDialogActivity for a result. When that returns
 * RESULT_OK, onActivityResult takes the image view's drawing cache, compresses it to PNG bytes,
 * writes them to a timestamp-named file under savePath and broadcasts a media scan for that file.
 * Any other result code leaves storage untouched.
 */
package com.zenrelix.weihui.gz.Fragment_My;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.zenrelix.weihui.gz.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class AboutActivity extends ToolbarActivity {

    ImageView aboutImage;
    /**
     * Ends with a slash so a file name can be appended directly; it is computed once, when the
     * class loads.
     */
    public static String savePath = Environment.getExternalStorageDirectory() + "/yunge/";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        setTitleText("关于");
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        TextView version = (TextView) findViewById(R.id.version);
        version.setText("1.418");
        aboutImage = (ImageView) findViewById(R.id.about_img);
        aboutImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // onActivityResult checks only the result code, not this request code.
                startActivityForResult(new Intent(AboutActivity.this,BottomDialogActivity.class),0x1234);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            File dir = new File(savePath);
            // mkdirs also creates missing parents; its result is not checked, so a failure shows
            // up as an IOException from the FileOutputStream below.
            if(!dir.exists()){
                dir.mkdirs();
            }
            // The drawing cache holds the view as currently rendered, so the PNG has the view's
            // on-screen size and content.
            aboutImage.buildDrawingCache();
            Bitmap bm = aboutImage.getDrawingCache();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG,100,bos);
            byte[] bytes = bos.toByteArray();
            // The name is the current time in milliseconds plus ".png", so each save normally gets
            // a new file.
            File f=new File(savePath+new Date().getTime()+".png");
            FileOutputStream outputStream = null;
            try {
                outputStream=new FileOutputStream(f);
                outputStream.write(bytes,0,bytes.length);
                outputStream.flush();
                ToastUtil.show(context,"图片已保存到SD卡/yunge");
                // Both branches send the same media-scan broadcast, so the saved file appears in
                // the gallery on any API level.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                    Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(f);
                    media.setData(contentUri);
                    sendBroadcast(media);
                }else {
                    Intent i=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    i.setData(Uri.fromFile(f));
                    sendBroadcast(i);
                }
            } catch (IOException e) {
                ToastUtil.show(context,"保存失败");
                e.printStackTrace();
            } finally {
                // Closing in finally releases the stream after both a successful write and a
                // failed one.
                try {
                    if (outputStream != null) outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
