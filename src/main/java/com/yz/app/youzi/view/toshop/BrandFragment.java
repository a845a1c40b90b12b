/*
 * Shows a grid of shops that pages in on pull-up, with a banner header, filter tabs and a city
 * picker, all fed by three network requests that run in a fixed chain. initData adds a built-in
 * ordering entry and requests banners. When that call completes, the adapters are built and the
 * property list is requested. When that completes, the per-property selection array is allocated
 * and the first shop list is posted. success and complete route each reply by its request tag:
 * success parses the data and complete updates the UI. mShopPropertyList and mChildSelectIdArray
 * stay index-aligned, and mData is the single list the grid adapter reads.
 */
package com.yz.app.youzi.view.toshop;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.model.BannerModel;
import com.yz.app.youzi.model.BrandModel;
import com.yz.app.youzi.model.ShopPropertyModel;
import com.yz.app.youzi.util.JsonUtil;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;
import com.yz.app.youzi.view.base.PulltoRefreshListener;
import com.yz.app.youzi.view.gaode.GaoDeMapLocation;
import com.yz.app.youzi.view.mainpage.MainpageTitledBaseStub;
import com.yz.app.youzi.view.webbrowser.BrowserFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandFragment extends MainpageTitledBaseStub implements PulltoRefreshListener, StyleSelectTabView.OnButtonClickListener, CitySelectCallback, NetworkCallback, OnItemViewClickListener, OnFragmentBackListener, BrandBannerCallback {
	
	/**
	 * Pairs one loaded shop with its distance from the user so orderByNearby can sort them;
	 * compareTo orders by distance, ascending.
	 */
	public class User implements Comparable<User> {  
		private String name;  
		private Float distance;
		private BrandModel mData;
		public String getName() {  
			return name;  
		}  
		public void setName(String name) {  
			this.name = name;  
		}  
		/**
		 * The getter and setter named for order actually read and write the distance field.
		 */
		public Float getOrder() {  
			return distance;  
		}  
		public void setOrder(Float order) {  
			this.distance = order;  
		}  
		@Override  
		public int compareTo(User arg0) {  
			return this.getOrder().compareTo(arg0.getOrder());  
		}  
	}
	
	/**
	 * Index 0 always holds the built-in ordering entry added by initData; the server properties
	 * follow in reply order.
	 */
	public List<ShopPropertyModel> mShopPropertyList;
	/**
	 * Holds the chosen sub-property id for each entry of mShopPropertyList at the same index. It
	 * stays null until DealPropertyListComplete allocates it, and entries with no children stay 0.
	 */
	private long [] mChildSelectIdArray = null;
	public List<BannerModel> mBannerList;
	
	/**
	 * GETALL makes the next shop-list reply replace mData; ADDMORE makes it append and starts the
	 * request at the current mData size.
	 */
	private int mRefreshStyle = REFRESHSTYLE_GETALL;
	private static int REFRESHSTYLE_GETALL = 1;
	private static int REFRESHSTYLE_ADDMORE = 2;
	/**
	 * Ids of the built-in ordering entry and its four options. Only mChildSelectIdArray[0] is
	 * compared against them, in makeGetShopListParam and in the tab listener.
	 */
	private static long STYLE_ORDER = -10;
	private static long STYLE_ORDER_DEFAULT = -11;
	private static long STYLE_ORDER_NEARBY = -12;
	private static long STYLE_ORDER_PEOPLELIKE = -13;
	private static long STYLE_ORDER_APPRAISE = -14;
	
	private StyleSelectTabView mStyleTabView;
	private BrandGridView mListView;
	private List<BrandModel> mData;
	private BrandAdapter mAdapter;
	private LinearLayout mSelectContainer;
	private StyleSelectFragment mStyleShowContent;
	private View mRootView;
	private boolean isInitInvokedByPush;
	private int mShopCount;
	private BrandBannerPagerAdapter mBannerAdapter;
	
	/**
	 * Page size sent as the count parameter of every shop-list request.
	 */
	private static final String strCount = "14";
	private static String TOSHOP_OFFLINESHOP_PROPERTY_LIST = "OfflineShopProperty/List";
	private static String TOSHOP_OFFLINESHOP_LIST = "OfflineShop/List";
	private static String TOSHOP_BANNER_LIST = "Banner/List";
	private CitysSelectView mCitysSelect;
	private String mCityName = "杭州";
	
	public BrandFragment(){
		super();
		mShopPropertyList = new ArrayList<ShopPropertyModel>();
		mBannerList = new ArrayList<BannerModel>();
		mShopCount = 0;
		mSelectContainer = null;
		mCitysSelect = null;
	}
	
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        boolean fromPush = false;
		if (getArguments() != null)
			fromPush = getArguments().getBoolean("from_push", false);
		isInitInvokedByPush = fromPush;
	}
	
	@Override  
	public void onActivityCreated(Bundle savedInstanceState) {  
		super.onActivityCreated(savedInstanceState);
        // Starts the banner → property → shop request chain; mSelectContainer must already be set
        // by createView.
        initData(recreateWhenKilledBySystem);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mBannerAdapter != null)
			mBannerAdapter.removeAllAcivePageViewWithoutClearView();
		if(mListView != null)
			mListView.recycleAllVisibleItemView();
		// 判断侧边栏是否在显示，如果在显示，需要先隐藏
		if(mStyleTabView != null){
			boolean bTabSelect = mStyleTabView.getContentLayoutStatus();
	        if(bTabSelect)  // 如果已经显示了，那么应该隐藏
	        	mStyleTabView.contentContainerTranslateInOut();
		}
	}
	@Override  
    public void onResume() {  
        super.onResume();  
        if(mBannerAdapter != null)
			mBannerAdapter.onresumeAllActivePageView();
        GaoDeMapLocation.getInstance(); // 确保定位实例已创建
        if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
        mListView.onRefreshComplete();
	}
	
	@Override  
	public void cleanUp() {
		super.cleanUp();
		mListView.recycleAllVisibleItemView();
		if(mBannerAdapter != null)
			mBannerAdapter.removeAllAcivePageView();
	}
	
	/**
	 * The hasEntered flag is not read here. The city panel is added to the parent of
	 * mSelectContainer, so it sits over the list rather than inside the style panel.
	 */
	private void initData(boolean hasEntered){
		// Built-in ordering property with its sort options
		ShopPropertyModel psModel = new ShopPropertyModel();
		psModel.id =  STYLE_ORDER;
		psModel.name = FrontController.getInstance().getContext().getString(R.string.toshop_property_order);
		psModel.hasSubProperty = true;
		ShopPropertyModel subModel = new ShopPropertyModel();
		subModel.id = STYLE_ORDER_DEFAULT;
		subModel.name = FrontController.getInstance().getContext().getString(R.string.toshop_property_order_default);
		subModel.hasSubProperty = false;
		psModel.propertylist.add(subModel);
		ShopPropertyModel subModel1 = new ShopPropertyModel();
		subModel1.id = STYLE_ORDER_NEARBY;
		subModel1.name = FrontController.getInstance().getContext().getString(R.string.toshop_property_order_nearby);
		subModel1.hasSubProperty = false;
		psModel.propertylist.add(subModel1);
		ShopPropertyModel subModel2 = new ShopPropertyModel();
		subModel2.id = STYLE_ORDER_PEOPLELIKE;
		subModel2.name = FrontController.getInstance().getContext().getString(R.string.toshop_property_order_peoplelike);
		subModel2.hasSubProperty = false;
		psModel.propertylist.add(subModel2);
		ShopPropertyModel subModel3 = new ShopPropertyModel();
		subModel3.id = STYLE_ORDER_APPRAISE;
		subModel3.name = FrontController.getInstance().getContext().getString(R.string.toshop_property_order_appraise);
		subModel3.hasSubProperty = false;
		psModel.propertylist.add(subModel3);
		mShopPropertyList.add(psModel);
		
		// Created once here; later code only clears and appends to it, so the adapter built in
		// DealBannerListComplete keeps seeing the same list.
		mData = new ArrayList<BrandModel>();
		
		mCitysSelect = new CitysSelectView(FrontController.getInstance().getContext());
		mCitysSelect.setCitySelectCallback(this);
		// 城市选择面板盖在列表上，选城市前不显示
		mCitysSelect.setVisibility(View.INVISIBLE);
		((ViewGroup)mSelectContainer.getParent()).addView(mCitysSelect);
		
		// The subject type, ad and active flags plus the user id and session id form the banner
		// query.
		String strBannerParam = "subjectType=";
		strBannerParam += String.valueOf(100);
		strBannerParam += "&withAd=true&active=true";
		strBannerParam += "&uid=";
		strBannerParam += String.valueOf(UserManager.getInstance().getUserModel().userId);
		strBannerParam += "&sid=";
		strBannerParam += String.valueOf(UserManager.getInstance().getUserModel().sessionId);
		NetworkController.getInstance().get(TOSHOP_BANNER_LIST, strBannerParam, this);
	}
	
	/**
	 * Second step of the chain, started only from DealBannerListComplete.
	 */
	public void requestPorpertyData(){
		String strParam = "uid=";
		strParam += String.valueOf(UserManager.getInstance().getUserModel().userId);
		strParam += "&sid=";
		strParam += String.valueOf(UserManager.getInstance().getUserModel().sessionId);
		
		NetworkController.getInstance().get(TOSHOP_OFFLINESHOP_PROPERTY_LIST, strParam, this);
	}
	
	/**
	 * Builds the propList filter body and posts it with the paging query in strParam. Index 0 is
	 * skipped because ordering travels as the orderBy query value instead. mChildSelectIdArray
	 * must be allocated, which only DealPropertyListComplete does.
	 */
	public void updateData(final String strParam){
		JSONObject postjs = new JSONObject();
		try {
			JSONArray subjectjs = new JSONArray();
			int iPropertySize = mShopPropertyList.size();
			for(int i=1; i<iPropertySize; ++i){
				JSONObject itemjs = new JSONObject();
				itemjs.put("id", mShopPropertyList.get(i).id);
				itemjs.put("name", mShopPropertyList.get(i).name);
				// When the selected id equals the property's own id (the extra option added in
				// DealPropertyListResult), the property is sent with no subProperty key.
				if(mChildSelectIdArray[i] == mShopPropertyList.get(i).id){
					subjectjs.put(itemjs);
					continue;
				}
				List<ShopPropertyModel> childlist = mShopPropertyList.get(i).propertylist;
				int childsize = childlist.size();
				if(childlist != null && childsize>0 ){
					JSONArray childsubjectjs = new JSONArray();
					// Copies only the one child whose id matches the selection. If none matches,
					// subProperty is sent as an empty array.
					for(int j=0; j<childsize; ++j){
						if(mChildSelectIdArray[i] != childlist.get(j).id)
							continue;
						JSONObject childitemjs = new JSONObject();
						childitemjs.put("id", childlist.get(j).id);
						childitemjs.put("name", childlist.get(j).name);
						childsubjectjs.put(childitemjs);
						break;
					}
					itemjs.put("subProperty",childsubjectjs);
				}
				subjectjs.put(itemjs);
			}
			postjs.put("propList", subjectjs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkController.getInstance().post(TOSHOP_OFFLINESHOP_LIST, strParam, postjs, this);
	}
	
	@Override
	public void refresh() {
		if(mListView != null){
			for(int i=0; i<mListView.getRefreshableView().getChildCount(); ++i){
				View gridItem = mListView.getRefreshableView().getChildAt(i);
				if(gridItem != null){
					BrandItemView itemView = (BrandItemView) gridItem.findViewById(R.id.card);
					if(itemView != null)
						itemView.refresh();
				}
			}
		}
		StopLoadingView();
	}
	
	@Override
	public void onPullDown(){
		
	}

	@Override
	public void onPullUp() {
		// get more
		mRefreshStyle = REFRESHSTYLE_ADDMORE;
		updateData(makeGetShopListParam());
	}

	@Override
	public void showProgress() {
		ShowLoadingView();
	}

	@Override
	public void hideProgress() {
	}
	
	public void StopLoadingView(){
	}
	
	public void ShowLoadingView(){
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout parameters of the XML root are not applied; the
		// SuppressLint covers that.
		mRootView = inflater.inflate(R.layout.layout_brand_list, null);
		if(mRootView != null){
			mListView = (BrandGridView)(mRootView.findViewById(R.id.pull_refresh_grid));
			// Only pulling from the end is enabled, so a pull can load more but never reload;
			// DealShopListComplete later switches the mode based on the total.
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			mListView.setPullToRefreshListener(this);
			int padding  = LocalDisplay.designedDP2px(FrontController.getInstance().getContext().getResources().getInteger(R.integer.size_little_small_l));
			mListView.getRefreshableView().setVerticalSpacing(padding);
			
			mSelectContainer = (LinearLayout)(mRootView.findViewById(R.id.brand_style_select_contentlayout));
			mStyleTabView =	(StyleSelectTabView)(mRootView.findViewById(R.id.brand_style_select));
			int iLargeN = FrontController.getInstance().getContext().getResources().getInteger(R.integer.size_large_normal);
			mStyleTabView.getLayoutParams().height = LocalDisplay.designedDP2px(iLargeN);
			mStyleShowContent = new StyleSelectFragment(FrontController.getInstance().getContext());
			mStyleShowContent.setOnSelectListener( new StyleSelectFragment.OnSelectListener() {
				@Override
				public void getValue(long id, long childid) {
					if(mShopPropertyList != null){
						int iSize = mShopPropertyList.size();
						for(int i=0; i<iSize; ++i){
							if(id != mShopPropertyList.get(i).id)
								continue;
							if(mChildSelectIdArray[i] != childid){
								mChildSelectIdArray[i] = childid;
								// get data
								if(childid == STYLE_ORDER_NEARBY){
									orderByNearby();
								}
								else{
									new Handler().postDelayed(new Runnable() {
										public void run(){
											mRefreshStyle = REFRESHSTYLE_GETALL;
											updateData(makeGetShopListParam());
										}
									}, 1000);								
								}
							}
							break;
						}
					}
					// The panel is closed after every pick, including one that changed nothing.
					if(mStyleTabView.getContentLayoutStatus())  // 需要隐藏
				        mStyleTabView.contentContainerTranslateInOut();
				}
			});
			mSelectContainer.addView(mStyleShowContent);
			mStyleTabView.setContentContainer(mSelectContainer);
			mStyleTabView.setOnButtonClickListener(this);
		}
		return mRootView;
	}
	
	@Override
	public void setupTitleLayout() {
		super.setupTitleLayout();
		setTitle(R.string.mainpage_tab_brand_title);
		showRightText(true);
		setRightText(mCityName);
		setOnRightTextViewClickedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hot-city list is reloaded from resources on each tap, and the same tap
				// toggles the panel between shown and hidden.
				mCitysSelect.initHotCityView(new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.toshop_hot_citys))));
				mCitysSelect.setVisibility(mCitysSelect.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
			}
		});
		int iNormal = LocalDisplay.designedDP2px(FrontController.getInstance().getContext().getResources().getInteger(R.integer.size_normal));
		setRightTextSize(iNormal);
	}

	@Override
	public void onPageSelected() {
		refresh();
	}

	@Override
	public void onClickTabChange(long id) {
		ShopPropertyModel selectModel = null;
		int iSize = mShopPropertyList.size();
		long childselectid = 0;
		for(int i=0; i<iSize; ++i){
			if(mShopPropertyList.get(i).id == id){
				selectModel = mShopPropertyList.get(i);
				childselectid = mChildSelectIdArray[i];
				break;
			}
		}
		
		mStyleShowContent.setSelectContent(selectModel, childselectid);
	}

	@Override
	public void citySelect(final String cityname) {
		mCitysSelect.setVisibility(View.INVISIBLE);
		mCityName = cityname;
		setRightText(cityname);
		mRefreshStyle = REFRESHSTYLE_GETALL;
		updateData(makeGetShopListParam());
	}

	@Override
	public void onChildCleanViewBeforeShowMine() {
		// 判断侧边栏是否在显示，如果在显示，需要先隐藏
        boolean bTabSelect = mStyleTabView.getContentLayoutStatus();
        if(bTabSelect)  // 如果已经显示了，那么应该隐藏
        	mStyleTabView.contentContainerTranslateInOut();
        // 主tab下栏
        Youzi youzi = (Youzi)FrontController.getInstance().getContext();
        if(youzi.getMainStub() != null){
			boolean bMain = youzi.getMainStub().getContentLayoutStatus();
	        if(bMain)  // 如果已经显示了，那么应该隐藏
	        	youzi.getMainStub().translateTopContainerInOut();
        }
	}

	@Override
	public void success(int type, String tag, String message) {
		if(tag.compareToIgnoreCase(TOSHOP_OFFLINESHOP_PROPERTY_LIST) == 0){
			DealPropertyListResult(message);
		}
		if(tag.compareToIgnoreCase(TOSHOP_OFFLINESHOP_LIST) == 0){
			DealShopListResult(message);
		}
		if(tag.compareToIgnoreCase(TOSHOP_BANNER_LIST) == 0){
			DealBannerListResult(message);
		}
	}
	
	@Override
	public void error(int type, String tag, String message) {
		
	}
	
	@Override
	public void complete(int type, String tag) {
		if(tag.compareToIgnoreCase(TOSHOP_OFFLINESHOP_PROPERTY_LIST) == 0){
			DealPropertyListComplete();
		}
		if(tag.compareToIgnoreCase(TOSHOP_OFFLINESHOP_LIST) == 0){
			DealShopListComplete();
		}
		if(tag.compareToIgnoreCase(TOSHOP_BANNER_LIST) == 0){
			DealBannerListComplete();
		}
	}
	/**
	 * Each server property gets an extra sub-property named with the "all" string whose id equals
	 * the property's own id; updateData treats that id as "no sub-filter". A reply whose errorCode
	 * is not 0 or whose status is not OK adds nothing.
	 */
	private void DealPropertyListResult(String result) {
		try {
			JSONObject jsonDataBase = new JSONObject(result);
			int errorcode = jsonDataBase.getInt("errorCode");
			String status = jsonDataBase.getString("status");
			if (errorcode == 0 && status.compareToIgnoreCase("OK") == 0) {
				if(jsonDataBase.has("result") ){
					JSONObject jsReuslt = jsonDataBase.getJSONObject("result");
					if(jsReuslt.has("list")){
						JSONArray ptList = jsReuslt.getJSONArray("list");
						for (int i = 0; i < ptList.length(); i++) {
							JSONObject itemdataJs = ptList.getJSONObject(i);
							ShopPropertyModel psModel = new ShopPropertyModel();
							ShopPropertyModel subModel = new ShopPropertyModel();
							subModel.id = JsonUtil.getLong(itemdataJs, "id");
							subModel.name = FrontController.getInstance().getContext().getString(R.string.toshop_property_all);
							subModel.score = JsonUtil.getInt(itemdataJs, "score", 0);
							subModel.hasSubProperty = false;
							psModel.addExtraSubProperty(subModel);
							psModel.parseFromJson(itemdataJs);
							mShopPropertyList.add(psModel);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fixes the tab order and allocates the selection array at the current list size, defaulting
	 * each entry to its first child. Index 0 therefore starts at the built-in default ordering,
	 * which makes orderBy -1.
	 */
	private void DealPropertyListComplete() {
		mStyleTabView.setValue(mShopPropertyList);
		int iSize = mShopPropertyList.size();
		mChildSelectIdArray = new long[iSize];
		for(int i=0; i<iSize; ++i){
			if(mShopPropertyList.get(i).propertylist != null && mShopPropertyList.get(i).propertylist.size()>0){
				mChildSelectIdArray[i] = mShopPropertyList.get(i).propertylist.get(0).id;
			}
		}
		updateData(makeGetShopListParam());
	}
	
	private void DealShopListResult(String result) {
		try {
			JSONObject jsonDataBase = new JSONObject(result);
			int errorcode = jsonDataBase.getInt("errorCode");
			String status = jsonDataBase.getString("status");
			if (errorcode == 0 && status.compareToIgnoreCase("OK") == 0) {
				if(jsonDataBase.has("result") ){
					// mData is cleared only after the reply passes its checks, so a failed full
					// reload keeps the old shops on screen.
					if( mRefreshStyle == REFRESHSTYLE_GETALL ){
						mData.clear();
					}
					JSONObject jsReuslt = jsonDataBase.getJSONObject("result");
					// A missing totalCount becomes 0, and DealShopListComplete then turns pull-up
					// off.
					mShopCount = JsonUtil.getInt(jsReuslt, "totalCount", 0);
					if(jsReuslt.has("list")){
						JSONArray ptList = jsReuslt.getJSONArray("list");
						for (int i = 0; i < ptList.length(); i++) {
							JSONObject itemdataJs = ptList.getJSONObject(i);
							BrandModel psModel = new BrandModel();
							psModel.parseFromJson(itemdataJs);
							mData.add(psModel);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void DealShopListComplete() {
		refresh();
		mAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();
		// Pull-up is turned off once the loaded count reaches the server total. For example, 30 of
		// 30 loaded disables it; a reload (other filter or city) with more shops turns it on again.
		if(mData.size()>=mShopCount){
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		else{
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
	}
	
	private void DealBannerListResult(String result) {
		try {
			JSONObject jsonDataBase = new JSONObject(result);
			String status = jsonDataBase.getString("status");
			// Unlike the other two replies, only status is checked here, and banners whose active
			// flag is false are dropped.
			if (status.compareToIgnoreCase("OK") == 0) {
				if(jsonDataBase.has("result") ){
					JSONObject jsReuslt = jsonDataBase.getJSONObject("result");
					if(jsReuslt.has("list")){
						JSONArray ptList = jsReuslt.getJSONArray("list");
						for (int i = 0; i < ptList.length(); i++) {
							JSONObject itemdataJs = ptList.getJSONObject(i);
							BannerModel psModel = new BannerModel();
							psModel.parseFromJson(itemdataJs);
							if(psModel.active)
								mBannerList.add(psModel);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void DealBannerListComplete() {
		// The aspect ratio comes from the first banner's width and height and is left at 0 when
		// height is not positive. Only the first banner's ad list goes to the pager.
		if(mBannerList.size()>0){
			double sizeScale = 0;
			if(mBannerList.get(0).height > 0)
				sizeScale = mBannerList.get(0).width/mBannerList.get(0).height;
			mBannerAdapter = new BrandBannerPagerAdapter(getParentActivity(), mBannerList.get(0).adList, sizeScale, this);
		}
		else{
			mBannerAdapter = null;
		}
		// The grid adapter is built here even with no banners (banner adapter null), and only then
		// is the property list requested. So shop replies always find mAdapter set.
		mAdapter = new BrandAdapter(getParentActivity(), mData, this, this, mBannerAdapter);
		mListView.setAdapter(mAdapter);
		mListView.setBannerAdapt(mBannerAdapter);
		requestPorpertyData();
	}
	
	/**
	 * Example with ADDMORE, 14 shops loaded and "By appraise" chosen:
	 * start=14&count=14&status=1&orderBy=1&orderType=-1&city=…&uid=…&sid=….
	 */
	public String makeGetShopListParam(){
		// ADDMORE starts at the loaded count, and every other mode starts at 0.
		String strParam = "start=";
		int start = 0;
		if(mRefreshStyle == REFRESHSTYLE_ADDMORE)
			start = mData.size();
		strParam += String.valueOf(start);
		strParam += "&count=";
		strParam += strCount;
		strParam += "&status=1";
		strParam += "&orderBy=";
		// People-like maps to orderBy 0 and appraise to 1. Default, nearby and a null selection
		// array all send -1, so nearby is handled only by the local sort.
		if(mChildSelectIdArray != null && mChildSelectIdArray[0] == STYLE_ORDER_PEOPLELIKE)
			strParam += String.valueOf(0);
		else if(mChildSelectIdArray != null && mChildSelectIdArray[0] == STYLE_ORDER_APPRAISE)
			strParam += String.valueOf(1);
		else 
			strParam += String.valueOf(-1);
		strParam += "&orderType=-1";
		strParam += "&city=";
		// The city name is URI-encoded because it may hold non-ASCII text, such as the default
		// Chinese name.
		strParam += Uri.encode(mCityName);
		strParam += "&uid=";
		strParam += String.valueOf(UserManager.getInstance().getUserModel().userId);
		strParam += "&sid=";
		strParam += String.valueOf(UserManager.getInstance().getUserModel().sessionId);
		
		return strParam;
	}

	@Override
	public void onBack(long mBackTypeParam) {
		onResume();
	}

	@Override
	public void onItemViewClick(long mClickTypeParam) {
		onPause();
	}

	@Override
	public void playvideo(String strCallback) {
		// A non-empty string is opened as a URL in BrowserFragment under the browseurl key; an
		// empty string does nothing.
		if(!strCallback.isEmpty()){
			Bundle initArgs = new Bundle();
			initArgs.putString("browseurl", strCallback);
			FrontController.getInstance().startFragment(BrowserFragment.class, initArgs, R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);
		}
	}
	
	
	/**
	 * Sorts only the shops already loaded, by straight-line distance in kilometres from the
	 * current location. Collections.sort is stable, so shops at equal distance keep their previous
	 * order. An empty mData leaves everything untouched.
	 */
	private void orderByNearby(){
		int iSize = mData.size();
		if(iSize > 0){
			List<User> list = new ArrayList<User>();
			for(int i=0; i<iSize; ++i){
				User one = new User();
				// name stores the original index as text but is not used in the comparison.
				one.name = String.valueOf(i);
				BrandModel sm = new BrandModel();
				// mData is rebuilt from these new sm objects, so after the sort the grid shows
				// them rather than the models that were loaded.
				sm.copyto(mData.get(i));
				one.mData = sm;
				LatLonPoint myPt = GaoDeMapLocation.getInstance().getMyLocationLatLonPt();
				LatLng startLatlng = new LatLng(myPt.getLatitude(), myPt.getLongitude());
				LatLng shopLatlng = new LatLng(sm.location_lat, sm.location_lon);
				// The distance comes back in metres and is divided by 1000; for example, 2500 m
				// becomes 2.5.
				one.distance = AMapUtils.calculateLineDistance(startLatlng, shopLatlng)/1000;
				list.add(one);
			}
			Collections.sort(list, new Comparator<User>() {  
				public int compare(User arg0, User arg1) {  
					return arg0.getOrder().compareTo(arg1.getOrder());
				}  
			});
			mData.clear();
			int sortSize = list.size();
			for(int j=0; j<sortSize; ++j){
				mData.add(list.get(j).mData);
			}
			refresh();
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}
}
