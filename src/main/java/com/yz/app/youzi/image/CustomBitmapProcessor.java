package com.yz.app.youzi.image;

import android.graphics.Bitmap;

import java.io.FileDescriptor;

import org.miletro.lib.bitmap.common.CommonBitmapProcessor;
import org.miletro.lib.bitmap.core.BitmapCache;
import org.miletro.lib.bitmap.core.BitmapDisplayConfig;

public class CustomBitmapProcessor extends CommonBitmapProcessor {

    /**
     * Process and return the decoded and transformed bitmap.
     *
     * @param fileDescriptor
     * @param config
     * @param cache
     * @return
     */
    @Override
	public Bitmap process(FileDescriptor fileDescriptor, BitmapDisplayConfig config, BitmapCache cache) {
    	// Decoding is delegated to CommonBitmapProcessor, and its result is returned unchanged.
        return super.process(fileDescriptor, config, cache);
    }
}
