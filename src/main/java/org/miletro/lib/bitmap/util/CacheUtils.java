package org.miletro.lib.bitmap.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheUtils {

    /**
     * A folder of that name in the app's external cache folder while external storage is mounted,
     * else in its internal cache folder.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, uniqueName);
    }
}
