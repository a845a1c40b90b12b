/*
 * Shows one tab of the user's orders. The constructor's type picks a status filter, and onCreate
 * requests that user's order list with this fragment as the network callback. success parses the
 * reply into the model list the adapter reads, and refresh switches between the empty-state hint
 * and the grid. Deletion runs the other way: a card calls deleteitem, which drops the model and
 * redraws the grid.
 */
package com.yz.app.youzi.business.view.MineIndent;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.BusinessManager;
import com.yz.app.youzi.business.model.BusinessIndentModel;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.UserManager;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.BaseStub;
import com.yz.app.youzi.view.base.PulltoRefreshListener;
import com.yz.app.youzi.widget.PageProgressView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseMineIndentFragment extends BaseStub implements PulltoRefreshListener, NetworkCallback, BaseMineIndentCallback {
    private View mThisView = null;
    private BaseMineIndentGridView mListView;
    private BaseMineIndentAdapter mAdapter;
    private PageProgressView mProgress;
    private TextView mHint = null;
	private List<BusinessIndentModel> mData = new ArrayList<BusinessIndentModel>();
	/**
	 * 1 means all orders, and 2 to 5 filter by UNPAID, PAID, SENT and FINISHED. Any other value
	 * sends no request, so the list stays empty.
	 */
	private int iShowType = 1;

    public BaseMineIndentFragment(int iType) {
    	iShowType = iType;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
   	super.onCreate(savedInstanceState);
	
	if(iShowType > 0 && iShowType < 6) {
		String strParam = "";
		switch (iShowType) {
		case 1:
			strParam = "";
			break;
		case 2:
			strParam = "status=UNPAID";
			break;
		case 3:
			strParam = "status=PAID";
			break;
		case 4:
			strParam = "status=SENT";
			break;
		case 5:
			strParam = "status=FINISHED";
			break;
		default:
			break;
		}
		// The path embeds the current user's id, e.g. user 42 gives Order/42/List. The filter goes
		// as the parameter string, which is empty for type 1.
		String strPath = "Order/" + String.valueOf(UserManager.getInstance().getUserModel().userId).trim()+"/List";
		NetworkController.getInstance().get(strPath , strParam.trim(), this);
	}
	
	// The adapter shares mData by reference, so adds and removals made here appear after
	// notifyDataSetChanged.
	mAdapter = new BaseMineIndentAdapter(this.getParentActivity(), mData, this);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.layout_business_mineindent_base, null);
        if (mThisView != null) {
    	    mListView = (BaseMineIndentGridView) mThisView.findViewById(R.id.business_mineindent_grid);
    	    // Pull gestures are turned off, which matches the empty onPullDown and onPullUp.
    	    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    	    mListView.setAdapter(mAdapter);
    	    mListView.setPullToRefreshListener(this);
    	    
    	    // One value sets both the gap between rows and the top padding, so the first card sits
    	    // as far from the top as cards sit from each other.
    	    int padding = LocalDisplay.designedDP2px(5);
    	    mListView.getRefreshableView().setVerticalSpacing(padding);
       	    mListView.getRefreshableView().setPadding(0, padding, 0, 0);

    	    mHint = (TextView) mThisView.findViewById(R.id.business_mineindent_hint);
    	    mHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
    	    mProgress = (PageProgressView) mThisView.findViewById(R.id.common_page_progress_stub);
        }
        
        return mThisView;
    }

    @Override
    public void onPause() {
	super.onPause();

	if (null != mListView) {
	    // Frees the images held by on-screen cards while the fragment is paused.
	    mListView.recycleAllVisibleItemView();
	}
    }

    @Override
    public void onResume() {
	super.onResume();
	StopLoadingView();
    }
    
    @Override
    public void cleanUp() {
        super.cleanUp();
        mListView.recycleAllVisibleItemView();
    }


    @Override
    public void showProgress() {
    	ShowLoadingView();
    	
    }

    @Override
    public void hideProgress() {
    }

    /**
     * 停止loading动画
     */
    public void StopLoadingView() {
 	mProgress.StopLoading();
     }
     
     /**
      * 显示loading动画
      **/
     public void ShowLoadingView() {
 	mProgress.StartLoading();
     }
    @Override
    public void onPullDown() {
    }

    @Override
    public void onPullUp() {
    }

	@Override
	public void refresh() {
		// With no orders the grid is hidden and the hint is shown. Otherwise each on-screen card
		// redraws its product rows. Only visible children are touched here; other rows are filled
		// when the adapter binds them in getView.
		if(mData != null && mData.size() > 0){
			mHint.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			if (null != mListView){
				for (int i = 0; i < mListView.getRefreshableView().getChildCount(); ++i) {
				    View item = mListView.getRefreshableView().getChildAt(i);
				    
				    if (null != item) {
				    	BaseMineIndentItemView itemView = (BaseMineIndentItemView) item.findViewById(R.id.card);
				    	if (null != itemView) {
			    			itemView.refresh();
				    	}
				    }
				}
			}
		} else {
			mHint.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	    
	}

	@Override
	public void success(int type, String tag, String message) {
		try {
			// The reply must carry errorCode 0 and status OK (in any case). Otherwise, or if there
			// is no result array, nothing changes. JSON errors are only printed.
			JSONObject jsonDataBase = new JSONObject(message);  
			int errorcode = jsonDataBase.getInt("errorCode");
			String status = jsonDataBase.getString("status");
			if(errorcode == 0 && status.compareToIgnoreCase("OK") == 0){
				if (jsonDataBase.has("result")) {
					JSONArray ptList = jsonDataBase.getJSONArray("result");
					// Each order is appended, so a later reply adds to the models already held
					// rather than replacing them.
					for(int i=0; i<ptList.length(); i++){
						JSONObject itemdataJs = ptList.getJSONObject(i);
						BusinessIndentModel psModel = new BusinessIndentModel();
						psModel.parseFromJson(itemdataJs);
        					// An UNPAID order whose id BusinessManager holds in its paid list is
        					// shown as FORCONFIRM, which gives a card with the confirm hint and no
        					// buttons. An order in any other status has its id dropped from that
        					// list.
        					if (psModel.status.compareToIgnoreCase("UNPAID") == 0) {
        						if (BusinessManager.getInstance().IsInPayedExpList(psModel.id)) {
        							psModel.status ="FORCONFIRM";
        						}
        	    			} else {
        	    				BusinessManager.getInstance().deletePayedExpList(psModel.id);
        	    			}
						mData.add(psModel);
					}
					// refresh runs first and updates the hint and the visible cards.
					// notifyDataSetChanged then rebinds the rows to the grown list.
					refresh();
					mAdapter.notifyDataSetChanged();
					mListView.onRefreshComplete();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void error(int type, String tag, String message) {
		
	}

	@Override
	public void complete(int type, String tag) {
		
	}

	@Override
	public void deleteitem(long id) {
	    // Removes only the first model with a matching id; null entries are skipped.
	    for (final Iterator<BusinessIndentModel> iter = mData.iterator(); iter.hasNext();) {
	    	final BusinessIndentModel result = iter.next();
		
		    if ((null != result) && (id == result.id)) {
		        iter.remove();
		        break;
		    }
		}
	    
	    deleteItemView(id);
	}
	
	public void deleteItemView(long id) {
		if (null != mListView){
			// Searches the visible cards for the one bound to that id.
			for (int i = 0; i < mListView.getRefreshableView().getChildCount(); ++i) {
			    View item = mListView.getRefreshableView().getChildAt(i);
			    
			    if (null != item) {
			    	BaseMineIndentItemView itemView = (BaseMineIndentItemView) item.findViewById(R.id.card);
				    if (itemView.getIndentID() == id) {
				    	mListView.removeView(itemView);
				    	break;
				    }
			    }
			}
		}
		// The grid then rebuilds its rows from mData, which no longer holds the deleted model.
		mAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();
	}
}
