/*
 * Shows the user's favorite products in a pull-to-refresh grid, with a hint text shown instead
 * when the list is empty. The shared FavProductDataController loads the list from local storage
 * when the fragment was recreated after the system killed it, and from the network otherwise, on
 * each resume and on pull-down. Results arrive in handleResult or handleError. handleResult
 * refills mData, which the adapter reads directly. Only once a view exists does it toggle hint
 * versus grid, redraw visible items and end the refresh animation. The count is passed to
 * onCountChanged after every result.
 */
package com.yz.app.youzi.view.mine.myfavorite.favoriteproduct;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.FavProductDataController;
import com.yz.app.youzi.model.ProductModel;
import com.yz.app.youzi.operation.HandledResult;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.PulltoRefreshListener;
import com.yz.app.youzi.view.mine.myfavorite.FavFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Descprition: This class is designed to show the list of Products that the
 *              user has favorite before
 *      Notes:
 *              Data Source Controller : FavProductDataController
 *
 */
public class FavProductFragment extends FavFragment implements PulltoRefreshListener
{
	private FavProductAdapter mAdapter;
	private FavProductGridView mListView;
	
	/**
	 * Shared by reference with the adapter; handleResult clears and refills it in place so the
	 * adapter's reference stays valid.
	 */
	private List<ProductModel> mData;

	private TextView mHint;
	/**
	 * Set in onCreateView and checked in handleResult before mListView, mHint or the adapter's
	 * views are touched, since results can arrive before the view exists.
	 */
	private boolean bViewCreate = false;
	private View mRootView;
	
	public FavProductFragment()
	{
		// Attached in the constructor, ahead of the loads started in onCreate and onResume, so the
		// shared controller reports back through this fragment's listener.
		FavProductDataController.getInstance().setOperationListener(getOperationListener());
		mData = new ArrayList<ProductModel>();
	}

	@Override  
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new FavProductAdapter(this.getParentActivity(), mData, null, this);

		if (recreateWhenKilledBySystem == true)
		{
			FavProductDataController.getInstance().getDataFromLocal();
		}
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated tree is kept in mRootView, so a later onCreateView returns the same views
		// with the adapter, spacing and listener already set up.
		if(null == mRootView)
		{
			mRootView = inflater.inflate(R.layout.layout_profile_favorite_product, null);
			mListView = (FavProductGridView) mRootView.findViewById(R.id.profile_favorite_product_grid);
	          
			mListView.setAdapter(mAdapter);
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.setPullToRefreshListener(this);
			 
			// Grid spacing and padding are 10 design dp, converted to pixels by LocalDisplay.
			int spacing = LocalDisplay.designedDP2px(10);
			mListView.getRefreshableView().setVerticalSpacing(spacing);
			mListView.getRefreshableView().setHorizontalSpacing(spacing);
			mListView.getRefreshableView().setPadding(spacing,spacing,spacing,spacing);
	            
			mHint = (TextView) mRootView.findViewById(R.id.profile_favorite_product_hint);
			mHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
		}
		
		bViewCreate = true;

		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (null != mListView)
		{
			mListView.recycleAllVisibleItemView();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		this.updateData();
	}

	@Override
	public void cleanUp() {
		super.cleanUp();
		if (null != mListView)
		{
			mListView.recycleAllVisibleItemView();
		}
	}
	
	public void updateData()
	{
		if (recreateWhenKilledBySystem == true)
		{
			FavProductDataController.getInstance().getDataFromLocal();
		}
		else
		{
			FavProductDataController.getInstance().refreshDataFromNet();
		}
	}
	
	@Override
	public void refresh()
	{
		if (mData.size() > 0)
		{
			mHint.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			if (null != mListView)
			{
				// Only the grid's current children are refreshed in place from their bound models;
				// rows off screen are bound later by getView.
				for (int index = 0; index < mListView.getRefreshableView().getChildCount(); index ++)
				{
					View item = mListView.getRefreshableView().getChildAt(index);
					if (null != item) {
						FavProductItemView itemView = (FavProductItemView) item.findViewById(R.id.card);
						if (null != itemView)
						{
							itemView.refresh();
						}
					}
				}
			}
		}
		else 
		{
			mHint.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void handleResult(long resultCode, Bundle bundle, HandledResult r) {
		// Only code 0 replaces the list; any other code leaves the previous items in place, but
		// the view is still refreshed and the count still reported.
		if(resultCode == 0)
		{
			mData.clear();
			for (int i = 0; i < r.results.size(); i++) {
				mData.add((ProductModel) r.results.get(i));
			}
		}
		
		if (bViewCreate)
		{
			refresh();
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
		
		onCountChanged(this, mData.size());
	}
	
	@Override
	protected void handleError(long resultCode, Bundle bundle, Exception e) {
		super.handleError(resultCode, bundle, e);
		if (null != mListView)
		{
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onPullDown() {
		FavProductDataController.getInstance().refreshDataFromNet();
	}

	@Override
	public void onPullUp() {
		
	}
}
