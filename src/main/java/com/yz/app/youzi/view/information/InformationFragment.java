/*
 * Shows a pull-to-refresh feed of information articles, fetched page by page from the Article/List
 * request into one list that the adapter shares. createView wires the list view, initData then
 * builds the adapter over mData, and the first onPageSelected sends the first request. Pull-down
 * reloads from offset 0 and pull-up appends from the current size; success parses the JSON into
 * mData, and complete stops the spinners and redraws. Scroll-state reports from the list drive a
 * back-to-top button and a position/total counter.
 */
package com.yz.app.youzi.view.information;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.MessageCenterController;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.model.InformationModel;
import com.yz.app.youzi.util.JsonUtil;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;
import com.yz.app.youzi.view.base.PullStatusChangedListener;
import com.yz.app.youzi.view.base.PulltoRefreshListener;
import com.yz.app.youzi.view.mainpage.MainpageTitledBaseStub;
import com.yz.app.youzi.widget.PageProgressView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationFragment extends MainpageTitledBaseStub implements View.OnClickListener, PulltoRefreshListener, 
						PullStatusChangedListener, NetworkCallback, OnItemViewClickListener, OnFragmentBackListener {
	/**
	 * Request tag; success and complete route responses by comparing against it, ignoring case.
	 */
	public static final String TAG_INFORMATION_LIST = "Article/List";
	public static final int GET_COUNT = 10;
	/**
	 * Decides whether the next accepted response replaces mData (GETALL) or appends to it
	 * (ADDMORE).
	 */
	private static int REFRESHSTYLE_GETALL = 1;
	private static int REFRESHSTYLE_ADDMORE = 2;
	private InformationListView mListView;
	private View mRootView;
	private InformationAdapter mAdapter;
	/**
	 * Offset sent as start= in the next request; reset to 0 on pull-down and set to mData.size()
	 * after each parsed page.
	 */
	private int mStartGet = 0;
	private List<InformationModel> mData = null;
	/**
	 * Stays true until the first StopLoadingView call, which keeps refreshView from hiding the
	 * loading view before any response has ended.
	 */
	private boolean mFirstGetFromNet = true;
	private int mRefreshStyle = REFRESHSTYLE_GETALL; 
	/**
	 * False until the first onPageSelected, so only that first selection sends a request; later
	 * selections only reload card images.
	 */
	private boolean mHasEntered = false;
	private PageProgressView mProgress;
	private FrameLayout mImgBackTop = null;
	private TextView mTipText = null;
	private TextView mTipTotalCountText = null;
	private boolean mBackViewShow = false;
	
	public String getUmengPageName(){
		return "列表页";
	}
	
	/**
	 * Needs mListView from createView. The adapter is given this same list object, so later
	 * changes to mData reach it without building a new adapter.
	 */
	public void initData(boolean hasEntered){
		mData = new ArrayList<InformationModel>();
		mAdapter = new InformationAdapter(getActivity(), mData,  this, this);
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(false);
	}
	
	@Override
	public void onCreate(Bundle bunddle) {
		super.onCreate(bunddle);
		MessageCenterController.getInstance().addMessageHandler(this);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.layout_information, null);
		mListView = (InformationListView) mRootView.findViewById(R.id.information_list_view);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setPullToRefresh(this, this);
		
		mImgBackTop = (FrameLayout) mRootView.findViewById(R.id.information_framelayout_back_to_top);
		mImgBackTop.getLayoutParams().width = LocalDisplay.designedDP2px(40);
		mImgBackTop.getLayoutParams().height = LocalDisplay.designedDP2px(40);
		mImgBackTop.setOnClickListener(this);
		
		mTipText = (TextView)mRootView.findViewById(R.id.layout_information_tip_count);
		mTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
		mTipTotalCountText = (TextView)mRootView.findViewById(R.id.layout_information_tip_totalcount);
		mTipTotalCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
		mProgress = (PageProgressView) mRootView.findViewById(R.id.common_page_progress_stub);
		
		return mRootView;
	}
	
	@Override
	public void setupTitleLayout() {
		super.setupTitleLayout();
		this.setTitle(R.string.mainpage_tab_information_title);
	}

	@Override
    public void onPause() {
    	super.onPause();
    	// Clears the images of on-screen cards while the page is hidden; onResume reloads them
    	// through refreshView.
    	mListView.recycleAllVisibleCardView();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		refreshView();
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	public void onPageSelected() {
		updateData(mHasEntered);
		mHasEntered = true;
	}
	
	@Override
	public void cleanUp() {
		super.cleanUp();
		mListView.recycleAllVisibleCardView();
	}
	
	/**
	 * Asks each card attached to the list to load its image again, restoring pictures cleared by
	 * recycling. Hiding the loading view waits until the first fetch has ended.
	 */
	public void refreshView() {
		if (mListView != null) {
			for (int i = 0; i < mListView.getRefreshableView().getChildCount(); i++) {
				View listItem = mListView.getRefreshableView().getChildAt(i);
				if (listItem != null) {
					InformationView cardView = (InformationView) listItem.findViewById(R.id.card);
					if (cardView != null) {
						cardView.refresh();
					}
				}
			}
		}		
		if(!mFirstGetFromNet){
			StopLoadingView();
		}
	}
	
	@Override
	public void onPullDown() {
		// Full reload: offset 0, and the accepted result will replace the current items.
		mStartGet = 0;
		mRefreshStyle = REFRESHSTYLE_GETALL; 
		updateData(false);
	}

	@Override
	public void onPullUp() {
		// The offset is set to the number of held items, so the request continues after them.
		// With 20 items it sends start=20&count=10.
		mStartGet = mData.size();
		mRefreshStyle = REFRESHSTYLE_ADDMORE; 
		updateData(false);
	}

	@Override
	public void showProgress() {
		ShowLoadingView();
	}

	@Override
	public void hideProgress() {
	}

	public void StopLoadingView(){
		if(mProgress != null){
			mProgress.StopLoading();
		}
		mFirstGetFromNet = false;
	}
	
	public void ShowLoadingView(){
		if(mProgress != null){
			mProgress.StartLoading();
		}
	}
	
	/**
	 * The error page is shown only when nothing has been loaded, so a failed pull keeps existing
	 * items visible; the pull indicator and loading view are ended in every case.
	 */
	@Override
	public void showErrorPage(int icon, String message) {
		if(mData.size() <= 0){
			super.showErrorPage(icon, message);
		}
		mListView.onRefreshComplete();
		StopLoadingView();
	}
	
	@Override
	public void success(int type, String tag, String message) {
		if(tag.compareToIgnoreCase(TAG_INFORMATION_LIST) == 0){
			DealInformationListResult(message);
		}	
	}

	@Override
	public void error(int type, String tag, String message) {
	}

	@Override
	public void complete(int type, String tag) {
		if(tag.compareToIgnoreCase(TAG_INFORMATION_LIST) == 0){
			DealInformationListComplete();
		}
	}
	
	/**
	 * Accepts a response only when errorCode is 0 and status equals OK ignoring case. On a full
	 * reload the list is cleared as soon as a result key is present, before parsing, then each
	 * list entry becomes an InformationModel appended to mData. A JSONException is printed and
	 * leaves mData as far as parsing got. Example: a full reload returning 10 entries leaves 10
	 * items and mStartGet at 10.
	 */
	private void DealInformationListResult(String result){
		try {
			JSONObject jsonDataBase = new JSONObject(result);
			int errorcode = jsonDataBase.getInt("errorCode");
			String status = jsonDataBase.getString("status");
			if(errorcode == 0 && status.compareToIgnoreCase("OK") == 0){
				if(jsonDataBase.has("result")){
					if(mRefreshStyle == REFRESHSTYLE_GETALL){
						mData.clear();
					}
					JSONObject jsResult = JsonUtil.getJsonObject(jsonDataBase, "result");
					if(jsResult != null){
						JSONArray dtList = jsResult.getJSONArray("list");
						if(dtList != null){
					 		for(int i = 0; i < dtList.length(); i++){
						 		JSONObject itemdata = (JSONObject)dtList.get(i);
						 		InformationModel imItem = new InformationModel();
						 		imItem.parseFromJson(itemdata);
						 		mData.add(imItem);
						 	}
						}
					
						mStartGet = mData.size();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called through complete for the list tag; notifyDataSetChanged follows the parsing in
	 * DealInformationListResult so the adapter sees the shared list's new contents.
	 */
	private void DealInformationListComplete(){
		StopLoadingView();
		refreshView();
		mAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();
	}
	
	/**
	 * Builds the query from the current offset, the page size of 10 and the signed-in user's id
	 * and session id, e.g. start=0&count=10&uid=…&sid=….
	 */
	public String makeGetProductListParam(){
		String strParam = "start=";
		strParam += String.valueOf(mStartGet);
		strParam += "&count=";
		strParam += String.valueOf(GET_COUNT);
		strParam += "&uid=";
		strParam += String.valueOf(UserManager.getInstance().getUserModel().userId);
		strParam += "&sid=";
		strParam += String.valueOf(UserManager.getInstance().getUserModel().sessionId);
		return strParam;
	}
	
	/**
	 * true only reloads card images; false sends a network request using the current offset and
	 * refresh style.
	 */
	public void updateData(boolean hasEntered) {
		if(hasEntered){
			refreshView();
		}else{
			updateData();
		}
	}

	public void updateData() {
		NetworkController.getInstance().get(TAG_INFORMATION_LIST, makeGetProductListParam(), this);
	}
	 
	/**
	 * Called when the detail page opened from a card returns; reuses onResume to reload card
	 * images.
	 */
	@Override
	public void onBack(long mBackTypeParam) {
		onResume();
	}

	/**
	 * Called when a card is tapped, just before the detail page opens; reuses onPause to release
	 * the visible card images.
	 */
	@Override
	public void onItemViewClick(long mClickTypeParam) {
		onPause();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.information_framelayout_back_to_top:
			mListView.getRefreshableView().setSelection(0);
			showBackImgView(false);
			break;
		}
	}
	
	public void showBackImgView(boolean bShow){
		if(bShow){
			mImgBackTop.setVisibility(View.VISIBLE);
		}else{
			mImgBackTop.setVisibility(View.INVISIBLE);
		}
		// mBackViewShow mirrors the button's visibility so that statusChanged only toggles it when
		// the wanted state differs.
		mBackViewShow = bShow;
	}
	
	@Override
	public void statusChanged(int status, int beginPos, int viewCounts) {
		// Acts only when scrolling stops. The button shows once the first visible position exceeds
		// the number of visible rows: with 5 rows visible, position 12 shows it and position 3
		// hides it, and a count of 0, as after recycleAllVisibleCardView, hides it. The counters
		// show the first visible position and the number of loaded items.
		if(status == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			boolean bShow = false;
			if(beginPos > viewCounts && viewCounts > 0){
				bShow = true;
			}
			if(mBackViewShow != bShow){
				showBackImgView(bShow);
			}
			mTipText.setText(String.valueOf(beginPos));
			if(mData != null){
				mTipTotalCountText.setText(String.valueOf(mData.size()));
			}else{
				mTipTotalCountText.setText("0");
			}	
		}
	}
}
