/*
 * Declares one decode step that builds a Bitmap from a file descriptor, using the display config
 * and the cache.
 */
package org.miletro.lib.bitmap.core;

import android.graphics.Bitmap;

import java.io.FileDescriptor;

public interface BitmapProcessor {

    public Bitmap process(FileDescriptor fd, BitmapDisplayConfig config, BitmapCache cache);

}
