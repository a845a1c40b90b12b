/*
 * One page of a shop introduction gallery. It inflates a layout holding a center-cropped image and
 * a video-play tag, loads the image for a ToShopThumbModel, and shows the tag only when the
 * model's video URL is non-empty. Tapping the image sends that URL to the ShopIntroduceCallback
 * set by the host, if one is set. recycleImageView clears the loaded image.
 */
package com.yz.app.youzi.view.toshopdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.ToShopThumbModel;
import in.srain.cube.util.LocalDisplay;

import org.miletro.lib.bitmap.core.BitmapWorker;

public class ShopIntroducePagerView extends FrameLayout implements BitmapWorker.Progress,View.OnClickListener
{
    private SimpleDraweeView mImageView;

    private ToShopThumbModel mData=null;
    private ShopIntroduceCallback mCallBack=null;

    private Context mContext;

    public ShopIntroducePagerView(Context context)
    {
        super(context);
        mContext = context;
        // Turns drawing back on, which FrameLayout otherwise skips.
        setWillNotDraw(false);
        initView();
    }

    public ShopIntroducePagerView(Context context,AttributeSet attrs)
    {
        super(context,attrs);
        mContext = context;
        setWillNotDraw(false);
        initView();
    }

    private void initView()
    {
        inflate(mContext,R.layout.ui_toshop_detail_shopintroduce_itemview,this);
        mImageView = (SimpleDraweeView)findViewById(R.id.toshop_detail_introduceitem_img);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setOnClickListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return super.onInterceptTouchEvent(ev);
    }

    public SimpleDraweeView getPhotoView()
    {
        return mImageView;
    }

    public void setData(ToShopThumbModel data)
    {
        // A null model is ignored, so the previous data and image stay.
        if(data!=null)
        {
            mData = data;
            refresh();
        }
    }

    @SuppressLint("NewApi")
    public void refresh()
    {
    	BitmapWorkerController.loadImage(mImageView, mData.url,null);
        SimpleDraweeView mImageTagView = (SimpleDraweeView) findViewById(R.id.toshop_detail_introduceitem_videoplay_tag);
        if (!mData.getVideoImgUrl().isEmpty ()){
            mImageTagView.setVisibility(View.VISIBLE);
            // The tag is sized square. Its width and height are both set to a resource integer
            // converted with designedDP2px.
            int iTagWight=LocalDisplay.designedDP2px(FrontController.getInstance().getContext().getResources().getInteger(R.integer.size_large_little));
    		mImageTagView.getLayoutParams().width=iTagWight;
    		mImageTagView.getLayoutParams().height=iTagWight;
        }
        else 
        	mImageTagView.setVisibility(View.INVISIBLE);
    }

    public void setPlayVideoCallBack(ShopIntroduceCallback callback)
    {
        mCallBack = callback;
    }

    @Override
    public void setProgress(int total,int current)
    {

    }

    @Override
    public void onClick(View v)
    {
        // Forwards only when data exists, its video URL is non-empty and a callback is registered.
        // Otherwise the tap does nothing.
        if(mData!=null&&!mData.getVideoImgUrl().isEmpty ()&&mCallBack!=null)
            mCallBack.playvideo(mData.getVideoImgUrl ());
    }

    public void recycleImageView()
    {
        if(mImageView!=null)
        {
        	BitmapWorkerController.clearDraweeViewImage(mImageView);
        }
    }
}
