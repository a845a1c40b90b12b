/*
 * Pages through shop introduction items. getView reuses a ShopIntroducePagerView when one is
 * passed in, attaches the video callback and binds the item. Recycling and cleanup free the page's
 * images, and onSwitchedView binds the item again so a page whose images were freed is refilled
 * when shown.
 */
package com.yz.app.youzi.view.toshopdetail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.yz.app.youzi.model.ToShopThumbModel;
import com.yz.app.youzi.widget.PageViewWithCircleBaseAdapter;

import java.util.ArrayList;

/**
 * 店铺/到店商品介绍图片翻页, 每页一个ShopIntroducePagerView. 列表由调用者持有, 改动后notifyDataSetChanged
 */
public class ShopIntroducePagerAdapter extends PageViewWithCircleBaseAdapter
{
    private Activity mActivity;
    private ArrayList<ToShopThumbModel> mDataList;
    private ShopIntroduceCallback mCallBack;

    public ShopIntroducePagerAdapter(Activity activity, ArrayList<ToShopThumbModel> dataList, ShopIntroduceCallback callback)
    {
        mActivity = activity;
        mDataList = dataList;
        mCallBack = callback;
    }

    @Override
    public int getCount()
    {
        // A null list counts as zero pages.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ShopIntroducePagerView pageView;
        // A convertView of another type, or null, gets a fresh page view, because instanceof is
        // false for null.
        if (convertView instanceof ShopIntroducePagerView)
            pageView = (ShopIntroducePagerView) convertView;
        else
            pageView = new ShopIntroducePagerView(mActivity);
        // The callback is set on every bind, so a reused view always carries this adapter's
        // callback.
        pageView.setPlayVideoCallBack(mCallBack);
        pageView.setData(mDataList.get(position));
        return pageView;
    }

    @Override
    public boolean onViewRecycled(View child)
    {
        // Normal recycling and cleanup share one path. Both free the page's images and return true
        // only for page views.
        return onViewRecycledByCleanUp(child);
    }

    @Override
    public boolean onViewRecycledByCleanUp(View child)
    {
        if (child instanceof ShopIntroducePagerView)
        {
            ((ShopIntroducePagerView) child).recycleImageView();
            return true;
        }
        return false;
    }

    /**
     * 切换到的页面图片可能已被回收, 重新加载
     */
    @Override
    public boolean onSwitchedView(View view, int position)
    {
        // Out-of-range positions and views of other types return false and leave the view
        // untouched.
        if (view instanceof ShopIntroducePagerView && position >= 0 && position < getCount())
        {
            ((ShopIntroducePagerView) view).setData(mDataList.get(position));
            return true;
        }
        return false;
    }
}
