/*
 * Decodes an image file scaled down by a whole-number sample factor, so the decoded size comes
 * close to a requested width and height.
 */
package com.gartarex.ksbk.baseprojectlib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int width = options.outWidth, height = options.outHeight;
        int inSampleSize = 1;
        // Uses the larger of the two axis ratios. The ratios come from integer division, so the
        // values are truncated before Math.round. For 4000x3000 with a request of 1000x1000, the
        // ratios are 4 and 3, giving 4. For 2500x1000, 2500/1000 gives 2.
        if (width > reqWidth || height > reqHeight)
            inSampleSize = Math.round(width / reqWidth) >
                    Math.round(height / reqHeight) ?
                    Math.round(width / reqWidth) :
                    Math.round(height / reqHeight);

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path, options);
    }
}
