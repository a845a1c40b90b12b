/*
 * Feeds a circle-indicator pager with one page per image URL and reuses page views when it can.
 * getView fills a page with its URL, and both recycle hooks free that page's image. onSwitchedView
 * reloads the image when the page is shown again, so memory held by recycled pages is released and
 * restored on demand.
 */
package com.yz.app.youzi.business.view.ProductDetail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.yz.app.youzi.widget.PageViewWithCircleBaseAdapter;

import java.util.List;

/**
 * 商品详情顶部图片翻页, 每个缩略图地址一页BusinessProductDetailPagerView. 列表由调用者持有
 */
public class BusinessProductDetailPagerAdapter extends PageViewWithCircleBaseAdapter {
	private Activity mActivity;
	/**
	 * Not copied: changes the holder makes are seen on the next getCount or getView, and a null
	 * list counts as zero pages.
	 */
	private List<String> mUrlList;

	public BusinessProductDetailPagerAdapter(Activity activity, List<String> urlList) {
		mActivity = activity;
		mUrlList = urlList;
	}

	@Override
	public int getCount() {
		return mUrlList != null ? mUrlList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mUrlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusinessProductDetailPagerView pageView;
		// A convertView of any other type is ignored and a new page is built.
		if (convertView instanceof BusinessProductDetailPagerView) {
			pageView = (BusinessProductDetailPagerView) convertView;
		} else {
			pageView = new BusinessProductDetailPagerView(mActivity);
		}
		pageView.setData(mUrlList.get(position));
		return pageView;
	}

	@Override
	public boolean onViewRecycled(View child) {
		// Both recycle paths share one cleanup, which returns true only for page views.
		return onViewRecycledByCleanUp(child);
	}

	@Override
	public boolean onViewRecycledByCleanUp(View child) {
		if (child instanceof BusinessProductDetailPagerView) {
			((BusinessProductDetailPagerView) child).recycleImageView();
			return true;
		}
		return false;
	}

	/**
	 * 切换到的页面图片可能已被回收, 重新加载
	 */
	@Override
	public boolean onSwitchedView(View view, int position) {
		if (view instanceof BusinessProductDetailPagerView) {
			((BusinessProductDetailPagerView) view).refresh();
			return true;
		}
		return false;
	}
}
