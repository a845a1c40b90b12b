/*
 * Product list page with category tabs and a banner. initData sends two GET requests through
 * NetworkController, and success routes each response by its tag: categories are parsed into
 * mCateList behind a leading "all" entry, and active banners go into mBannerList. complete then
 * builds the ViewPager and tab bar from the categories and, if any banner came back, the banner
 * pager. The title's right icon opens the shopping cart, and the cart icon is refreshed on resume
 * and when this page is selected.
 */
package com.yz.app.youzi.view.singleproduct;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.whl.handytabbar.HandyTabBar;
import com.whl.handytabbar.TabBarStyle;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.BusinessManager;
import com.yz.app.youzi.business.model.PropertyModel;
import com.yz.app.youzi.business.view.ShopCart.BusinessShopCartFragment;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.model.BannerModel;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;
import com.yz.app.youzi.view.mainpage.MainpageTitledBaseStub;
import com.yz.app.youzi.view.mine.mineindent.MineIndentTabLayout;
import com.yz.app.youzi.view.toshop.BrandBannerCallback;
import com.yz.app.youzi.view.toshop.BrandBannerPagerAdapter;
import com.yz.app.youzi.view.webbrowser.BrowserFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.HackyViewPager;

/**
 * 单品列表
 * 
 */
public class SingleProductFragment extends MainpageTitledBaseStub implements
		NetworkCallback, OnItemViewClickListener, OnFragmentBackListener,
		BrandBannerCallback {
	/**
	 * Request path for the category list, also used as the tag that success and complete match
	 * case-insensitively.
	 */
	private String SINGLE_PRODUCT_CATELIST = "Cate/List";
	private static String TOSHOP_BANNER_LIST = "Banner/List";

	private boolean isInitInvokedByPush;

	private View mRootView;

	public List<BannerModel> mBannerList = new ArrayList<BannerModel>();
	private BrandBannerPagerAdapter mBannerAdapter;

	private HandyTabBar mTabBar = null;
	private ViewPager mViewPager = null;
	private TabBarStyle mTabBarStyle = null;
	private SingleProductTabAdapter mPageAdapter = null;

	public List<PropertyModel> mCateList = new ArrayList<PropertyModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean fromPush = false;
		if (getArguments() != null) {
			// When there are no arguments, the page is treated as not opened from a push.
			fromPush = getArguments().getBoolean("from_push", false);
		}
		isInitInvokedByPush = fromPush;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initData(recreateWhenKilledBySystem);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mBannerAdapter != null) {
			// Banner page views are released on pause without clearing them and are resumed again
			// in onResume.
			mBannerAdapter.removeAllAcivePageViewWithoutClearView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 刷新购物车数据
		refresh();

		if (mBannerAdapter != null) {
			mBannerAdapter.onresumeAllActivePageView();
		}
	}

	@Override
	public void cleanUp() {
		super.cleanUp();
		if (mBannerAdapter != null) {
			mBannerAdapter.removeAllAcivePageView();
		}
		if (mPageAdapter != null) {
			// mPageAdapter and mViewPager are set together in initView, so a non-null adapter
			// means the pager exists.
			mViewPager.removeAllViews();
		}
	}

	private void initData(boolean hasEntered) {
		NetworkController.getInstance().get(SINGLE_PRODUCT_CATELIST, "", this);

		// The banner query is built as subjectType=2&withAd=true&active=true&uid=…&sid=…, using
		// the current user's id and session id.
		String strBannerParam = "subjectType=";
		strBannerParam += String.valueOf(2);
		strBannerParam += "&withAd=true&active=true";
		strBannerParam += "&uid=";
		strBannerParam += String.valueOf(UserManager.getInstance()
				.getUserModel().userId);
		strBannerParam += "&sid=";
		strBannerParam += String.valueOf(UserManager.getInstance()
				.getUserModel().sessionId);
		NetworkController.getInstance().get(TOSHOP_BANNER_LIST, strBannerParam,
				this);
	}

	public void updateData() {
	}

	@Override
	public void refresh() {

		StopLoadingView();
		// 刷新购物车图标
		setShopCartViewImg();
	}

	public void setShopCartViewImg() {
		// The right icon is always shown; only its drawable switches between the active and the
		// empty cart, depending on whether the cart has items.
		if (BusinessManager.getInstance().getShopCartData().size() > 0) {
			// 显示右边按钮
			showRightImageView(true, R.drawable.business_shopping_cart_active);
		} else {
			// 空购物车图片
			showRightImageView(true, R.drawable.business_shopping_cart);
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
	}

	public void ShowLoadingView() {

	}

	public void updateData(boolean hasEntered) {

		// false runs the empty updateData(); true refreshes the cart icon.
		if (!hasEntered) {
			updateData();
		} else {
			refresh();
		}
	}

	@Override
	public void success(int type, String tag, String message) {
		if (tag.compareToIgnoreCase(SINGLE_PRODUCT_CATELIST) == 0) {
			DealCateListResult(message);
		}

		if (tag.compareToIgnoreCase(TOSHOP_BANNER_LIST) == 0) {
			DealBannerListResult(message);
		}
	}

	@Override
	public void error(int type, String tag, String message) {
	}

	@Override
	public void complete(int type, String tag) {
		if (tag.compareToIgnoreCase(SINGLE_PRODUCT_CATELIST) == 0) {
			DealCateListComplete();
		}

		if (tag.compareToIgnoreCase(TOSHOP_BANNER_LIST) == 0) {
			DealBannerListComplete();
		}
		
	}

	private void DealCateListResult(String result) {
		// first cate
		PropertyModel cateItem = new PropertyModel();
		cateItem.hasSubProperty = false;
		cateItem.id = "-1";
		cateItem.name = "全部";
		mCateList.add(cateItem);

		try {
			JSONObject jsonDataBase = new JSONObject(result);
			int errorcode = jsonDataBase.getInt("errorCode");
			String status = jsonDataBase.getString("status");
			// Categories are read only when errorCode is 0 and status equals OK, ignoring case.
			if (errorcode == 0 && status.compareToIgnoreCase("OK") == 0) {
				if (jsonDataBase.has("result")) {
					JSONArray dtList = jsonDataBase.getJSONArray("result");
					for (int i = 0; i < dtList.length(); i++) {
						JSONObject itemdata = (JSONObject) dtList.get(i);
						PropertyModel bsItem = new PropertyModel();
						bsItem.parseFromJson(itemdata);
						mCateList.add(bsItem);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void DealBannerListResult(String result) {
		try {
			JSONObject jsonDataBase = new JSONObject(result);
			if (jsonDataBase.getString("status").compareToIgnoreCase("OK") == 0) {
				if (jsonDataBase.has("result")) {
					JSONObject jsReuslt = jsonDataBase.getJSONObject("result");

					if (jsReuslt.has("list")) {
						JSONArray ptList = jsReuslt.getJSONArray("list");
						for (int i = 0; i < ptList.length(); i++) {
							JSONObject itemdataJs = ptList.getJSONObject(i);
							BannerModel psModel = new BannerModel();
							psModel.parseFromJson(itemdataJs);

							// Banners whose parsed active flag is false are dropped.
							if (psModel.active) {
								mBannerList.add(psModel);
							}
						}

					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void DealCateListComplete() {
		// Tabs and pages are built only if DealCateListResult has added at least its leading
		// entry.
		if (mCateList.size() > 0) {
			initView();
			initTabBar();
		}
	}

	private void DealBannerListComplete() {
		if (mBannerList.size() > 0) {
			// Width over height of the first banner. It stays 0 when the height is not positive,
			// and initBanner then uses a fixed height; for 750 × 300 the ratio is 2.5.
			double sizeScale = 0;
			if (mBannerList.get(0).height > 0) {
				sizeScale = (double) mBannerList.get(0).width
						/ (double) mBannerList.get(0).height;
			}
			// Only the first banner's ad list feeds the pager.
			mBannerAdapter = new BrandBannerPagerAdapter(getParentActivity(),
					mBannerList.get(0).adList, sizeScale, this);
			initBanner();
		} else {
			mBannerAdapter = null;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.layout_singleproduct_list, null);
		return mRootView;
	}

	/**
	 * Opens the shopping cart page and registers this fragment as its back listener, so onBack
	 * runs onResume and refreshes the cart icon.
	 */
	private View.OnClickListener settingClickedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FrontController
					.getInstance()
					.startFragment(BusinessShopCartFragment.class, null,
							R.anim.slide_right_side_enter,
							R.anim.slide_right_side_exit,
							FrontController.LaunchMode.Normal)
					.setOnBackListener(SingleProductFragment.this);
		}
	};

	@Override
	public void setupTitleLayout() {
		super.setupTitleLayout();
		setTitle(R.string.mainpage_tab_single_product_title);

		setShopCartViewImg();
		setOnRightImageView1ClickedListener(settingClickedListener);
	}

	@Override
	public void onPageSelected() {
		updateData(recreateWhenKilledBySystem);// 刷新图标
	}

	// From OnItemViewClickListener
	@Override
	public void onItemViewClick(long mClickTypeParam) {
		// Pausing on item click stops the banner pages while another page is shown; onBack resumes
		// them.
		onPause();
	}

	// From OnFragmentBackListener
	@Override
	public void onBack(long mBackTypeParam) {
		onResume();
	}

	@Override
	public void playvideo(String strCallback) {
		// An empty callback URL opens nothing; otherwise it is passed to BrowserFragment as
		// "browseurl".
		if (!strCallback.isEmpty()) {
			Bundle initArgs = new Bundle();
			initArgs.putString("browseurl", strCallback);
			FrontController
					.getInstance()
					.startFragment(BrowserFragment.class, initArgs,
							R.anim.slide_right_side_enter,
							R.anim.slide_right_side_exit,
							FrontController.LaunchMode.Normal);
		}
	}

	/**
	 * Banner ViewPager
	 */
	public HackyViewPager mBannerPager = null;


	private void initView() {
		if (mRootView != null) {
			mTabBar = (HandyTabBar) mRootView
					.findViewById(R.id.layout_singleproduct_tab);
			mTabBar.getLayoutParams().height = LocalDisplay
					.designedDP2px(40);

			mViewPager = (ViewPager) mRootView
					.findViewById(R.id.layout_singleproduct_pages);

			mPageAdapter = new SingleProductTabAdapter(getActivity(),
					getChildFragmentManager(), mCateList);
			mViewPager.setAdapter(mPageAdapter);
			// The adapter receives page changes from the pager here and from the tab bar in
			// initTabBar.
			mViewPager.setOnPageChangeListener(mPageAdapter);

		}
	}

	/**
	 * Depends on initView having set mTabBar and mViewPager; DealCateListComplete calls the two in
	 * that order.
	 */
	private void initTabBar() {
		if (mTabBar != null) {
			mTabBarStyle = new TabBarStyle.Builder(getParentActivity())
					.setDrawIndicator(0)
					.setDrawLine(0)
					.setIndicatorParameter(
							LocalDisplay.designedDP2px(2), 0)
					.setIndicatorColor(0xFF32C8AF).build();

			MineIndentTabLayout customTabLayout = new MineIndentTabLayout();
			mTabBar.attachToViewPager(mViewPager, customTabLayout,
					mTabBarStyle, 0);
			mTabBar.setOnPageChangeListener(mPageAdapter);
		}
	}

	
	private void initBanner() {
		mBannerPager = (HackyViewPager) mRootView
				.findViewById(R.id.layout_singleproduct_banner);
		mBannerPager.setVisibility(View.VISIBLE);
		mBannerPager.setAdapter(mBannerAdapter);

		double sizescale = mBannerAdapter.getSizeScale();
		// A ratio near zero, including 0 when the first banner had no height, falls back to a
		// height taken from the size_large_xxxl resource.
		if (Math.abs(sizescale) < 0.1) {
			mBannerPager.getLayoutParams().height = LocalDisplay
					.designedDP2px(FrontController
							.getInstance()
							.getContext()
							.getResources()
							.getInteger(R.integer.size_large_xxxl));
		} else {
			// Height is the screen width minus 40 pixels, divided by the ratio; on a 1080-pixel
			// screen with ratio 2.5 that is 1040 / 2.5 = 416 pixels.
			mBannerPager
					.getLayoutParams().height = (int) ((LocalDisplay.SCREEN_WIDTH_PIXELS - 40)/ sizescale);
		}

	}
}
