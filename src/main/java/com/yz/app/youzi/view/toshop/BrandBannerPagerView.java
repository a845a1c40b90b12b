/*
 * Renders one banner page as a centre-cropped image of an ad's media URL. Tapping it forwards the
 * ad's link to the playback callback. setData must come before refresh, since refresh reads the
 * stored ad without a null check.
 */
package com.yz.app.youzi.view.toshop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.R;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.AdModel;

import org.miletro.lib.bitmap.core.BitmapWorker;

public class BrandBannerPagerView extends FrameLayout implements BitmapWorker.Progress, View.OnClickListener{
	/**
	 * Appended to every image URL this view requests.
	 */
	private static final String ImageUrlSubfix = "?subfix=BrandBannerPagerView";
	
	private Context mContext ;
	
	private SimpleDraweeView mImageView;
	
	private AdModel mData  = null;
	
	private BrandBannerCallback mCallBack = null;
	
	
	public BrandBannerPagerView(Context context) {
		super(context);
		mContext = context;
		// Lets FrameLayout run its own onDraw.
		setWillNotDraw(false);
		initView();
	}

	public BrandBannerPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setWillNotDraw(false);
		initView();
	}
	
	private void initView(){
		inflate(mContext, R.layout.ui_toshop_detail_banner_itemview, this);
		mImageView  = (SimpleDraweeView) findViewById(R.id.toshop_banner_introduceitem_img);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImageView.setOnClickListener(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * 数据填充
	 */
	public void setData(AdModel data){
		// A null ad keeps the previously shown one.
		if(data==null){
			return;
		}
		mData = data ;
		refresh();
	}

	/**
	 * 进行各项数据刷新
	 */
	@SuppressLint("NewApi")
	public void refresh(){
		// Loads asynchronously, reporting progress to this view through setProgress.
		BitmapWorkerController.loadImage(mImageView, this, mData.media_url + ImageUrlSubfix, BitmapWorkerController.getPhotoSideBitmapConfig_ScreenWidth());
	}
	
	/**
	 * 设置播放回调
	 */
	public void setPlayVideoCallBack(BrandBannerCallback callback){
		mCallBack = callback;
	}


	@Override
	public void setProgress(int total, int current) {
	}
	
	

	@Override
	public void onClick(View view) {
		// A tap does anything only when an ad is set, its media URL is non-empty and a callback
		// exists. The callback receives the link field, not the media URL.
		if(mData != null && !mData.media_url.isEmpty()){
			if(mCallBack == null){
				return;
			}
			mCallBack.playvideo(mData.link);
		}
	}

	public void recycleItemView() {
		
	}
}
