/*
 * Plain mutable settings that BitmapWorker and CommonBitmapProcessor read during a load; the
 * worker's default instance serves every load given no config, so changing it changes all of those
 * loads.
 */
package org.miletro.lib.bitmap.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * How one image is shown: the size it is decoded for, the pixel format, and the drawables shown
 * while it loads and when it fails.
 */
public class BitmapDisplayConfig {

    /**
     * Zero or less, the default, makes the processor decode at full size with no sampling.
     */
    private int mBitmapWidth;
    private int mBitmapHeight;
    /**
     * When null, the placeholder holds no bitmap.
     */
    private BitmapDrawable mLoadingDrawable;
    /**
     * The worker passes this to the displayer after a failed load, even when it is null.
     */
    private BitmapDrawable mLoadfailDrawable;
    /**
     * When null, BitmapFactory's default pixel format is kept.
     */
    private Bitmap.Config mBitmapConfig;

    public int getBitmapWidth() {
        return mBitmapWidth;
    }

    public void setBitmapWidth(int bitmapWidth) {
        mBitmapWidth = bitmapWidth;
    }

    public int getBitmapHeight() {
        return mBitmapHeight;
    }

    public void setBitmapHeight(int bitmapHeight) {
        mBitmapHeight = bitmapHeight;
    }

    public BitmapDrawable getLoadingDrawable() {
        return mLoadingDrawable;
    }

    public void setLoadingDrawable(BitmapDrawable loadingDrawable) {
        mLoadingDrawable = loadingDrawable;
    }

    public BitmapDrawable getLoadfailDrawable() {
        return mLoadfailDrawable;
    }

    public void setLoadfailDrawable(BitmapDrawable loadfailDrawable) {
        mLoadfailDrawable = loadfailDrawable;
    }

    public Bitmap.Config getBitmapConfig() {
        return mBitmapConfig;
    }

    public void bitmapConfig(Bitmap.Config config) {
        mBitmapConfig = config;
    }
}
