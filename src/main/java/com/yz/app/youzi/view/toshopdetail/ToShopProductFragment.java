/*
 * Shows the detail page of one in-store product. createView reads the product id and source type
 * from the arguments, builds the image-pager header and body views over an empty model, and starts
 * the page progress indicator. onActivityCreated sends a GET request for the detail. success
 * parses the JSON reply into the shared model, and complete then fills the views from it and stops
 * the progress. Taps on the phone, location and "check more" rows dial the shop, open a map page,
 * or leave this page or replace it with the brand page, depending on the source type.
 */
package com.yz.app.youzi.view.toshopdetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.FrontController.FrontStub;
import com.yz.app.youzi.FrontController.LaunchMode;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.model.ToShopProductDetailModel;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.gaode.GaoDeMapFragment;
import com.yz.app.youzi.widget.ImageButtonWithText;
import com.yz.app.youzi.widget.PageProgressView;
import com.yz.app.youzi.widget.PageViewWithCircle;
import com.yz.app.youzi.widget.VideoPlayLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class ToShopProductFragment extends FrontStub 
	implements OnClickListener, NetworkCallback ,ShopIntroduceCallback 
{
	/**
	 * Created in createView before the request is sent, and shared by the pager adapter (through
	 * its thumbList), the JSON parser and refreshData.
	 */
	private ToShopProductDetailModel    mData = null;
	//picture
	private ShopIntroducePagerAdapter  mProductAdapter;
    private PageViewWithCircle         mProductViewPager;
	
	/**
	 * Read from the "toshopproductid" argument, 0 when absent, and sent as the id= parameter of
	 * the detail request.
	 */
	private long       mToShopProductId = 0;
	/**
	 * Read from "toshopproducttype", 0 when absent. With 0 the "check more" button only closes
	 * this page; any other value opens the brand page. ToShopProductItemView puts only the id, so
	 * pages opened from it get 0.
	 */
	private int        mToShopProductSourceType = 0;
	private View       mThisView = null;
	private VideoPlayLayout mVideoPlayView = null;
	
	private TextView   mTitleDescription = null;
	
	private TextView            mBasePrice = null;//原价格
	private TextView 			mNowPrice   = null;//现价格
	private SimpleDraweeView    mNowPriceImage = null;
	private TextView            mBrand = null;
	private TextView            mDetailDescription = null;
	private TextView            mLocation = null;
	private TextView            mPhone = null;
	private ImageButtonWithText mCheckMoreProducts = null;
	
	private PageProgressView    mProgress;
	
	/**
	 * Request name passed to NetworkController.get. success and complete compare callback tags
	 * with it, ignoring case, so replies to other requests are skipped.
	 */
	private static String TOSHOP_TOSHOP_PRODUCT_DETAIL = "OfflineItem";

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		//get the record id.
		Bundle args = this.getArguments();
		mToShopProductId = args.getLong("toshopproductid", 0);
		mToShopProductSourceType = args.getInt("toshopproducttype", 0);
			
		mThisView = inflater.inflate(R.layout.layout_toshop_product_detail, null);
		
		//头部显示
		FrameLayout productImageTile = (FrameLayout)mThisView.findViewById(R.id.product_detail_image_title_stub);
		// The model must exist before the adapter, which is handed mData.thumbList. Passing this
		// as the callback routes video taps in the pager to playvideo.
		mData = new ToShopProductDetailModel();
		mProductAdapter = new ShopIntroducePagerAdapter(getParentActivity(), mData.thumbList, this);
		
		View productImageTileView = inflater.inflate(R.layout.ui_product_detail_image_title, null);
		// Needs mProductAdapter already built, because initImageTitleView hands it to the pager.
		initImageTitleView(productImageTileView);
		productImageTile.addView(productImageTileView);
		
		//正文显示
		initView(mThisView);
		
		// The loading indicator is started here and stopped only in DealProductDetailComplete,
		// after the complete callback for this request's tag.
		mProgress = (PageProgressView)mThisView.findViewById(R.id.common_page_progress_stub);
		mProgress.StartLoading();
		
		return mThisView;
	}
	
	@Override
	public void setupTitleLayout() 
	{
		setTitle(R.string.product_detail_title);
        showLeftImageView(true, R.drawable.back);
        // The back arrow pops the top page through FrontController.
        setOnLeftClickedListener(new OnClickListener() 
        {
            @Override
            public void onClick(View arg0) 
            {
            	FrontController.getInstance().finishTopFrontStub();
            }
        });
	}
	
	/**
	 * Looks up every body view in mThisView, so createView must inflate and assign it first. Text
	 * sizes are design-dp values converted to pixels by LocalDisplay.designedDP2px. The location,
	 * phone and "check more" rows all use this fragment as their click listener, and onClick tells
	 * them apart by view id.
	 */
	private void initView(View view)
	{
		//品牌显示
		mBrand = (TextView)mThisView.findViewById(R.id.product_detail_brand);
		mBrand.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
		
		//描述信息显示（如果没有，就不显示了）
		mDetailDescription = (TextView)mThisView.findViewById(R.id.product_detail_description_value);
		mDetailDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
		
		//店铺位置显示
		RelativeLayout locationLayout = (RelativeLayout)mThisView.findViewById(R.id.product_detail_product_location_layout);
		locationLayout.setOnClickListener(this);
		mLocation = (TextView)mThisView.findViewById(R.id.product_detail_product_location);
		mLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
		
		//店铺电话显示
		RelativeLayout phoneLayout = (RelativeLayout)mThisView.findViewById(R.id.product_detail_product_phone_layout);
		phoneLayout.setOnClickListener(this);
		mPhone = (TextView)mThisView.findViewById(R.id.product_detail_product_phone);
		mPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
		
		 // 25 design-dp of padding on the left and right of the "check more" label.
		 int padding = LocalDisplay.designedDP2px(25);
         //查看更多产品
         mCheckMoreProducts = (ImageButtonWithText)mThisView.findViewById(R.id.toshop_product_detail_checkmore);
         mCheckMoreProducts.setOnClickListener(this);
         mCheckMoreProducts.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, 
        		 LocalDisplay.designedDP2px(18));
         mCheckMoreProducts.getTextView().setPadding(padding, 0, padding, 0);
	}
	
	//图像头
	public void initImageTitleView(View view)
	{
		// The single header image is hidden and the pager is shown in its place. The pager gets
		// the adapter built in createView.
		SimpleDraweeView iv = (SimpleDraweeView)view.findViewById(R.id.list_view_product_images);
		iv.setVisibility(View.GONE);
		
		mProductViewPager = (PageViewWithCircle)view.findViewById(R.id.list_view_product_images_pagerconpat);
		mProductViewPager.setVisibility(View.VISIBLE);
		mProductViewPager.setPageViewAdapter(mProductAdapter);
		int iViewPagerSize = LocalDisplay.designedDP2px(FrontController.getInstance().getContext().getResources().getInteger(R.integer.size_large_xxxxxl));
		int iScreenWidth = ((Youzi)FrontController.getInstance().getContext()).getScreenWidth();
        //按16：9的比例调整该尺寸
		iViewPagerSize = iScreenWidth * 9/16;
        // The height comes from the screen width at 16:9 using integer division. For a 1080 px
        // screen, 1080*9/16 = 607. The video layout gets the same height so it fills the same
        // area; it is found in mThisView, not in the header view.
        mProductViewPager.getLayoutParams().height = iViewPagerSize;

        mVideoPlayView = (VideoPlayLayout)mThisView.findViewById(R.id.toshop_product_detail_videoplay_layout);
        mVideoPlayView.getLayoutParams().height = iViewPagerSize;
        
        //探索类目及标题
		mTitleDescription = (TextView)view.findViewById(R.id.product_detail_name);
		mTitleDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(20));
        
      //原价说明
		mBasePrice = (TextView)view.findViewById(R.id.product_detail_base_price);
		mBasePrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
		// Adds strike-through to the paint's existing flags.
		mBasePrice.getPaint().setFlags(mBasePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        //产品销售价格
		mNowPrice = (TextView)view.findViewById(R.id.product_now_price);
		mNowPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(20));
		//现价标签图标
		mNowPriceImage = (SimpleDraweeView)view.findViewById(R.id.product_now_activity_icon);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		//but the first time source is must request data
		this.initData(false);
	}
	
	/**
	 * Builds the query "id=<product id>&uid=<user id>&sid=<session id>" from the product id and
	 * the current user's model. For example, product 42 gives "id=42&uid=...&sid=...". Results go
	 * back to this fragment.
	 */
	private void initData(boolean hasEntered)
	{
		//item url=ShopInfo.spdId&uid=UserInfo.uid&sid=UserInfo.sessionId
		String strParam = "id=";
		strParam += String.valueOf(mToShopProductId);
		strParam += "&uid=";
		strParam += String.valueOf(UserManager.getInstance().getUserModel().userId);
		strParam += "&sid=";
		strParam += String.valueOf(UserManager.getInstance().getUserModel().sessionId);
		
		NetworkController.getInstance().get(TOSHOP_TOSHOP_PRODUCT_DETAIL, strParam, this);
	}
    
    private void refreshData()
    {
    	// Returns early if the page view is gone or the fragment is detached, since the steps
    	// below need getActivity() for string resources.
    	if(mData == null)
    		return;
    	
    	if(mThisView == null || getActivity() == null){
    		return;
    	}
    	
    	// Only notifies the adapter, which still holds the thumbList given at creation; no new
    	// adapter is created.
    	mProductAdapter.notifyDataSetChanged();
        
        mTitleDescription.setText(mData.title);
        
        //有促销活动的显示活动信息
        //money 标头处理
        if(mData.discountPrice > 0.0)
        {
        	//have discount handle
            //原始价格显示加横线处理
        	mBasePrice.setText(getActivity().getString(R.string.business_prime_price) + mData.price);
        	
        	//原始价格显示
        	mBasePrice.setVisibility(View.VISIBLE);
        	//现价标签显示
        	mNowPriceImage.setVisibility(View.VISIBLE);
        }
        else
        {
        	// With no discount the original price is removed from the layout, while the activity
        	// icon is only made INVISIBLE so it keeps its space. The current price below is shown
        	// in both cases.
        	mBasePrice.setVisibility(View.GONE);
        	mNowPriceImage.setVisibility(View.INVISIBLE);
        }
        //现价显示
        mNowPrice.setText(getActivity().getString(R.string.business_money)+ String.valueOf(mData.getProductSalingPrice()));
        
        //品牌显示
        mBrand.setText("|  " + mData.shop_name + "  |");
        
        //描述描述
        if(mData.description.isEmpty())
        {
        	// An empty description hides the whole description block, not just its text view.
        	mThisView.findViewById(R.id.product_detail_description_stub).setVisibility(View.GONE);
        }
        else
        {
        	mDetailDescription.setText(mData.description);
        }
        
        //店铺位置+店铺电话
        mLocation.setText(mData.shop_city + mData.shop_district + mData.shop_address);
        mPhone.setText(mData.shop_phonenumber);
        
        // Builds a new ToShopPropertyLayout from the model's property list and appends it to the
        // property container.
        LinearLayout mPropertyLayout = (LinearLayout)mThisView.findViewById(R.id.product_detail_property_layout);
        ToShopPropertyLayout bsT = new ToShopPropertyLayout(getActivity());
        bsT.setContentList(mData.mshoppropertylist);
        mPropertyLayout.addView(bsT);
    }
    
    @Override
	public boolean finish() 
	{
		// Fades the page's root view from fully opaque to transparent.
		PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

		final View v = getView();
		// When there is no view, nothing is animated, but true is still returned.
		if (v != null) {
			ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, pha);
			// 800 ms fade. The view is set GONE only when the animation ends, while finish returns
			// true at once, without waiting for it.
			anim.setDuration(800);
			anim.addListener(new AnimatorListener() {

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
	public void cleanUp() 
	{
		// After the base cleanup, stops any playing video and removes the pager's child views,
		// guarding against views that were never created.
		super.cleanUp();
		
		if(mVideoPlayView != null)
			mVideoPlayView.stopVideo();
		
		if (mProductViewPager != null)
            mProductViewPager.removeAllViews();
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.product_detail_product_phone_layout://店铺电话打电话
			// With an empty phone number the tap does nothing. ACTION_CALL places the call
			// directly instead of opening the dialer, which on Android needs the CALL_PHONE
			// permission.
			if(mData.shop_phonenumber.isEmpty())
				return;
	    	Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mData.shop_phonenumber));
	    	startActivity(intent); 
			break;
		case R.id.product_detail_product_location_layout: //店铺位置地图
			// Opens the map page with no arguments.
			FrontController.getInstance().startFragment(GaoDeMapFragment.class,null, LaunchMode.Normal);
			break;
		case R.id.toshop_product_detail_checkmore:
		{
			// Source type 0 just closes this page. Otherwise the brand detail page replaces the
			// top page, gets the model's shop_id as "brandid", and receives mBackListener as its
			// back listener.
			if(mToShopProductSourceType == 0)
			{
				FrontController.getInstance().finishTopFrontStub();
			}
			else
			{
				Bundle initArgs = new Bundle();
				initArgs.putLong("brandid", mData.shop_id);
				FrontController.getInstance().startFragment(BrandDetailFragment.class,
						initArgs, R.anim.slide_right_side_enter, R.anim.slide_right_side_exit,LaunchMode.ReplaceTop)
						.setOnBackListener(mBackListener);
			}
		}
			break;
		default:
				break;
		}
	}
	
	@Override
	public void success(int type, String tag, String message) 
	{
		// Only parses replies whose tag matches this page's request name; the views are filled
		// later, in complete.
		if (tag.compareToIgnoreCase(TOSHOP_TOSHOP_PRODUCT_DETAIL) == 0) 
        {
            DealProductDetailResult(message);
        }
	}
	
	@Override
	public void error(int type, String tag, String message) 
	{

	}
	
	@Override
	public void complete(int type, String tag) 
	{
		// Refreshes the views and stops the loading indicator even if parsing failed, so the page
		// then shows whatever the model holds.
		if (tag.compareToIgnoreCase(TOSHOP_TOSHOP_PRODUCT_DETAIL) == 0) 
        {
        	DealProductDetailComplete();
        }
	}
	
	/**
	 * Accepts the reply only when errorCode is 0, status equals "OK" ignoring case, and a "result"
	 * object exists. For example, {"errorCode":0,"status":"ok","result":{...}} is parsed into
	 * mData. A missing errorCode or status throws a JSONException, which is caught and printed,
	 * leaving the model unchanged.
	 */
	private void DealProductDetailResult(String result)
	{
		try
		{
			JSONObject jsonDataBase = new JSONObject(result);
	        int errorcode = jsonDataBase.getInt("errorCode");
	        String status = jsonDataBase.getString("status");
	        
	        //如果 status为 OK 并且 errocode为0 才是正确的, 否则都是错误的
	        if (errorcode == 0 && status.compareToIgnoreCase("OK") == 0) 
	        {
	        	if(jsonDataBase.has("result"))
	        	{
	        		JSONObject jsReuslt = jsonDataBase.getJSONObject("result");
	        		mData.parseFromJson(jsReuslt);
	        	}
	        }
			
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	private void DealProductDetailComplete()
	{
		refreshData();
		mProgress.StopLoading();
	}

	@Override
	public void playvideo(String videoUrl) 
	{
		
		// Reached when the pager adapter calls back through ShopIntroduceCallback; plays the given
		// URL in the video layout sized in initImageTitleView.
		mVideoPlayView.beginPlayVideo(videoUrl);
	}
}
