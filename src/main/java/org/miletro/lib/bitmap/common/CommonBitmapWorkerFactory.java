/*
 * Completes a worker config with the common processor, loader and displayer wherever it has none,
 * then builds the worker from it; the caller's config object is changed in place.
 */
package org.miletro.lib.bitmap.common;

import android.content.Context;

import org.miletro.lib.bitmap.core.BitmapCache;
import org.miletro.lib.bitmap.core.BitmapWorker;

public class CommonBitmapWorkerFactory {

    /**
     * Parts the config leaves null are the common ones.
     */
    public static BitmapWorker createBitmapWorker(Context context, BitmapCache cache, BitmapWorker.BitmapWorkerConfig config) {
        if (config.processor == null) {
            config.processor = new CommonBitmapProcessor();
        }
        if (config.loader == null) {
            // The loader gets the same cache the worker uses.
            config.loader = new CommonBitmapLoader(context, cache);
        }
        if (config.displayer == null) {
            config.displayer = new CommonBitmapDisplayer();
        }
        return new BitmapWorker(cache, config);
    }
}
