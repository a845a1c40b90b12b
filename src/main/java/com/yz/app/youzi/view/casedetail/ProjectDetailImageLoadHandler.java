/*
 * Subclass of the cube DefaultImageLoadHandler that adds only a stored ImageLoader reference; all
 * loading behavior comes from the base class.
 */
package com.yz.app.youzi.view.casedetail;

import android.content.Context;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.impl.DefaultImageLoadHandler;

/**
 * 列表中CubeImageView的加载处理 (渐显, 可选圆角), 并记下使用它的ImageLoader
 */
public class ProjectDetailImageLoadHandler extends DefaultImageLoadHandler {

    /**
     * Null until setImageLoader is called.
     */
    private ImageLoader mImageLoader;

    public ProjectDetailImageLoadHandler(Context context) {
        super(context);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }
}
