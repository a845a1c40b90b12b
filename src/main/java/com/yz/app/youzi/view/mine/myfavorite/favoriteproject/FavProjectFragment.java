/*
 * Lists the user's favorite projects in a pull-to-refresh grid. It also serves that list to other
 * screens as the FAVORITE project provider, answering lookups by pid and neighbour queries by
 * position. FavProjectDataController loads from local storage after a system-kill recreation and
 * from the network otherwise, and its results land in handleResult, which refills mData in place.
 * View updates happen only after onCreateView has run: hint and grid are toggled, visible cells
 * redrawn, the adapter notified and the refresh indicator stopped. Errors also notify the adapter
 * and end the indicator.
 */
package com.yz.app.youzi.view.mine.myfavorite.favoriteproject;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.FavProjectDataController;
import com.yz.app.youzi.model.ProjectModel;
import com.yz.app.youzi.operation.HandledResult;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.ProjectProvider;
import com.yz.app.youzi.view.base.ProjectProviderInterface;
import com.yz.app.youzi.view.base.PulltoRefreshListener;
import com.yz.app.youzi.view.mine.myfavorite.FavFragment;

import java.util.ArrayList;
import java.util.List;

public class FavProjectFragment extends FavFragment implements PulltoRefreshListener,ProjectProviderInterface 
{
	private FavProjectAdapter mAdapter;
	private FavProjectGridView mListView;
	
	/**
	 * The single list behind the adapter, the provider methods and getData; it is refilled in
	 * place so all of them see the same items.
	 */
	private List<ProjectModel> mData;

	private TextView mHint;
	private boolean bViewCreate = false;
	private View mRootView;
	
	public FavProjectFragment()
	{
		// The listener is attached as soon as the fragment object exists, ahead of any load
		// started in onCreate or onResume.
		FavProjectDataController.getInstance().setOperationListener(getOperationListener());
		mData = new ArrayList<ProjectModel>();
	}

	@Override  
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new FavProjectAdapter(this.getParentActivity(), mData, null, this);

		if (recreateWhenKilledBySystem == true)
		{
			FavProjectDataController.getInstance().getDataFromLocal();
		}
		
		// Registered on each onCreate; other screens then reach this fragment's mData through the
		// provider methods below.
		ProjectProvider.getInstance().registerProjectProvider(ProjectProvider.PROVIDER_ID.FAVORITE, this);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Keeping mRootView means a recreated view reuses the same grid, adapter binding and hint
		// instead of inflating again.
		if(null == mRootView)
		{
			mRootView = inflater.inflate(R.layout.layout_profile_favorite_project, null);
			mListView = (FavProjectGridView) mRootView.findViewById(R.id.profile_favorite_project_grid);
	          
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mListView.setAdapter(mAdapter);
			mListView.setPullToRefreshListener(this);
			 
			int spacing = LocalDisplay.designedDP2px(10);
			mListView.getRefreshableView().setVerticalSpacing(spacing);
			mListView.getRefreshableView().setHorizontalSpacing(spacing);
			mListView.getRefreshableView().setPadding(spacing,spacing,spacing,spacing);
	            
			mHint = (TextView) mRootView.findViewById(R.id.profile_favorite_project_hint);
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
		// Each resume starts a load, so returning to the screen reloads the list.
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
			FavProjectDataController.getInstance().getDataFromLocal();
		}
		else
		{
			FavProjectDataController.getInstance().refreshDataFromNet();
		}
	}
	
	@Override
	public void refresh()
	{
		// Empty data hides the grid and shows the hint; otherwise only the visible cells redraw
		// from their current models.
		if (mData.size() > 0)
		{
			mHint.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			if (null != mListView)
			{
				for (int index = 0; index < mListView.getRefreshableView().getChildCount(); index ++)
				{
					View item = mListView.getRefreshableView().getChildAt(index);
					if (null != item) {
						FavProjectItemView itemView = (FavProjectItemView) item.findViewById(R.id.card);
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
		// A nonzero code keeps the earlier items but still updates the view and the reported
		// count.
		if(resultCode == 0)
		{
			mData.clear();
			for (int i = 0; i < r.results.size(); i++) {
				mData.add((ProjectModel) r.results.get(i));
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
		// Guarded by bViewCreate because mListView exists only after onCreateView; the adapter is
		// notified against mData, which the error leaves unchanged.
		if (bViewCreate)
		{
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onPullDown() {
		FavProjectDataController.getInstance().refreshDataFromNet();
	}

	@Override
	public void onPullUp() {
		
	}

	@Override
	public int getCurrentPos(int pid) {
		// Linear search by pid. It returns 0 both for a match at the first position and when
		// nothing matches: for example, a pid absent from three items gives 0.
		int currentPos = 0;
        for(int i = 0 ; i < mData.size() ; i++)
        {
        	ProjectModel model = mData.get(i);
            if (pid == model.pid)
            {
                currentPos = i;
                break;
            }
        }
		return currentPos;
	}

	@Override
	public ProjectModel getPrevious(int pos) {
		// Neighbour lookups return null past either end: with three items, getPrevious(0) is null
		// and getPrevious(2) is the second item.
		int previousPos = pos - 1;
		if (previousPos >= 0 && previousPos < mData.size())
		{
			return mData.get(previousPos);
		}
		
		return null;
	}

	@Override
	public ProjectModel getCurrent(int pos) {
		if(pos >= 0 && pos < mData.size())
		{
			return mData.get(pos);
		}
		
		return null;
	}

	@Override
	public ProjectModel getNext(int pos) {
		// With three items, getNext(0) is the second item and getNext(2) is null.
		int nextPos = pos + 1;
		if (nextPos >= 0 && nextPos < mData.size())
		{
			return mData.get(nextPos);
		}
		
		return null;
	}

	@Override
	public List<ProjectModel> getData() {
		// Returns the live list, so callers see later refills and any change they make reaches the
		// adapter.
		return mData;
	}

	@Override
	public void updateData(boolean isPullUp) {
		updateData();
	}
}
