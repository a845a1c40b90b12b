/*
 * Shows one product's detail page. createView reads the "businessid" argument, sends a GET request
 * tagged "Item" with this fragment as the callback, then inflates and sizes the layout. success
 * passes that response to DealProductDetailResult, which parses it into mData, registers it with
 * BusinessManager and calls refreshData to fill the image pager, prices, countdown, property view
 * and picture list. Tab clicks switch between the picture and property sections, while the
 * service, cart and buy buttons work through UserManager, BusinessManager and EMChatManager. A
 * Timer ticks once a second into a Handler that counts down the shared mAcitivityTimerSpan, and
 * cleanUp cancels it and recycles the picture items.
 */
package com.yz.app.youzi.business.view.ProductDetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.business.BusinessManager;
import com.yz.app.youzi.business.model.BusinessBaseModel;
import com.yz.app.youzi.business.model.BusinessProductDetailModel;
import com.yz.app.youzi.business.model.PictureModel;
import com.yz.app.youzi.business.view.ShopCart.BusinessShopCartFragment;
import com.yz.app.youzi.controller.MessageCenterController;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.model.UserModel;
import com.yz.app.youzi.operation.HandledResult;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.util.TimeUtil;
import com.yz.app.youzi.util.ToastUtils;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.login.LoginFragment;
import com.yz.app.youzi.widget.ImageButtonWithText;
import com.yz.app.youzi.widget.PageProgressView;
import com.yz.app.youzi.widget.PageViewWithCircle;
import com.yz.app.youzi.widget.PosListenScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, network callback, scroll listener and back listener, so every
 * button, request result, scroll event and return from the cart fragment is routed into this one
 * class.
 */
public class BusinessProductDetailFragment extends FrontController.FrontStub implements View.OnClickListener,NetworkCallback,PosListenScrollView.OnScrollListener,OnFragmentBackListener{
	public static final String TAG_PRODUCT_ITEM = "Item";
	private BusinessProductDetailModel mData = null;
	private View mThisView = null;
	private PosListenScrollView mScrollView = null;
	private PageViewWithCircle mProductViewPager = null;
	private BusinessProductDetailPagerAdapter mProductAdapter = null;
	/**
	 * The pager adapter is built on this exact list in onCreate, so it must never be reassigned;
	 * refreshData clears and refills it in place.
	 */
	private List<String> thumbList = new ArrayList<String>();
	/**
	 * Screen width in pixels, set in createView; used both as the pager height (a square image
	 * area) and as the scroll threshold in invalidateShopViewPagerViews.
	 */
	private int mViewPagerSize = 0;
    private boolean mShopViewPagerShow = true;
    private TextView mTitleDescription = null;
    private RelativeLayout mPriceLayout = null;
    private TextView mBasePrice = null;
    private TextView mNowPrice = null;
    private TextView mBrand = null;
    private ImageButtonWithText btnService = null;
    private BusinessProductDetailTabLayout mTab1 = null;
    private BusinessProductDetailTabLayout mTab2 = null;
    /**
     * Remembers the chosen tab so onResume can reapply it through changeTabSelect.
     */
    private boolean mInFirstTab = true;
    
    private LinearLayout mPictureLayout = null;
    private LinearLayout mPropertyLayout = null;
    private TextView mDetailDescription = null;
    private TextView mTimeDiscount = null;
    private LinearLayout mActivityLayout = null;
    private PageProgressView mProgress = null;
    /**
     * Countdown machinery, created only in refreshData when a limited-time activity has at most 24
     * hours left; cleanUp and the final tick cancel it.
     */
    private Timer mActivityTimer = null;
    private Handler mActivityHandler = null;
    private TimerTask mActivityTask = null;
    /**
     * Seconds left in the activity, set from timespanToEnd divided by 1000 and decremented once
     * per Handler tick; it goes negative only on the tick that stops the timer.
     */
    private long mAcitivityTimerSpan = 0;
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        MessageCenterController.getInstance().addMessageHandler(this);
        
        // Created here, before createView, because createView hands it straight to the pager; it
        // wraps thumbList, which starts empty.
        mProductAdapter = new BusinessProductDetailPagerAdapter(getParentActivity(), thumbList);
	}

	@Override
	protected void handleResult(long resultCode, Bundle params,
			HandledResult result) {
		super.handleResult(resultCode, params, result);
		
		// Network results end the loading indicator here, which is why hideProgress has no body.
		StopLoadingView();
	}

	@Override
	protected void handleError(long resultCode, Bundle params, Exception e) {
		super.handleError(resultCode, params, e);
	}
    @SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	    // Defaults to -1 when the argument is missing; only a positive id triggers the request,
	    // otherwise mData stays null and the price, tab and buy logic that depends on it does
	    // nothing. The request is sent before inflation, and refreshData returns early if
	    // mThisView is not yet set.
	    int mBusinessProductId = getArguments().getInt("businessid",-1);
		if( mBusinessProductId > 0 )
			NetworkController.getInstance().get(TAG_PRODUCT_ITEM, "id="+String.valueOf(mBusinessProductId), this);
		
		mThisView = inflater.inflate(R.layout.layout_business_product_detail, null);
		if( mThisView != null ){
			mScrollView = (PosListenScrollView) mThisView.findViewById(R.id.scroll_view);
			mScrollView.setOnScrollListener(this);
			mProductViewPager = (PageViewWithCircle) mThisView.findViewById(R.id.business_detail_product_imgs);
			mProductViewPager.setVisibility(View.VISIBLE);
			mProductViewPager.setPageViewAdapter(mProductAdapter);
			
			// Makes the pager square: with a 1080 px wide screen the image area is 1080 x 1080 px.
			mViewPagerSize = (((Youzi)FrontController.getInstance().getContext()).getScreenWidth());
			mProductViewPager.getLayoutParams().height = mViewPagerSize;
            
			//价格条参数
            mPriceLayout = (RelativeLayout) mThisView.findViewById(R.id.business_detail_priceactivity_layout);
            // Sizes here and below are design dp values converted to pixels by LocalDisplay, so
            // the layout scales with the screen.
            mPriceLayout.getLayoutParams().height = LocalDisplay.designedDP2px(48);
            
            mActivityLayout = (LinearLayout) mThisView.findViewById(R.id.business_detail_time_layout);
            mActivityLayout.getLayoutParams().width = LocalDisplay.designedDP2px(130);
            
            mBasePrice = (TextView) mThisView.findViewById(R.id.business_detail_base_price);
            mBasePrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
            // ORs the strike-through flag into the existing paint flags so the others are kept;
            // the market price is shown crossed out next to the sale price.
            mBasePrice.getPaint().setFlags(mBasePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            
            mNowPrice = (TextView) mThisView.findViewById(R.id.business_detail_now_price);
            mNowPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(20));
            
            ImageView mTimeIcon = (ImageView) mThisView.findViewById(R.id.business_detail_time_icon);
            mTimeIcon.getLayoutParams().width = LocalDisplay.designedDP2px(20);
            mTimeIcon.getLayoutParams().height = LocalDisplay.designedDP2px(20);
            
            mTimeDiscount = (TextView) mThisView.findViewById(R.id.business_detail_time);
            mTimeDiscount.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
            
            mTitleDescription = (TextView) mThisView.findViewById(R.id.business_detail_title);
            mTitleDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
            
            TextView mBrandTag = (TextView) mThisView.findViewById(R.id.business_detail_brand);
            mBrandTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
            mBrand = (TextView) mThisView.findViewById(R.id.business_detail_brand);
            mBrand.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
            
            TextView mDetailDescriptionTag = (TextView) mThisView.findViewById(R.id.business_product_description_value_tag);
            mDetailDescriptionTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
            mDetailDescription = (TextView) mThisView.findViewById(R.id.business_product_description_value);
            mDetailDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
            
            //tab控制
            mTab1 = (BusinessProductDetailTabLayout) mThisView.findViewById(R.id.business_productdetail_tab_1);
            mTab2 = (BusinessProductDetailTabLayout) mThisView.findViewById(R.id.business_productdetail_tab_2);
            
            mTab1.setOnClickListener(this);
            mTab2.setOnClickListener(this);
            mTab1.setColor(0xff3c3c3c, 0xff969696);
            mTab2.setColor(0xff3c3c3c, 0xff969696);
            
            mPictureLayout = (LinearLayout) mThisView.findViewById(R.id.business_productdetail_detail_picture_layout);
            mPropertyLayout = (LinearLayout) mThisView.findViewById(R.id.business_productdetail_detail_property_layout);
			
			btnService = (ImageButtonWithText) mThisView.findViewById(R.id.business_product_service);
			btnService.setOnClickListener(this);
			// This 12 design dp value serves as the service icon's right margin and as the
			// horizontal text padding on the cart and buy buttons.
			int padding = LocalDisplay.designedDP2px(12);
			btnService.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
			LinearLayout.LayoutParams serviceIconLayoutParams = (LinearLayout.LayoutParams)(btnService.getImageView().getLayoutParams());
			serviceIconLayoutParams.width = LocalDisplay.designedDP2px(22);
			serviceIconLayoutParams.height = LocalDisplay.designedDP2px(20);
			serviceIconLayoutParams.rightMargin = padding;
			
			ImageButtonWithText btnAddShopCart = (ImageButtonWithText) mThisView.findViewById(R.id.business_product_detail_add_shoppingcart);
			btnAddShopCart.setOnClickListener(this);
		    btnAddShopCart.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
		    btnAddShopCart.getTextView().setPadding(padding, 0, padding, 0);
				
			ImageButtonWithText btnBuyNow = (ImageButtonWithText) mThisView.findViewById(R.id.business_product_detail_buynow);
			btnBuyNow.setOnClickListener(this);
			btnBuyNow.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
			btnBuyNow.getTextView().setPadding(padding, 0, padding, 0);
			
			mProgress = (PageProgressView) mThisView.findViewById(R.id.common_page_progress_stub);
		}
		return mThisView;
	}
	
	@Override
	public void setupTitleLayout(){
        setTitle(R.string.business_product_detail);
        // right action
        setShopCartViewImg();
        setOnRightImageView1ClickedListener(settingClickedListener);

        // left action
        showLeftImageView(true,R.drawable.back);
        View.OnClickListener finishListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FrontController.getInstance().finishTopFrontStub();
			}
        };
        // The back arrow closes whichever front stub is on top, which is this page while it is
        // showing.
        setOnLeftClickedListener(finishListener);
	}
	
	/**
	 * Opens the cart: any BusinessShopCartFragment stub already present is removed before a new
	 * one starts, and this fragment becomes its back listener so onBack can refresh the cart icon.
	 */
	private View.OnClickListener settingClickedListener = new View.OnClickListener() {
        public void onClick(View v) {
        	//跳转到购物车
        	FrontController.getInstance().removeFrontStubByClass(BusinessShopCartFragment.class);
        	FrontController.getInstance().startFragment(BusinessShopCartFragment.class, null, R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal).setOnBackListener(BusinessProductDetailFragment.this);
        }
    };
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Stops the spinner, redraws the pager and reapplies the remembered tab each time the page
		// returns to the foreground.
		StopLoadingView();
		
		mProductAdapter.notifyDataSetChanged();
		changeTabSelect(mInFirstTab);
	}

	@Override
	public void cleanUp(){
		super.cleanUp();
		// Drops the pager's views and reference, then releases every picture item's image; the
		// cast assumes refreshData is the only source of children in mPictureLayout.
		if( mProductViewPager != null ){
			mProductViewPager.removeAllViews();
			mProductViewPager = null;
		}
		
		if (mPictureLayout != null && mPictureLayout.getChildCount() > 0) {
			BusinessProductDetailPictureItemLayout imgView;
	        for( int i = 0; i < mPictureLayout.getChildCount(); i++ ){
	        	imgView = (BusinessProductDetailPictureItemLayout) mPictureLayout.getChildAt(i);
	        	imgView.recycleItemView();
	        }
		}
        
        // Cancels the countdown and nulls the Handler; a TimerTask still running reads the field
        // into a local first, so later ticks find null and send nothing.
        if (mActivityTimer != null) mActivityTimer.cancel();
        if (mActivityTask != null) mActivityTask.cancel();
        if (mActivityHandler != null) mActivityHandler = null;
	}
	
	@Override
	public void showProgress() {
		// Only starts the spinner; it is stopped in handleResult and onResume, not in
		// hideProgress.
		ShowLoadingView();
	}
	
	@Override
	public void hideProgress(){
	}
	
    /**
     * mProgress is assigned in createView, so these two methods depend on the view having been
     * created.
     */
    public void StopLoadingView(){
		mProgress.StopLoading();
	}
	
	public void ShowLoadingView(){
		mProgress.StartLoading();
	}
	
	@Override
	public boolean finish() {
		// fade out anim
		PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
		final View v = getView();
		if( v!= null ){
			ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, pha);
			anim.setDuration(200);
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

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id: two tabs, customer service, add to cart and buy
		// now.
		switch( v.getId() ){
		  case R.id.business_productdetail_tab_1:{
			  changeTabSelect(true);
		  }break;
		  case R.id.business_productdetail_tab_2:{
			  changeTabSelect(false);
		  }break;
		  case R.id.business_product_service:{
			  // Customer service requires a logged-in account; otherwise the login page opens
			  // instead.
			  if (UserManager.getInstance().isAccountLogined()){
				  UserModel usModel = UserManager.getInstance().getUserModel();
				  
				  String usName = String.valueOf(usModel.openImID);
				  // Logs into the chat service with the user's IM id and password. The success
				  // callback switches to the UI thread before loading groups and conversations and
				  // starting BusinessChatActivity with the service account, chat type "1" and the
				  // service phone; a failure only shows a toast.
				  EMChatManager.getInstance().login(usName,usModel.openImPassword, new EMCallBack() {
					@Override
					public void onSuccess() {
						((Youzi)FrontController.getInstance().getContext()).runOnUiThread(new Runnable() {
	                            @Override
	                            public void run() {
	                                EMGroupManager.getInstance().loadAllGroups();
	                                EMChatManager.getInstance().loadAllConversations();
	                                
	                                //跳转到客服聊天界面
	                                Intent chatIntent = new Intent(((Youzi)FrontController.getInstance().getContext()), BusinessChatActivity.class);
	                			    chatIntent.putExtra("userId", UserManager.getInstance().getUserModel().easeMobService );
	                			    chatIntent.putExtra("chatType", "1");
	                			    chatIntent.putExtra("serverPhone", UserManager.getInstance().getUserModel().servicePhone);
	                			    FrontController.getInstance().startActivity(chatIntent);
	                            }
	                    });
					}
					@Override
					public void onProgress(int progress, String status) {
	                }
					@Override
					public void onError(int code, String message) {
						showToastMsg("启动聊天服务器失败！");
	                }
				});
			  }
			  else{
				  FrontController.getInstance().startFragment(LoginFragment.class, null, R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);
			  }
		  }break;
		  case R.id.business_product_detail_add_shoppingcart:{
			  // 加入购物车并提示用户
			  if (UserManager.getInstance().isAccountLogined()){
				  if (mData != null) {
					  // Makes sure BusinessManager holds a base product for this bid, converting
					  // mData if not, before adding the bid to the cart, so cart entries can be
					  // resolved to product data.
					  BusinessBaseModel product = BusinessManager.getInstance().GetProductByBid(mData.bid);
					  if (product == null) {
						  BusinessBaseModel bs = new BusinessBaseModel();
						  bs.parseFromDetailModel(mData);
						  BusinessManager.getInstance().addLocalProductList(bs);
					  }
					  BusinessManager.getInstance().addShoppingCartList(mData.bid);
					  ToastUtils.getCenterLargeToast(getActivity(), R.string.business_has_addedto_shopcart, Toast.LENGTH_SHORT).show();
				  }
				  
				  // The cart icon is refreshed even when mData is still null and nothing was
				  // added.
				  setShopCartViewImg();
			  }
			  else{
				  FrontController.getInstance().startFragment(LoginFragment.class, null, R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);
			  }
		  }break;
		  case R.id.business_product_detail_buynow:{
			  // 确认订单按钮
			  if (mData != null) {
				  // 检查库存
				  if (mData.getStock() < 1) {
					  ToastUtils.getCenterLargeToast(getActivity(), R.string.business_less_stock, Toast.LENGTH_SHORT).show();
					  break;
				  }
				  // Registers the product locally the same way as the cart button, then calls
				  // closeAccount with this bid.
				  BusinessBaseModel product = BusinessManager.getInstance().GetProductByBid(mData.bid);
				  if (product == null) {
					  BusinessBaseModel bs = new BusinessBaseModel();
					  bs.parseFromDetailModel(mData);
					  BusinessManager.getInstance().addLocalProductList(bs);
				  }
				  BusinessManager.getInstance().closeAccount(false, mData.bid);
			  }
		  }break;
		}
	}

	/**
	 * 刷新图文数据
	 */
	private void refreshData(){
		// Needs both loaded data and an attached activity with an inflated view; otherwise nothing
		// is filled in.
		if (mData == null || mThisView == null || getActivity() == null) return;
		// thumbList is the same list the pager adapter was built with, so adding to it and calling
		// notifyDataSetChanged updates the pager. It is cleared and refilled here.
		thumbList.clear();
		if( mData.thumblist != null && mData.thumblist.size() > 0 ){
			for (int i = 0; i < mData.thumblist.size(); i++) {
				thumbList.add(mData.thumblist.get(i));
			}
		}
		
		mProductAdapter.notifyDataSetChanged();
		
		mTitleDescription.setText(mData.title);
		//判断是否是特价商品
		if (mData.getDiscountPriceDouble() > 0) {
			mBasePrice.setText(getActivity().getString(R.string.business_money) + mData.getMarketPrice());
			mBasePrice.setVisibility(View.VISIBLE);
			long currenttime = System.currentTimeMillis();
			if (mData.isActivity(currenttime)) {
				mActivityLayout.setVisibility(View.VISIBLE);
				mAcitivityTimerSpan = mData.timespanToEnd(currenttime) / 1000;
		        // Uses integer hours, so only spans of 25 or more whole hours show the end date.
		        // For example 90061 s gives 25, so the date is shown; 89999 s gives 24, so the
		        // live countdown starts at 24:59:59.
		        if (mAcitivityTimerSpan/3600 > 24) {
		          mTimeDiscount.setText("限时抢购\n至" + TimeUtil.formatDate(new Date(mData.getEndTime()),"yyyy-MM-dd"));
		        }else{
		          mActivityTimer = new Timer();
		          mActivityTask = new TimerTask() {
					  @Override
				      public void run() {
				        Message message = new Message();
				        message.what = 1;
				        Handler handler = mActivityHandler;
				        if (handler != null) handler.sendMessage(message);
				      }
				  };
				  mActivityHandler = new Handler() {
					  public void handleMessage(Message msg) {
					    switch (msg.what) {
					      case 1:
				            // Formats the remaining seconds as hh:mm:ss; 3725 s becomes 01:02:05.
				            // The schedule below uses a zero delay, so the first tick shows the
				            // full span immediately.
				            mTimeDiscount.setText(
				            		"限时抢购\n" + String.format("%02d:%02d:%02d",
				            		mAcitivityTimerSpan / 3600,
				            		mAcitivityTimerSpan % 3600 / 60,
				            		mAcitivityTimerSpan % 3600 % 60));
				            mAcitivityTimerSpan--;
				            // Fires on the tick after 00:00:00 is shown, leaving that text in
				            // place and stopping the timer and Handler.
				            if (mAcitivityTimerSpan < 0) {
				              if (mActivityTimer != null) mActivityTimer.cancel();	
				              if (mActivityTask != null) mActivityTask.cancel();	
				              if (mActivityHandler != null) mActivityHandler = null;
				            }
				            break;
					    }
					    super.handleMessage(msg);
					  }
				  };
				  mActivityTimer.schedule(mActivityTask, 0, 1000); 
		        }
			}
		} else {
		  mBasePrice.setVisibility(View.GONE);
		  mActivityLayout.setVisibility(View.INVISIBLE);
		  mNowPrice.setTextColor(0xff32c8af);
		}
		
		// Both branches end up showing the sale price from getProductSalingPrice.
		mNowPrice.setText(getActivity().getString(R.string.business_money) + String.valueOf(mData.getProductSalingPrice()));
		mBrand.setText(mData.getBrandName());
	
		mDetailDescription.setText(mData.description);
		// The property tab's content is a view built from the product bid and appended to
		// mPropertyLayout.
		BusinessProductDetailTextFragment bsT = new BusinessProductDetailTextFragment(getActivity());
		bsT.setID(mData.bid);
		mPropertyLayout.addView(bsT);
		
		Youzi yz = (Youzi) FrontController.getInstance().getContext();
        int iScreenWidth = yz.getScreenWidth();
        // Each picture item is sized to the screen width minus 15 design dp, given the image's own
        // width and height, and appended. These items are the only children that cleanUp and
        // invalidateScrollImageViews expect to find.
        for( int i = 0; i < mData.picdetaillist.size(); i++ ){
        	BusinessProductDetailPictureItemLayout imgView = new BusinessProductDetailPictureItemLayout(getActivity(), null);
        	PictureModel item = mData.picdetaillist.get(i);
        	imgView.initImgViewSize(iScreenWidth - LocalDisplay.designedDP2px(15), item.imgWidth, item.imgHeight);
        	imgView.setImg(item.imgurl, item.title, item.text);
        	imgView.setVisibility(View.VISIBLE);
        	mPictureLayout.addView(imgView);
        }
	}
	
	/**
	 * The tab highlight and mInFirstTab update at once, but the sections only switch once mData
	 * exists; before that both keep their layout-file visibility.
	 */
	public void changeTabSelect(boolean bFirstTab){
		mTab1.onTabState(bFirstTab);
		mTab2.onTabState(!bFirstTab);
		mInFirstTab = bFirstTab;
		
		if( mData != null ){
			if( bFirstTab ){
				mPictureLayout.setVisibility(View.VISIBLE);
				mPropertyLayout.setVisibility(View.GONE);
			}
			else{
				mPictureLayout.setVisibility(View.GONE);
				mPropertyLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void success(final int  type, final String tag,final String result) {
		// Only responses tagged "Item" (case-insensitive) are handled; error and complete below do
		// nothing.
		if( tag.compareToIgnoreCase(TAG_PRODUCT_ITEM) == 0 ){
			DealProductDetailResult(result);
		}
	}

	@Override
	public void error(final int type, final String tag,final String error) {
		
	}

	@Override
	public void complete(final int type, final String tag) {
		
	}
	
	/**
	 * Accepts the response only when errorCode is 0, status equals "OK" ignoring case, and a
	 * "result" object exists; otherwise mData is left as it was. A missing errorCode or status
	 * throws a JSONException, which is only printed.
	 */
	private void DealProductDetailResult(String result){
		try{
  		  JSONObject jsonDataBase = new JSONObject(result);
  		  int errorcode = jsonDataBase.getInt("errorCode");
  		  String status = jsonDataBase.getString("status");
  		  if( errorcode == 0 && status.compareToIgnoreCase("OK") == 0 ){
  			if( jsonDataBase.has("result") ){
  			  // Each accepted response replaces mData with a fresh model, which is registered with
  			  // BusinessManager before the view is refreshed.
  			  mData = new BusinessProductDetailModel();
      		  JSONObject jsDetail = jsonDataBase.getJSONObject("result");
      		  mData.parseFromJson(jsDetail);
      		  BusinessManager.getInstance().addProductDetailList(mData);
      		  refreshData();
      		  if( mProductViewPager != null )
      		      mProductViewPager.invalidate();
  			}
  		  }
		  }
		  catch(JSONException e){
			 e.printStackTrace();
		  }
	}

	/**
	 * Only onScroll reads and writes this; it records the last scroll time at most once every 2000
	 * ms.
	 */
	private long MEMORY_GC_LAST_TIME = 0;
	
	@Override
	public void onScroll(int scrollY) {
		long timeNow = System.currentTimeMillis();
		if( (timeNow - MEMORY_GC_LAST_TIME) > 2000 ){
			MEMORY_GC_LAST_TIME = timeNow;
		}
	}
	
	@Override
	public void onScrolleD(int scrollY) {
		invalidateShopViewPagerViews(scrollY);
	}
	
	/**
	 * Tracks whether the scroll position is still within the pager's height; both transition
	 * branches are empty, so only the flag changes.
	 */
	public void invalidateShopViewPagerViews(int scrollY) {
		if( scrollY <= mViewPagerSize ){
			if( !mShopViewPagerShow ){
			}
			mShopViewPagerShow = true;
		}
		else{
			if( mShopViewPagerShow ){
			}
			mShopViewPagerShow = false;
		}
	}
	
	/**
	 * Loads images only for picture items near the visible area: it finds the first and last items
	 * whose album view reports a visible rect, widens that range by one item on each side and
	 * clamps it to the list. For example, with 6 items and items 2 to 3 visible, items 1 to 4 are
	 * loaded and items 0 and 5 are recycled.
	 */
	public void invalidateScrollImageViews(){
		if( mPictureLayout != null ){
			Rect scrollBounds = new Rect();
			mScrollView.getHitRect(scrollBounds);
			
			int iFirst = 0;
			int iCount = mPictureLayout.getChildCount();
			int i = 0;
			BusinessProductDetailPictureItemLayout itemView;
			SimpleDraweeView imgview;
			for( i = 0; i < iCount; i++ ){
				itemView = (BusinessProductDetailPictureItemLayout) mPictureLayout.getChildAt(i);
				imgview = itemView .getAlbum();
				if( imgview.getLocalVisibleRect(scrollBounds) ){
					iFirst = i - 1;
					break;
				}
            }
			
			int iLast = 0;
			for( i = iCount - 1; i >= 0; i-- ){
				itemView = (BusinessProductDetailPictureItemLayout) mPictureLayout.getChildAt(i);
				imgview = itemView .getAlbum();
				if( imgview.getLocalVisibleRect(scrollBounds) ){
					iLast = i + 1;
					break;
				}
            }
			
			// If nothing is visible both bounds stay 0, so only item 0 is loaded; with no children
			// iLast clamps to -1 and the loop never runs.
			if( iFirst < 0 ) iFirst = 0;
			if( iLast > (iCount - 1) ) iLast = iCount - 1;
			
			for( i = 0; i < iCount; i++ ){
				itemView = (BusinessProductDetailPictureItemLayout) mPictureLayout.getChildAt(i);
				if( i >= iFirst && i <= iLast ){
					itemView.viewImageView();
				}
				else{
					itemView.recycleItemView();
				}
            }
		}
	}
	
	public void setShopCartViewImg(){
		// Picks the active cart icon when the cart holds at least one entry and the plain icon
		// otherwise.
		int iSize = BusinessManager.getInstance().getShopCartData().size();

			if (iSize > 0) {
				// 有购物车商品，显示购物车图标
				showRightImageView(true, R.drawable.business_shopping_cart_active);
			} else {
				showRightImageView(true, R.drawable.business_shopping_cart);
			}
	}

	@Override
	public void onBack(long backType) {
		// Called when the cart fragment started from the title bar goes back, so the icon matches
		// any cart changes made there.
		setShopCartViewImg();
	}
}
