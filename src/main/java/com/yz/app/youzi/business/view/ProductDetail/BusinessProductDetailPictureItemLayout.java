/*
 * A list item that pairs an image with a title and a text line, both sized in pixels from designed
 * dp values. The caller sizes the image with initImgViewSize. setImg fills the texts and starts
 * loading the URL through BitmapWorkerController, and recycleItemView later clears the image
 * through the same controller. Each item builds its own BitmapDisplayConfig with placeholder and
 * error drawables and RGB_565 pixels, and initImgViewSize records the image size in it.
 */
package com.yz.app.youzi.business.view.ProductDetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.R;
import com.yz.app.youzi.image.BitmapWorkerController;
import in.srain.cube.util.LocalDisplay;

import org.miletro.lib.bitmap.core.BitmapDisplayConfig;

public class BusinessProductDetailPictureItemLayout extends LinearLayout {
	private SimpleDraweeView imgView;
	private TextView txtTitle = null, txtText = null;
	private String mImageUrl = "";
	private BitmapDisplayConfig mItemDisplayConfig = new BitmapDisplayConfig();

	public BusinessProductDetailPictureItemLayout(Context context, AttributeSet atts) {
		super(context, atts);
		mItemDisplayConfig.setLoadingDrawable((BitmapDrawable)context.getResources().getDrawable(R.drawable.pic_default));
		mItemDisplayConfig.setLoadfailDrawable((BitmapDrawable)context.getResources().getDrawable(R.drawable.pic_error));
		mItemDisplayConfig.bitmapConfig(Bitmap.Config.RGB_565);
		initView();
	}

	public void initView() {
		inflate(getContext(), R.layout.ui_business_productdetail_picture_itemview, this);
		imgView = (SimpleDraweeView)findViewById(R.id.business_productdetail_item_img);
		txtTitle = (TextView)findViewById(R.id.business_productdetail_item_title);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
		txtText = (TextView)findViewById(R.id.business_productdetail_item_text);
		txtText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(11));
	}
	
	public void initImgViewSize(int width, int imgWidth, int imgheight) {
		int iWidth = 0, iHeight = 0;
		// The height keeps the source aspect ratio, so width 300 with a 600x800 image gives
		// 300*800/600 = 400. Missing or zero source sizes fall back to a height of 1.2 times the
		// width, so 300 gives 360.
		if (imgWidth >= 1 && imgheight >= 1) {
			iWidth = width;
			iHeight = iWidth * imgheight / imgWidth;
		} else {
			iWidth = width;
			iHeight = (int) (iWidth * 1.2);
		}

		// The layout params are changed in place, so the new size takes effect at the next layout
		// pass.
		imgView.getLayoutParams().width = iWidth;
		imgView.getLayoutParams().height = iHeight;
		mItemDisplayConfig.setBitmapWidth(imgView.getLayoutParams().width);
		mItemDisplayConfig.setBitmapHeight(imgView.getLayoutParams().height);
	}

	public void setImg(String imgUrl, String title, String text) {
		mImageUrl = imgUrl;
		// An empty title or text is set to GONE so it takes no space, and the text is still
		// assigned either way.
		if (title.isEmpty())
			txtTitle.setVisibility(View.GONE);
		txtTitle.setText(title);

		if (text.isEmpty())
			txtText.setVisibility(View.GONE);
		txtText.setText(text);
		BitmapWorkerController.loadImage(imgView, mImageUrl, null);
	}

	public SimpleDraweeView getAlbum() {
		return imgView;
	}

	public void viewImageView() {
		if (!mImageUrl.isEmpty()) {
			imgView.getDrawable();
		}
	}

	public void recycleItemView() {
		if (imgView != null)
			BitmapWorkerController.clearDraweeViewImage(imgView);
	}
}
