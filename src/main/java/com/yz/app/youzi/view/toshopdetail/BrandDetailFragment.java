/*
 * Shows the detail page of one offline shop: it loads the shop by id, then fills in the name,
 * area, address, distance, discount, star rating, product grid, comment list and a bottom bar with
 * like, comment and share counts. createView builds and sizes the views and starts the progress
 * spinner. onActivityCreated then sends the detail GET with this fragment as callback: success
 * parses the reply into mData, and complete calls refreshData, binds the products and stops the
 * spinner. Bottom-bar taps post a like toggle, fetch a share URL, or open the comment page, whose
 * back callback inserts new comments at the top. More comments are paged in by
 * getMorePinlunFromNetwork, with mPinLunStartIndex tracking how many comment views exist. Distance
 * comes from the cached location, or from a location request answered in locationed.
 */
package com.yz.app.youzi.view.toshopdetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.business.view.ProductDetail.BusinessProductDetailTabLayout;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.model.BrandDetailModel;
import com.yz.app.youzi.model.PinlunModel;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.share.ShareController;
import com.yz.app.youzi.util.JsonUtil;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;
import com.yz.app.youzi.view.gaode.GaoDeMapFragment;
import com.yz.app.youzi.view.gaode.GaoDeMapLocation;
import com.yz.app.youzi.view.gaode.LocationCallback;
import com.yz.app.youzi.view.information.detail.InformationPinlunItemView;
import com.yz.app.youzi.view.information.detail.InformationSubmitPinlunFragment;
import com.yz.app.youzi.view.login.LoginFragment;
import com.yz.app.youzi.widget.BottomLayout;
import com.yz.app.youzi.widget.BottomLayoutCallback;
import com.yz.app.youzi.widget.PageProgressView;
import com.yz.app.youzi.widget.PageViewWithCircle;
import com.yz.app.youzi.widget.PosListenScrollView;
import com.yz.app.youzi.widget.VideoPlayLayout;
import com.yz.app.youzi.widget.WrapContentGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the listener for bottom-bar taps, view clicks, scroll events, the detail
 * request, product item clicks, back navigation, intro-pager video requests and location results.
 */
public class BrandDetailFragment extends FrontController.FrontStub 
									 implements BottomLayoutCallback, View.OnClickListener, 
									 PosListenScrollView.OnScrollListener, NetworkCallback, OnItemViewClickListener,
									 OnFragmentBackListener, ShopIntroduceCallback,
									 LocationCallback {
	/**
	 * createView replaces this with an empty model so the adapters can bind before data arrives;
	 * success then parses the server reply into that same object.
	 */
	private BrandDetailModel mData = null;
	/**
	 * Read from the "brandid" argument in createView, which yields 0 when the argument is missing;
	 * -1 holds only until createView runs.
	 */
	private long mShopId = -1;
	
	private View mThisView = null;
	private VideoPlayLayout mVideoPlayView = null;
	private PosListenScrollView mScrollView = null;
	
	private PageViewWithCircle mShopIntroducePageView = null;
	private ShopIntroducePagerAdapter mShopIntroduceAdapter = null;
	/**
	 * Height in pixels of the intro pager and the video layer, set to 9/16 of the screen width;
	 * for example, 1080 * 9 / 16 = 607 in integer division.
	 */
	private int mViewPagerSize = 0;	
	/**
	 * True while scrollY is at most mViewPagerSize; only invalidateShopViewPagerViews updates it.
	 */
	private boolean mShopViewPagerShow = true;
	
	private TextView mShopName = null;
	private TextView mShopArea = null;
	private TextView mShopDetailLocation = null;
	private TextView mShopDistance = null;
	
	private LinearLayout mDiscountBackLayout = null;
	private TextView mShopDiscount = null;
	
	private WrapContentGridView mProductGridView = null;
	private BrandDetailProductAdapter mProductAdapter = null;
	
	private LinearLayout mPinLunContainer = null;
	private TextView mTextPinLunTitle = null;
	private LinearLayout mPinLunContent = null;
	private BusinessProductDetailTabLayout mGetMoreComments = null;
	/**
	 * Comments loaded from the server, in display order; a view exists for each index below
	 * mPinLunStartIndex.
	 */
	private List<PinlunModel> mPinLunListData = new ArrayList<PinlunModel>();
	/**
	 * Comments this user added from the submit page; they are shown above the loaded list and
	 * count toward the paging offset.
	 */
	private List<PinlunModel> mPinLunSubmitListData = new ArrayList<PinlunModel>();
	/**
	 * Number of mPinLunListData entries that already have a view, so refreshPinLunData adds views
	 * only for entries after it.
	 */
	private int mPinLunStartIndex = 0;
	
	private PageProgressView mProgress = null;
	
	private LinearLayout mShopLevel = null;
	/**
	 * Set in createView from R.integer.size_small converted to pixels; used as the small text size
	 * and as the side length of each star icon.
	 */
	private int SIZE_NORMAL = 0;
	
	/**
	 * Time in milliseconds of the last onScroll tick; onScroll updates it at most once every 2000
	 * ms.
	 */
	private long MEMORY_GC_LAST_TIME = 0;
	
	private BottomLayout mBottomLayout = null;
    /**
     * Endpoint paths passed to NetworkController for the shop detail, like toggle, share link and
     * comment list.
     */
    private final static String TOSHOP_OFFLINESHOP_DETAIL = "OfflineShop";
    public final static String TOSHOP_OFFLINESHOP_LIKE = "OfflineShop/Like";
    public final static String TOSHOP_OFFLINESHOP_SHARE = "OfflineShop/Share";
    public final static String TOSHOP_OFFLINESHOP_PINLUN = "Comment/List";
    /**
     * Counts shown in bottom-bar items 0, 1 and 2; refreshData sets them and btn_like adjusts the
     * like count by one.
     */
    private int mLikeCount = 0;
    private int mPinlunCount = 0;
    private int mShareCount = 0;
    private String mShareUrl = "";
    private boolean mLiked = false;
    /**
     * Tags that bottomItemCallback matches case-insensitively; the order of items added in
     * createView fixes their indexes at like 0, comment 1, share 2.
     */
    public final static String TAG_BOTTOM_LIKE = "like";
	public final static String TAG_BOTTOM_PINLUN = "pinlun";
	public final static String TAG_BOTTOM_SHARE = "share";
    /**
     * Runs when the comment-submit page closes. Each "addcomments" exchange item becomes a comment
     * view inserted at index 0, so new comments appear above loaded ones, and is kept in
     * mPinLunSubmitListData rather than mPinLunListData, so mPinLunStartIndex does not move;
     * the paging offset adds them separately.
     */
    OnFragmentBackListener mGetCommentsCallback = new OnFragmentBackListener() {

		@Override
		public void onBack(long mBackTypeParam) {
			// Data passed back by the page that just closed; with no items there is nothing to
			// insert and the count stays as it is.
			List<FrontController.DataExchangeItem> mcallbackdata = FrontController.getInstance().getFragmentCallbackData();
			if (mcallbackdata == null || mcallbackdata.size() <= 0) {
				return;
			}
			
			int iCount = mcallbackdata.size();
			if (iCount > 0) {
				boolean bNeedShow = false;
				for (int i=0; i<iCount; i++) {
					FrontController.DataExchangeItem item = mcallbackdata.get(i);
					// Items with an empty type carry nothing to show and are skipped.
					if (item.type.isEmpty()) {
						continue;
					}
					
					if (item.type.compareToIgnoreCase("addcomments") == 0) {
						InformationPinlunItemView itemView = new InformationPinlunItemView(
										FrontController.getInstance().getContext(), null);
						PinlunModel pt = new PinlunModel();
						try {
							// If parsing fails, the default PinlunModel is still shown and stored.
							JSONObject js = new JSONObject(item.value);
							pt.parseFromJson(js);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						itemView.setData(pt, mGetCommentsCallback);
						mPinLunSubmitListData.add(pt);
						mPinLunContent.addView(itemView, 0);
						bNeedShow = true;
					}
				}
				
				// 更新评论数
				String str = mBottomLayout.getItemText(1);
				if (str.isEmpty()){
					str = "0";
				}
				// The comment count is raised by the number of exchange items, not only the
				// "addcomments" ones; for example, "12" with one item becomes "13". An empty text
				// counts as 0.
				int num = Integer.valueOf(str);
				num += iCount;
				mBottomLayout.setItemText(1, String.valueOf(num));
				
				// refreshPinLunData may have hidden the container when there were no comments, so
				// it is shown again once one was inserted.
				if (bNeedShow) {
					mPinLunContainer.setVisibility(View.VISIBLE);
				}
				
			}
		}
    };
	/**
	 * On result code 0, this takes the model from the handler and refreshes the page. The products
	 * are rebound and the spinner stopped whatever the code.
	 */
	@Override
	protected void handleResult(long resultCode, Bundle bundle,
			HandledResult handler) {
		if (resultCode == 0) {
			mData = (BrandDetailModel)handler.obj;
			refreshData();
		}
		
		mProductAdapter.SetData(mData.productlist);
		mProductAdapter.notifyDataSetChanged();
		
		mProgress.StopLoading();
	}

	@Override
	protected void handleError(long resultCode, Bundle bundle, Exception exception) {
		
	}

	/**
	 * The back icon closes the top page through FrontController.
	 */
	@Override
	public void setupTitleLayout() {
		setTitle(R.string.brand_detail_title);
		showLeftImageView(true, R.drawable.back);
		setOnLeftClickedListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FrontController.getInstance().finishTopFrontStub();
			}});
	}

	/**
	 * Builds and sizes every view, sets up the bottom bar and starts the spinner. Views are only
	 * filled later, in refreshData.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mShopId = this.getArguments().getLong("brandid", 0);
		
		mThisView = inflater.inflate(R.layout.layout_brand_detail, null);
		mData = new BrandDetailModel();
		
		// The pager adapter holds the thumbList of the current model, and refreshData calls
		// notifyDataSetChanged on it after data arrives.
		mShopIntroduceAdapter = new ShopIntroducePagerAdapter(
								getParentActivity(), mData.thumbList, this);
		
		mScrollView = (PosListenScrollView)mThisView.findViewById(R.id.scroll_view);
		mScrollView.setOnScrollListener(this);
		
		// Reads the screen width from the application object, cast to Youzi.
		int iScreenWidth = ((Youzi)FrontController.getInstance().getContext()).getScreenWidth();
		mViewPagerSize = iScreenWidth*9/16;
		
		mShopIntroducePageView = (PageViewWithCircle)mThisView.findViewById(R.id.toshop_detail_video_image_layout);
		// The intro pager and the video layer get the same height, so the video covers the pager
		// area.
		mShopIntroducePageView.getLayoutParams().height = mViewPagerSize;
		mShopIntroducePageView.setPageViewAdapter(mShopIntroduceAdapter);
		
		mVideoPlayView = (VideoPlayLayout)mThisView.findViewById(R.id.toshop_detail_videoplay_layout);
		mVideoPlayView.getLayoutParams().height = mViewPagerSize;
		
		// Design sizes come from integer resources and are turned into pixels by designedDP2px,
		// then applied with COMPLEX_UNIT_PX so they are not scaled a second time.
		SIZE_NORMAL = LocalDisplay.designedDP2px(
						FrontController.getInstance().getContext()
						.getResources().getInteger(R.integer.size_small));
		int iSizeXXL = LocalDisplay.designedDP2px(
						FrontController.getInstance().getContext()
						.getResources().getInteger(R.integer.size_xxl));
		mShopName = (TextView)mThisView.findViewById(R.id.toshop_detail_name);
		mShopName.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, iSizeXXL);
		
		mShopArea = (TextView)mThisView.findViewById(R.id.toshop_detail_area);
		mShopArea.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, SIZE_NORMAL);
		
		mShopLevel = (LinearLayout)mThisView.findViewById(R.id.toshop_detail_level_layout);
				
		LinearLayout locationLayout = (LinearLayout)mThisView.findViewById(R.id.toshop_detail_location_layout);
		locationLayout.setOnClickListener(this);
		
		mShopDetailLocation = (TextView)mThisView.findViewById(R.id.toshop_detail_location);
		mShopDetailLocation.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, SIZE_NORMAL);
		
		SimpleDraweeView distanceImg = (SimpleDraweeView)mThisView.findViewById(R.id.toshop_detail_distance_imgtag);
		distanceImg.getLayoutParams().width = iSizeXXL;
		distanceImg.getLayoutParams().height = iSizeXXL;
		
		mShopDistance = (TextView)mThisView.findViewById(R.id.toshop_detail_distance);
		mShopDistance.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, SIZE_NORMAL);
		
		LinearLayout phoneLayout = (LinearLayout)mThisView.findViewById(R.id.toshop_detail_phone_layout);
		phoneLayout.setOnClickListener(this);
		
		int iSizeXXXL = LocalDisplay.designedDP2px(
				FrontController.getInstance().getContext()
				.getResources().getInteger(R.integer.size_xxxl));
		SimpleDraweeView phoneImg = (SimpleDraweeView)mThisView.findViewById(R.id.toshop_detail_phone_imgtag);
		phoneImg.getLayoutParams().width = iSizeXXXL;
		phoneImg.getLayoutParams().height = iSizeXXXL;
		
		mDiscountBackLayout = (LinearLayout)mThisView.findViewById(R.id.toshop_detail_layout_discount);
		// The discount strip is a quarter of the screen width left after 24 design-dp of margins;
		// for example, if 24 converts to 72 px on a 1080 px screen, the height is (1080 - 72) / 4
		// = 252.
		mDiscountBackLayout.getLayoutParams().height = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.designedDP2px(24))/4;
		mShopDiscount = (TextView)mThisView.findViewById(R.id.toshop_detail_discount_content);
		mShopDiscount.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, SIZE_NORMAL);
		
		mProductAdapter = new BrandDetailProductAdapter(getParentActivity(), this, this);
		mProductGridView = (WrapContentGridView)mThisView.findViewById(R.id.toshop_detail_grid);
		mProductGridView.setAdapter(mProductAdapter);
		int padding = LocalDisplay.designedDP2px(10);
		mProductGridView.setVerticalSpacing(padding);
		
		// 评论信息
		mTextPinLunTitle = (TextView)mThisView.findViewById(R.id.toshop_text_pinlun);
		mTextPinLunTitle.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, SIZE_NORMAL);		
		mPinLunContainer = (LinearLayout)mThisView.findViewById(R.id.toshop_detail_layout_comment);
		mPinLunContent = (LinearLayout)mThisView.findViewById(R.id.toshop_pinlun_content); 
		
		mGetMoreComments = (BusinessProductDetailTabLayout)mThisView.findViewById(R.id.toshop_pinlun_get_morecontent);
		mGetMoreComments.setOnClickListener(this);
		mGetMoreComments.showTopLine(false);
		mGetMoreComments.showBottomLine(false);
		// The "more comments" row is shown in its active tab state, without top or bottom lines.
		mGetMoreComments.onTabState(true);
		
		// 底部导航栏
		mBottomLayout = (BottomLayout)mThisView.findViewById(R.id.toshop_detail_bottom_layout);
		// Index order here (like, comment, share) is what setItemText and setItemIcon use
		// elsewhere. Texts start empty until refreshBottomData fills them.
		ArrayList<BottomLayout.ItemContent> list = new ArrayList<BottomLayout.ItemContent>();
		list.add(new BottomLayout.ItemContent("", R.drawable.information_detail_like, 
				TAG_BOTTOM_LIKE));
		list.add(new BottomLayout.ItemContent("", R.drawable.information_detail_pinlun, 
				TAG_BOTTOM_PINLUN));
		list.add(new BottomLayout.ItemContent("", R.drawable.information_detail_share, 
				TAG_BOTTOM_SHARE));
		mBottomLayout.initView(list, this);
		
		mProgress = (PageProgressView)mThisView.findViewById(R.id.common_page_progress_stub);
		// The spinner runs until complete or handleResult calls StopLoading.
		mProgress.StartLoading();

		return mThisView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The detail request is sent once the host activity exists, because the views built in
		// createView must be ready for the reply.
		initData(false);
	}
	
	@SuppressWarnings("boxing")
	private void initData(boolean hasEntered)
	{
		// Builds the query "id=<shopId>&uid=<userId>&sid=<sessionId>"; the reply goes to this
		// fragment's success and complete.
		String strParam = "id=";
		strParam += String.valueOf(mShopId);
		strParam += "&uid=";
		strParam += String.valueOf(UserManager.getInstance().getUserModel().userId);
		strParam += "&sid=";
		strParam += String.valueOf(UserManager.getInstance().getUserModel().sessionId);
		NetworkController.getInstance()
			.get(TOSHOP_OFFLINESHOP_DETAIL, strParam, BrandDetailFragment.this);
	}
	
	/**
	 * Fills every shop view from mData; it is called after the detail request finishes. Comments
	 * are appended to mPinLunListData, and only entries without a view get one.
	 */
	private void refreshData() {
		if (mData == null || mThisView == null) {
			mPinLunContainer.setVisibility(View.GONE);
			return;
		}
		mShopName.setText(mData.name);
		mShopArea.setText("("+mData.bizCircle+")");
		
		mShopDetailLocation.setText(mData.province + mData.city + mData.district + mData.address);
		
		LatLonPoint pt = GaoDeMapLocation.getInstance().getMyLocationLatLonPt();
		// The cached location counts as unknown when either coordinate is within 0.1 of zero. In
		// that case a location request is started and locationed fills in the distance later.
		if (Math.abs(pt.getLatitude())<0.1 || Math.abs(pt.getLongitude())<0.1) {
			GaoDeMapLocation.getInstance().setLocationCallback(this);
			GaoDeMapLocation.getInstance().startLocation();	
		}
		else {
			LatLng startLatlng = new LatLng(pt.getLatitude(), pt.getLongitude());
			LatLng shopLatlng = new LatLng(mData.location_lat, mData.location_lon);
			// calculateLineDistance returns metres, so dividing by 1000 gives km shown with one
			// decimal; for example, 2345 m shows as "2.3km".
			float distance = AMapUtils.calculateLineDistance(startLatlng, shopLatlng)/1000;
			mShopDistance.setText(
					String.format("%.1f", distance)+"km");
		}
		
		// With no discount text, the whole discount strip (the same view as mDiscountBackLayout)
		// is hidden.
		if (!mData.discountInfo.isEmpty()) {
			mShopDiscount.setText(mData.discountInfo);
		}
		else {
			LinearLayout discountLayout = 
					(LinearLayout)mThisView.findViewById(R.id.toshop_detail_layout_discount);	
			discountLayout.setVisibility(View.GONE);
		}
		
		// The bar shows three times each server count; for example, 4 likes display as 12.
		// btn_like then adds or subtracts one from this shown value.
		mLikeCount = mData.extra_likes*3;
		mPinlunCount = mData.extra_comments*3;
		mShareCount = mData.extra_shares*3;
		refreshBottomData();
		
		mShopIntroduceAdapter.notifyDataSetChanged();
		
		// Old stars are removed first so that refreshing again does not stack a second row.
		mShopLevel.removeAllViews();
		// iFull is the integer part of the score; iRev is nonzero when the fraction is at least
		// 0.5. Example: 3.7 gives 7.4 / 2 = 3 full and 7.4 % 2 = 1.4, so one half star, then one
		// empty star. A score of 3.2 gives 3 full and 2 empty.
		int iFull = (int)(mData.extra_score*2/2.0);
		int iRev = (int)(mData.extra_score*2%2.0);
		for (int i =0;i<5; i++) {
			ImageView viewLev = 
					new ImageView(this.getActivity());
			viewLev.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			viewLev.setScaleType(ImageView.ScaleType.FIT_CENTER);
			viewLev.getLayoutParams().width = SIZE_NORMAL;
			viewLev.getLayoutParams().height = SIZE_NORMAL;
			if (i <iFull) {
				viewLev.setImageResource(R.drawable.offline_shop_level1);
			}
			else if (i < iFull+1 && iRev != 0) {
				viewLev.setImageResource(R.drawable.offline_shop_level2);
			}
			else {
				viewLev.setImageResource(R.drawable.offline_shop_level3);
			}
			
			mShopLevel.addView(viewLev);
		}
		
		int iPinLunCount = mData.pinlunlist.size();
		if (iPinLunCount > 0) {
			for (int j=0; j<iPinLunCount; j++) {
				mPinLunListData.add(mData.pinlunlist.get(j));
			}
		}
		// The "more" row is hidden once the loaded comments reach the server's unscaled comment
		// count; for example, 5 loaded of 5.
		if (mPinLunListData.size() >= mData.extra_comments) {
			mGetMoreComments.setVisibility(View.GONE);
		}
		refreshPinLunData();
	}
	
	public void refreshBottomData() {
		// setLikeBtnSelect also copies mData.liked into mLiked, so the icon and the toggle state
		// stay the same.
		setLikeBtnSelect(mData.liked);
		
		// A count of zero or below shows "0".
		if (mLikeCount > 0){  
            mBottomLayout.setItemText(0, String.valueOf(mLikeCount));
        }  
        else {  
        	mBottomLayout.setItemText(0, "0");
        }  
        if (mPinlunCount > 0) {  
        	mBottomLayout.setItemText(1, String.valueOf(mPinlunCount));
        }  
        else {  
        	mBottomLayout.setItemText(1, "0");
        }  
        if (mShareCount > 0) {  
            mBottomLayout.setItemText(2, String.valueOf(mShareCount));  
        }  
        else {  
        	mBottomLayout.setItemText(2, "0");  
        } 
	}
	
	/**
	 * Fades the root view from opaque to clear over 800 ms and hides it at the end. It returns
	 * true even when there is no view to animate.
	 */
	@Override
	public boolean finish() {
		PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

	    View v = this.getView();
	    if (v != null) {
	      ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, pha);

	      anim.setDuration(800);
	      anim.addListener(new Animator.AnimatorListener() {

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

	/**
	 * Releases view resources: it stops the video, clears the intro pages, recycles product card
	 * images, removes the stars and recycles each comment view.
	 */
	@Override
	public void cleanUp() {
		super.cleanUp();
		
		if (mVideoPlayView != null) {
			mVideoPlayView.stopVideo();
		}
		
		if (mShopIntroducePageView != null) {
			mShopIntroducePageView.removeAllViews();
		}
				
		if (mProductGridView != null) {
			int iCount = mProductGridView.getChildCount();
			for (int i=0; i<iCount; i++) {
				// Each grid child is looked up by R.id.card; children without that card view are
				// skipped.
				ToShopProductItemView itemchildView = 
						((ToShopProductItemView)mProductGridView.getChildAt(i).findViewById(R.id.card));
				if (itemchildView != null) {
					itemchildView.recycleItemView();
				}
			}
		}
		
		if (mShopLevel != null) {
			mShopLevel.removeAllViews();
		}
		
		if (mPinLunContent != null) {
			if (mPinLunContent.getChildCount() > 0) {
				for (int i=0; i<mPinLunContent.getChildCount(); i++) {
					InformationPinlunItemView imgView = 
							(InformationPinlunItemView)mPinLunContent.getChildAt(i);
					if (imgView != null) {
						imgView.recycleItemView();
					}
				}
			}
		}
	}
	/**
	 * Releases the same resources as cleanUp except the star row. onResume redraws the comment
	 * views and rebinds the product grid and the intro pages.
	 */
	public void onPause() {
		super.onPause();
		if (mVideoPlayView != null) {
			mVideoPlayView.stopVideo();
		}
		
		if (mShopIntroducePageView != null) {
			mShopIntroducePageView.removeAllViews();
		}
				
		if (mProductGridView != null) {
			int iCount = mProductGridView.getChildCount();
			for (int i=0; i<iCount; i++) {
				ToShopProductItemView itemchildView = 
						((ToShopProductItemView)mProductGridView.getChildAt(i).findViewById(R.id.card));
				if (itemchildView != null) {
					itemchildView.recycleItemView();
				}
			}
		}
		
		if (mPinLunContent != null) {
			if (mPinLunContent.getChildCount() > 0) {
				for (int i=0; i<mPinLunContent.getChildCount(); i++) {
					InformationPinlunItemView imgView = 
							(InformationPinlunItemView)mPinLunContent.getChildAt(i);
					if (imgView != null) {
						imgView.recycleItemView();
					}
				}
			}
		}
	}
	
	/**
	 * Rebinding both adapters rebuilds the product cards and intro pages released in onPause;
	 * comment views are redrawn with invalidateItemView.
	 */
	public void onResume() {
		super.onResume();
		
		mProductAdapter.notifyDataSetChanged();
		mShopIntroduceAdapter.notifyDataSetChanged();
		
		if (mPinLunContent != null) {
			if (mPinLunContent.getChildCount() > 0) {
				for (int i=0; i<mPinLunContent.getChildCount(); i++) {
					InformationPinlunItemView imgView = 
							(InformationPinlunItemView)mPinLunContent.getChildAt(i);
					if (imgView != null) {
						imgView.invalidateItemView();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toshop_detail_location_layout: {
			// 地图页标出店铺的位置
			Bundle mapArgs = new Bundle();
			// The map page receives the shop's name and coordinates so it can mark the shop.
			mapArgs.putString("name", mData.name);
			mapArgs.putDouble("lat", mData.location_lat);
			mapArgs.putDouble("lon", mData.location_lon);
			FrontController.getInstance()
				.startFragment(GaoDeMapFragment.class, mapArgs, FrontController.LaunchMode.Normal);
		}
			break;
		case R.id.toshop_detail_phone_layout: {
			if (!mData.phoneNumber.isEmpty()) {
				// ACTION_CALL dials at once rather than opening the dialer, and Android allows it
				// only with the CALL_PHONE permission. An empty number does nothing.
				Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mData.phoneNumber));
				startActivity(intent);
			}
		}
			break;
		case R.id.toshop_pinlun_get_morecontent:{
			getMorePinlunFromNetwork();
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends a like or unlike request for the current shop. On an OK reply, it stores the server's
	 * extra counts and flips the local like state.
	 */
	private void btn_like() {  
    	if (mData != null) {
    		String strParam = "id=";
    		strParam += String.valueOf(mData.id);
    		// The requested state is the opposite of mLiked, so each tap asks the server to
    		// toggle.
    		if (!mLiked) {
        		strParam += "&like=true";
    		}
    		else {
    			strParam += "&like=false";
    		}
    		strParam += "&uid=";
    		strParam += String.valueOf(UserManager.getInstance().getUserModel().userId);
    		strParam += "&sid=";
    		strParam += String.valueOf(UserManager.getInstance().getUserModel().sessionId);
    		NetworkController.getInstance()
    			.post(TOSHOP_OFFLINESHOP_LIKE, strParam, "", new NetworkCallback(){

				@Override
				public void success(int type, String tag, String message) {
					try {
						JSONObject jsonDataBase = new JSONObject(message);
						int errorcode = jsonDataBase.getInt("errorCode");
						String status = jsonDataBase.getString("status");
						if (errorcode == 0
							&& status.compareToIgnoreCase("OK")==0) {
							// The returned counts update mData, but the shown like count changes
							// only by plus or minus one below; for example, 12 becomes 13 on a
							// like.
							if (jsonDataBase.has("result")) {
								JSONObject jsextra = 
										JsonUtil.getJsonObject(jsonDataBase, "result");
								if (jsextra != null) {
									mData.extra_score = JsonUtil.getDouble(jsextra, "score");
									mData.extra_id = JsonUtil.getLong(jsextra, "id");
									mData.extra_shares = JsonUtil.getInt(jsextra, "shares");
									mData.extra_likes = JsonUtil.getInt(jsextra, "likes");
									mData.extra_comments = JsonUtil.getInt(jsextra, "comments");
									mData.extra_uv = JsonUtil.getInt(jsextra, "uv");
								}
							}
							
							if (mLiked) {
								mLikeCount--;
							}
							else {
								mLikeCount++;
							}
							mLiked = !mLiked;
							// mData.liked must change too, because refreshBottomData resets mLiked
							// and the icon from it.
							mData.liked = mLiked;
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
					// The bar is redrawn when the request ends, which applies the new icon and
					// count.
					refreshBottomData();
				}
    			
    		});
    	}
    }
	
    /**
     * Asks the server for a share link, then opens the share sheet with the cover image, a title
     * resource, getShareContent() and that link.
     */
    private void btn_share() {
    	if (mData != null) {
    		// Clearing the link first means a failed request does not reopen an old link; complete
    		// opens the share sheet only when success stored a new one.
    		mShareUrl = "";
    		String strParam = "id=";
    		strParam += String.valueOf(mData.id);
    		strParam += "&uid=";
    		strParam += String.valueOf(UserManager.getInstance().getUserModel().userId);
    		strParam += "&sid=";
    		strParam += String.valueOf(UserManager.getInstance().getUserModel().sessionId);
    		NetworkController.getInstance()
    			.post(TOSHOP_OFFLINESHOP_SHARE, strParam, "", new NetworkCallback(){

				@Override
				public void success(int type, String tag, String message) {
					try {
						JSONObject jsonDataBase = new JSONObject(message);
						int errorcode = jsonDataBase.getInt("errorCode");
						String status = jsonDataBase.getString("status");
						if (errorcode == 0
							&& status.compareToIgnoreCase("OK")==0) {
							if (jsonDataBase.has("result")) {
								mShareUrl = jsonDataBase.getString("result");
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
					if (!mShareUrl.isEmpty()) {
						ShareController.getInstance(getParentActivity())
								.openShare(mData.cover_url, 
										FrontController.getInstance().getContext()
											.getString(R.string.toshop_share_title), 
										getShareContent(), mShareUrl);
					}
				}
    			
    		});
    	}

    }
    
    /**
     * Swaps the like icon on bar item 0 and records the state in mLiked.
     */
    private void setLikeBtnSelect(boolean bLiked) {  
        if(bLiked) {  
            mBottomLayout.setItemIcon(0, R.drawable.information_detail_liked);   
        }  
        else {  
        	mBottomLayout.setItemIcon(0, R.drawable.information_detail_like);   
        }  
        
        mLiked = bLiked;  
    }
    
    /**
     * Adds views only for entries from mPinLunStartIndex onward, so each call after paging adds
     * just the new comments; for example, with 5 shown and 20 fetched, views 5 to 24 are added and
     * the index becomes 25.
     */
    private void refreshPinLunData() {
		if (mPinLunListData == null || mPinLunContent == null) {
			return;
		}
		
		while (mPinLunStartIndex < mPinLunListData.size()) {
			InformationPinlunItemView itemView = 
					new InformationPinlunItemView(FrontController.getInstance().getContext(), null);
			itemView.setData(mPinLunListData.get(mPinLunStartIndex), mGetCommentsCallback);
			mPinLunContent.addView(itemView);
			mPinLunStartIndex++;
		}
		
		// The section is hidden only when nothing was loaded, nothing was submitted and the server
		// reports zero comments.
		if (mPinLunListData.size() == 0 && mPinLunSubmitListData.size() == 0
			&& mData.extra_comments == 0) {
			mPinLunContainer.setVisibility(View.GONE);
		}
	}
    
	private void getMorePinlunFromNetwork() {
		if (mData != null) {
			// Subject type 100 is the same value bottomItemCallback passes as "plsbjtp" when
			// opening the comment submit page.
			String strParam = "subjectType=100";
			strParam += "&subjectId=";
			strParam += String.valueOf(mData.id);
			strParam += "&start=";
			// The paging offset is the number of comment views already built from mPinLunListData
			// plus the comments added by this user here. Each page asks for 20.
			strParam += String.valueOf(mPinLunStartIndex + mPinLunSubmitListData.size());
			strParam += "&count=20";
			strParam += "&uid=";
			strParam += String.valueOf(UserManager.getInstance().getUserModel().userId);
			strParam += "&sid=";
			strParam += String.valueOf(UserManager.getInstance().getUserModel().sessionId);
			NetworkController.getInstance()
				.get(TOSHOP_OFFLINESHOP_PINLUN, strParam, new NetworkCallback(){

				@Override
				public void success(int type, String tag, String message) {
					try {
						JSONObject jsonDataBase = new JSONObject(message);
						int errorcode = jsonDataBase.getInt("errorCode");
						String status = jsonDataBase.getString("status");
						if (errorcode == 0
							&& status.compareToIgnoreCase("OK")==0) {
							if (jsonDataBase.has("result")) {
								JSONObject jsResult = 
										JsonUtil.getJsonObject(jsonDataBase, "result");
								if (jsResult != null) {
									int iCommentsCount = JsonUtil.getInt(jsResult, "totalCount");
									// The comment item now shows the server's totalCount as given,
									// no longer the tripled value set by refreshData.
									mBottomLayout.setItemText(1, String.valueOf(iCommentsCount));
									
									JSONArray plList = jsResult.getJSONArray("list");
									if (plList != null) {
										for (int i=0; i<plList.length(); i++) {
											JSONObject itemdata = 
													(JSONObject)plList.get(i);
											PinlunModel imItem = new PinlunModel();
											imItem.parseFromJson(itemdata);
											mPinLunListData.add(imItem);
										}
									}
									// The "more" row is hidden once loaded plus submitted comments
									// reach the total; for example, 25 + 1 >= 26.
									if (mPinLunListData.size() + mPinLunSubmitListData.size() >= iCommentsCount) {
										mGetMoreComments.setVisibility(View.GONE);
									}
								}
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
					// Views for the newly fetched entries are built when the request ends.
					refreshPinLunData();
				}
				
			});
		}
	}

	@Override
	public void onScroll(int scrollY) {
		// Records a timestamp at most once every 2000 ms; nothing else happens on scroll.
		long timeNow = System.currentTimeMillis();
		if (timeNow - MEMORY_GC_LAST_TIME > 2000) {
			MEMORY_GC_LAST_TIME = timeNow;
		}
	}

	@Override
	public void onScrolleD(int scrollY) {
	}
	
	/**
	 * Sets mShopViewPagerShow to true while scrollY is within the pager height and false past it;
	 * for example, with a 607 px pager, scrollY 600 gives true and 700 gives false.
	 */
	public void invalidateShopViewPagerViews(int scrollY) {
		if (scrollY <= mViewPagerSize) {
			if (!mShopViewPagerShow) {
				
			}
			mShopViewPagerShow = true;
		}
		else {
			if (mShopViewPagerShow) {
				
			}
			mShopViewPagerShow = false;
		}
	}
	
	/**
	 * Finds the first and last grid children whose card image reports a visible local rect, widens
	 * that range by one child on each side, then clamps it to the grid. Images inside the range
	 * are shown and the rest recycled. For example, with 10 children and 3 to 5 visible, children
	 * 2 to 6 keep images. With none visible, the range is 0 to 0.
	 */
	public void invalidateScrollImageViews() {
		Rect scrollBounds = new Rect();
		mScrollView.getHitRect(scrollBounds);
		
		int iFirst = 0;
		int iLast = 0;
		int iCount = mProductGridView.getChildCount();
		for (int i=0; i<iCount; i++) {
			View itemView = mProductGridView.getChildAt(i);
			ToShopProductItemView itemchildView = 
					(ToShopProductItemView)itemView.findViewById(R.id.card);
			SimpleDraweeView imgview = itemchildView.getImageView();
			// getLocalVisibleRect fills in scrollBounds with the image's own visible area and
			// returns whether any part of it shows.
			if (imgview.getLocalVisibleRect(scrollBounds)) {
				iFirst = i-1;
				break;
			}
		}

		for (int i=iCount-1; i>=0; i--) {
			View itemView = mProductGridView.getChildAt(i);
			ToShopProductItemView itemchildView = 
					(ToShopProductItemView)itemView.findViewById(R.id.card);
			SimpleDraweeView imgview = itemchildView.getImageView();
			if (imgview.getLocalVisibleRect(scrollBounds)) {
				iLast = i+1;
				break;
			}
		}
		if (iFirst < 0) iFirst = 0;
		if (iLast > (iCount-1)) iLast = iCount-1;
		
		for (int i=0; i<iCount; i++) {
			View itemView = mProductGridView.getChildAt(i);
			ToShopProductItemView itemchildView = 
					(ToShopProductItemView)itemView.findViewById(R.id.card);
			if (i>=iFirst && i<=iLast) {
				itemchildView.viewImageView();
			}
			else {
				itemchildView.recycleItemView();
			}
		}
	}

	/**
	 * Parses the detail reply into the existing mData only when errorCode is 0 and status is "OK";
	 * JSON errors are only logged.
	 */
	@Override
	public void success(int type, String tag, String message) {
		try {
			JSONObject jsonDataBase = new JSONObject(message);
			int errorcode = jsonDataBase.getInt("errorCode");
			String status = jsonDataBase.getString("status");
			if (errorcode == 0
				&& status.compareToIgnoreCase("OK")==0) {
				if (jsonDataBase.has("result")) {
					JSONObject jsReuslt = jsonDataBase.getJSONObject("result");
					mData.parseFromJson(jsReuslt);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void error(int type, String tag, String message) {
		
	}

	/**
	 * Runs after the detail request ends. The page is filled from mData, which stays the empty
	 * model from createView if parsing did not happen.
	 */
	@Override
	public void complete(int type, String tag) {
		refreshData();
		
		mProductAdapter.SetData(mData.productlist);
		mProductAdapter.notifyDataSetChanged();
		
		mProgress.StopLoading();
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
	public void playvideo(String videoUrl) {
		mVideoPlayView.beginPlayVideo(videoUrl);
	}

	@Override
	public void locationed(AMapLocation amapLocation) {
		if (mData == null) {
			return;
		}
		if (amapLocation != null) {
			// An error code of 0 means AMap returned a valid fix; the distance is worked out in km
			// the same way as in refreshData.
			if (amapLocation.getErrorCode() == 0){
				LatLng startLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
				LatLng shopLatlng = new LatLng(mData.location_lat, mData.location_lon);
				float distance = AMapUtils.calculateLineDistance(startLatlng, shopLatlng)/1000;
				mShopDistance.setText(
						String.format("%.1f", distance)+"km");
			}
		}
	}
	
	public String getShareContent() {
		// Share text is built from two string resources around the shop name, followed by the
		// distance from the cached location in km with one decimal. Without a fix it ends at the
		// shop name.
		String strContent = FrontController.getInstance().getContext().getString(R.string.toshop_shop_distance_one);
		strContent += mData.name;
		LatLonPoint myPt = GaoDeMapLocation.getInstance().getMyLocationLatLonPt();
		// The same near-zero test as in refreshData marks the location as unknown.
		if (Math.abs(myPt.getLatitude())<0.1 || Math.abs(myPt.getLongitude())<0.1) {
			return strContent;
		}
		strContent += FrontController.getInstance().getContext().getString(R.string.toshop_shop_distance_two);
		
		LatLng startLatlng = new LatLng(myPt.getLatitude(), myPt.getLongitude());
		LatLng shopLatlng = new LatLng(mData.location_lat, mData.location_lon);
		float distance = AMapUtils.calculateLineDistance(startLatlng, shopLatlng)/1000;
		strContent += String.format("%.1f", distance);
		strContent += "km";
		
		return strContent;
	}
	
	@SuppressWarnings("boxing")
	@Override
	public void bottomItemCallback(String identifyID) {
		if (identifyID.compareToIgnoreCase(TAG_BOTTOM_LIKE) == 0) {
			btn_like();
		}
		if (identifyID.compareToIgnoreCase(TAG_BOTTOM_PINLUN) == 0) {
			if (mData != null) {
				// Users not logged in anonymously go to the comment submit page with the shop id,
				// narrowed to int, and type 100. Its back listener inserts the new comments.
				if (!UserManager.getInstance().isAnonymousLoginType()) {
					Bundle args = new Bundle();
					args.putInt("plsbjid", (int)mData.id);
					args.putInt("plsbjtp", 100);
					FrontController.getInstance()
						.startFragment(InformationSubmitPinlunFragment.class, args,
						FrontController.LaunchMode.Normal)
						.setOnBackListener(mGetCommentsCallback);
				}
				else {
					// Anonymous users are sent to login with a back listener that does nothing, so
					// the comment page is not opened after logging in.
					FrontController.getInstance()
					.startFragment(LoginFragment.class, null,
					FrontController.LaunchMode.Normal)
					.setOnBackListener(new OnFragmentBackListener() {
						
						@Override
						public void onBack(long mBackTypeParam) {
							
						}
					});
				}
			}
		}
		if (identifyID.compareToIgnoreCase(TAG_BOTTOM_SHARE) == 0) {
			btn_share();
		}
	}
}
