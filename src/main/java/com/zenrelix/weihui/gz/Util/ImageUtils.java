/*
 * Image helpers. They open the gallery with request code 29480, decode the picture chosen there
 * from onActivityResult, shrink and JPEG-compress images until they are about 100 KB, and build
 * thumbnail URLs. pickImage and getPickedBitmap must agree on that request code. compressFile
 * downsamples to fit within 720x1280 and then hands the bitmap to compressBitmap for the quality
 * loop.
 */
package com.zenrelix.weihui.gz.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.gartarex.ksbk.baseprojectlib.util.BitmapUtils;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    /**
     * 从{@code Activity#onActivityResult}中获取图片
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return 如果不是选择图片的返回返回值，则为null
     */
    public static Bitmap getPickedBitmap(Context context, int requestCode, int resultCode, Intent data) {
        // Stays null unless the request code, the result and the intent all match, so callers can
        // pass every onActivityResult call through here.
        Bitmap bitmap = null;
        // 29480 是 pickImage 使用的请求码
        if (requestCode == 29480 && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            String imgPath = selectedImage.getPath();
            Bitmap bm = BitmapUtils.decodeSampledBitmap(imgPath, 1080, 920);
            if (bm == null) {
                // Runs only when decoding the Uri path gave null. It reads the MediaStore DATA
                // column to find a file path for the retry.
                Cursor cursor = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    imgPath = cursor.getString(columnIndex);
                }
                if (cursor != null) cursor.close();
                bm = BitmapUtils.decodeSampledBitmap(imgPath, 1080, 920);
            }
            // The returned bitmap comes from this second decode, not from bm: the bounds are read
            // first, and only then is the image decoded with a sample size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, options);
            // The sample size is the shorter side divided by 100. For a 3000x4000 image the
            // shorter side is 3000, so inSampleSize is 30. An 80x80 image has a shorter side of
            // 100 or less, so inSampleSize is 2.
            int size = Math.min(options.outHeight, options.outWidth);
            if (size > 100) {
                size = (int) ((float) size / 100f);
            } else {
                size = 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = size;
            bitmap = BitmapFactory.decodeFile(imgPath, options);
        }
        return bitmap;
    }

    /**
     * 压缩图像.
     *
     * @param bitmap
     * @return
     */
    public static ByteArrayOutputStream compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts at quality 100 and lowers it by 10 while the output is over 100 KB. The check
        // uses integer KB, so up to 102399 bytes passes. For example, 250 KB at quality 100 and
        // 150 KB at 90 both continue, and 95 KB at 80 stops.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;

        while ((baos.toByteArray().length / 1024) > 100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            // reset is needed because compress appends to the stream; without it each pass would
            // add to the previous bytes.
            baos.reset();//重置baos即清空baos
            options -= 10;//每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }

        return baos;
    }

    public static String thumbnailUrl(String url) {
        if (url != null) {
            String baseUrl = AppConstants.imgHost;
            StringBuilder builder = new StringBuilder(url);
            // For example, "photo/a.jpg" becomes imgHost + "photo/a_360.jpg". A url with no dot is
            // returned unchanged without the host, and null is returned as null.
            int index = builder.lastIndexOf(".");
            if (index != -1) {
                builder.insert(index, "_360");
                return baseUrl + builder.toString();
            }
        }
        return url;
    }

    public static void pickImage(Activity context) {
        Intent getAlbum = new Intent(Intent.ACTION_PICK);
        getAlbum.setType("image/*");
        // getPickedBitmap checks for this same code, 29480, before it decodes anything.
        context.startActivityForResult(getAlbum, 29480);
    }

    /**
     * 压缩图片文件；文件不能解码为图片时返回null.
     */
    public static ByteArrayOutputStream compressFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;

        int w = options.outWidth;
        int h = options.outHeight;
        float maxWidth = 720;
        float maxHeight = 1280;
        //设置采样率

        int inSampleSize = 1;//默认像素压缩比例，压缩为原来的
        // For example, 2160x1080 gives 2160/720 = 3, and 1080x3840 gives 3840/1280 = 3. Square
        // images match neither branch and keep a sample size of 1.
        if (w > h && w > maxWidth) {//如果宽度大的话根据宽度固定大小缩放
            inSampleSize = (int) (options.outWidth / maxWidth);
        } else if (w < h && h > maxHeight) {//如果高度高的话根据高度固定大小缩放
            inSampleSize = (int) (options.outHeight / maxHeight);
        }
        if (inSampleSize <= 0)
            inSampleSize = 1; //防止其值小于或等于0
        options.inSampleSize = inSampleSize;
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        // Returns null when the file cannot be decoded, and logs the path.
        if (bmp == null) {
            Log.i("Log", "----" + path);
            return null;
        }
        return compressBitmap(bmp);
    }

}
