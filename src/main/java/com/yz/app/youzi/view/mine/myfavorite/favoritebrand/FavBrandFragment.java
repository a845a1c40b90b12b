/*
 * Shows the signed-in user's favorite brands in a pull-to-refresh grid. A tagged list request goes
 * out on every resume and on each pull-down; success parses the JSON reply into mData, which the
 * adapter shares. Complete then chooses between the grid and an empty hint, reloads visible cells,
 * notifies the adapter, ends the refresh animation and reports the count. The root view is
 * inflated once and reused, and bViewCreate keeps UI updates from running before any view exists.
 */
package com.yz.app.youzi.view.mine.myfavorite.favoritebrand;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.FavBrandDataController;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.model.BrandModel;
import com.yz.app.youzi.util.JsonUtil;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.PulltoRefreshListener;
import com.yz.app.youzi.view.mine.myfavorite.FavFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavBrandFragment extends FavFragment implements PulltoRefreshListener, NetworkCallback {
	/**
	 * success and complete compare incoming tags with this one, ignoring case, to pick the replies
	 * this fragment handles.
	 */
	public static final String		TAG_USER_FAVORITE_OFFLINESHOP_LIST	= "OfflineShop/FavList";
	private View					mRootView;
	private FavBrandGridView		mListView;
	private FavBrandAdapter			mAdapter;
	private boolean					bViewCreate							= false;
	private TextView				mHint								= null;

	private List<BrandModel>		mData;

	/**
	 * mData is created here so that the adapter built in onCreate shares the same list that
	 * parsing later fills.
	 */
	public FavBrandFragment() {
		FavBrandDataController.getInstance().setOperationListener(getOperationListener());
		mData = new ArrayList<BrandModel>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No item click listener is given; the fragment itself becomes the back listener handed to
		// every cell.
		mAdapter = new FavBrandAdapter(getParentActivity(), mData, null, this);
		if (recreateWhenKilledBySystem) {
			FavBrandDataController.getInstance().getDataFromLocal();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Later calls return the cached root, so the grid and its adapter survive view
		// re-creation.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.layout_profile_favorite_brand, null);
			mListView = (FavBrandGridView) mRootView.findViewById(R.id.profile_favorite_brand_grid);
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.setAdapter(mAdapter);
			mListView.setPullToRefreshListener(this);
			// One designed dp is used for the gaps between cells and for the grid's outer padding.
			int padding = LocalDisplay.designedDP2px(1);
			mListView.getRefreshableView().setVerticalSpacing(padding);
			mListView.getRefreshableView().setHorizontalSpacing(padding);
			mListView.getRefreshableView().setPadding(padding, padding, padding, padding);
			mHint = (TextView) mRootView.findViewById(R.id.profile_favorite_brand_grid_hint);
			mHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12f));
		}
		// Set on every call, including reuse of the cached root, so later completions may update
		// the grid.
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
		// mListView is null if onCreateView never ran.
		if (mListView != null) {
			mListView.recycleAllVisibleItemView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateData();
	}

	@Override
	public void cleanUp() {
		super.cleanUp();
		if (mListView != null) {
			mListView.recycleAllVisibleItemView();
		}
	}

	public void updateData() {
		NetworkController.getInstance().get(TAG_USER_FAVORITE_OFFLINESHOP_LIST, makeGetProductListParam(), this);
	}

	@Override
	public void refresh() {
		// Non-empty data shows the grid and makes each visible cell reload its image; empty data
		// hides the grid and shows the hint.
		if (mData.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mHint.setVisibility(View.GONE);
			if (mListView != null) {
				for (int i = 0; i < mListView.getRefreshableView().getChildCount(); i++) {
					View item = mListView.getRefreshableView().getChildAt(i);
					if (item != null) {
						// Cells are found by R.id.card, the same id the adapter uses to get the
						// item view.
						FavBrandItemView itemView = (FavBrandItemView) item.findViewById(R.id.card);
						if (itemView != null) {
							itemView.refresh();
						}
					}
				}
			}

		} else {
			mListView.setVisibility(View.GONE);
			mHint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPullDown() {
		NetworkController.getInstance().get(TAG_USER_FAVORITE_OFFLINESHOP_LIST, makeGetProductListParam(), this);
	}

	@Override
	public void onPullUp() {

	}

	/**
	 * Always requests from offset 0, since pulling up does nothing; for userId 42 and sessionId 7
	 * the result is "start=0&uid=42&sid=7".
	 */
	public String makeGetProductListParam() {
		String strParam = "start=0";
		strParam += "&uid=";
		strParam += (String.valueOf(UserManager.getInstance().getUserModel().userId));
		strParam += "&sid=";
		strParam += (String.valueOf(UserManager.getInstance().getUserModel().sessionId));
		return strParam;
	}

	@Override
	public void success(int cmd, String tag, String result) {
		// Replies with any other tag are ignored.
		if (tag.compareToIgnoreCase(TAG_USER_FAVORITE_OFFLINESHOP_LIST) == 0) {
			DealFavOfflineShopListResult(result);
		}
	}

	@Override
	public void error(int cmd, String tag, String error) {
	}

	@Override
	public void complete(int cmd, String tag) {
		if (tag.compareToIgnoreCase(TAG_USER_FAVORITE_OFFLINESHOP_LIST) == 0) {
			DealFavOfflineShopListComplete();
		}
	}

	private void DealFavOfflineShopListResult(String result) {
		try {
			JSONObject jsonDataBase;
			jsonDataBase = new JSONObject(result);
			int errorcode = jsonDataBase.getInt("errorCode");
			String status = jsonDataBase.getString("status");
			// The list is replaced only when errorCode is 0, status equals OK ignoring case and a
			// result is present; otherwise the earlier entries stay.
			if (errorcode == 0 && status.compareToIgnoreCase("OK") == 0 && jsonDataBase.has("result")) {
				// Cleared before parsing, so a failure partway through leaves only the items
				// already added.
				mData.clear();
				JSONObject jsResult = JsonUtil.getJsonObject(jsonDataBase, "result");
				if (jsResult != null) {
					JSONArray dtList = jsResult.getJSONArray("list");
					if (dtList != null) {
						for (int i = 0; i < dtList.length(); i++) {
							JSONObject itemdata = (JSONObject) dtList.get(i);
							BrandModel imItem = new BrandModel();
							imItem.parseFromJson(itemdata);
							mData.add(imItem);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void DealFavOfflineShopListComplete() {
		// Without a created view only the count is reported.
		if (bViewCreate) {
			refresh();
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
		// The count is reported even when the view is absent, with 0 if the list was cleared.
		this.onCountChanged(this, mData.size());
	}
}
