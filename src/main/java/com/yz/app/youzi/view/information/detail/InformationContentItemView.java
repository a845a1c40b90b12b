/*
 * Shows one information-detail entry as a vertical row: an image sized to the screen width by the
 * item's aspect ratio, an HTML description, and, for item types 1 and 2, a product strip with
 * title and price. setData stores the model and calls refresh. refresh hides the image or loads
 * it, sizes it through initImgViewSize, fills the text through setImg, and then switches the point
 * icon, the image padding and the product strip by type. Taps on the image or the product strip
 * reach onClick, which opens a fragment chosen by the item type. viewImageView loads the image
 * later, which covers a refresh with bLoadImg false, and recycleItemView clears it.
 */
package com.yz.app.youzi.view.information.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.business.view.ProductDetail.BusinessProductDetailFragment;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.InformationDetailItemModel;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.projectdetail.ProjectDetailFragment;
import com.yz.app.youzi.view.webbrowser.BrowserFragment;

public class InformationContentItemView extends LinearLayout implements View.OnClickListener
{

	private SimpleDraweeView mAlbum = null;//图片
	private String mImageUrl = "";
	/**
	 * Holds the image's inflated padding as left, top, right, bottom. refresh overwrites the
	 * padding with 16dp for types 1 and 2 and restores these values for other types, so a reused
	 * view gets its own padding back.
	 */
	private int[] mAlbumPadding = null;
	
	private TextView mTextDescript = null;//图片对应的描述
	private TextView mTextDescriptBottom = null;//放在图片下方的描述
		
	private InformationDetailItemModel mData = null;
	
	public InformationContentItemView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init();
		
		initView();
	}

	private void init() 
	{
		
	}
	
	private void initView() 
	{	
		// Inflates the layout with this view as parent. Every findViewById below depends on it
		// running first.
		inflate(getContext(), R.layout.ui_information_detail_item, this);
		
		setOrientation(LinearLayout.VERTICAL);
		
		mTextDescript = (TextView) findViewById(R.id.ui_information_detailitem_descript);
		mTextDescript.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14.0F));


		mTextDescriptBottom = (TextView) findViewById(R.id.ui_information_detailitem_descript_bottom);
		mTextDescriptBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14.0F));
		
		mAlbum = (SimpleDraweeView) findViewById(R.id.ui_information_detailitem_img);
		mAlbum.setOnClickListener(this);
		mAlbumPadding = new int[] {mAlbum.getPaddingLeft(), mAlbum.getPaddingTop(), mAlbum.getPaddingRight(), mAlbum.getPaddingBottom()};
	}

	public SimpleDraweeView getAlbum()
	{
		return mAlbum;
	}
	
	@Override
	public void onClick(View v) 
	{
		// With no model, or with type 0 or below, a tap does nothing.
		if(mData != null && mData.type > 0)
		{
			if(mData.type == 1)
			{
				// Type 1 opens the business product detail only for a positive id.
				if(mData.id > 0)
				{
					Bundle initArgs = new Bundle();
					initArgs.putInt("businessid", mData.id);		
					FrontController.getInstance().startFragment(
							BusinessProductDetailFragment.class,
							initArgs, 
							R.anim.slide_right_side_enter, 
							R.anim.slide_right_side_exit,					
							FrontController.LaunchMode.Normal);
				}
			}
			else if(mData.type == 2)
			{
				// Type 2 opens the in-app browser on the item link. An empty link does nothing.
				if(!mData.link.isEmpty())
				{
					Bundle initArgs = new Bundle();
					initArgs.putString("browseurl", mData.link);		
					FrontController.getInstance().startFragment(
							BrowserFragment.class,
							initArgs, 
							R.anim.slide_right_side_enter, 
							R.anim.slide_right_side_exit,					
							FrontController.LaunchMode.Normal);
				}
			}
			else if(mData.type == 3)
			{
				// Type 3 opens project detail with the project and picture ids and a fixed picture
				// mode of 1.
				Bundle initArgs = new Bundle();
				initArgs.putInt("projectid", mData.projId);		
				initArgs.putInt("projecpictid", mData.picId);
				initArgs.putInt("showpicturetype", 1);
				FrontController.getInstance().startFragment(
						ProjectDetailFragment.class,
						initArgs, 
						R.anim.slide_right_side_enter, 
						R.anim.slide_right_side_exit,					
						FrontController.LaunchMode.Normal);
			}
		}
	}
	
	/**
	 * A null model is ignored, and the view keeps its previous data and display.
	 */
	public void setData(InformationDetailItemModel itemModel, boolean bLoadImg)
	{
		if(itemModel != null)
		{
			mData = itemModel;
			refresh(bLoadImg);
		}
	}

	public void refresh(boolean bLoadImg) 
	{	
		// With no image URL the image is hidden. The bottom area stays visible only for types 1
		// and 2.
		if(mData.getImageUrl().isEmpty())
		{
			mAlbum.setVisibility(View.GONE);	
			
			if((mData.type != 1) && (mData.type != 2))
			{
				findViewById(R.id.ui_information_detailitem_bottomarea).setVisibility(View.GONE);
			}
		}
		else
		{
			if (bLoadImg) 
			{
				int width = LocalDisplay.SCREEN_WIDTH_PIXELS;
				int height = 0;
				if (mData.imgWidht > 0) 
				{
					// Scales the height to the screen width. For example, width 1080 with an
					// 800x600 image gives 600*1080/800 = 810. A non-positive result falls back to
					// the screen height.
					height = mData.imgHeight * width / mData.imgWidht;
				}
				if (height <= 0) 
				{
					height = LocalDisplay.SCREEN_HEIGHT_PIXELS;		
				}
				BitmapWorkerController.loadImage(mAlbum, 
						mData.getImageUrl(),
						null,
						width,
						height);
			}
		}
		
		// The screen width used for layout comes from the app context cast to Youzi, not from
		// LocalDisplay as in the load above.
		Youzi yz = (Youzi)FrontController.getInstance().getContext();
	    final int iScreenWidth = yz.getScreenWidth();
	    
	    initImgViewSize(iScreenWidth, mData.imgWidht, mData.imgHeight);   
		
	    setImg(mData.getImageUrl(), mData.text);
	    
	    // Each type sets the point icon and product strip here, so a view reused for another type
	    // drops what an earlier item showed.
	    if(mData.type == 3)
	    {
	    	findViewById(R.id.ui_information_detailitem_point).setVisibility(View.VISIBLE);
	    }
	    else
	    {
	    	findViewById(R.id.ui_information_detailitem_point).setVisibility(View.GONE);
	    }
	    
	    // Types 1 and 2 get 16dp padding on the left, right and bottom. Their product strip is
	    // shown and uses this view as its click listener, so it opens the same target as the
	    // image.
	    if(mData.type ==1 || mData.type == 2)
	    {
	    	mAlbum.setPadding(
	    			LocalDisplay.designedDP2px(16),
	    			0,
	    			LocalDisplay.designedDP2px(16),
	    			LocalDisplay.designedDP2px(16));
	    	
	    	RelativeLayout mLayoutPt = (RelativeLayout) findViewById(R.id.ui_information_detailitem_toshow_product);
	    	mLayoutPt.setVisibility(View.VISIBLE);
	    	mLayoutPt.setOnClickListener(this);
	    	TextView mTextPtTitle = (TextView) findViewById(R.id.ui_information_detailitem_product_title);
	    	mTextPtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14.0F));
	    	mTextPtTitle.setText(mData.title);
	    	
	    	TextView mTextPtPrice = (TextView) findViewById(R.id.ui_information_detailitem_product_price);
	    	mTextPtPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14.0F));
	    	// The price is shown after the currency prefix from string resources.
	    	mTextPtPrice.setText(FrontController.getInstance().getContext().getString(R.string.business_money) + mData.price);	    	
	    	
	    	TextView mTextCheckDetail = (TextView) findViewById(R.id.ui_information_detailitem_product2);
	    	mTextCheckDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14.0F));
	    }
	    else
	    {
	    	mAlbum.setPadding(mAlbumPadding[0], mAlbumPadding[1], mAlbumPadding[2], mAlbumPadding[3]);
	    	findViewById(R.id.ui_information_detailitem_toshow_product).setVisibility(View.GONE);
	    }
	}
	
	public void recycleItemView()
	{
		if(mAlbum != null)
		{
			BitmapWorkerController.clearDraweeViewImage2(mAlbum);
		}
	}
	
	/**
	 * Fixes the width to w and derives the height from the image's aspect ratio. For example, w
	 * 1080 and a 800x600 image give 810. If either image dimension is below 1, the height becomes
	 * 1.2*w, so 1080 gives 1296. The layout params are changed in place.
	 */
	public void initImgViewSize(final int w, final int imgw, final int imgh)
	{
	    int iWidth, iHeight;
	    if(imgw >= 1 && imgh >= 1) 
	    {
	        iWidth = w;
	        iHeight = iWidth * imgh / imgw;
	    } 
	    else 
	    {
	        iWidth  = w;
	        iHeight = (int)(iWidth * 1.2);
	    }

	    mAlbum.getLayoutParams().width = iWidth;
	    mAlbum.getLayoutParams().height = iHeight;
	}


	public void setImg(String imgUrl, String descript)
	{
		// mImageUrl is set only here and only for a non-empty URL. viewImageView checks it before
		// loading.
		if(!imgUrl.isEmpty())
		{
			mImageUrl = imgUrl;
			findViewById(R.id.ui_information_detailitem_toshow_img).setVisibility(View.VISIBLE);
			mAlbum.setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.ui_information_detailitem_toshow_img).setVisibility(View.GONE);
			
			if((mData.type != 1) && (mData.type != 2))
			{
				findViewById(R.id.ui_information_detailitem_bottomarea).setVisibility(View.GONE);		
		
			}
		}
		
		if(!descript.isEmpty())
		{
			// Html.fromHtml removes real tags. Any literal "</p>" left in tmp therefore came from
			// entity-escaped markup in the description, and that markup is parsed again when the
			// text is set below.
			String tmp = Html.fromHtml(descript).toString();
			tmp = tmp.trim();
			
			int iEnd = tmp.lastIndexOf("</p>");
			if(iEnd >= 0)
			{
				String tmp1 = tmp.substring(iEnd);
				// Matches only when "</p>" is the very end of the text.
				if(tmp1.compareToIgnoreCase("</p>") == 0)
				{
					int iEnd2 = tmp.lastIndexOf("<p");
					if(iEnd2 >= 0)
					{
						String tmp2 = tmp.substring(iEnd2);
						// Renames the last paragraph to a span, so the second fromHtml pass adds
						// no paragraph break after it. For example, "a<p>b</p>" becomes
						// "a<span>b</span>".
						tmp2 = tmp2.replace("<p", "<span");
						tmp2 = tmp2.replace("</p>", "</span>");

						String tmp3 = tmp.substring(0, iEnd2);
						tmp = tmp3 + tmp2;
					}
				}
			}
			
			// The item at position 0 puts its text in the bottom text view and hides the top one.
			// Other positions use the top text view.
			if (mData.position == 0) 
			{				
				mTextDescript.setVisibility(View.GONE);
				mTextDescriptBottom.setVisibility(View.VISIBLE);
				
				if((mData.type != 1) && (mData.type != 2))
				{				
					findViewById(R.id.ui_information_detailitem_bottomarea).setVisibility(View.GONE);
				}
				
				mTextDescriptBottom.setText(Html.fromHtml(tmp));
			} 
			else 
			{
				mTextDescript.setVisibility(View.VISIBLE);
				mTextDescript.setText(Html.fromHtml(tmp));
			}
		}	
		else
		{
			mTextDescript.setVisibility(View.GONE);	
		}
	}
	
	/**
	 * Uses the same sizing as refresh. Does nothing until setImg has recorded a non-empty URL.
	 */
	public void viewImageView()
	{
		if(!mImageUrl.isEmpty())
		{
			int width = LocalDisplay.SCREEN_WIDTH_PIXELS;
			int height = 0;
			if (mData.imgWidht > 0) {
				height = mData.imgHeight * width / mData.imgWidht;
			}
			if (height <= 0) {
				height = LocalDisplay.SCREEN_HEIGHT_PIXELS;		
			}
			BitmapWorkerController.loadImage(mAlbum, 
					mData.getImageUrl(),
					null,
					width,
					height);
		}
	}
}
