/*
 * Stacks three layers in a FrameLayout: a zoomable PhotoView, a CustomLayoutView of product tags
 * and a description bar at the bottom. setData loads the image through BitmapWorkerController,
 * fills the description and rebuilds the tags; tapping a tag's title opens ProductFragment for
 * that product. onMatrixChanged hands the photo's display matrix to every tag so the tags follow
 * zoom and pan. recycleDrawable stops loading and drops the image and tags.
 */
package com.yz.app.youzi.view.projectdetail;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.PictureModel;
import com.yz.app.youzi.model.ProductModel;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.product.ProductFragment;

import uk.co.senab.photoview.PhotoView;

/**
 * 一张项目图片: 可缩放的PhotoView, 其上的产品标签(随图片缩放移动), 底部的图片说明
 * (id为project_detail_picture_desc_stub, 点击图片时由ImageViewerPagerAdapter显示/隐藏)
 */
public class ProjectDetailView extends FrameLayout implements ImageViewerPagerAdapter.PhotoViewMatrixChangedListener {
	private PhotoView mPhotoView;
	private CustomLayoutView mTagLayout;
	private TextView mDescView;

	public ProjectDetailView(Context context) {
		this(context, null);
	}

	public ProjectDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPhotoView = new PhotoView(context);
		// addView order sets the stacking: tags draw over the photo, and the description draws
		// over both.
		addView(mPhotoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTagLayout = new CustomLayoutView(context);
		addView(mTagLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDescView = new TextView(context);
		mDescView.setId(R.id.project_detail_picture_desc_stub);
		mDescView.setBackgroundColor(0x99000000);
		mDescView.setTextColor(0xffffffff);
		mDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
		int padding = LocalDisplay.designedDP2px(10);
		mDescView.setPadding(padding, padding, padding, padding);
		addView(mDescView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public PhotoView getPhotoView() {
		return mPhotoView;
	}

	/**
	 * 显示图片, 说明和产品标签. 标签位置是图片宽高的比例, 换算成图片像素坐标
	 */
	public void setData(PictureModel picture, int position) {
		if (picture == null) {
			return;
		}
		BitmapWorkerController.loadImage(mPhotoView, picture.getImageUrl(),
				BitmapWorkerController.getPhotoSideBitmapConfig_ScreenWidth());

		// The description falls back to the name; if both are empty, the bar is hidden.
		String desc = TextUtils.isEmpty(picture.description) ? picture.name : picture.description;
		mDescView.setText(desc);
		mDescView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);

		// Old tags are removed first, so a view reused for another picture does not keep the
		// previous picture's tags.
		mTagLayout.clearAllTagView();
		for (final ProductModel product : picture.productlist) {
			ImageTagView tag = new ImageTagView(getContext());
			tag.setTitle(product.name);
			// The tag position fields are fractions of the picture size. With tag_pos_x 0.25 on a
			// picture whose width is 1200, x is 300; the int cast truncates.
			tag.setInitPosition((int) (product.tag_pos_x * picture.width), (int) (product.tag_pos_y * picture.height));
			tag.setOnclickTagTitleListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle initArgs = new Bundle();
					// product is a fresh final variable on each loop pass, so every listener opens
					// its own product rather than the last one.
					initArgs.putInt("productid", product.pid);
					initArgs.putInt("typeext", product.typeExt);
					FrontController.getInstance().startFragment(ProductFragment.class, initArgs,
							R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);
				}
			});
			mTagLayout.addTagView(tag);
		}
		mTagLayout.invalidate();
	}

	/**
	 * 图片缩放/移动后, 标签用同一个矩阵重画
	 */
	@Override
	public void onMatrixChanged(Matrix matrix) {
		for (ImageTagView tag : mTagLayout.getTagViewList()) {
			// Every tag gets the same matrix object, then one invalidate redraws the tag layer.
			tag.setMatrix(matrix);
		}
		mTagLayout.invalidate();
	}

	public void recycleDrawable() {
		// Any pending load for this view is cancelled before the image and tags are cleared.
		BitmapWorkerController.cancelWork(mPhotoView);
		mPhotoView.setImageDrawable(null);
		mTagLayout.clearAllTagView();
	}
}
