/*
 * Builds and fills one cell of the favourite-product grid: an image sized from
 * ImageSize.sGirdImageSize, a title along its bottom, and a click that opens the product page.
 * createView must run before showData, because showData writes into the views that createView
 * looks up. showData also stores the item that the click listener later reads.
 */
package com.yz.app.youzi.view.profile.favoriteproduct;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.app.youzi.R;
import com.yz.app.youzi.bridge.entitiy.ProductSummaryEntity;
import com.yz.app.youzi.image.ImageSize;
import com.yz.app.youzi.product.ProductFragment;
import com.yz.app.youzi.view.FrontController;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.views.list.ViewHolderBase;

public class FavoriteProductItemViewHolder extends ViewHolderBase<ProductSummaryEntity> {

    private ProductSummaryEntity mItemData = null;
    private View mThisView = null;

    private CubeImageView mImageView;

    private TextView mTitle;

    private ImageLoader mImageLoader;

    public FavoriteProductItemViewHolder(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView(LayoutInflater inflater) {
        mThisView = inflater.inflate(R.layout.ui_profile_favorite_project_item, null);
        if (mThisView != null) {
            mImageView = (CubeImageView) mThisView.findViewById(R.id.profile_favorite_project_item_image);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Example: with sGirdImageSize at 200, the image is 190 wide and 220 tall, and the
            // title below is 190 by 40; the int casts drop any fraction.
            FrameLayout.LayoutParams lyp = new FrameLayout.LayoutParams((int) (ImageSize.sGirdImageSize * 0.95f),
                    (int) (ImageSize.sGirdImageSize * 1.1f));
            lyp.gravity = Gravity.CENTER_HORIZONTAL;
            mImageView.setLayoutParams(lyp);

            FrameLayout.LayoutParams lyp2 = new FrameLayout.LayoutParams((int) (ImageSize.sGirdImageSize * 0.95f),
                    (int) (ImageSize.sGirdImageSize * 0.2f));
            mTitle = (TextView) mThisView.findViewById(R.id.profile_favorite_project_item_title);
            // Bottom gravity in the FrameLayout lays the title over the lower part of the image,
            // centred across its width.
            lyp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            mTitle.setLayoutParams(lyp2);

            mThisView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before showData has run finds no item and does nothing.
                    if (mItemData != null) {
                        Bundle args = new Bundle();
                        // The product id travels under the key "productid", and the product page
                        // slides in from the right.
                        args.putInt("productid", mItemData.pid);
                        FrontController.getInstance().startFragment(ProductFragment.class, args, R.anim.slide_right_side_enter,
                                R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);
                    }
                }
            });
        }
        return mThisView;
    }

    @Override
    public void showData(int position, ProductSummaryEntity itemData) {
        mItemData = itemData;
        // The image is fetched from picurl through the loader shared with the fragment's adapter.
        mImageView.loadImage(mImageLoader, itemData.picurl);
        mTitle.setText(itemData.name);
    }

}
