package org.miletro.lib.bitmap.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images into ImageViews: from the memory cache at once, else on a pool of poolSize
 * background threads through the loader (disk cache or download) and the processor, then shows
 * the result through the displayer on the main thread. While a load runs, the view holds an
 * AsyncDrawable that points at its task, so a newer request for the view cancels it and the same
 * request is not started twice.
 */
public class BitmapWorker {

    /**
     * Told how many bytes of an image have arrived; total is the length the server gave.
     */
    public interface Progress {
        void setProgress(int total, int current);
    }

    public static class BitmapWorkerConfig {
        public BitmapProcessor processor;
        public BitmapLoader loader;
        public BitmapDisplayer displayer;
        public int poolSize;
        public BitmapDisplayConfig defaultDisplayConfig;
        private final Resources mResources;

        public BitmapWorkerConfig(Resources res) {
            mResources = res;
        }
    }

    /**
     * Placeholder shown while its task loads; it shows the config's loading image.
     */
    public static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<LoadTask> mTaskReference;

        private AsyncDrawable(Resources res, Bitmap bitmap, LoadTask task) {
            super(res, bitmap);
            mTaskReference = new WeakReference<LoadTask>(task);
        }
    }

    private final BitmapCache mCache;
    private final BitmapWorkerConfig mConfig;
    private final ExecutorService mExecutor;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BitmapWorker(BitmapCache cache, BitmapWorkerConfig config) {
        mCache = cache;
        mConfig = config;
        mExecutor = Executors.newFixedThreadPool(config.poolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "BitmapWorker");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void loadImage(ImageView imageView, Object data, BitmapDisplayConfig config) {
        loadImage(imageView, null, data, config);
    }

    /**
     * A null config means the worker's default one.
     */
    public void loadImage(ImageView imageView, Progress progress, Object data, BitmapDisplayConfig config) {
        if (config == null) {
            config = mConfig.defaultDisplayConfig;
        }
        BitmapDrawable cached = mCache.getFromMemory(data);
        if (cached != null) {
            cancelWork(imageView);
            mConfig.displayer.show(imageView, cached.getBitmap());
            return;
        }
        LoadTask running = getTask(imageView);
        if (running != null) {
            if (data != null && data.equals(running.mData)) {
                // The same image is already on its way to this view.
                return;
            }
            running.cancel();
        }
        LoadTask task = new LoadTask(imageView, progress, data, config);
        BitmapDrawable loading = config.getLoadingDrawable();
        mConfig.displayer.show(imageView, new AsyncDrawable(mConfig.mResources,
                loading == null ? null : loading.getBitmap(), task));
        task.mFuture = mExecutor.submit(task);
    }

    public void cancelWork(ImageView imageView) {
        LoadTask task = getTask(imageView);
        if (task != null) {
            task.cancel();
        }
    }

    public void clearMemoryCache() {
        mCache.clearMemoryCache();
    }

    public long getCacheSize() {
        return mCache.getCacheSize();
    }

    public void postClearCache(BitmapCache.Callback callback) {
        mCache.postClear(callback);
    }

    public BitmapCache getCache() {
        return mCache;
    }

    private static LoadTask getTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).mTaskReference.get();
            }
        }
        return null;
    }

    private class LoadTask implements Runnable {
        private final WeakReference<ImageView> mImageViewReference;
        private final WeakReference<Progress> mProgressReference;
        private final Object mData;
        private final BitmapDisplayConfig mDisplayConfig;
        private volatile boolean mCancelled;
        private Future<?> mFuture;

        LoadTask(ImageView imageView, Progress progress, Object data, BitmapDisplayConfig config) {
            mImageViewReference = new WeakReference<ImageView>(imageView);
            mProgressReference = new WeakReference<Progress>(progress);
            mData = data;
            mDisplayConfig = config;
        }

        void cancel() {
            mCancelled = true;
            if (mFuture != null) {
                mFuture.cancel(false);
            }
        }

        /**
         * The view, while it still waits for this task.
         */
        ImageView getAttachedImageView() {
            ImageView imageView = mImageViewReference.get();
            if (mCancelled || getTask(imageView) != this) {
                return null;
            }
            return imageView;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            if (!mCancelled) {
                bitmap = mConfig.loader.load(mData, mProgressReference, mConfig.processor, mDisplayConfig,
                        mConfig.mResources);
            }
            if (bitmap != null) {
                mCache.addToMemory(mData, new BitmapDrawable(mConfig.mResources, bitmap));
            }
            final Bitmap result = bitmap;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = getAttachedImageView();
                    if (imageView == null) {
                        return;
                    }
                    if (result != null) {
                        mConfig.displayer.show(imageView, result);
                    } else {
                        mConfig.displayer.show(imageView, mDisplayConfig.getLoadfailDrawable());
                    }
                }
            });
        }
    }
}
