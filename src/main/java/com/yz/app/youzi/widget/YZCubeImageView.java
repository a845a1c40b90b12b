/*
 * An image view built on the Cube image library. It starts loading only once the view has a size
 * or is wrap_content on both axes. The load is queued only when the cache cannot serve it. Bitmaps
 * are decoded in two passes: the first reads just the source dimensions, and the second decodes
 * with a sample size chosen from them.
 */
package com.yz.app.youzi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageTask;
import in.srain.cube.image.iface.ImageReSizer;

import java.io.FileDescriptor;

/**
 * 该类主要提供预缩放的能力,否则的话,很容易出现OOM
 */
public class YZCubeImageView extends CubeImageView {

    public YZCubeImageView(Context context) {
        super(context);
    }

    public YZCubeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YZCubeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void tryLoadImage() {

        if (mRequest != null && !TextUtils.isEmpty(mRequest.getUrl())) {
            // 只有在View有尺寸或者宽高都为wrap_content时才去加载图片
            int width = getWidth();
            int height = getHeight();
            String url = mRequest.getUrl();

            boolean wrapContent = false;
            final ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT && lp.width == ViewGroup.LayoutParams
                    .WRAP_CONTENT) {
                wrapContent = true;
            }

            // One non-zero side is enough. For example, width 0 and height 200 loads, while 0 by 0
            // under match_parent waits for a later call.
            if (width != 0 || height != 0 || wrapContent) {
                mRequest.setLayoutSize(width, height);
                mImageTask = mImageLoader.createImageTask(mRequest);
                // If queryCache returns false, the loading handler is told and the task is queued.
                // If it returns true, nothing more is done here.
                if (mImageTask != null && !mImageLoader.queryCache(mImageTask, this)) {
                    mImageLoader.getImageLoadHandler().onLoading(mImageTask, this);
                    mImageLoader.addImageTask(mImageTask, this);
                }
            }
        }
    }

    protected Bitmap decodeSampledBitmapFromDescriptor(
            FileDescriptor fileDescriptor, ImageTask task, final ImageReSizer imageSizer) {

        final BitmapFactory.Options options = new BitmapFactory.Options();

        // 首先进行Options的解析
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no bitmap is allocated; only outWidth and outHeight are
        // filled.
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

        // 设置源图片的大小
        task.setBitmapOriginSize(options.outWidth, options.outHeight);
        // 获取sampleSize
        options.inSampleSize = imageSizer.getInSampleSize(task);
        // 此时inJustDecodeBounds=false,会进行取样获取bitmap
        options.inJustDecodeBounds = false;

        // For example, a sample size of 2 decodes a 2000x1000 source at 1000x500, a quarter of the
        // pixels. The call returns null if decoding fails.
        return BitmapFactory.decodeFileDescriptor(
                fileDescriptor, null, options);

    }

}
