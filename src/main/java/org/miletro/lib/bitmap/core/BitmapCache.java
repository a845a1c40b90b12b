/*
 * Declares a two-level bitmap cache keyed by arbitrary objects: drawables held in memory, raw
 * streams read from disk, a size query, a hook that downloads a URL to disk, and asynchronous
 * clear and close requests that report completion through Callback.
 */
package org.miletro.lib.bitmap.core;

import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

public interface BitmapCache {

    public void clearMemoryCache();
    public BitmapDrawable getFromMemory(Object key);
    public InputStream getFromDisk(Object key);
    public void addToMemory(Object key, BitmapDrawable drawable);
    public void addToDisk(Object key, BitmapDrawable drawable);
    public long getCacheSize();
    public boolean downloadFileToDisk(BitmapLoader loader, Object key, String url, BitmapWorker.Progress progress);

    void postClear(Callback callback);
    void postClose(Callback callback);
    public interface Callback {
        void onFinished(int priority);
    }

}
