/*
 * A card row that holds one ProjectEntity and shows its title and favourite count, with fixed text
 * for the indicator and shop count. setData refreshes the text only when a different entity object
 * arrives. Clicks are routed by source view, and only when FrontController reports empty and the
 * activity's title selector panel has no children. updateImageView loads an image from a file path
 * through the handler of the Youzi context.
 */
package com.yz.app.youzi.view.collection;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.bridge.entitiy.ProjectEntity;
import com.yz.app.youzi.cache.DataCacheController;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.view.FrontController;
import com.yz.app.youzi.widget.ScaleImageView;

import org.miletro.lib.bitmap.core.BitmapDisplayConfig;
import org.miletro.lib.bitmap.core.BitmapWorker;

public class CardView extends LinearLayout implements View.OnClickListener {

    private ScaleImageView mAlbum;

    private TextView mTvTitle;
    private ImageView mLabelNew;
    private ImageView mLabelSolution;
    private TextView mTvIndicator;
    private ImageView mDesignerAvatar;
    private TextView mTvAttentionCount;
    private TextView mTvShopCount;
    private View mLayoutAlbum;
    private View mInfoContainer;
    private ProjectEntity mData;
    private DataCacheController mDataController;
    private BitmapWorker mBitmapWorker;
    private int mPos;
    private BitmapDisplayConfig mBitmapDisplayConfig;

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initView();
    }

    private void init() {
        mBitmapDisplayConfig = BitmapWorkerController.getAvatarBitmapConfig();
    }

    private void initView() {

    }

    /**
     * Casts the context to Activity and looks the panel up there, so the card must sit in an
     * activity that has R.id.title_selector_panel. It returns true only when nothing is in front
     * and the panel has no children.
     */
    private boolean isFrontLayoutEmpty() {
        boolean layoutFocusEmpty = FrontController.getInstance().isEmpty();
        FrameLayout selectorPanel = (FrameLayout) ((Activity) getContext())
                .findViewById(R.id.title_selector_panel);

        boolean selectorExtended = selectorPanel.getChildCount() > 0;
        return layoutFocusEmpty && !selectorExtended;
    }

    private void jumpToCaseDetail() {

    }

    private void jumpToDesignerMain() {

    }

    public void onBack() {

    }

    @Override
    public void onClick(View v) {
        if (!isFrontLayoutEmpty()) {
            return;
        }
        if (v == mAlbum) {
            jumpToCaseDetail();
        } else if (v == mDesignerAvatar) {
            jumpToDesignerMain();
        }
    }

    /**
     * Returns the album view whatever the index.
     */
    public View onPrepExit(int currentIndex) {
        return mAlbum;
    }

    public void refresh() {
        //这个项目方案的标题
        mTvTitle.setText(mData.name);
        
        // The indicator and the shop count are fixed strings, not taken from mData.
        mTvIndicator.setText("1");
        
        //收藏数量
        mTvAttentionCount.setText(mData.favoredCount + "");
        
        mTvShopCount.setText("0");
    }

    public void setData(ProjectEntity data, int pos) {
        // The check compares references, so passing the same object after its fields change does
        // not refresh. The position is also stored only when the entity changes.
        if (data != mData) {
            mData = data;
            mPos = pos;
            refresh();
        }

    }

    void setDataController(DataCacheController controller) {
        mDataController = controller;
    }

    /**
     * The file is decoded when the posted runnable runs on the handler's thread, not on the
     * caller's thread. A path that fails to decode yields a null drawable, which clears the image.
     */
    void updateImageView(final ImageView imageView, final String path) {
        Youzi context = (Youzi) getContext();
        if (context != null) {
            context.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    imageView.setImageDrawable(Drawable.createFromPath(path));
                }
            });
        }
    }
}
