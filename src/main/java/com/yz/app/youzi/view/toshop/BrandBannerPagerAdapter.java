/*
 * Supplies one BrandBannerPagerView page per ad. Each created page goes into a set of live pages
 * and a map to its position. destroyItem drops it from both, so the two sweep methods can recycle
 * or rebind exactly the attached pages. removeAllAcivePageView must be the last call on the
 * adapter: it leaves the set null, and instantiateItem, destroyItem and both sweeps use that set.
 */
package com.yz.app.youzi.view.toshop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.model.AdModel;
import org.miletro.lib.bitmap.util.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BrandBannerPagerAdapter extends PagerAdapter {
	
	private List<AdModel> mDataList = null;
	private Set<View> mActivePageView = new HashSet<View>();
	private Map<View, Integer> mPagePosition = new HashMap<View, Integer>();
	private BrandBannerCallback mCallBack = null;
	/**
	 * Read by BrandAdapter to size the pager. The default 0 falls in its "unset" range.
	 */
	private double mSizeScale = 0;
	
	public BrandBannerPagerAdapter(Context context,List<AdModel> pilist,double sizescale,BrandBannerCallback callback){
		super();
		mDataList = pilist;
		mCallBack = callback;
		mSizeScale  = sizescale ;
	}

	@Override
	public int getCount() {
		if(mDataList != null && mDataList.size() > 0){
			return mDataList.size();
		}
		return 0 ;
	}
	
	@Override
    public CharSequence getPageTitle(int position) {
		String title = "";
		// Out-of-range positions or missing data give an empty title.
		if(mDataList != null && position < mDataList.size()&& position >= 0 ){
			title = mDataList.get(position).title;
		}
        return title;
    }

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object returned by instantiateItem is the view itself.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object == null) {
			return;
		}else if (!(object instanceof View)) {
			return;
		}
		// Pages whose position is past the current count are left attached and stay tracked.
		if (position >= 0 && position < getCount()) {
			BrandBannerPagerView v = (BrandBannerPagerView)object;
			if(v != null){
				v.recycleItemView();
			}
			container.removeView((View) object);
			mActivePageView.remove(v);
			mPagePosition.remove(v);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Positions past the data give null, which destroyItem ignores.
		if (mDataList != null && position < mDataList.size()) {
			BrandBannerPagerView v = new BrandBannerPagerView(FrontController.getInstance().getContext());
			v.setData(mDataList.get(position));
			v.setPlayVideoCallBack(mCallBack);
			container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mActivePageView.add(v);
			// Recorded so onresumeAllActivePageView can rebind the page to the same ad.
			mPagePosition.put(v, position);
			return v;
		} else {
			return null;
		}
	}
	
	/**
	 * Recycles each tracked page but keeps the set and position map, so the pages can be rebound
	 * later by onresumeAllActivePageView.
	 */
	public void removeAllAcivePageViewWithoutClearView() {
		Iterator<View> iter = mActivePageView.iterator();
		while (iter.hasNext()) {
			BrandBannerPagerView v = (BrandBannerPagerView) iter.next();
			if(v != null){
				v.recycleItemView();
			}
			Logger.LogE(getClass().getSimpleName(), "remove reference from ImageView");
		}
	}
	
	public void removeAllAcivePageView() {
		Iterator<View> iter = mActivePageView.iterator();
		while (iter.hasNext()) {
			BrandBannerPagerView v = (BrandBannerPagerView) iter.next();
			if(v != null){
				v.recycleItemView();
			}
			Logger.LogE(getClass().getSimpleName(), "remove reference from ImageView");
		}
		mActivePageView.clear();
		mActivePageView = null;
	}
	
	/**
	 * Each page is rebound to the ad at the position it was instantiated for.
	 * Views beyond the ad count are skipped.
	 */
	public void onresumeAllActivePageView() {
		if(mDataList== null || mDataList.size() == 0){
			return;
		}
		// Guards against positions that were recorded before the list shrank.
		int count = mDataList.size();
		Iterator<View> iter = mActivePageView.iterator();
		while (iter.hasNext()) {
			BrandBannerPagerView v = (BrandBannerPagerView) iter.next();
			Integer pos = mPagePosition.get(v);
			if(v != null && pos != null && pos < count){
				v.setData(mDataList.get(pos));
			}
		}
	}
	
	public double getSizeScale(){
		return mSizeScale;
	}
}
