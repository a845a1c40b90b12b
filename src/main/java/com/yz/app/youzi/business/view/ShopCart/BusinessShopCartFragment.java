/*
 * The shopping cart screen: a grid of cart rows, a select-all toggle, a checkout button, and
 * transport and total fee labels. Cart data lives in BusinessManager, and onCreate builds the
 * adapter over the list returned by getShopCartData. Row actions arrive through the
 * BusinessShopCartCallback methods, and each change is written to the manager before the total is
 * recomputed. onResume refreshes the visible rows and both fees, and
 * invalidateViewThroughCloseAccount removes selected items and resets the labels.
 */
package com.yz.app.youzi.business.view.ShopCart;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.BusinessManager;
import com.yz.app.youzi.controller.MessageCenterController;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.PulltoRefreshListener;
import com.yz.app.youzi.widget.ImageButtonWithText;

import java.util.Iterator;
import java.util.List;

public class BusinessShopCartFragment extends FrontController.FrontStub implements PulltoRefreshListener, View.OnClickListener,  BusinessShopCartCallback {
	private View mThisView = null;
	private BusinessShopCartGridView mListView;
	private BusinessShopCartAdapter mAdapter;
	private ImageButtonWithText mBtnSelectAll;//全选
	private TextView mHint = null, mTotalFee = null, mTransportFee = null;

	public BusinessShopCartFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this stub with the message center. The adapter must exist before createView
		// attaches it to the grid.
		MessageCenterController.getInstance().addMessageHandler(this);
		mAdapter = new BusinessShopCartAdapter(getParentActivity(), BusinessManager.getInstance().getShopCartData(), this);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mThisView = inflater.inflate(R.layout.layout_business_shop_cart, null);
		if (mThisView != null) {
			mListView = (BusinessShopCartGridView) mThisView.findViewById(R.id.business_shopcart_grid);
			mListView.setAdapter(mAdapter);
			// Pull gestures do not start a refresh in this mode. onRefreshComplete is still called
			// below after each data change.
			mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
			mListView.setPullToRefreshListener(this);

			int space = LocalDisplay.designedDP2px(15);
			mListView.getRefreshableView().setVerticalSpacing(space);
			// The top padding equals the row spacing, so the first row gets the same 15
			// designed-dp gap as the gaps between rows.
			mListView.getRefreshableView().setPadding(0, space, 0, 0);

			mHint = (TextView)mThisView.findViewById(R.id.business_shopcart_hint);
			mHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
			TextView txtTitle = (TextView)mThisView.findViewById(R.id.business_shopcart_transport_fee_title);
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(11));

			mTransportFee = (TextView)mThisView.findViewById(R.id.business_shopcart_transport_fee);
			mTransportFee.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(11));

			txtTitle = (TextView)mThisView.findViewById(R.id.business_shopcart_total_fee_title);
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(11));

			mTotalFee = (TextView)mThisView.findViewById(R.id.business_shopcart_total_fee);
			mTotalFee.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));

			mBtnSelectAll = (ImageButtonWithText)mThisView.findViewById(R.id.business_shopcart_selectall);
			mBtnSelectAll.setSelected(false);//默认不选中
			mBtnSelectAll.setOnClickListener(this);

			int iPaddingSize = LocalDisplay.designedDP2px(12);
			mBtnSelectAll.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
			// The select-all icon gets a fixed size of 22 by 20 designed dp and a 12 designed-dp
			// gap before its text.
			LinearLayout.LayoutParams  layout1 = (LinearLayout.LayoutParams)mBtnSelectAll.getImageView().getLayoutParams();
			layout1.width = LocalDisplay.designedDP2px(22);
			layout1.height = LocalDisplay.designedDP2px(20);
			layout1.rightMargin = iPaddingSize;
		
			ImageButtonWithText mCloseAccountBtn = (ImageButtonWithText)mThisView.findViewById(R.id.business_shopcart_close_account);
			mCloseAccountBtn.setOnClickListener(this);
		}

		return mThisView;
	}

	@Override
	public void setupTitleLayout() {
		setTitle(R.string.business_shop_cart);
		showLeftImageView(true, R.drawable.back);
		setOnLeftClickedListener(new View.OnClickListener() {
			public void onClick(View v) {
				FrontController.getInstance().finishTopFrontStub();
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();		
		mListView.recycleAllVisibleItemView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rows and both fee labels are rebuilt from the manager each time the screen resumes.
		refresh();		
		invalidateTransportFee();
		invalidateTotalFee();
	}
	
	@Override
	public void cleanUp() {
		super.cleanUp();
		mListView.recycleAllVisibleItemView();
	}

	@Override
	public void showProgress() {
	}

	@Override
	public void hideProgress() {
	}

	@Override
	public boolean finish() {
		// Fades the root view out over 200 ms and hides it when the fade ends. true is returned
		// whether or not a view exists.
		PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
		final View v = getView();
		if (v != null) {
			ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, pha);
			anim.setDuration(200);
			anim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					v.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

			});
			anim.start();
		}
		return true;
	}

	@Override
	public void onPullDown() {		
	}

	@Override
	public void onPullUp() {		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.business_shopcart_selectall://全选
			// The new state is the inverse of the button's current state, read before the button
			// is toggled. One click therefore selects every item when the button was off and
			// clears all items when it was on.
			selectAll(!mBtnSelectAll.isSelected());
			mBtnSelectAll.setSelected(!mBtnSelectAll.isSelected());//控制全选按钮的选中与非选中显示状态
			break;
		case R.id.business_shopcart_close_account://结算
			BusinessManager.getInstance().closeAccount(true, 0);
			break;
		}
	}
	
	public void invalidateViewThroughCloseAccount()
	{		
		// Selected items are dropped before refresh, so an emptied cart switches to the hint. The
		// select-all button is then reset to unselected.
		deleteSelectedAllView();
		refresh();

		mBtnSelectAll.setSelected(false);//控制全选按钮的选中与非选中显示状态
		invalidateTransportFee();
		invalidateTotalFee();
	}

	@Override
	public void refresh() {
		// A null or empty cart shows the hint instead of the grid. Otherwise each visible row
		// re-reads its data through its own refresh.
		if(BusinessManager.getInstance().getShopCartData() != null && BusinessManager.getInstance().getShopCartData().size() > 0) {	
			mHint.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			if (mListView != null) {
				for (int i = 0; i < mListView.getRefreshableView().getChildCount(); i++) {
					View item = mListView.getRefreshableView().getChildAt(i);
					if (item != null) {
						BusinessShopCartItemView itemView = (BusinessShopCartItemView) item.findViewById(R.id.card);
						if (itemView != null)
							itemView.refresh();
					}
				}
			}
		} else {
			mHint.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}	
	}

	/**
	 * 全选/全不选
	 * bSelect: true 全选, false: 全不选
	 */
	public void selectAll(boolean bSelect) {
		// The manager's flags change first, so the notified adapter rebinds rows with the new
		// state.
		BusinessManager.getInstance().setAllShopCartItemStatus(bSelect);

		if (mListView != null) {
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
		
		invalidateTotalFee();
	}

	/**
	 * 清除所有选中的商品
	 */
	public void deleteSelectedAllView() {
		if (mListView != null) {
			// Only rows currently on screen are checked here. The data list below is filtered
			// separately, so selected items that are off screen are still removed from the cart.
			for (int i = 0; i < mListView.getRefreshableView().getChildCount(); i++) {
				View item = mListView.getRefreshableView().getChildAt(i);
				if (item != null) {
					BusinessShopCartItemView itemView = (BusinessShopCartItemView) item.findViewById(R.id.card);
					if (itemView != null && itemView.getSelectStatus())		{		
						mListView.removeView(item);
					}
				}
			}

		}

		List<BusinessManager.struct_shoppingcart_item> shopcartlist = BusinessManager.getInstance().getShopCartData();
		Iterator<BusinessManager.struct_shoppingcart_item> iter =  shopcartlist.iterator();   
 
		// Removing through the iterator avoids a ConcurrentModificationException while walking the
		// cart list, and null entries are skipped.
		while (iter.hasNext()) {   
			BusinessManager.struct_shoppingcart_item result = iter.next();   
			if(result != null && result.bSelected)
				iter.remove();		
		}   
		if (mListView != null) {
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}

	public void deleteItemView(int id) {
		if (mListView != null) {
			for (int i = 0; i < mListView.getRefreshableView().getChildCount(); i++) {
				View item = mListView.getRefreshableView().getChildAt(i);
				if (item != null) {
					BusinessShopCartItemView itemView = (BusinessShopCartItemView) item.findViewById(R.id.card);
					// Stops at the first visible row whose business id matches. The adapter is
					// notified afterwards in every case.
					if (itemView.getItemBusinessID() == id) {
						mListView.removeView(itemView);
						break;
					}
				}
			}
		}

		mAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();
	}

	@Override
	public void select(int id, boolean bSelect) {
		// Selection and count changes recompute only the total, and the transport fee label is
		// left untouched.
		BusinessManager.getInstance().setShoppingCartItemSelectValue(id, bSelect);
		invalidateTotalFee();
	}

	@Override
	public void setcount(int id, int count) {
		BusinessManager.getInstance().setShoppingCartItemCountValue(id, count);
		invalidateTotalFee();
	}

	@Override
	public void delete(int id) {
		// The manager entry is deleted before the row, so the following notify binds the shortened
		// list.
		BusinessManager.getInstance().deleteShoppingCartList(id);
		deleteItemView(id);
		invalidateTotalFee();
	}

	public void invalidateTransportFee() {
		// Always shows the currency prefix followed by 0.0, since nothing here computes a
		// transport fee.
		mTransportFee.setText(new StringBuilder(getActivity().getString(R.string.business_money)).append(String.valueOf(0.0)).toString());
	}
	
	/**
	 * The total comes from calcShoppingCartMoney on every call, so it reflects each selection,
	 * count or deletion already written to the manager.
	 */
	public void invalidateTotalFee() {
		// The amount is rounded to the cent, so three units at 10.1 show as "30.3".
		mTotalFee.setText(new StringBuilder(getActivity().getString(R.string.business_money)).append(String.valueOf(Math.round(BusinessManager.getInstance().calcShoppingCartMoney() * 100) / 100.0)).toString());
	}
}
