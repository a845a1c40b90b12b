/*
 * Shows one favourited project as a square cover image with its name below, sized in design units
 * through LocalDisplay rather than taken from the layout XML. setData stores the model and calls
 * refresh, which loads the image and sets the title. Tapping the image opens
 * ProjectViewPagerFragment on that project, with the FAVORITE provider. The back listener supplied
 * through SetBackListener is attached to each fragment opened this way. setData must have run with
 * a non-null model before the image is tapped, because onClick reads the stored model.
 */
package com.yz.app.youzi.view.mine.myfavorite.favoriteproject;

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
import com.yz.app.youzi.model.ProjectModel;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.ProjectProvider;
import com.yz.app.youzi.view.projectviewpager.ProjectViewPagerFragment;

public class FavProjectItemView extends LinearLayout implements View.OnClickListener {
    private SimpleDraweeView mAlbum;
    private TextView mTitle;
    /**
     * Set only by setData with a non-null model; both refresh and onClick dereference it.
     */
    private ProjectModel mData;
    /**
     * Handed to every fragment opened by a click, so it is null there if SetBackListener was never
     * called.
     */
    private OnFragmentBackListener mBackListener;

    public FavProjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        // Inflates into this view as root, so the ids looked up below are children of this view.
        inflate(getContext(), R.layout.ui_profile_favorite_project_itemview, this);
        setOrientation(LinearLayout.VERTICAL);
        mAlbum = (SimpleDraweeView) findViewById(R.id.profile_favorite_project_item_image);
        mAlbum.getLayoutParams().width = LocalDisplay.designedDP2px(145);
        mAlbum.getLayoutParams().height = LocalDisplay.designedDP2px(145);
        mAlbum.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.profile_favorite_project_item_title);
        mTitle.getLayoutParams().height = LocalDisplay.designedDP2px(40);
        // The size is passed as raw pixels because designedDP2px has already converted it; giving
        // it as sp would scale it a second time.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
    }


    @Override
    public void onClick(View v) {
        // The provider ordinal and the project id are the two arguments ProjectViewPagerFragment
        // receives to pick its data source and starting project.
        Bundle initArgs = new Bundle();
        initArgs.putInt("provideid", ProjectProvider.PROVIDER_ID.FAVORITE.ordinal());
        initArgs.putInt("projectid", mData.pid);

        // startFragment returns the launched stub, so the back listener is attached to that
        // instance right away.
        FrontController.getInstance().startFragment(ProjectViewPagerFragment.class, initArgs,
                R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal).setOnBackListener(mBackListener);
    }

    /**
     * A null model is ignored, so the previous data and display stay in place.
     */
    public void setData(ProjectModel data, int pos) {
        if (data != null) {
            mData = data;
            refresh();
        }
    }

    /**
     * Can be called again after the model changes, to redraw both the image and the title from
     * mData.
     */
    public void refresh() {
        BitmapWorkerController.loadImage(mAlbum, mData.getImageUrl(), null);
        mTitle.setText(mData.name);
    }

    public void SetBackListener(OnFragmentBackListener listener) {
        mBackListener = listener;
    }
}
