/*
 * Shows the saved locations as a vertical list of LocationSelectItemView rows and lets the user
 * pick one, add, edit or delete locations. createView reads a preselected id from the arguments
 * into mBackTypeParam, and initLocationView then builds one row per LocationManager entry, ticking
 * the row whose timeStamp matches. Rows report taps through the LocationCallback methods, which
 * keep the rows in step with LocationManager. Adding and editing open LocationEditFragment and act
 * on the id it hands back when it returns. A location's timeStamp serves as its id throughout.
 */
package com.yz.app.youzi.business.view.Location.select;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.LocationManager;
import com.yz.app.youzi.business.view.Location.LocationCallback;
import com.yz.app.youzi.business.view.Location.edit.LocationEditFragment;
import com.yz.app.youzi.controller.MessageCenterController;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.PulltoRefreshListener;

import java.util.List;

public class LocationSelectFragment extends FrontController.FrontStub implements PulltoRefreshListener ,LocationCallback
{
	/**
	 * Root view inflated in createView; initLocationView looks up the list container inside it, so
	 * it must be set first.
	 */
	private View mThisView = null;

	/**
	 * Holds one row per location and stays null until initLocationView runs, which setdefault,
	 * removeLocation and invalidateLocation check for.
	 */
	private LinearLayout mLocationLayout = null;

	public LocationSelectFragment()
	{
		super();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registers as a message handler when created, before any view exists.
		MessageCenterController.getInstance().addMessageHandler(this);
	}

	@Override
	protected void handleResult(long resultCode, Bundle resultData,HandledResult handler)
	{
		super.handleResult(resultCode, resultData, handler);
	};

	@Override
	protected void handleError(long resultCode, Bundle resultData,Exception e)
	{
		super.handleError(resultCode, resultData, e);
	};

	@Override
	@SuppressLint("InflateParams")
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		if( args != null )
		{
			// Id of the location to preselect; the default -1, like any non-positive value,
			// preselects nothing in initLocationView.
			mBackTypeParam = args.getLong("sellocationid", -1);
		}

		mThisView = inflater.inflate(R.layout.layout_business_location_container, null);
		if (mThisView != null)
		{
			initLocationView();
		}
		
		return mThisView;
	}
	
	@Override
	public void setupTitleLayout()
	{
		setTitle(R.string.business_location_select);
		showLeftImageView(true, R.drawable.back);
		setOnLeftClickedListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				FrontController.getInstance().finishTopFrontStub();
			}
		});

		showRightImageView(true, R.drawable.business_shopcart_item_add);
		setOnRightImageView1ClickedListener(addClickedListener);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void cleanUp()
	{
		super.cleanUp();
	}

	@Override
	public void showProgress()
	{

	}

	@Override
	public void hideProgress()
	{

	}

	@Override
	public void onPullDown()
	{

	}

	@Override
	public void onPullUp()
	{

	}

	/**
	 * Opens LocationEditFragment without arguments. When it returns, a positive id that
	 * LocationManager can resolve becomes a new unticked row at the bottom of the list.
	 */
	private View.OnClickListener addClickedListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			FrontController.getInstance().startFragment(LocationEditFragment.class,
					null, R.anim.slide_right_side_enter,
					R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal)
					.setOnBackListener(new OnFragmentBackListener()
					{
						@Override
						public void onBack(long mBackTypeParam)
						{
							// a positive value is the id of the newly added location
							if( mBackTypeParam > 0 )
							{
								LocationManager.struct_location_item itemdata = LocationManager
										.getInstance().GetLocationByLid(
												mBackTypeParam);
								if (itemdata != null)
								{
									LocationSelectItemView itemView = new LocationSelectItemView(
											getActivity(), null);
									itemView.setLocation(itemdata);
									itemView.setCallback(LocationSelectFragment.this);
									mLocationLayout.addView(itemView);
								}
							}
						}
					});
		}

	};

	/**
	 * Fades the root view from alpha 1 to 0 over 200 ms and only then sets it GONE; true is
	 * returned whether or not there was a view to animate.
	 */
	@Override
	public boolean finish()
	{
		// fade the view out, then hide it
		PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 1.0f,
				0);
		final View v = getView();
		if( v != null )
		{
			ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, pha);
			anim.setDuration(200);
			anim.addListener(new Animator.AnimatorListener()
			{

				@Override
				public void onAnimationStart(Animator animation)
				{

				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{

				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					// At alpha 0 the view would still take up layout space; GONE frees it.
					v.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{

				}
			});

			anim.start();
		}

		return true;
	}

	@Override
	public void setdefault(long id)
	{
		// Tick only the tapped row and remember the id. Without the list layout, only the id is
		// remembered.
		if (mLocationLayout != null)
		{
			if (mLocationLayout != null)
			{
				final int iSize = mLocationLayout.getChildCount();
				for (int i = 0; i < iSize; i++)
				{
					LocationSelectItemView item = (LocationSelectItemView) mLocationLayout
							.getChildAt(i);
					if (item != null)
					{
						if (item.getLocationID() == id)
						{
							item.setSelectStatus(true);
							// mBackTypeParam changes only when a row matches, so an id with no row
							// unticks every row but keeps the previous choice.
							mBackTypeParam = id;
						}
						else
						{
							item.setSelectStatus(false);
						}
					}
				}
			}
			mLocationLayout.invalidate();
		}
		else
		{
			mBackTypeParam = id;
		}
		
	}

	/**
	 * Id 0, which getLocationID returns for a row without data, opens nothing. On return, if
	 * LocationManager no longer resolves the handed-back id the row is removed, otherwise the row
	 * is refilled from the stored data.
	 */
	@Override
	public void edit(long id)
	{
		if (id != 0)
		{
			Bundle initArgs = new Bundle();
			initArgs.putLong("locationid", id);
			FrontController.getInstance().startFragment(LocationEditFragment.class,
					initArgs, R.anim.slide_right_side_enter,
					R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal)
					.setOnBackListener(new OnFragmentBackListener()
					{
						@Override
						public void onBack(long mBackTypeParam)
						{
							LocationManager.struct_location_item item = LocationManager
									.getInstance().GetLocationByLid(
											mBackTypeParam);
							if (item == null)
							{
								removeLocation(mBackTypeParam);
							}
							else
							{
								invalidateLocation(mBackTypeParam);
							}
						}
					});
		}

	}

	@Override
	public void delete(long id)
	{
		removeLocation(id);
	}

	@Override
	public void add(long id)
	{
		
	}

	@Override
	public void complete()
	{
		
	}

	/**
	 * Removes only the first row whose id matches and deletes that id from LocationManager; with
	 * no matching row, LocationManager is left untouched. Breaking right after removal stops the
	 * loop from indexing past the shrunken list with the cached child count.
	 */
	public void removeLocation(long id)
	{		
		if (mLocationLayout != null)
		{
			final int iSize = mLocationLayout.getChildCount();
			for (int i = 0; i < iSize; i++)
			{
				LocationSelectItemView item = (LocationSelectItemView) mLocationLayout
						.getChildAt(i);
				if (item != null)
				{
					if (item.getLocationID()==id )
					{
						mLocationLayout.removeView(item);
						LocationManager.getInstance().deleteLocationList(id);
						break;
					}
				}
			}
		}
		mLocationLayout.invalidate();
	}
	
	/**
	 * setLocation ignores null, so if the id no longer resolves the row keeps its old text.
	 */
	public void invalidateLocation(long id)
	{
		if (mLocationLayout != null)
		{
			final int iSize = mLocationLayout.getChildCount();
			for (int i = 0; i < iSize; i++)
			{
				LocationSelectItemView item = (LocationSelectItemView) mLocationLayout
						.getChildAt(i);
				if (item != null)
				{
					if (item.getLocationID()==id )
					{
						item.setLocation(LocationManager.getInstance().GetLocationByLid(id));
						break;
					}
				}
			}
		}
		mLocationLayout.invalidate();
	}

	/**
	 * The int id is widened to long for the comparison; null comes back when no row matches or the
	 * list is not built yet.
	 */
	public View getLocationViewById(int id)
	{
		if (mLocationLayout != null)
		{
			final int iSize = mLocationLayout.getChildCount();
			for (int i = 0; i < iSize; i++)
			{
				LocationSelectItemView item = (LocationSelectItemView) mLocationLayout
						.getChildAt(i);
				if (item != null && item.getLocationID() == id)
					return item;
			}
		}
		
		return null;
	}
	
	public void initLocationView()
	{
		mLocationLayout = (LinearLayout) mThisView.findViewById(R.id.stub_content);
		// Clearing first lets repeated calls rebuild the list instead of appending duplicate rows.
		mLocationLayout.removeAllViews();
		List<LocationManager.struct_location_item> locationList = LocationManager.getInstance().getLocationData();
		for (int i = 0; i < locationList.size(); i++)
		{
			LocationSelectItemView itemView = new LocationSelectItemView(getActivity(), null);
			  itemView.setLocation(locationList.get(i));
			  // For example, with sellocationid 5 only the entry whose timeStamp is 5 starts
			  // ticked; with -1 none does.
			  if (mBackTypeParam > 0 )
			  {
				  if( locationList.get(i).timeStamp == mBackTypeParam )
				  {
					  itemView.setSelectStatus(true);
				  }
			  }
			  itemView.setCallback(this);
			  mLocationLayout.addView(itemView);
		}
	}
}
