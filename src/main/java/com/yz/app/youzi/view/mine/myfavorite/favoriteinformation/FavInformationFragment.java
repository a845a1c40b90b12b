/*
 * Shows the signed-in user's favorited articles in a pull-to-refresh grid, or a hint text when
 * there are none. A favorite-article list request is sent on resume and on pull-down. Its success
 * callback rebuilds mData in place, and its complete callback updates visibility, notifies the
 * adapter, ends the pull animation and reports the count through onCountChanged. mData is the same
 * list instance the adapter was built with, so both see the same entries. UI updates in the
 * complete callback run only after onCreateView has set bViewCreate.
 */
package com.yz.app.youzi.view.mine.myfavorite.favoriteinformation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.model.InformationModel;
import com.yz.app.youzi.util.JsonUtil;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.PulltoRefreshListener;
import com.yz.app.youzi.view.mine.myfavorite.FavFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavInformationFragment extends FavFragment implements PulltoRefreshListener,NetworkCallback  {
	/**
	 * request tag list.
	 */
	public static final String TAG_USER_FAVORITE_ARTICLE_LIST = "User/FavArticle/List";

	private View mRootView;
	/**
	 * 内容控件
	 */
    private FavInformationGridView mListView;
    /**
     * 队列数据
     */
    private List<InformationModel> mData;
    private TextView mHint = null;

	/**
	 * data manager.
	 */
	private FavInformationAdapter mAdapter;
	/**
	 * if the view created.
	 */
	private boolean bViewCreate = false;	
    /**
     * constructor function.
     */
    public FavInformationFragment() {
        super();
        // Created here so the adapter built in onCreate and the network callbacks share one list
        // for the fragment's lifetime.
        mData = new ArrayList<InformationModel>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new FavInformationAdapter(getParentActivity(), mData, null,this);
    }

    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// The root view is inflated only once and reused if the fragment's view is created again,
    	// so the grid, adapter and listener setup also run only once.
    	if (null == mRootView) {
    	    mRootView = inflater.inflate(R.layout.layout_profile_favorite_information, null);	
    	    mListView = (FavInformationGridView) mRootView.findViewById(R.id.profile_favorite_information_grid);
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mListView.setAdapter(mAdapter);
            mListView.setPullToRefreshListener(this);
            // set the spacing and padding
            int padding = LocalDisplay.designedDP2px(1.0f);
            mListView.getRefreshableView().setVerticalSpacing(padding);
            mListView.getRefreshableView().setHorizontalSpacing(padding);
            mListView.getRefreshableView().setPadding(padding, padding, padding, padding);
            // init mHint
            mHint = (TextView)mRootView.findViewById(R.id.profile_favorite_information_grid_hint);
            // COMPLEX_UNIT_PX because designedDP2px already returns pixels.
            mHint.setTextSize(TypedValue.COMPLEX_UNIT_PX,LocalDisplay.designedDP2px(12.0f));
        }
    	// Set before refresh so the complete callback knows the grid and hint exist.
    	bViewCreate = true;
    	// refresh dereferences mListView and mHint, which are assigned above, so it needs
    	// onCreateView to have run.
    	this.refresh();
        return mRootView;
    }
    
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mListView != null) {
        	mListView.recycleAllVisibleItemView(); 
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list each time the fragment resumes.
        this.updateData();
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
        if (mListView != null) {
        	mListView.recycleAllVisibleItemView(); 
        }
    }
    
    /**
	 * 更新全部数据
	 */
	public void updateData() {
		NetworkController.getInstance().get(TAG_USER_FAVORITE_ARTICLE_LIST, this.makeGetProductListParam(), this);
	}
	
	@Override
	public void refresh(){
		// With entries, each currently attached cell reloads its image through
		// FavInformationItemView.refresh; with none, the grid is hidden and the hint shown.
		if(mData.size()>0){
			mListView.setVisibility(View.VISIBLE);
			mHint.setVisibility(View.GONE);
			if (mListView !=null){
				for(int i = 0;i<mListView.getRefreshableView().getChildCount();i++){
					View view = mListView.getRefreshableView().getChildAt(i);
					if(view!=null){
						FavInformationItemView infoview = (FavInformationItemView) view.findViewById(R.id.card);
						if(infoview!=null)infoview.refresh();
					}
				}
			}
		}else{
			mListView.setVisibility(View.GONE);
			mHint.setVisibility(View.VISIBLE);
		}
	}

    @Override
    public void onPullDown() {
        updateData();
    }

    @Override
    public void onPullUp() {
    	
    }

	@Override
	public void success(int id, String tag, final String result) {
		// Tags are matched case-insensitively; responses for other tags are ignored.
		if(tag.compareToIgnoreCase(TAG_USER_FAVORITE_ARTICLE_LIST) == 0) {
			DealFavArticleListResult(result);
		}
	}

	@Override
	public void error(int id, String tag, final String error) {
	}

	@Override
	public void complete(int id, String tag) {
		if(tag.compareToIgnoreCase(TAG_USER_FAVORITE_ARTICLE_LIST) == 0) {
			DealFavArticleListComplete();
		}
	}
	
	/**
	 * 数据解析和转换
	 * @param result
	 */
	private void DealFavArticleListResult(String result) {
		try {
		    JSONObject jsonDataBase = new JSONObject(result);
		    int errorcode = jsonDataBase.getInt("errorCode");
		    String status = jsonDataBase.getString("status");
		    // Only a zero errorCode with status OK, in any letter case, replaces the data; any
		    // other response leaves the previous entries in place.
		    if (errorcode == 0 && status.compareToIgnoreCase("OK") == 0) {
		    	if(jsonDataBase.has("result")){
		    		// Cleared in place rather than replaced, because the adapter holds this same
		    		// list instance.
		    		mData.clear();
		    		JSONObject jsResult = JsonUtil.getJsonObject(jsonDataBase, "result");
		    		if(jsResult!=null){
		    			JSONArray dtList = jsResult.getJSONArray("list");
		    			if (dtList != null) {
		    				for(int i=0;i<dtList.length();i++){
		    					JSONObject itemdata = (JSONObject) dtList.get(i);
		    					InformationModel imItem = new InformationModel();
		    					imItem.parseFromJson(itemdata);
		    					mData.add(imItem);
		    				}
		    			}
		    		}
		    	}
		    }
		    
		}catch(JSONException e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * 数据完整加载后的处理
	 */
	private void DealFavArticleListComplete() {
		// Without a created view there is no grid to update, but the count is still reported
		// below.
		if(bViewCreate){
		    this.refresh();
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
		this.onCountChanged(this, mData.size());
	}

	/**
	 * 构造获取作品OK参数
	 * @return
	 */
	public String makeGetProductListParam() {
		// Always requests from offset 0 with the current user's id and session id, giving a string
		// shaped like start=0&uid=42&sid=abc.
		String strParam = "start=0";
		strParam+="&uid=";strParam +=  String.valueOf(UserManager.getInstance().getUserModel().userId);
		strParam+="&sid=";strParam +=  String.valueOf(UserManager.getInstance().getUserModel().sessionId);
		return strParam;
	}
}
