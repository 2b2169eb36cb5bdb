/*
 * Renders a string as a QR code bitmap of the requested pixel size with ZXing, using UTF-8 as the
 * character-set hint. Modules that are set become 0xfffc6000 and all others become white, written
 * one pixel at a time into an ARGB_8888 bitmap. Returns null for empty input or when encoding
 * throws WriterException.
 */
package com.zenrelix.weihui.gz.Util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {

   public static Bitmap createQrCode(String url, int widthPix, int heightPix) {
        Bitmap bitmap = null;
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            BitMatrix matrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int width = widthPix;
            int height = heightPix;
            // Row-major buffer: the module at (x, y) is stored at index y * width + x, so a
            // 300x300 request needs 90000 entries.
            int[] pixs = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixs[y * width + x] = 0xfffc6000;
                    } else {
                        pixs[y * width + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();

            paint.setColor(0xffff0000);

            // The pixel buffer is copied into the bitmap here, and the method returns that bitmap.
            bitmap.setPixels(pixs, 0, width, 0, 0, width, height);
            canvas.drawBitmap(bitmap,width,height,paint);

        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
