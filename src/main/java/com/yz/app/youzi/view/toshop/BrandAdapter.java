/*
 * Lists brands under an optional banner row. When a banner pager adapter is given, position 0 is a
 * horizontal pager driven by it, and every later position is a brand card for the model one index
 * earlier. getView builds each row once, keeps its widgets in a holder stored as the view's tag,
 * and reuses that holder when the list hands the view back. Card rows receive the click and back
 * listeners held by the base adapter.
 */
package com.yz.app.youzi.view.toshop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.model.BrandModel;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.ListenerBaseAdapter;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;

import java.util.Iterator;
import java.util.List;

import uk.co.senab.photoview.HackyViewPager;

public class BrandAdapter extends ListenerBaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<BrandModel> mData;
	private BrandBannerPagerAdapter mBannerAdapter = null;
	
	
	public BrandAdapter(Context context, List<BrandModel> data, OnItemViewClickListener clicklistener,OnFragmentBackListener mBackListen, BrandBannerPagerAdapter banneradapter) {
		super(clicklistener,mBackListen);
		mContext = context;
		mData = data;
		mInflater = LayoutInflater.from(mContext);
		mBannerAdapter = banneradapter;
	}

	public int getCount() {
		int s = 0;
		// The banner takes one extra row, so a banner with 5 brands gives 6 rows.
		s += mBannerAdapter!=null?1:0;
		s += mData!=null?mData.size():0;
		return s;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	
	public int getViewTypeCount() {
		return mBannerAdapter!=null?2:1;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 0 marks the banner row. It is returned only when a banner exists, which keeps it
		// within getViewTypeCount.
		return (mBannerAdapter!=null && position==0) ? 0:1;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View v, ViewGroup parent) {
		BrandModel data = getProjectEntityAtIndex(position);
		Holder viewHolder = null;
		Holder2 viewHolder2 = null;
		int viewtype = getItemViewType(position);
		if (v == null) {
			if(mBannerAdapter!=null && viewtype == 0){
				viewHolder2 = new Holder2();
				v = mInflater.inflate(R.layout.ui_hackyviewpager, null);
				viewHolder2.itemPager = (HackyViewPager) v.findViewById(R.id.brand_banner_layout);
				viewHolder2.itemPager.setAdapter(mBannerAdapter);
				// A scale whose magnitude is below 0.1 counts as unset and falls back to a
				// designed height. Otherwise height is (screen width − 40) / scale, so the scale
				// works as a width-to-height ratio: 1080 px wide with scale 2.0 gives 520 px.
				double sizescale = mBannerAdapter.getSizeScale();
				if(Math.abs(sizescale) < 0.1){
					int designedHeight  = FrontController.getInstance()
					.getContext().getResources()
					.getInteger(R.integer.size_large_xxxl);
					viewHolder2.itemPager.getLayoutParams().height =LocalDisplay.designedDP2px(designedHeight);
				}else{
					viewHolder2.itemPager.getLayoutParams().height = (int) ((LocalDisplay.SCREEN_WIDTH_PIXELS - 40) / sizescale);
				}
				v.setTag(viewHolder2);
			}else{
				viewHolder = new Holder();
				v = mInflater.inflate(R.layout.layout_brand_grid_item, null);
				viewHolder.itemView = (BrandItemView) v.findViewById(R.id.card);
				viewHolder.itemView.SetItemViewListener(mViewClickListener);
				viewHolder.itemView.SetBackListener(mBackListener);
				v.setTag(viewHolder);
			}
		}else{
			// A recycled view always matches this position's type, so the tag can be cast to the
			// holder that type created.
			if(mBannerAdapter!=null && viewtype == 0){
				viewHolder2 = (Holder2) v.getTag();
			}else{
				viewHolder = (Holder) v.getTag();
			}
		}
		// Only card rows are bound per position. The banner pager was given its adapter once, when
		// inflated.
		if(viewHolder!=null){
			viewHolder.itemView.setData(data, position);
		}
		return v;
	}

	/**
	 * Maps a list position to a brand, or to null for the banner row. With a banner, position 3
	 * becomes 2, and the loop reads items 0 to 2 and returns the third. A position past the end
	 * returns the last brand, and an empty list returns null.
	 */
	private BrandModel getProjectEntityAtIndex(int position) {
		// the banner occupies the first row
		if(mBannerAdapter!=null ){
			if(position==0){
				return null;  
			}
			position -=1 ;
		}
		if (position < 0) {
			position = 0;
		}
		Iterator<BrandModel> iterator = mData.iterator();
		BrandModel album = null;
		for (int index = 0; iterator.hasNext() && index <= position; ++index) {
			album = iterator.next();
		}
		return album;
	}

	/**
	 * Cached in a card row's tag so findViewById runs only when the row is inflated.
	 */
	static class Holder {
		BrandItemView itemView;
	}

	/**
	 * Cached in the banner row's tag.
	 */
	static class Holder2 {
		HackyViewPager itemPager;
	}
	
}
