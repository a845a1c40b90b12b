/*
 * Gets a decoded bitmap for a data key. `load` reads the key's file from the disk cache; on a miss
 * it asks the cache to download it to disk, passing this loader and the address from
 * `getDownloadUrl`, then reads the cache again. It hands the open file's descriptor to the
 * processor and closes the stream afterwards. `downloadUrlToStream` copies an HTTP body into any
 * stream, and `downloadToFile` points it at a file and deletes the file when the copy fails.
 */
package org.miletro.lib.bitmap.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.miletro.lib.bitmap.core.BitmapCache;
import org.miletro.lib.bitmap.core.BitmapDisplayConfig;
import org.miletro.lib.bitmap.core.BitmapLoader;
import org.miletro.lib.bitmap.core.BitmapProcessor;
import org.miletro.lib.bitmap.core.BitmapWorker;
import org.miletro.lib.bitmap.util.Logger;

/**
 * Takes an image from the disk cache, downloading it there first when it is missing, and has the
 * processor decode it.
 */
public class CommonBitmapLoader implements BitmapLoader {

    private static final String TAG = "CommonBitmapLoader";
    private final BitmapCache mCache;

    public CommonBitmapLoader(Context context, BitmapCache cache) {
        mCache = cache;
    }

    @Override
    public Bitmap load(Object data, WeakReference<BitmapWorker.Progress> progress, BitmapProcessor processor, BitmapDisplayConfig config, Resources res) {
        // The progress reference may hold null (no listener given, or already collected);
        // `downloadUrlToStream` then reports nothing.
        InputStream in = mCache.getFromDisk(data);
        if (in == null && mCache.downloadFileToDisk(this, data, getDownloadUrl(data, config), progress.get())) {
            in = mCache.getFromDisk(data);
        }
        // A miss whose download failed, or a file still absent afterwards, gives null; the worker
        // then shows the load-fail drawable.
        if (in == null) {
            return null;
        }
        try {
            // The disk cache must hand back a `FileInputStream` here, since the processor reads
            // through its descriptor; any other stream type throws `ClassCastException`.
            return processor.process(((FileInputStream) in).getFD(), config, mCache);
        } catch (IOException e) {
            Logger.LogW(TAG, e);
            return null;
        } finally {
            // Closing falls to this method, because the processor reads the descriptor without
            // closing it.
            try {
                in.close();
            } catch (IOException e) {
                Logger.LogW(TAG, e);
            }
        }
    }

    /**
     * Copies the body of an HTTP GET, telling progress the bytes so far after each block.
     */
    @Override
    public boolean downloadUrlToStream(String urlString, OutputStream outputStream, BitmapWorker.Progress progress) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            InputStream in = new BufferedInputStream(connection.getInputStream());
            // `getContentLength` returns -1 when the server sends no length, so `total` can be -1
            // while `current` keeps growing.
            int total = connection.getContentLength();
            int current = 0;
            byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
                // When each read fills the buffer, a 20000-byte body reports 8192, 16384, then
                // 20000.
                current += count;
                if (progress != null) {
                    progress.setProgress(total, current);
                }
            }
            in.close();
            return true;
        } catch (IOException e) {
            Logger.LogW(TAG, e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Downloads url into out; a failed download leaves no file.
     */
    protected boolean downloadToFile(String url, File out, BitmapWorker.Progress progress) {
        boolean done = false;
        try {
            OutputStream outputStream = new FileOutputStream(out);
            try {
                done = downloadUrlToStream(url, outputStream, progress);
            } finally {
                outputStream.close();
            }
        } catch (IOException e) {
            Logger.LogW(TAG, e);
        }
        if (!done) {
            // Also reached when opening or closing the file threw, so no partial file is left for
            // the cache to find.
            out.delete();
        }
        return done;
    }

    /**
     * The data itself is the address here.
     */
    protected String getDownloadUrl(Object data, BitmapDisplayConfig config) {
        return String.valueOf(data);
    }
}
