/*
 * Shows one gallery card: a square album image with read and like counts, bound to a ProjectModel
 * by setData. A tap on the image notifies the item-click listener and then opens
 * ProjectViewPagerFragment for the GALLERY provider, passing this project's pid and attaching the
 * back listener. recycleItemView drops the image and refresh loads it again, so the pair can
 * release and restore memory across pause and resume. Counts of 10000 or more are shortened by
 * valueOfCount.
 */
package com.yz.app.youzi.view.gallery;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.ProjectModel;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;
import com.yz.app.youzi.view.base.ProjectProvider;
import com.yz.app.youzi.view.projectviewpager.ProjectViewPagerFragment;

public class GalleryItemView extends LinearLayout implements View.OnClickListener{
	

	private ProjectModel mData;

	private SimpleDraweeView mAlbum;		//SimpleDraweeView是继承imageview
	private View mLayoutAlbum;
	private TextView mTextReadCount;
	private TextView mTextLikeCount;

	private OnItemViewClickListener mItemViewListener = null;
	private OnFragmentBackListener mBackListener;

	public GalleryItemView(Context context, AttributeSet atts) {				//(Context, AttributeSet)则使用该构造函数来实例化你的View类, atts为控件在xml中各种属性的集合
		super(context,atts);

		initView();
    }
   
	private void initView() {
		inflate(getContext(), R.layout.ui_gallery_item, this);			//inflate第二个参数为定义view的xml文件，第三个参数是父布局（当前的GalleryItemView）
		setOrientation(LinearLayout.VERTICAL);
		mLayoutAlbum=findViewById(R.id.stub_album);			//根据id找到相应的控件
		int width= getResources().getDisplayMetrics().widthPixels;
		// The album is a square 48% of the screen width; on a 1080 px wide screen that is
		// (int)518.4, or 518 px.
		mLayoutAlbum.getLayoutParams().width=(int)(width*0.48f);
		mLayoutAlbum.getLayoutParams().height=(int)(width*0.48f);

		LinearLayout countLayout = (LinearLayout)findViewById(R.id.ui_gallery_item_count_layout);
		countLayout.getLayoutParams().width = LocalDisplay.designedDP2px(120);

		mAlbum = (SimpleDraweeView) findViewById(R.id.ui_gallery_item_album);
		mAlbum.getLayoutParams().height=(int)(width*0.48f);				//设置了图片UI的高度
		mAlbum.setOnClickListener(this);

		mTextReadCount = (TextView)findViewById(R.id.ui_gallery_item_textcount_read);
		mTextReadCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));

		mTextLikeCount = (TextView)findViewById(R.id.ui_gallery_item_textcount_like);
		mTextLikeCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
	}

	@Override
	public void onClick(View v) {
		if(mData!=null) {
			if(mItemViewListener != null) {
				// The listener is told first, so the hosting fragment can release images before
				// the pager opens.
				mItemViewListener.onItemViewClick(0);
			}

			Bundle initArgs = new Bundle();
			initArgs.putInt("provideid", ProjectProvider.PROVIDER_ID.GALLERY.ordinal());
			initArgs.putInt("projectid", mData.pid);
			FrontController.getInstance().startFragment(ProjectViewPagerFragment.class,initArgs, R.anim.slide_right_side_enter,R.anim.slide_right_side_exit,FrontController.LaunchMode.Normal).setOnBackListener(mBackListener);		//跳转到projectviewpagerfragmetn
		}
	}
	        
	public void setData(ProjectModel projectModel, int listPos) {
		// A null model is ignored and the card keeps its previous data.
		if(projectModel == null) {
			return;
		} else {
			mData = projectModel;

			refresh();
		}
	}

	public void refresh() {		//GalleryAdapter 会频繁调用该方法，这个方法的作用就是根据model里面的内容刷新ui
		// Needs mData set by setData first, because every line here reads it.
		BitmapWorkerController.loadImage(mAlbum, mData.getImageUrl(), null);
		mTextReadCount.setText(valueOfCount(mData.viewsCount));
		mTextLikeCount.setText(valueOfCount(mData.favoredCount));
	}

	public int getItemId() {
		int pid = 0;
		if(mData != null) {
			// Returns 0 when no model has been bound yet.
			pid = mData.pid;
		}
		return pid;
	}

	public void invalidateCountText(int viewsCount, int favoredCount) {
		mTextReadCount.setText(valueOfCount(viewsCount));
		mTextLikeCount.setText(valueOfCount(favoredCount));
	}
	
	public void SetItemViewListener(OnItemViewClickListener mItemLis) {
		mItemViewListener = mItemLis;
	}
	
	public void SetBackListener(OnFragmentBackListener mLis) {
		mBackListener = mLis;
	}
	
	public void recycleItemView(){
		if(mAlbum != null) {
			BitmapWorkerController.clearDraweeViewImage(mAlbum);
		}
	}

	public String valueOfCount(int iCount) {
		String sCount;
		if(iCount < 10000)   {
			sCount = String.valueOf(iCount);
		} else {
			// Counts are shown in units of 10000 with two decimals and a "w" suffix, so 12345
			// becomes 1.2345 and is shown as "1.23w"; anything below 10000, including negative
			// numbers, is shown unchanged.
			sCount = String.format("%.2f", iCount/10000.0f) + "w";
		}

		return sCount;
	}
}
