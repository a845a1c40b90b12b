package org.miletro.lib.bitmap.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.miletro.lib.bitmap.core.BitmapCache;
import org.miletro.lib.bitmap.core.BitmapDisplayConfig;
import org.miletro.lib.bitmap.core.BitmapProcessor;
import org.miletro.lib.bitmap.util.Logger;

/**
 * Decodes the file sampled down towards the config's size, in the config's pixel format.
 */
public class CommonBitmapProcessor implements BitmapProcessor {

    private static final String TAG = "CommonBitmapProcessor";

    @Override
    public Bitmap process(FileDescriptor fd, BitmapDisplayConfig config, BitmapCache cache) {
        byte[] bytes;
        try {
            // Read once, from where the descriptor stands; the caller owns and closes it.
            InputStream in = new FileInputStream(fd);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            bytes = out.toByteArray();
        } catch (IOException e) {
            Logger.LogW(TAG, e);
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = calculateInSampleSizeFromGoogle(options.outWidth, options.outHeight,
                config.getBitmapWidth(), config.getBitmapHeight());
        options.inJustDecodeBounds = false;
        if (config.getBitmapConfig() != null) {
            options.inPreferredConfig = config.getBitmapConfig();
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * The sample size that keeps the image's smaller side near the required one, raised until the
     * image has at most twice the required pixels; e.g. 1000x1000 for 300x300 gives 3. A size of 0
     * or less asks for no sampling.
     */
    public static int calculateInSampleSizeFromGoogle(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            final float totalPixels = (float) width * height;
            final float totalReqPixelsCap = (float) reqWidth * reqHeight * 2;
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }
}
