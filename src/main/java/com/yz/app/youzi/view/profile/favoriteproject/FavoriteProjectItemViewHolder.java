/*
 * Builds and fills one cell of the favourite-project grid: a cover image and title, sized from
 * ImageSize.sGirdImageSize, and a click that opens the project detail page. createView looks up
 * the views and must run before showData fills them. showData keeps the current item so that the
 * click listener can pass its id, description and favourite flag on.
 */
package com.yz.app.youzi.view.profile.favoriteproject;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.app.youzi.R;
import com.yz.app.youzi.bridge.entitiy.ProjectEntity;
import com.yz.app.youzi.image.ImageSize;
import com.yz.app.youzi.view.FrontController;
import com.yz.app.youzi.view.casedetail.ProjectDetailFragment;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.views.list.ViewHolderBase;

public class FavoriteProjectItemViewHolder extends ViewHolderBase<ProjectEntity> {

    private View mThisView = null;
    private CubeImageView mImageView;

    private TextView mTitle;

    private ImageLoader mImageLoader;

    private ProjectEntity mItemData = null;

    public FavoriteProjectItemViewHolder(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater) {
        mThisView = inflater.inflate(R.layout.ui_profile_favorite_project_item, null);
        if (mThisView != null) {
            mImageView = (CubeImageView) mThisView.findViewById(R.id.profile_favorite_project_item_image);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Example: with sGirdImageSize at 300, the image is 285 by 330 and the title strip is
            // 285 by 60, with fractions truncated by the casts.
            FrameLayout.LayoutParams lyp = new FrameLayout.LayoutParams((int) (ImageSize.sGirdImageSize * 0.95f),
                    (int) (ImageSize.sGirdImageSize * 1.1f));
            lyp.gravity = Gravity.CENTER_HORIZONTAL;
            mImageView.setLayoutParams(lyp);

            FrameLayout.LayoutParams lyp2 = new FrameLayout.LayoutParams((int) (ImageSize.sGirdImageSize * 0.95f),
                    (int) (ImageSize.sGirdImageSize * 0.2f));
            mTitle = (TextView) mThisView.findViewById(R.id.profile_favorite_project_item_title);
            // Bottom and centre gravity place the title strip over the lower edge of the image
            // inside the FrameLayout.
            lyp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            mTitle.setLayoutParams(lyp2);

            mThisView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens on a tap until showData has supplied an item.
                    if (mItemData != null) {
                        Bundle args = new Bundle();
                        // The id goes through Integer.valueOf and is then unboxed into putInt
                        // under "projectid".
                        args.putInt("projectid", Integer.valueOf(mItemData.pid));
                        args.putString("projectdesc", mItemData.description);
                        // The favourite flag is passed along so the detail page receives the
                        // project's current favourite state.
                        args.putInt("isfavorite", mItemData.isFavorite);
                        FrontController.getInstance().startFragment(ProjectDetailFragment.class, args, R.anim.album_list_in,
                                R.anim.album_list_out, FrontController.LaunchMode.Normal);
                    }
                }
            });
        }
        return mThisView;
    }

    @Override
    public void showData(int position, ProjectEntity itemData) {
        mItemData = itemData;
        // The cell shows the project's coverUrl, loaded through the shared image loader.
        mImageView.loadImage(mImageLoader, itemData.coverUrl);
        mTitle.setText(itemData.name);
    }

}
