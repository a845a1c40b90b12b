/*
 * Row view holding two SingleProductItemView cells from the inflated layout, used by
 * SingleProductAdapter to show two products per list row. setData forwards each model and the row
 * position to its cell, and the listener and recycle methods pass the same call to both cells.
 */
package com.yz.app.youzi.view.singleproduct;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yz.app.youzi.R;
import com.yz.app.youzi.business.model.BusinessBaseModel;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;

public class SingleItemView extends LinearLayout {

	private SingleProductItemView mProductOne;

	private SingleProductItemView mProductTwo;

	public SingleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 加载视图
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.ui_singleproduct_item, this);

		// 设置垂直布局,理论上只显示两小块，若需要更改为多幅，请修改此处
		setOrientation(LinearLayout.VERTICAL);
		// 用来盛放2个元素
		mProductOne = (SingleProductItemView) findViewById(R.id.ui_singleproduct_one);
		// Either cell may be missing from the layout, so every method checks for null before using
		// it.
		mProductTwo = (SingleProductItemView) findViewById(R.id.ui_singleproduct_two);
	}

	public void setData(BusinessBaseModel projectModel,
			BusinessBaseModel projectModelTwo, int pos) {
		if (mProductOne != null) {
			mProductOne.setData(projectModel, pos);
		}
		if (mProductTwo != null) {
			// With no second model, the second cell is made INVISIBLE rather than GONE, so it
			// keeps its layout space while any previously bound content stays hidden.
			if (projectModelTwo != null) {
				mProductTwo.setData(projectModelTwo, pos);
				mProductTwo.setVisibility(VISIBLE);
			} else {
				mProductTwo.setVisibility(INVISIBLE);
			}
		}
	}

	/**
	 * 设置回调接口,需在 {@link #setData(BusinessBaseModel, BusinessBaseModel, int)}前调用
	 * 
	 * @param mItemLis
	 *            监听
	 */
	public void SetItemViewListener(OnItemViewClickListener mItemLis) {
		if (mProductOne != null) {
			mProductOne.SetItemViewListener(mItemLis);
		}
		if (mProductTwo != null) {
			mProductTwo.SetItemViewListener(mItemLis);
		}
	}

	/**
	 * 返回上层首页,需在 {@link #setData(BusinessBaseModel, BusinessBaseModel, int)}前调用
	 * 
	 * @param mLis
	 *            监听返回
	 */
	public void SetBackListener(OnFragmentBackListener mLis) {
		if (mProductOne != null) {
			mProductOne.SetBackListener(mLis);
		}
		if (mProductTwo != null) {
			mProductTwo.SetBackListener(mLis);
		}
	}

	// 回收两个子视图
	public void recycleItemView() {
		if (mProductOne != null) {
			mProductOne.recycleItemView();
		}
		if (mProductTwo != null) {
			mProductTwo.recycleItemView();
		}
	}

}
