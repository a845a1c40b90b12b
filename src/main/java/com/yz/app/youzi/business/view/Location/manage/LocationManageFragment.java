/*
 * Shows the user's saved delivery locations as a vertical list of row views and lets the user add,
 * edit, delete and choose a default one. The rows are built in createView from the list held by
 * LocationManager, and each row reports its clicks back through the LocationCallback methods here,
 * keyed by the record's timeStamp. Choosing a default updates every row and record in place, then
 * posts the chosen record to the server. The add and edit screens are opened through
 * FrontController, and their back listeners append, refresh or remove rows to match
 * LocationManager afterwards.
 */
package com.yz.app.youzi.business.view.Location.manage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.FrontController.FrontStub;
import com.yz.app.youzi.FrontController.LaunchMode;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.LocationManager;
import com.yz.app.youzi.business.LocationManager.struct_location_item;
import com.yz.app.youzi.business.view.Location.LocationCallback;
import com.yz.app.youzi.business.view.Location.edit.LocationEditFragment;
import com.yz.app.youzi.controller.MessageCenterController;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.PulltoRefreshListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationManageFragment extends FrontStub implements
		PulltoRefreshListener, LocationCallback {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this fragment with the shared message center as soon as it is created, before
		// any view exists.
		MessageCenterController.getInstance().addMessageHandler(this);
	}

	@Override
	protected void handleResult(long resultCode, Bundle bundle,
			HandledResult handler) {
		super.handleResult(resultCode, bundle, handler);
	}

	@Override
	protected void handleError(long paramLong, Bundle paramBundle,
			Exception paramException) {
		super.handleError(paramLong, paramBundle, paramException);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent (hence the lint suppression), and the rows are
		// built only when inflation returned a view.
		mThisView = inflater.inflate(
				R.layout.layout_business_location_container, null);
		if (mThisView != null) {
			initLocationView();
		}
		return mThisView;
	}

	@Override
	public void setupTitleLayout() {
		setTitle(R.string.business_location_receive_manage);
		showLeftImageView(true, R.drawable.back);
		setOnLeftClickedListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FrontController.getInstance().finishTopFrontStub();
			}
		});
		showRightImageView(true, R.drawable.business_shopcart_item_add);
		// The right-hand add icon opens an empty edit screen through addClickedListener.
		setOnRightImageView1ClickedListener(addClickedListener);
	}

	@Override
	public void onPullDown() {

	}

	@Override
	public void onPullUp() {

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void cleanUp() {
		super.cleanUp();
	}

	@Override
	public void showProgress() {

	}

	@Override
	public void hideProgress() {

	}

	@Override
	public boolean finish() {
		// Fades the root view from fully opaque to transparent over 200 ms, then hides it with
		// GONE when the animation ends; true is returned even when there is no view to animate.
		PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
		final View v = getView();
		if(v != null){
			ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, pha);
			anim.setDuration(200);
			anim.addListener(new AnimatorListener() {
				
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
	public void setdefault(long id) {
		if (mLocationLayout != null) {
			int iSize = mLocationLayout.getChildCount();
			for (int i = 0; i < iSize; i++) {
				LocationManageItemView item = (LocationManageItemView) mLocationLayout
						.getChildAt(i);
				struct_location_item itemData = LocationManager.getInstance()
						.GetLocationByLid(item.getLocationID());
				if (item != null && itemData != null) {
					if (item.getLocationID() == id) {
						item.setSelectStatus(true);
						itemData.bDefault = true;
						// Only the newly chosen default record is sent, as a JSON body with
						// default set to true and the user id in the query string; records that
						// were cleared are changed locally only.
						JSONObject recipientJson = new JSONObject();
						try {
							recipientJson.put("district", itemData.strArea);
							recipientJson.put("address", itemData.strDetail);
							recipientJson.put("mobile", itemData.strNumber);
							recipientJson.put("country", "china");
							recipientJson.put("city", itemData.strCity);
							recipientJson.put("default", itemData.bDefault);
							recipientJson.put("name", itemData.strName);
							recipientJson.put("province", itemData.strProvince);
							recipientJson
									.put("timeStamp", itemData.timeStamp);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						NetworkController.getInstance().post(
								LocationManager.SINGLE_ADD_LOCATION,
								"uid="
										+ String.valueOf(UserManager
												.getInstance().getUserModel().userId),
								recipientJson, null);

					} else {
						item.setSelectStatus(false);
						itemData.bDefault = false;
					}
				}
			}
		}
		mLocationLayout.invalidate();
	}

	@Override
	public void edit(long id) {
		// Id 0 is what a row without data reports, so no edit screen is opened for it.
		if (id != 0) {
			Bundle initArgs = new Bundle();
			initArgs.putLong("locationid", id);
			FrontController
					.getInstance()
					.startFragment(LocationEditFragment.class, initArgs,
							R.anim.slide_right_side_enter,
							R.anim.slide_right_side_exit, LaunchMode.Normal)
					.setOnBackListener(new OnFragmentBackListener() {
						@Override
						public void onBack(long mBackTypeParam) {
							// When the edit screen closes, the location manager decides the
							// result: if the record is gone the row is dropped, otherwise the row
							// is redrawn from the stored record.
							struct_location_item item = LocationManager
									.getInstance().GetLocationByLid(
											mBackTypeParam);
							if (item == null) {
								removeLocation(mBackTypeParam);
							} else {
								invalidateLocation(mBackTypeParam);
							}
						}
					});
		}
	}

	@Override
	public void delete(long id) {
		removeLocation(id);
	}

	@Override
	public void complete() {

	}

	@Override
	public void add(long id) {

	}

	/**
	 * Removes the first row with this id and deletes the record from LocationManager too. It stops
	 * right after the removal, so the child count read before the loop is never used on the
	 * shortened list.
	 */
	public void removeLocation(long id) {
		if (mLocationLayout != null) {
			int iSize = mLocationLayout.getChildCount();
			for (int i = 0; i < iSize; i++) {
				LocationManageItemView item = (LocationManageItemView) mLocationLayout
						.getChildAt(i);
				if (item != null && item.getLocationID() == id) {
					mLocationLayout.removeView(item);
					LocationManager.getInstance().deleteLocationList(id);
					break;
				}
			}
		}
		mLocationLayout.invalidate();
	}

	/**
	 * Re-reads the record from LocationManager and pushes it into the matching row; rows with
	 * other ids are left untouched.
	 */
	public void invalidateLocation(long id) {
		if (mLocationLayout != null) {
			int iSize = mLocationLayout.getChildCount();
			for (int i = 0; i < iSize; i++) {
				LocationManageItemView item = (LocationManageItemView) mLocationLayout
						.getChildAt(i);
				if (item != null && item.getLocationID() == id) {
					item.setLocation(LocationManager.getInstance()
							.GetLocationByLid(id));
					break;
				}
			}
		}
		mLocationLayout.invalidate();
	}

	/**
	 * The int argument is widened to long before it is compared with each row's timeStamp id.
	 */
	public View getLocationViewById(int id) {
		if (mLocationLayout != null) {
			int iSize = mLocationLayout.getChildCount();
			for (int i = 0; i < iSize; i++) {
				LocationManageItemView item = (LocationManageItemView) mLocationLayout
						.getChildAt(i);
				if (item != null && item.getLocationID() == id) {
					return item;
				}
			}
		}

		return null;
	}

	/**
	 * Clears any existing rows before adding one row per stored location, so calling this again
	 * does not duplicate entries. Each row gets this fragment as its callback.
	 */
	public void initLocationView() {
		mLocationLayout = (LinearLayout) mThisView
				.findViewById(R.id.stub_content);
		mLocationLayout.removeAllViews();
		List<struct_location_item> locationList = LocationManager.getInstance()
				.getLocationData();
		for (int i = 0; i < locationList.size(); i++) {
			LocationManageItemView itemView = new LocationManageItemView(
					getActivity(), null);
			itemView.setLocation(locationList.get(i));
			itemView.setCallback(this);
			mLocationLayout.addView(itemView);
		}
	}

	private OnClickListener addClickedListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			FrontController
					.getInstance()
					.startFragment(LocationEditFragment.class, null,
							R.anim.slide_right_side_enter,
							R.anim.slide_right_side_exit, LaunchMode.Normal)
					.setOnBackListener(new OnFragmentBackListener() {
						@Override
						public void onBack(long mBackTypeParam) {
							// Only a positive id that LocationManager can resolve is appended as a
							// new row at the end of the list; any other result from the add screen
							// leaves the list unchanged.
							if (mBackTypeParam > 0) {
								struct_location_item itemdata = LocationManager
										.getInstance().GetLocationByLid(
												mBackTypeParam);
								if (itemdata != null) {
									LocationManageItemView itemView = new LocationManageItemView(
											getActivity(), null);
									itemView.setLocation(itemdata);
									itemView.setCallback(LocationManageFragment.this);
									mLocationLayout.addView(itemView);
								}
							}

						}
					});
		}

	};

	/**
	 * Root view from createView.
	 */
	private View mThisView = null;
	/**
	 * Container of the location rows. It is set by initLocationView, and the row-walking methods
	 * check it for null.
	 */
	private LinearLayout mLocationLayout = null;
}
