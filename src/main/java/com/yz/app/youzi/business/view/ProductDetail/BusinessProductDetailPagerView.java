/*
 * Shows one product picture as a pager page. Each constructor inflates a layout holding a
 * SimpleDraweeView. setData stores a non-empty URL and passes it to
 * BitmapWorkerController.loadImage through refresh, and recycleImageView clears the image through
 * the same controller. The URL field is the only state kept between calls, so refresh can reload
 * the last URL. Progress callbacks from BitmapWorker are accepted and ignored.
 */
package com.yz.app.youzi.business.view.ProductDetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.R;
import com.yz.app.youzi.image.BitmapWorkerController;

import org.miletro.lib.bitmap.core.BitmapWorker;

public class BusinessProductDetailPagerView extends FrameLayout implements BitmapWorker.Progress {
	private SimpleDraweeView mImageView = null;
	private String imgurl = "";
	private Context mContext;

	public BusinessProductDetailPagerView(Context context) {
		super(context);
		mContext = context;
		// FrameLayout skips drawing by default; clearing that flag lets this view draw itself.
		setWillNotDraw(false);
		initView();
	}

	public BusinessProductDetailPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setWillNotDraw(false);
		initView();
	}

	private void initView() {
		inflate(mContext, R.layout.ui_business_productdetail_titlepicture_itemview, this);
		mImageView = (SimpleDraweeView)findViewById(R.id.business_productdetail_titleitem_img);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	public SimpleDraweeView getPhotoView() {
		return mImageView;
	}

	public void setData(String url) {
		if (!url.isEmpty()) {
			imgurl = url;
			refresh();
		}
	}

	@SuppressLint("NewApi")
	public void refresh() {
		BitmapWorkerController.loadImage(mImageView, imgurl, null);
	}

	@Override
	public void setProgress(int total, int current) {
	}

	public void recycleImageView() {
		if (mImageView != null)
			BitmapWorkerController.clearDraweeViewImage(mImageView);
	}
}
