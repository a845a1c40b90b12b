/*
 * Shows one product's detail page. createView reads the product id and type from the arguments,
 * inflates the page with the image-and-title part placed into a stub, sizes views in design dp and
 * starts a progress indicator. onActivityCreated asks ProductDataController to load the product
 * with this stub's operation listener. A result with id 0 stores the ProductModel, and refreshData
 * fills the views from it. The like button toggles mIsFavorite and reports each change to
 * FavProductDataController. The buy button's label and action depend on the product type, and
 * finish fades the page out over 800 ms before hiding it.
 */
package com.yz.app.youzi.view.product;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.FrontController.FrontStub;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.FavProductDataController;
import com.yz.app.youzi.controller.ProductDataController;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.ProductModel;
import com.yz.app.youzi.operation.HandledResult;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.util.ToastUtils;
import com.yz.app.youzi.view.webbrowser.BrowserFragment;
import com.yz.app.youzi.widget.ImageButtonWithText;
import com.yz.app.youzi.widget.PageProgressView;

public class ProductFragment extends FrontStub {

    /**
     * Null until handleResult receives the product; refreshData does nothing while it is null.
     */
    private ProductModel mData = null;
    /**
     * Starts at -1 but createView replaces it, with 0 when the argument is absent.
     */
    private int          mProductId = -1;
    /**
     * 1 when liked, 0 otherwise; kept in step with the like button's selected state by its click
     * handler.
     */
    private int			 mIsFavorite = 0;
    private SimpleDraweeView mProductThumb;
    private View         mThisView = null;
    private int			 mTypeExt = 0;
    private PageProgressView mProgress;
    private ImageButtonWithText likeBtn;
	private ImageButtonWithText buyNow;

    @Override
    protected void handleResult( long ulResultId, Bundle args, HandledResult result )
    {
        // Only result id 0 carries the product; the progress indicator stops for any result id.
        if(ulResultId == 0)
        {
            mData = (ProductModel)result.obj;

            refreshData();
        }

        mProgress.StopLoading();
    }

    @Override
    protected void handleError( long ulResultId, Bundle args, Exception e )
    {
        // The indicator is stopped before the base class handles the error, so a failed load does
        // not leave it spinning.
        mProgress.StopLoading();
        super.handleError(ulResultId, args, e);
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView( LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState )
    {
        // Expects arguments to be set; both keys default to 0 when missing.
        Bundle arg = getArguments();
        mProductId = arg.getInt("productid", 0);
        mTypeExt = arg.getInt("typeext", 0);

        mThisView = inflater.inflate(R.layout.layout_product_detail, null);

        // The image-and-title layout is inflated separately and placed inside this FrameLayout
        // stub.
        FrameLayout FLayout = (FrameLayout)mThisView.findViewById(R.id.product_detail_image_title_stub);

        View v = inflater.inflate(R.layout.ui_product_detail_image_title, null);
        initImageTitleView(v);
        FLayout.addView(v);
        
        // Must follow addView: initView looks up the product image, which comes from the
        // image-and-title layout, through mThisView.
        initView(mThisView);
        
        mProgress = (PageProgressView) mThisView.findViewById(R.id.common_page_progress_stub);
        // Stopped again in handleResult or handleError.
        mProgress.StartLoading();
        
        return mThisView;
    }

    @Override
    public void setupTitleLayout()
    {
        setTitle(R.string.product_detail_title);

        showLeftImageView(true, R.drawable.back);

        // The back icon closes the top front stub.
        setOnLeftClickedListener(new OnClickListener()
                        {
                            @Override
                            public void onClick( View v )
                            {
                                FrontController.getInstance().finishTopFrontStub();
                            }
                        });
    }

    private void initView(View v)
    {
        // The like icon's right margin, 12 design dp.
        int nRightMargin = LocalDisplay.designedDP2px(12.0f); 
        mProductThumb = (SimpleDraweeView) v.findViewById(R.id.list_view_product_images);

        likeBtn = (ImageButtonWithText) v.findViewById(R.id.product_detail_like);
        likeBtn.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14.0f));
        
        android.widget.LinearLayout.LayoutParams likebtn_lp = (android.widget.LinearLayout.LayoutParams)likeBtn.getImageView().getLayoutParams();
        likebtn_lp.width = LocalDisplay.designedDP2px(22.0f); 
        likebtn_lp.height = LocalDisplay.designedDP2px(20.0f);
        likebtn_lp.rightMargin = nRightMargin;
        
        // mIsFavorite is still 0 at creation, so the button starts unselected until refreshData
        // applies the loaded favorite flag.
        if( mIsFavorite == 1 )
        	likeBtn.setSelected(true);
        else
        	likeBtn.setSelected(false);
        
        likeBtn.setOnClickListener( new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Selected means liked. A tap on a liked item shows the unliked hint, clears the
				// state and sends false. Otherwise it shows the liked hint, selects the button and
				// sends true with the same id and type.
				if( v.isSelected() ){
					ToastUtils.getCenterLargeToast(getParentActivity(), R.string.hint_product_is_unliked, Toast.LENGTH_SHORT).show();
					v.setSelected(false);
					mIsFavorite = 0;
					FavProductDataController.getInstance().likeProduct(mProductId, mTypeExt, false);
				}else{
					ToastUtils.getCenterLargeToast(getParentActivity(), R.string.hint_product_is_liked, Toast.LENGTH_SHORT).show();
					v.setSelected(true);
					mIsFavorite = 1;
					FavProductDataController.getInstance().likeProduct(mProductId, mTypeExt, true);
				}
			}
        	
        });
        
        setAttrItem(v, R.id.product_detail_brand_value_stub, R.id.product_detail_brand, R.id.product_detail_brand_value);
        setAttrItem(v, R.id.product_detail_size_value_stub, R.id.product_detail_size, R.id.product_detail_size_value);
        setAttrItem(v, R.id.product_detail_sn_value_stub, R.id.product_detail_sn, R.id.product_detail_sn_value);
        setAttrItem(v, R.id.product_detail_description_stub, R.id.product_detail_description, R.id.product_detail_description_value);
        
        buyNow = (ImageButtonWithText)mThisView.findViewById(R.id.product_detail_buynow_btn);
        buyNow.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14.0f));
    }
    
    /**
     * Sizes one attribute row. Rows are 60 design dp high, except the description row, which keeps
     * its own height with 16 design dp padding above and below. The name gets 16 design dp margins
     * on both sides and the value on its right only.
     */
    private void setAttrItem(View v, int ResStubID, int ResNameTxtViewID, int ResValueTxtViewID)
    {
    	int leftmargin = LocalDisplay.designedDP2px(16.0f);
    	int h = LocalDisplay.designedDP2px(60.0f);	
    	int ts = LocalDisplay.designedDP2px(14.0f);	
    	
    	if( ResStubID != R.id.product_detail_description_stub ){
    			v.findViewById(ResStubID).getLayoutParams().height= h;
    	}else{
    		v.findViewById(ResStubID).setPadding(0, LocalDisplay.designedDP2px(16.0f), 0, LocalDisplay.designedDP2px(16.0f));
    	}
    	
    	TextView tv = (TextView) v.findViewById(ResNameTxtViewID);
    	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
    	((android.widget.LinearLayout.LayoutParams)tv.getLayoutParams()).leftMargin = leftmargin;
    	((android.widget.LinearLayout.LayoutParams)tv.getLayoutParams()).rightMargin = leftmargin;
    	
    	tv = (TextView) v.findViewById(ResValueTxtViewID);
    	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
    	((android.widget.LinearLayout.LayoutParams)tv.getLayoutParams()).rightMargin = leftmargin;
    }
    
    /**
     * Makes the product image a 159 design dp square, with 16 above it and 8 below, and sizes the
     * name and price text.
     */
    public void initImageTitleView(View v){
        android.widget.FrameLayout.LayoutParams fl_lp = (android.widget.FrameLayout.LayoutParams) v.findViewById(R.id.list_view_product_images).getLayoutParams();
        fl_lp.width = LocalDisplay.designedDP2px(159.0f);
        fl_lp.height = LocalDisplay.designedDP2px(159.0f);
        fl_lp.topMargin = LocalDisplay.designedDP2px(16.0f);
        fl_lp.bottomMargin = LocalDisplay.designedDP2px(8.0f);
    	
    	TextView txtviewname = (TextView)v.findViewById(R.id.product_detail_name);
    	txtviewname.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(16.0f));
    	
    	TextView txtviewnowprice = (TextView)v.findViewById(R.id.product_now_price);
    	txtviewnowprice.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(16.0f));
        android.widget.RelativeLayout.LayoutParams txtviewnowprice_lp = (android.widget.RelativeLayout.LayoutParams) txtviewnowprice.getLayoutParams();
        txtviewnowprice_lp.topMargin = LocalDisplay.designedDP2px(8.0f);
        txtviewnowprice_lp.bottomMargin = LocalDisplay.designedDP2px(30.0f);
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated(savedInstanceState);

        initData(false);
    }

    private void initData( boolean refresh )
    {
        // The listener is set before the request so that its result reaches handleResult and
        // handleError.
        ProductDataController.getInstance().setOperationListener(getOperationListener());
        ProductDataController.getInstance().refreshDataFromNet(mProductId, mTypeExt);
    }

    private void refreshData(){

        // Called only from handleResult; the checks skip filling when no product arrived or the
        // view is gone.
        if(mData != null && mThisView != null){
            BitmapWorkerController.loadImage(mProductThumb, mData.getImageUrl(), null);

            likeBtn.setSelected(mData.isFavorite);
            
            TextView txtviewname = (TextView)mThisView.findViewById(R.id.product_detail_name);
            txtviewname.setText(mData.name);
            
            TextView txtviewnowprice = (TextView)mThisView.findViewById(R.id.product_now_price);
            // Maps the currency code to a symbol prefix, with "0" and any unknown code falling
            // back to the first symbol; for example, code "1" and price 12 give "$ 12".
            String sCurrency = "¥ ";
            if(mData.currency.compareToIgnoreCase("0")==0){
            	sCurrency = "¥ ";
            }else if(mData.currency.compareToIgnoreCase("1")==0){
            	sCurrency = "$ ";
            }else if(mData.currency.compareToIgnoreCase("2")==0){
            	sCurrency = "円 ";
            }else if(mData.currency.compareToIgnoreCase("3")==0){
            	sCurrency = "₩ ";
            }else if(mData.currency.compareToIgnoreCase("4")==0){
            	sCurrency = "€ ";
            }
            txtviewnowprice.setText(sCurrency+mData.price);

            // Each text field must be non-null because isEmpty is called on it directly; an empty
            // value hides the whole row, including its label.
            if(mData.brand.isEmpty() == true){
            	mThisView.findViewById(R.id.product_detail_brand_value_stub).setVisibility(View.GONE);
            }else{
                TextView txtviewbrand = (TextView)mThisView.findViewById(R.id.product_detail_brand_value);
                txtviewbrand.setText(mData.brand);
            }
            
            if(mData.size.isEmpty() == true){
            	mThisView.findViewById(R.id.product_detail_size_value_stub).setVisibility(View.GONE);
            }else{
                TextView txtviewsize = (TextView)mThisView.findViewById(R.id.product_detail_size_value);
                txtviewsize.setText(mData.size);
            }
            
            if(mData.sn.isEmpty() == true){
            	mThisView.findViewById(R.id.product_detail_sn_value_stub).setVisibility(View.GONE);
            }else{
                TextView txtviewsn = (TextView)mThisView.findViewById(R.id.product_detail_sn_value);
                txtviewsn.setText(mData.sn);
            }
            
            if(mData.description.isEmpty() == true){
            	mThisView.findViewById(R.id.product_detail_description_stub).setVisibility(View.GONE);
            }else{
                TextView txtviewdescription = (TextView)mThisView.findViewById(R.id.product_detail_description_value);
                txtviewdescription.setText(mData.description);
            }
                
            // Type 1 gets the third label and a click listener that does nothing, replacing any
            // earlier one. Type 2 and every other type get the second label and open
            // BrowserFragment on mData.link.
            switch (mData.type) {
			case 1:
				buyNow.getTextView().setText(R.string.product_detail_buynow_btn_3);
				buyNow.setOnClickListener( new OnClickListener(){
					@Override
					public void onClick(View v) {
					}
				});
				break;
			case 2:
				buyNow.getTextView().setText(R.string.product_detail_buynow_btn_2);
				buyNow.setOnClickListener( new OnClickListener(){
					@Override
					public void onClick(View v) {
			
						Bundle initArgs = new Bundle();
						initArgs.putString("browseurl", mData.link);
						FrontController.getInstance().startFragment(BrowserFragment.class,
								initArgs, R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);				
					}
				});
				break;
			default:
				buyNow.getTextView().setText(R.string.product_detail_buynow_btn_2);
				buyNow.setOnClickListener( new OnClickListener(){
					@Override
					public void onClick(View v) {
			
						Bundle initArgs = new Bundle();
						initArgs.putString("browseurl", mData.link);
						FrontController.getInstance().startFragment(BrowserFragment.class,
								initArgs, R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);				
					}
				});		
				break;
			}
        }
    }

    @Override
    public boolean finish()
    {
        // Fades the root view's alpha from 1 to 0 over 800 ms and marks it GONE when the fade
        // ends. It returns true whether or not a view existed.
        PropertyValuesHolder pha;
        ObjectAnimator object;
        
        pha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);  
        
        final View v = getView();
        
        if(v!=null){
	        object = ObjectAnimator.ofPropertyValuesHolder(v,pha); 
	        object.setDuration(800);  
	        object.addListener(new AnimatorListener()
	        {
	            @Override
	            public void onAnimationStart( Animator animation )
	            {
	                
	            }
	            
	            @Override
	            public void onAnimationRepeat( Animator animation )
	            {
	                
	            }
	            
	            @Override
	            public void onAnimationEnd( Animator animation )
	            {
	                v.setVisibility(View.GONE);
	            }
	            
	            @Override
	            public void onAnimationCancel( Animator animation )
	            {

	            }
	        });
	        
	        object.start(); 
	        }
        
        return true;
    }

    @Override
    public void cleanUp()
    {
        super.cleanUp();

    }
}
