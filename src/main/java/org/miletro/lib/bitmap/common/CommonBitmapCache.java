package org.miletro.lib.bitmap.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.miletro.lib.bitmap.core.BitmapCache;
import org.miletro.lib.bitmap.core.BitmapLoader;
import org.miletro.lib.bitmap.core.BitmapWorker;
import org.miletro.lib.bitmap.util.Logger;

/**
 * Bitmaps in memory (LRU, by size) and image files on disk, one file per key in diskCacheDir;
 * when the files pass diskCacheSize bytes the least recently used go first.
 */
public class CommonBitmapCache implements BitmapCache {

    private static final String TAG = "CommonBitmapCache";

    public static class Config {
        public File diskCacheDir;
        public long diskCacheSize = 1024 * 1024 * 10;
        /**
         * Kilobytes.
         */
        private int memCacheSize = 1024 * 5;

        /**
         * The memory cache gets that fraction of the memory the app may use, e.g. 0.125f.
         */
        public void setMemCacheSizePercent(Context context, float percent) {
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    private final Config mConfig;
    private final LruCache<String, BitmapDrawable> mMemoryCache;
    private final ExecutorService mDiskExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public CommonBitmapCache(Config config) {
        mConfig = config;
        mMemoryCache = new LruCache<String, BitmapDrawable>(config.memCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return Math.max(1, value.getBitmap().getByteCount() / 1024);
            }
        };
    }

    @Override
    public void clearMemoryCache() {
        mMemoryCache.evictAll();
    }

    @Override
    public BitmapDrawable getFromMemory(Object key) {
        return mMemoryCache.get(String.valueOf(key));
    }

    @Override
    public InputStream getFromDisk(Object key) {
        File file = getDiskFile(key);
        try {
            InputStream in = new FileInputStream(file);
            file.setLastModified(System.currentTimeMillis());
            return in;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public void addToMemory(Object key, BitmapDrawable drawable) {
        mMemoryCache.put(String.valueOf(key), drawable);
    }

    @Override
    public void addToDisk(Object key, BitmapDrawable drawable) {
        File file = getDiskFile(key);
        if (file.exists()) {
            return;
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.LogW(TAG, e);
            file.delete();
        }
    }

    /**
     * Bytes of the image files on disk.
     */
    @Override
    public long getCacheSize() {
        long size = 0;
        for (File file : listDiskFiles()) {
            size += file.length();
        }
        return size;
    }

    /**
     * The loader writes into a temporary file that becomes the key's file only when complete.
     */
    @Override
    public boolean downloadFileToDisk(BitmapLoader loader, Object key, String url, BitmapWorker.Progress progress) {
        File file = getDiskFile(key);
        File temp = null;
        boolean done = false;
        try {
            temp = File.createTempFile(file.getName(), ".tmp", mConfig.diskCacheDir);
            OutputStream out = new FileOutputStream(temp);
            try {
                done = loader.downloadUrlToStream(url, out, progress);
            } finally {
                out.close();
            }
            done = done && temp.renameTo(file);
        } catch (IOException e) {
            Logger.LogW(TAG, e);
            done = false;
        }
        if (!done && temp != null) {
            temp.delete();
        }
        if (done) {
            trimDisk();
        }
        return done;
    }

    /**
     * Deletes the files on a background thread, then calls back on the main thread.
     */
    @Override
    public void postClear(final Callback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                for (File file : listDiskFiles()) {
                    file.delete();
                }
            }
        }, callback);
    }

    /**
     * The files stay for the next start; the call returns once earlier disk work is done.
     */
    @Override
    public void postClose(Callback callback) {
        post(new Runnable() {
            @Override
            public void run() {
            }
        }, callback);
    }

    /**
     * The callback gets the priority the work ran at.
     */
    private void post(final Runnable work, final Callback callback) {
        mDiskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                work.run();
                if (callback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinished(Process.THREAD_PRIORITY_BACKGROUND);
                        }
                    });
                }
            }
        });
    }

    private synchronized void trimDisk() {
        File[] files = listDiskFiles();
        // Times are read once, as loads on other threads touch the files meanwhile.
        final Map<File, Long> times = new HashMap<File, Long>();
        long size = 0;
        for (File file : files) {
            times.put(file, file.lastModified());
            size += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File left, File right) {
                return Long.compare(times.get(left), times.get(right));
            }
        });
        for (int i = 0; i < files.length && size > mConfig.diskCacheSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    private File[] listDiskFiles() {
        File[] files = mConfig.diskCacheDir.listFiles();
        return files == null ? new File[0] : files;
    }

    private File getDiskFile(Object key) {
        mConfig.diskCacheDir.mkdirs();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder name = new StringBuilder();
            for (byte b : digest.digest(String.valueOf(key).getBytes("UTF-8"))) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(mConfig.diskCacheDir, name.toString());
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
