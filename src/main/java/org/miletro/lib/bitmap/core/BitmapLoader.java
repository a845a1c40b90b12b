/*
 * Declares the loading step, which turns arbitrary source data into a Bitmap using a processor,
 * config and resources, and which streams a URL into an OutputStream while reporting progress.
 */
package org.miletro.lib.bitmap.core;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.io.OutputStream;
import java.lang.ref.WeakReference;

public interface BitmapLoader {


    Bitmap load(Object data, WeakReference<BitmapWorker.Progress> progress, BitmapProcessor processor,  BitmapDisplayConfig config, Resources res);

    public boolean downloadUrlToStream(String urlString, OutputStream outputStream, BitmapWorker.Progress progress);

}
