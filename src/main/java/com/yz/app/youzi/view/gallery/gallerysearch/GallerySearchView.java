/*
 * One search result card: a square cover image with a title and a keyword label, inside a
 * full-width area. setData stores the model, and refresh loads the cover and texts. A tap on the
 * cover reports the model's pid to the listener set by SetItemViewListener. recycleItemView clears
 * the image until the next setData.
 */
package com.yz.app.youzi.view.gallery.gallerysearch;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.SearchProjectModel;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.OnItemViewClickListener;

/**
 * 画廊＝>首页＝》搜索列表每个Item
 */
public class GallerySearchView extends LinearLayout implements View.OnClickListener {
	private SimpleDraweeView mAlbum;
	/**
	 * Starts as an empty model so that onClick has a non-null object before the first setData.
	 */
	private SearchProjectModel mData = new SearchProjectModel();
	private View mLayoutAlbum;
	private OnItemViewClickListener mItemViewListener = null;
	private TextView mTitleText = null;
	private TextView mLabelText = null;
	

	public GallerySearchView(final Context context, final AttributeSet atts) {
		super(context, atts);
		initView();
	}

	private void initView() {
		// Inflates the layout into this view itself, so the child lookups below search that
		// layout.
		this.inflate(this.getContext(), R.layout.ui_gallerysearch, this);
		this.setOrientation(VERTICAL);

		this.mLayoutAlbum = this.findViewById(R.id.stub_album);
		// The album area spans the full screen width at a designed height of 150 and holds a 110
		// by 110 image.
		this.mLayoutAlbum.getLayoutParams().width = LocalDisplay.SCREEN_WIDTH_PIXELS;
		this.mLayoutAlbum.getLayoutParams().height = LocalDisplay.designedDP2px(150f);

		this.mAlbum = (SimpleDraweeView) this.findViewById(R.id.gallerysearch_item_img);
		this.mAlbum.getLayoutParams().width = LocalDisplay.designedDP2px(110f);
		this.mAlbum.getLayoutParams().height = LocalDisplay.designedDP2px(110f);
		this.mAlbum.setOnClickListener(this);
		// Text sizes come from integer resources converted by designedDP2px. They are applied in
		// pixels so the TextView does not scale them again.
		int titleTextSize = LocalDisplay.designedDP2px(FrontController.getInstance().getContext().getResources().getInteger(R.integer.size_xl));
		int labelTextSize = LocalDisplay.designedDP2px(FrontController.getInstance().getContext().getResources().getInteger(R.integer.size_normal));
		this.mTitleText = (TextView) this.findViewById(R.id.gallerysearch_item_title);
		this.mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

		this.mLabelText = (TextView) this.findViewById(R.id.gallerysearch_item_label);
		this.mLabelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
	}

	public SimpleDraweeView getAlbum() {
		return this.mAlbum;
	}

	public SearchProjectModel getData() {
		return this.mData;
	}

	@Override
	public void onClick(final View v) {
		// Only taps on the cover image count, since it is the only child given this listener.
		if ((this.mData != null) && (v == this.mAlbum)) {
			if (this.mItemViewListener != null) {
				this.mItemViewListener.onItemViewClick(this.mData.pid);
			}
		}
	}

	public void setData(final SearchProjectModel projectModel, final int pos) {
		// A null model is ignored, and the card keeps showing its previous data.
		if (projectModel != null) {
			this.mData = projectModel;
			refresh();
		}
	}

	public void refresh() {
		BitmapWorkerController.loadImage(this.mAlbum, this.mData.coverUrl, null);

		this.mTitleText.setText(this.mData.name);
		this.mLabelText.setText(this.mData.keywords);
	}

	public void SetItemViewListener(final OnItemViewClickListener mItemLis) {
		mItemViewListener = mItemLis;
	}

	public void recycleItemView() {
		if (this.mAlbum != null) {
			BitmapWorkerController.clearDraweeViewImage(this.mAlbum);
		}
	}
}
