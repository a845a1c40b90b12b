/*
 * A panel that slides in and out horizontally over a parent view and holds two label containers,
 * hot and history, which list strings and report taps through a CitySelectCallback. setParentView
 * makes the parent the click target, and a click on it toggles the panel through translateInOut.
 * mStyleLayoutShow is flipped right after each animation starts. onAnimatorEnd therefore sees the
 * new state and hides the parent only once a slide-out has finished.
 */
package com.yz.app.youzi.view.category;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.app.youzi.R;
import com.yz.app.youzi.util.AnimateUtil;
import com.yz.app.youzi.util.AnimatorCallbackListener;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.toshop.CitySelectCallback;
import com.yz.app.youzi.view.toshop.CitysContainerView;

import java.util.ArrayList;

public class CategorySelector extends LinearLayout implements View.OnClickListener, AnimatorCallbackListener {
    private View mContentView;
    private CitysContainerView mHotLabelView;
    private CitysContainerView mHistoryLabelView;
    private boolean mStyleLayoutShow = false;

    /**
     * This constructor inflates nothing, so both label views stay null and the init and callback
     * methods do nothing.
     */
    public CategorySelector(Context context) {
        super(context);
    }

    public CategorySelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_style_selector, this);
        mHotLabelView = (CitysContainerView) findViewById(R.id.title_hotlabel_select_content);
        mHistoryLabelView = (CitysContainerView) findViewById(R.id.title_historylabel_select_content);

        TextView hotTextView = (TextView) findViewById(R.id.title_hotlabel_select);
        // The size is given in pixels, already converted from design units by designedDP2px.
        hotTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14.0F));

        TextView historyTextView = (TextView) findViewById(R.id.title_historylabel_select);
        historyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14.0F));
    }

    /**
     * 设置父界面视图
     */
    public void setParentView(View vParent) {
        mContentView = vParent;
        mContentView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the registered parent toggle the panel.
        if (mContentView == null || v != mContentView) {
            return;
        }
        translateInOut();

    }

    /**
     * 动画效果控制进入或退出
     */
    public void translateInOut() {
        // The panel's own width is the distance it slides. Before layout the width is 0, so
        // nothing moves.
        int iWidth = getWidth();

        if (mStyleLayoutShow) {
            // Slide-out goes from 0 to the full width and passes this as the listener, so
            // onAnimatorEnd runs. Slide-in passes null and needs no end callback.
            AnimateUtil.translateX(this, 0, iWidth, 300, this);
        } else {
            AnimateUtil.translateX(this, iWidth, 0, 300, null);
            if (mContentView != null) {
                // The parent is shown before the slide-in starts, so it is visible while the panel
                // moves.
                mContentView.setVisibility(VISIBLE);
            }
        }
        mStyleLayoutShow = !mStyleLayoutShow;
    }

    @Override
    public void onAnimatorEnd() {
        // If the panel was reopened before the slide-out ended, the flag is already true again and
        // the parent stays visible.
        if (mContentView != null && !mStyleLayoutShow) {
            mContentView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 初始化热门标签
     */
    public void initHotLabelView(ArrayList<String> mHotLabelList) {
        if(mHotLabelView!=null)
            mHotLabelView.initView(mHotLabelList);
    }

    /**
     * 初始化历史标签
     */
    public void initHistoryLabelView(ArrayList<String> mHistoryLabelList) {
        if(mHistoryLabelView!=null)
            mHistoryLabelView.initView(mHistoryLabelList);
    }

    /**
     * 设置标签监听
     */
    public void setCitySelectCallback(CitySelectCallback mCallback) {
        if (mHotLabelView != null)
            mHotLabelView.setCitySelectCallback(mCallback);
        if (mHistoryLabelView != null)
            mHistoryLabelView.setCitySelectCallback(mCallback);
    }
}
