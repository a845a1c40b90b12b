/*
 * Shows one collected item as a card: binding a CollectionModel loads its image and sizes the card
 * from the screen width. A subjectType of 0 shows only the image; any other type also shows a
 * title, tag label, like button and like count from a GalleryCollectionModel. Tapping the image
 * opens a detail fragment through FrontController, and tapping the like button toggles the like
 * state. The item and back listeners must be set before taps to take part, and CollectionListView
 * calls recycleItemView to release the image.
 */
package com.yz.app.youzi.view.collection;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.FavProjectDataController;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.CollectionModel;
import com.yz.app.youzi.model.GalleryCollectionModel;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.util.ToastUtils;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;
import com.yz.app.youzi.view.base.ProjectProvider;
import com.yz.app.youzi.view.information.detail.InformationDetailFragment;
import com.yz.app.youzi.view.projectviewpager.ProjectViewPagerFragment;

/**
 *
 * 我收藏的内容
 */

public class CollectionView extends LinearLayout implements View.OnClickListener {

    private SimpleDraweeView mAlbum, mLikeBtn;
    private TextView mLabel, mTitle;
    private TextView mTextLikeCount;
    private OnItemViewClickListener mItemViewListener = null;
    private OnFragmentBackListener mBackListener;
    /**
     * Local like count, set in refresh from the model (values of 0 or below become 0) and changed
     * by one on each like tap.
     */
    private long mLikedCount;

    private View mLayoutAlbum, mLine;
    private FrameLayout controlsLayout;

    /**
     * Stays null until setData gets a non-null model; onClick ignores every tap while it is null.
     */
    private CollectionModel mData;
    private Context mContext;

    public CollectionView(Context context, AttributeSet atts) {
        super(context, atts);
        mContext = context;
        initView();
    }

    /**
     * Inflates the layout into this view, then sets sizes in pixels through designedDP2px. The
     * album container takes the full screen width, and the album, controls and divider get 15-unit
     * side margins.
     */
    private void initView() {
        inflate(getContext(), R.layout.ui_collection, this);
        setOrientation(VERTICAL);
        mLayoutAlbum = findViewById(R.id.stub_album);
        mLayoutAlbum.getLayoutParams().width=LocalDisplay.SCREEN_WIDTH_PIXELS;

        mAlbum = (SimpleDraweeView) findViewById(R.id.collection_item_album);
        ((RelativeLayout.LayoutParams) mAlbum.getLayoutParams()).topMargin = LocalDisplay.designedDP2px(10);
        ((RelativeLayout.LayoutParams) mAlbum.getLayoutParams()).leftMargin = LocalDisplay.designedDP2px(15);
        ((RelativeLayout.LayoutParams) mAlbum.getLayoutParams()).rightMargin = LocalDisplay.designedDP2px(15);
        mAlbum.setOnClickListener(this);

        controlsLayout = (FrameLayout) findViewById(R.id.stub_album_controls);
        ((RelativeLayout.LayoutParams) controlsLayout.getLayoutParams()).leftMargin = LocalDisplay.designedDP2px(15);
        ((RelativeLayout.LayoutParams) controlsLayout.getLayoutParams()).rightMargin = LocalDisplay.designedDP2px(15);

        mLikeBtn = (SimpleDraweeView) findViewById(R.id.collection_item_like);
        mLikeBtn.getLayoutParams().width =LocalDisplay.designedDP2px(22);
        mLikeBtn.getLayoutParams().height =LocalDisplay.designedDP2px(22);
        mLikeBtn.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.collection_item_title);
        mTitle.setTypeface(Typeface.MONOSPACE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,LocalDisplay.designedDP2px(16));
        mLabel=(TextView)findViewById(R.id.collection_item_label);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,LocalDisplay.designedDP2px(12));
        mTextLikeCount = (TextView) findViewById(R.id.collection_item_likecount);
        mTextLikeCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,LocalDisplay.designedDP2px(12));

        mLine =findViewById(R.id.collection_item_line);
        ((RelativeLayout.LayoutParams)   mLine.getLayoutParams()).leftMargin= LocalDisplay.designedDP2px(15);
        ((RelativeLayout.LayoutParams)   mLine.getLayoutParams()).rightMargin= LocalDisplay.designedDP2px(15);
    }

    /**
     * Returns true on every call, so taps are gated only by mData being set.
     */
    private boolean isFrontLayoutEmpty() {
        return true;
    }

    public SimpleDraweeView getAlbum() {
        return mAlbum;
    }

    public CollectionModel getData() {
        return mData;
    }

    @Override
    public void onClick(View v) {
        if (mData != null && isFrontLayoutEmpty()) {
            if (v == mAlbum) {
                if (mItemViewListener != null) {
                    // The item listener hears 0L before the fragment starts.
                    mItemViewListener.onItemViewClick(0L);
                }
                Bundle initArgs = new Bundle();
                // The opened fragment receives the ordinal of PROVIDER_ID.COLLECTION under the key
                // provideid.
                initArgs.putInt("provideid",ProjectProvider.PROVIDER_ID.COLLECTION.ordinal());

                // Type 0 opens InformationDetailFragment with informationid; any other type opens
                // ProjectViewPagerFragment with projectid. Both use the same slide animations and
                // get mBackListener, which is still null if SetBackListener was never called.
                if (mData.subjectType == 0) {
                    initArgs.putInt("informationid", mData.subjectId);
                    FrontController.getInstance().startFragment(InformationDetailFragment.class, initArgs,
                        R.anim.slide_right_side_enter, R.anim.slide_right_side_exit,
                        FrontController.LaunchMode.Normal).setOnBackListener(mBackListener);

                } else {
                    initArgs.putInt("projectid", mData.subjectId);
                    FrontController.getInstance().startFragment(ProjectViewPagerFragment.class, initArgs,
                        R.anim.slide_right_side_enter, R.anim.slide_right_side_exit,
                        FrontController.LaunchMode.Normal).setOnBackListener(mBackListener);
                }
            }else if(v == mLikeBtn){
                // The button's selected state is the like state. Each tap flips it, adjusts the
                // local count by one, keeps both in the item for a rebind, and sends the new state
                // to FavProjectDataController. The shown count comes only from this local value.
                if (mLikeBtn.isSelected()) {
                    ToastUtils.getCenterLargeToast(mContext, R.string.hint_project_is_unliked, Toast.LENGTH_SHORT).show();
                    mLikedCount--;
                    mLikeBtn.setSelected(false);
                    FavProjectDataController.getInstance().likeProject(mData.subjectId, false);
                } else {
                    ToastUtils.getCenterLargeToast(mContext, R.string.hint_project_is_liked, Toast.LENGTH_SHORT).show();
                    mLikedCount++;
                    mLikeBtn.setSelected(true);
                    FavProjectDataController.getInstance().likeProject(mData.subjectId, true);
                }
                mData.liked = mLikeBtn.isSelected();
                mData.likedcount = mLikedCount;
                mTextLikeCount.setText(String.valueOf(mLikedCount));
            }
        }
    }

    /**
     * A null model is ignored, so the card keeps showing its previous item.
     */
    public void setData(CollectionModel projectModel,int pos) {
        if (projectModel != null) {
            mData = projectModel;
            refresh();
        }
    }

    /**
     * Needs mData to be non-null; setData meets this before calling it.
     */
    public void refresh() {
        BitmapWorkerController.loadImage(mAlbum, mData.getImageUrl(),null);
        //card的高度为屏幕宽度的4/5
        int iItemHeight=LocalDisplay.SCREEN_WIDTH_PIXELS * 4 / 5 ;
        // Example: on a 1080 px wide screen, iItemHeight is 864 and the album is 648 px tall.
        mAlbum.getLayoutParams().height=iItemHeight*3/4;
        if(mData.subjectType==0){
            controlsLayout.setVisibility(GONE);
            // Information items hide the controls, so the container is only the album height plus
            // designedDP2px(25), e.g. 648 plus that margin.
            mLayoutAlbum.getLayoutParams().height=iItemHeight*3/4+LocalDisplay.designedDP2px(25);
        }else {
            controlsLayout.setVisibility(VISIBLE);
            // Other items use the full height, e.g. 864; the controls get the last quarter, e.g.
            // 216 minus designedDP2px(21).
            mLayoutAlbum.getLayoutParams().height=iItemHeight;
            controlsLayout.getLayoutParams().height=iItemHeight/4- LocalDisplay.designedDP2px(21);
            GalleryCollectionModel mGalleryData;
            // If mData is not a GalleryCollectionModel, the cast throws and refresh returns after
            // sizing. The like state, title, label and count then keep the values from the card's
            // previous binding.
            try {
                mGalleryData = (GalleryCollectionModel) mData;
            } catch (Exception e) {
                return;
            }

            if (mGalleryData.liked) {
                mLikeBtn.setSelected(true);
            } else {
                mLikeBtn.setSelected(false);
            }
            mTitle.setText(mGalleryData.extra_title);
            mLabel.setText(mGalleryData.strTag);
            // A count of 0 or less shows as 0 and is the starting point for later like taps.
            if(mGalleryData.likedcount>0)
                mLikedCount=mGalleryData.likedcount;
            else
                mLikedCount=0;
            mTextLikeCount.setText(String.valueOf(mLikedCount));
        }
    }
    public void SetItemViewListener(OnItemViewClickListener mItemLis){
        mItemViewListener =mItemLis;
    }
    public void SetBackListener(OnFragmentBackListener mLis){
        mBackListener =mLis;
    }
    /**
     * Clears only the album image; a later setData reloads it through refresh.
     */
    public void recycleItemView() {
        if (mAlbum != null) {
            BitmapWorkerController.clearDraweeViewImage(mAlbum);
        }
    }
}
