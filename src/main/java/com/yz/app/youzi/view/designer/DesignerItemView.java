/*
 * Shows one project card in the designer grid: a square image and a title, sized from design dp
 * and bound from a ProductModel. Tapping the image opens ProjectViewPagerFragment with the
 * DESIGNER provider id and the card's project id. The pager then looks the project up through
 * whichever provider is registered under DESIGNER.
 */
package com.yz.app.youzi.view.designer;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.ProductModel;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.ProjectProvider;
import com.yz.app.youzi.view.projectviewpager.ProjectViewPagerFragment;

public class DesignerItemView extends LinearLayout implements View.OnClickListener {

	private SimpleDraweeView mAlbum;
	private TextView mTitle;

	private ProductModel mData;

	public DesignerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// The layout is inflated into this LinearLayout itself, so the child ids below are found
		// on this view.
		inflate(getContext(), R.layout.ui_profile_favorite_project_itemview,
				this);

		setOrientation(LinearLayout.VERTICAL);

		mAlbum = (SimpleDraweeView) findViewById(R.id.profile_favorite_project_item_image);

		// The image is fixed at 145 by 145 design dp and the title row at 40 design dp, whatever
		// the grid's column width.
		mAlbum.getLayoutParams().width = LocalDisplay.designedDP2px(145);
		mAlbum.getLayoutParams().height = LocalDisplay.designedDP2px(145);

		mAlbum.setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.profile_favorite_project_item_title);
		mTitle.getLayoutParams().height = LocalDisplay.designedDP2px(40);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(12));
	}

	@Override
	public void onClick(View v) {
		Bundle initArgs = new Bundle();
		// The enum ordinal is passed, so the receiver must map it back using the same enum order.
		initArgs.putInt("provideid", ProjectProvider.PROVIDER_ID.DESIGNER.ordinal());
		initArgs.putInt("projectid", mData.pid);

		FrontController.getInstance().startFragment(
				ProjectViewPagerFragment.class, initArgs,
				R.anim.slide_right_side_enter, R.anim.slide_right_side_exit,
				FrontController.LaunchMode.Normal);
	}

	public void setData(ProductModel productModel, int pos) {
		// A null model is ignored, and the card keeps showing its previous project.
		if (productModel != null) {
			mData = productModel;
			refresh();
		}
	}

	public void refresh() {
		BitmapWorkerController.loadImage(mAlbum, mData.getImageUrl(), null);
		mTitle.setText(mData.name);
	}
}
