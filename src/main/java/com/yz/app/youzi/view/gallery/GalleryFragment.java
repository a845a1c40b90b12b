/*
 * Runs the gallery tab: a pull-to-refresh grid of projects for the selected category, plus a
 * floating search bar and a category selector in the title area. initData creates the list that
 * the adapter shares, registers the operation listener, and registers this fragment as the GALLERY
 * project provider, so the project pager can step through the same list through getCurrent,
 * getNext and getPrevious. Pulls and category changes ask ProjectDataController for data. The
 * results come back through handleResult, which replaces the list or appends to it and then
 * refreshes the grid. Visible card images are released on pause and reloaded on resume.
 */
package com.yz.app.youzi.view.gallery;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.MessageCenterController;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.ProjectDataController;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.model.ProjectModel;
import com.yz.app.youzi.operation.HandledResult;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;
import com.yz.app.youzi.view.base.ProjectProvider;
import com.yz.app.youzi.view.base.ProjectProviderInterface;
import com.yz.app.youzi.view.base.PulltoRefreshListener;
import com.yz.app.youzi.view.category.CategorySelector;
import com.yz.app.youzi.view.category.ItemSelectedListener;
import com.yz.app.youzi.view.gallery.gallerysearch.GallerySearchFragment;
import com.yz.app.youzi.view.mainpage.MainpageTitledBaseStub;
import com.yz.app.youzi.view.toshop.CitySelectCallback;
import com.yz.app.youzi.widget.PageProgressView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFragment extends MainpageTitledBaseStub implements PulltoRefreshListener,ProjectProviderInterface,ItemSelectedListener,OnItemViewClickListener,CitySelectCallback,OnFragmentBackListener {

	private View mFloatView;
	private GalleryAdapter mAdapter;
    private GalleryGridView mListView;
    private List<ProjectModel> mData;
    private PageProgressView mProgress;
    private int mCurrentCategoryId;
    private boolean isInitInvokedByPush;

    //悬浮框成员
    private View mRootView;
    private EditText mSearchEditView = null;
    private CategorySelector mStyleSelectLayout;
    private List<String> mHotLabelList = null;

    
	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// The "from_push" argument defaults to false when there are no arguments or the key is
		// missing.
		MessageCenterController.getInstance().addMessageHandler(this);
		boolean fromPush=false;
		if(getArguments()!=null){
			fromPush=getArguments().getBoolean("from_push",false);
		}
		isInitInvokedByPush=fromPush;
	}
    
	@SuppressLint("InflateParams") 
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.layout_gallery_list,null);
		mListView =(GalleryGridView) mRootView.findViewById(R.id.pull_refresh_grid);
		// Pull gestures call back into onPullDown and onPullUp.
		mListView.setPullToRefreshListener(this);
		mProgress=(PageProgressView) mRootView.findViewById(R.id.common_page_progress_stub);

		//悬浮框的点击监听
		mStyleSelectLayout = (CategorySelector)mRootView.findViewById(R.id.gallery_list_style_select);
		mStyleSelectLayout.setCitySelectCallback(this);
    	mStyleSelectLayout.setParentView(mRootView.findViewById(R.id.layout_gallery_click_frame));

        mFloatView=inflater.inflate(R.layout.ui_project_search_titleview, null);		//悬浮框，inflate titleview布局
		if (mFloatView != null) {
			LinearLayout searchLayout =(LinearLayout)mFloatView.findViewById(R.id.project_titleview_search_layout);
			// All sizes here are design dp values converted to pixels by
			// LocalDisplay.designedDP2px.
			searchLayout.getLayoutParams().height=LocalDisplay.designedDP2px(28);
			SimpleDraweeView searchView=(SimpleDraweeView)mFloatView.findViewById(R.id.project_titleview_searchimg);		//搜索图标控件
			searchView.getLayoutParams().width=LocalDisplay.designedDP2px(20);
			searchView.getLayoutParams().height=LocalDisplay.designedDP2px(20);
			searchView.setOnClickListener(searchClickedListener);

			mSearchEditView = (EditText)mFloatView.findViewById(R.id.project_titleview_search_content);
			mSearchEditView.getLayoutParams().height=LocalDisplay.designedDP2px(22);
			mSearchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
											  KeyEvent event) {
					// The search runs on the keyboard's search action or on an Enter key-down;
					// returning true consumes the event, and anything else is left to the default
					// handling.
					if ((actionId == EditorInfo.IME_ACTION_SEARCH)
							|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN
									&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						beginSearch(String.valueOf(mSearchEditView.getText()));
						return true;
					}
					return false;
				}
			});

			TextView cancelView=(TextView)mFloatView.findViewById(R.id.project_titleview_search_cancel);		//取消按钮
			cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
			cancelView.getLayoutParams().width=LocalDisplay.designedDP2px(40);
			cancelView.getLayoutParams().height=LocalDisplay.designedDP2px(22);
			cancelView.setOnClickListener(searchClickedListener);
		}


        return mRootView;
	}

    @Override
    public void setupTitleLayout() {
        super.setupTitleLayout();
        showRightImageView(true, R.drawable.search_title);
        setTitle("\u56fe\u96c6");
        setOnRightImageView1ClickedListener(settingClickedListener);
        // The float view exists only if createView has already inflated it; otherwise the title
        // gets no search bar.
        if (mFloatView != null) {
        	addFloatContentView(mFloatView);
        }
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run after createView, because initData hands the adapter to mListView.
		initData(recreateWhenKilledBySystem);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Releases images of the visible cards; onResume reloads them through refreshListView.
		mListView.recycleAllVisibleItemView();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshListView();
	}

	@Override
	public void cleanUp() {
		// Unregisters the listener that initData added, so results stop arriving after cleanup.
		ProjectDataController.getInstance().removeOperationListener(getOperationListener());
		super.cleanUp();
		mListView.recycleAllVisibleItemView();
	}

	private void initData(boolean hasEntered){
		//设置监听器
		ProjectDataController.getInstance().addOperationListener(getOperationListener());

		//初始化后端请求数据成员
		mCurrentCategoryId = 0;
		// This list instance is shared with the adapter and returned by getData, so it is cleared
		// and filled in place and never replaced.
		mData = new ArrayList<>();
		mAdapter = new GalleryAdapter(getParentActivity(),mData,this,this);
		mListView.setAdapter(mAdapter);

		//初始化标签列表
		mHotLabelList = new ArrayList<String>();
		ProjectProvider.getInstance().registerProjectProvider(ProjectProvider.PROVIDER_ID.GALLERY, this);
	}
	
	public void getHotLabelFromNetwork() {
		String styleUrl="https://d.shop.example/api/v1/keywords/getHotKeywords/";
		// The user id and session id are appended as path segments, each after a slash.
		styleUrl=styleUrl + String.valueOf(UserManager.getInstance().getUserModel().userId);
		styleUrl+="/";
		styleUrl+=String.valueOf(UserManager.getInstance().getUserModel().sessionId);
		
		NetworkController.getInstance().get(styleUrl, "",new NetworkCallback(){
			@Override
			public void success(int resultCode, String resultType,
								String resultData) {
				try {
					JSONObject data_set = new JSONObject(resultData);
					JSONArray data = data_set.getJSONArray("hotkeywords");

					if (data != null) {
						for (int i = 0; i < data.length(); i++) {
							// Labels are appended, so a repeated response would add them again;
							// onPageSelected fetches only while the list is empty.
							mHotLabelList.add(data.getString(i));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error(int errorCode, String resultType, String resultData) {
			}

			@Override
			public void complete(int resultCode, String resultType) {
				// Passes whatever labels were collected; the cast holds because initData creates
				// mHotLabelList as an ArrayList.
				mStyleSelectLayout.initHotLabelView((ArrayList<String>) mHotLabelList);
			}
		});
	}

	public void updateData(){
		ProjectDataController.getInstance().refreshDataFromNet(getOperationListener().getListenerId(),mCurrentCategoryId);
	}

	public void refreshListView()
	{	//刷新
		if(mListView!= null) {
			// Only cards that are currently attached to the grid are refreshed; off-screen rows
			// get their data when the adapter binds them.
			for(int i=0;i<mListView.getRefreshableView().getChildCount();i++) {
				View childView = mListView.getRefreshableView().getChildAt(i);
				if(childView != null) {
					GalleryItemView itemView = (GalleryItemView)childView.findViewById(R.id.card);
					if(itemView != null) {
						itemView.refresh();
					}
				}
			}
		}

		StopLoadingView();
	}

	@Override
	public void onPullDown() {
		// Reloads the first page of the current category and passes position 0,0 for that category
		// to the controller.
		ProjectDataController.getInstance().refreshDataFromNet(getOperationListener().getListenerId(),mCurrentCategoryId);
		ProjectDataController.getInstance().setPosition(mCurrentCategoryId, 0,0);

	}
    
	@Override
	public void onPullUp() {
		// An empty list has nothing to page from, so the pull only ends its animation. Otherwise
		// the next page is requested after the last item's pid; with 20 items that is the pid of
		// item 19.
		int lastpos=mData.size()-1;
		if(lastpos<0){
			mListView.onRefreshComplete();
		}else{
			int pid = mData.get(lastpos).pid;
			ProjectDataController.getInstance().getNextPageDataFromNet(getOperationListener().getListenerId(),mCurrentCategoryId,pid);
		}
		
	}
	@Override
	protected void handleResult(long id,Bundle extras, HandledResult result) {
		if(id == 0L){
			// result.obj holds a status number; a null obj counts as 0, and only 1 is handled.
			int errorno=Integer.parseInt(result.obj==null?"0":result.obj.toString());
			if(errorno==1){
				boolean isEnd=extras.getBoolean("extra_data_nomore",false);
				if(isEnd){
					showToastMsg(R.string.hint_msg_no_more_data);
				}else{
					// A fresh load releases the visible card images before clearing the list, so
					// old bitmaps are dropped before the grid rebinds; an add-more result is
					// simply appended.
					boolean isAddMore=extras.getBoolean("extra_data_addmore",false); 
					if(!isAddMore){
						//清除桌面位图数据
						mListView.recycleAllVisibleItemView();
						mData.clear();
					}
					for(int i=0;i<result.results.size();i++){
						mData.add((ProjectModel) result.results.get(i));
					}
				}
				
				// The refresh stops the loading view, notifyDataSetChanged rebinds the grid, and
				// onRefreshComplete ends the pull animation, including in the no-more-data case.
				refreshListView();
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}

		}
	}
	
	@Override
	protected void handleError(long resultCode, Bundle bundle, Exception e) {
		super.handleError(resultCode, bundle, e);
		// Even on error, the grid is rebound and the pull animation is ended so the list is not
		// left in the refreshing state.
		mAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();
	}

	@Override
	public int getCurrentPos(int projectId) {
		// Linear search by pid. An id that is not found also returns 0, the same as a match on the
		// first item.
		int pos=0;
		ProjectModel p;
		for(int i=0;i<mData.size();i++){
			p=mData.get(i);
			if(projectId==p.pid){
				pos=i;
				break;
			}
		}
		return pos;
	}

	@Override
	public ProjectModel getPrevious(int pos) {
		ProjectModel p=null;
		// Returns null at the start of the list, for example when pos is 0.
		pos=pos-1;
		if(pos>=0 && pos<mData.size()){
			p=mData.get(pos);
		}
		return p;
	}

	@Override
	public ProjectModel getCurrent(int pos) {
		ProjectModel p=null;
		if(pos>=0 && pos<mData.size()){
			p=mData.get(pos);
		}
		return p;
	}

	@Override
	public ProjectModel getNext(int pos) {
		ProjectModel p=null;
		// Returns null at the end, for example when pos is size-1.
		pos=pos+1;
		if(pos>=0 && pos<mData.size()){
			p=mData.get(pos);
		}
		return p;
	}

	@Override
	public List<ProjectModel> getData() {
		// Returns the live list, not a copy.
		return mData;
	}

	@Override
	public void updateData(boolean hasEntered) {
		// A true flag only redraws the visible cards; false requests fresh data for the current
		// category.
		if(hasEntered){	//已进入则只刷新列表，否则从网络更新数据
			refreshListView();
		}else{
			updateData();
		}
	}
	@Override
	public void showProgress() {
		ShowLoadingView();
	}

	@Override
	public void hideProgress() {
	}
    public void StopLoadingView() {
    	mProgress.StopLoading();
    }
    
    public void ShowLoadingView() {
    	mProgress.StartLoading();
    }
    @Override
	public void showErrorPage(int errorCode, String message) {
    	// The full error page is shown only when nothing is loaded; with data already in the list,
    	// only the pull and loading indicators are stopped.
    	if(mData.size()<=0){
    		super.showErrorPage(errorCode, message);
    	}		
    	mListView.onRefreshComplete();
    	StopLoadingView();
	}
	@Override
	public void onCateSelected(int cateId) {
		// Stored first so that later pulls and paging use the new category.
		mCurrentCategoryId=cateId;
        ProjectDataController.getInstance().refreshDataFromNet(getOperationListener().getListenerId(),mCurrentCategoryId);
	}

	public void invalidateItemCountView(int id) {
		if(mListView!= null) {
			for(int i = 0; i < mListView.getRefreshableView().getChildCount(); i++) {
				View childView = mListView.getRefreshableView().getChildAt(i);
				if(childView != null) {
					GalleryItemView itemView = (GalleryItemView)childView.findViewById(R.id.card);
					if(itemView != null) {
						// Cards without data report id 0, so an id of 0 would match such a card.
						// The loop stops at the first match and sets that card's counts to the
						// literal values passed in.
						if(itemView.getItemId() == id) {
							itemView.invalidateCountText(300, 329);
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onPageSelected() {
		// Reuses updateData(boolean): it only redraws when recreateWhenKilledBySystem is true and
		// fetches from the network otherwise.
		updateData(recreateWhenKilledBySystem);
		if(mHotLabelList.size() < 1) {
			getHotLabelFromNetwork();
		}
	}
	
	@Override
	public void onBack(long mBackTypeParam) {
		// The project pager reports its return through this callback, so the images released in
		// onItemViewClick are reloaded.
		onResume();
	}
	@Override
	public void onItemViewClick(long mClickTypeParam) {
		// A card click opens the project pager, so the visible images are released first.
		onPause();
	}



	//悬浮框点击事件
	private View.OnClickListener settingClickedListener=new View.OnClickListener() {		//点击弹出下拉窗口
		@Override
		public void onClick(View v) {
			// Toggles the float view and slides the category selector in or out together; the
			// cancel button below does the same.
			changeFloatViewStatus();
			if(mStyleSelectLayout != null)
				mStyleSelectLayout.translateInOut();
	   }
	};
	private View.OnClickListener searchClickedListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves both the search icon and the cancel button, telling them apart
			// by view id.
			switch (v.getId()) {
				case R.id.project_titleview_searchimg:
					beginSearch(String.valueOf(mSearchEditView.getText()));
					break;
				case R.id.project_titleview_search_cancel:
					changeFloatViewStatus();
					if(mStyleSelectLayout != null) {
						mStyleSelectLayout.translateInOut();
					}
					break;
				default:
					break;
			}
		}
	};
	public void beginSearch(String searchContent) {
		// Empty input only shows a toast; any other text opens GallerySearchFragment with the text
		// under "projectsearch".
		if (searchContent.isEmpty()) {
			showToastMsg(R.string.project_search_toast);
		} else {
			Bundle initArgs = new Bundle();
			initArgs.putString("projectsearch", searchContent);

			FrontController.getInstance().startFragment(GallerySearchFragment.class, initArgs, R.anim.slide_right_side_enter, R.anim.slide_right_side_exit,FrontController.LaunchMode.Normal);
		}
	}

	@Override
	public void citySelect(String cityname) {
		// The selector registered this fragment through setCitySelectCallback, so a label picked
		// there is searched like typed text.
		beginSearch(cityname);
	}
}
