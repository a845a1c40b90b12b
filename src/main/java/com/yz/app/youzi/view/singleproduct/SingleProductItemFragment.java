/*
 * Shows one category's products in a pull-to-refresh grid, loading pages from the item-list
 * endpoint into productList, which the adapter also holds. The first load and each pull set
 * mRefreshStyle, makeGetProductListParam turns that style into a start offset, and updateData
 * posts the category JSON with that query. On return, success parses the reply into productList,
 * and complete then notifies the adapter and ends the pull animation. Pausing recycles the visible
 * cells, an item click pauses the fragment, and a back from the detail screen resumes it.
 */
package com.yz.app.youzi.view.singleproduct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.model.BusinessBaseModel;
import com.yz.app.youzi.business.model.PropertyModel;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.UserManager;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.BaseStub;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;
import com.yz.app.youzi.view.base.PulltoRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleProductItemFragment extends BaseStub implements
		PulltoRefreshListener,
		NetworkCallback, OnItemViewClickListener, OnFragmentBackListener {

	private String SINGLE_PRODUCT_ITEMLIST = "Item/List2";

	/**
	 * Page size sent as count. With ADDMORE the next start is the current list size, so after one
	 * page of 14 items the next request asks for start=14.
	 */
	private static final String strCount = "14";

	private static int REFRESHSTYLE_GETALL = 1;
	private static int REFRESHSTYLE_ADDMORE = 2;
	/**
	 * Decides whether the next accepted response replaces or extends productList. It must be
	 * set before each request is built.
	 */
	private int mRefreshStyle = REFRESHSTYLE_GETALL;

	private PropertyModel mPropertyModel = null;

	private SingleProductGridView mListView;
	
	private View mRootView;
	private SingleProductAdapter mAdapter;
	
	/**
	 * Passed to the adapter in onCreateView and only changed in place by clear and add, so the
	 * grid and the fragment read the same items.
	 */
	private List<BusinessBaseModel> productList = new ArrayList<BusinessBaseModel>();

	public SingleProductItemFragment() {
	}

	/**
	 * With the no-argument constructor this stays null, so updateData(String) posts nothing and no
	 * success or complete callback follows.
	 */
	public SingleProductItemFragment(PropertyModel propMode) {
		mPropertyModel = propMode;
	}

	private boolean isInitInvokedByPush;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		isInitInvokedByPush = (getArguments() == null) ? false : getArguments().getBoolean("from_push", false);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.layout_singleproduct_item_list, null);
		if (mRootView != null) {
			mAdapter = new SingleProductAdapter(getParentActivity(), this.productList, this, this);
			mListView = (SingleProductGridView) mRootView.findViewById(R.id.pull_refresh_grid);
			mListView.setAdapter(mAdapter);
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.setPullToRefreshListener(this);
			// A 2 designed-dp gap, converted to pixels, is used for both row and column spacing.
			int padding = LocalDisplay.designedDP2px(2);
			mListView.getRefreshableView().setVerticalSpacing(padding);
			mListView.getRefreshableView().setHorizontalSpacing(padding);
		}

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initData ignores its flag and calls updateData(false), so a first page is always
		// requested here, using the default GETALL style.
		initData(recreateWhenKilledBySystem);
	}

	@Override
	public void onPause() {
		super.onPause();
		mListView.recycleAllVisibleItemView();
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void cleanUp() {
		super.cleanUp();
		mListView.recycleAllVisibleItemView();
	}

	private void initData(boolean isFragmentActive) {
		updateData(false);
	}

	/**
	 * Builds the property tree recursively: each entry's subProperty comes from its own
	 * propertylist, and a null list gives an empty array, which ends the recursion.
	 */
	public JSONArray makePropertyJson(List<PropertyModel> propertylist) {
		JSONArray itemArray = new JSONArray();
		if (propertylist != null) {

			for (int j = 0; j < propertylist.size(); j++) {
				JSONObject jsonobj = new JSONObject();

				PropertyModel ptModel = propertylist.get(j);
				try {
					jsonobj.put("id", ptModel.id);
					jsonobj.put("score", ptModel.score);
					jsonobj.put("hasSubProperty", ptModel.hasSubProperty);
					jsonobj.put("name", ptModel.name);
					jsonobj.put("subProperty", makePropertyJson(ptModel.propertylist));

					itemArray.put(j, jsonobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return itemArray;
		}
		return itemArray;
	}

	/**
	 * The category id, name and property tree go in the JSON body, while paging and session values
	 * travel in strParam.
	 */
	public void updateData(String strParam) {
		if (mPropertyModel != null) {
			JSONObject itemlistJson = new JSONObject();
			try {

			itemlistJson.put("cateId", mPropertyModel.id);
			itemlistJson.put("cateName", mPropertyModel.name);
			itemlistJson.put("propList", makePropertyJson(mPropertyModel.propertylist));
			} catch (JSONException e) {
				e.printStackTrace();
				
			}
			
			NetworkController.getInstance().post(SINGLE_PRODUCT_ITEMLIST, strParam, itemlistJson, this);
		}
	}

	@Override
	public void refresh() {
		setShopCartViewImg();
	}

	public void setShopCartViewImg() {
		return;
	}

	// when pull down to refresh
	@Override
	public void onPullDown() {
		// The style must be set before the param is built, because makeGetProductListParam reads
		// it for the offset and DealProductListResult reads it again to decide whether to clear.
		mRefreshStyle = REFRESHSTYLE_GETALL;
		updateData(makeGetProductListParam());
	}

	@Override
	public void onPullUp() {
		mRefreshStyle = REFRESHSTYLE_ADDMORE;
		updateData(makeGetProductListParam());
	}

	@Override
	public void showProgress() {
	}

	@Override
	public void hideProgress() {
	}

	/**
	 * true only refreshes the views without a request, while false requests a page at the offset
	 * for the current style.
	 */
	public void updateData(boolean isFragmentActive) {
		if (isFragmentActive) {
			refresh();
			return;
		}
		updateData(makeGetProductListParam());
	}

	@Override
	public void success(int methodCode, String path, String data) {
		// path is the request path, so only item-list responses are parsed.
		if (path.compareToIgnoreCase(SINGLE_PRODUCT_ITEMLIST) == 0) {
			DealProductListResult(data);
		}
	}

	@Override
	public void error(int methodCode, String path, String data) {

	}

	@Override
	public void complete(int methodCode, String path) {
		// The adapter is notified and the pull animation ended here rather than in success, so
		// parsing only fills the list.
		if (path.compareToIgnoreCase(SINGLE_PRODUCT_ITEMLIST) == 0) {
			DealProductListComplete();
		}
	}

	private void DealProductListResult(String result) {
		try {
			JSONObject jsonDataBase = new JSONObject(result);
			int errorcode = jsonDataBase.getInt("errorCode");
			String status = jsonDataBase.getString("status");

			// The list changes only when errorCode is 0, status is OK in any case and result
			// exists. A GETALL clear waits for these checks, so a rejected reply keeps the current
			// items.
			if (errorcode == 0 && status.compareToIgnoreCase("OK") == 0
					&& jsonDataBase.has("result")) {

				if (mRefreshStyle == REFRESHSTYLE_GETALL) {
					productList.clear();
				}

				JSONObject dtAll = jsonDataBase.getJSONObject("result");
				JSONArray dtList = dtAll.getJSONArray("list");

				for (int i = 0; i < dtList.length(); i++) {
					JSONObject itemdata = (JSONObject) dtList.get(i);
					BusinessBaseModel bsItem = new BusinessBaseModel();
					bsItem.parseFromJson(itemdata);
					productList.add(bsItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void DealProductListComplete() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		mListView.onRefreshComplete();
	}

	/**
	 * Example: ADDMORE with 28 items gives start=28&count=14&status=PUBLISHED&uid=…&sid=…, while
	 * GETALL always starts at 0. The uid and sid are read from the current user model at each
	 * call.
	 */
	public String makeGetProductListParam() {
		String strParam = "start=";

		int nStartOffset = 0;
		if (mRefreshStyle == REFRESHSTYLE_ADDMORE) {
			nStartOffset = productList.size();
		}

		strParam += String.valueOf(nStartOffset);

		strParam += "&count=";
		strParam += strCount;
		strParam += "&status=PUBLISHED";
		strParam += "&uid=";
		strParam += String.valueOf(UserManager.getInstance().getUserModel().userId);
		strParam += "&sid=";
		strParam += String.valueOf(UserManager.getInstance().getUserModel().sessionId);

		return strParam;
	}

	@Override
	public void onBack(long backType) {
		// Returning from the opened detail screen runs onResume directly, which reaches refresh.
		onResume();
	}

	@Override
	public void onItemViewClick(long clickType) {
		// A click runs onPause directly, so the visible grid cells are recycled before the detail
		// screen opens.
		onPause();
	}
}
