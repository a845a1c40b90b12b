/*
 * Abstract fragment base that wraps subclass content in a shared frame: a title bar, a content
 * area and an error page overlay. onCreateView inflates the frame and binds the three areas. It
 * adds the view returned by createView into the content area, hides the error page and then calls
 * the setupTitleLayout hook. The title helpers and error-page methods all use the views bound
 * there, so they work only after onCreateView has run.
 */
package com.yz.app.youzi.view.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.MessageCenterController;
import com.yz.app.youzi.widget.ErrorPageView;
import com.yz.app.youzi.widget.TitleLayoutView;

/**
 * The error-page methods implement MessageCenterController.MessageHandler, so the controller can
 * switch this fragment between error and normal display.
 */
public abstract class TitledBaseStub extends BaseStub implements
		 MessageCenterController.MessageHandler {

	public boolean mShowFloatView = false;
	private TitleLayoutView mTitleStub;
	private FrameLayout mContentStub;
	private FrameLayout mErrorPageStub;


	public void setupTitleLayout() {
	}
	
	/**
	 * By default the root view eats every touch, so touches do not fall through to whatever lies
	 * beneath it; subclasses can return false to allow that.
	 */
	protected boolean disableEventDispatching() {
		return true;
	}

	@Override
	public void showErrorPage(int iErrorCode, String errorMsg) {
		mErrorPageStub.setVisibility(View.VISIBLE);
		// An error code of 0 hides the error image and leaves only the message text. The image is
		// not made visible again for other codes.
		if (iErrorCode == 0) {
			((ErrorPageView) mErrorPageStub).getImageView().setVisibility(
					View.INVISIBLE);
		}
		((ErrorPageView) mErrorPageStub).getTextView().setText(errorMsg);
	}

	@Override
	public void showNommalPage() {
		mErrorPageStub.setVisibility(View.GONE);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ret = null;
		ret = inflater.inflate(R.layout.layout_frame_with_title, null);
		if (ret != null) {
			if (disableEventDispatching()) {
				ret.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}

			mTitleStub = (TitleLayoutView) ret
					.findViewById(R.id.title_layout_stub);

			mContentStub = (FrameLayout) ret
					.findViewById(R.id.content_layout_stub);
			// The subclass inflates its own content with the content area as container; a null
			// return leaves the area empty.
			View childView = createView(inflater, mContentStub,
					savedInstanceState);
			if (null != childView) {
				mContentStub.addView(childView);
			}
			mErrorPageStub = (FrameLayout) ret.findViewById(R.id.errorpage_layout);
			// findViewById also matches the view itself, so this is the same ErrorPageView, hidden
			// until showErrorPage is called.
			ErrorPageView errorView = (ErrorPageView) mErrorPageStub
					.findViewById(R.id.errorpage_layout);
			if (errorView != null) {
				errorView.setVisibility(View.GONE);
			}
			// Called last, so subclass overrides can already use the title view.
			setupTitleLayout();
		}
		return ret;
	}

	public abstract View createView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	/**
	 * 对title布局进行显示隐藏的操作
	 * 
	 * @param show
	 */
	public void showTitleLayout(boolean show) {
		if (show)
			mTitleStub.setVisibility(View.VISIBLE);
		else
			mTitleStub.setVisibility(View.GONE);
	}

	public TitleLayoutView getTitleLayoutView() {
		return mTitleStub;
	}

	/**
	 * 设置标题
	 * 
	 * @param text
	 */
	public void setTitle(String text) {
		mTitleStub.setTitle(text);
	}

	/**
	 * 设置标题
	 * 
	 * @param resId
	 */
	public void setTitle(int resId) {
		mTitleStub.setTitle(resId);
	}

	/**
	 * 控制左上角图片是否显示
	 * 
	 * @param show
	 * @param resId
	 */
	public void showLeftImageView(boolean show, int resId) {
		mTitleStub.showLeftImageView(show, resId);
	}

	public void setOnLeftClickedListener(View.OnClickListener l) {
		mTitleStub.setOnLeftClickedListener(l);
	}

	public void showRightImageView(boolean show, int resId) {
		mTitleStub.showRightImageView(show, resId);
	}

	public void setRightImageViewSize(int iWidth, int iHeight) {
		mTitleStub.setRightImageViewSize(iWidth, iHeight);
	}

	public void setOnRightImageView1ClickedListener(View.OnClickListener l) {
		mTitleStub.setOnRightImageView1ClickedListener(l);
	}

	public void showRightText(boolean show) {
		mTitleStub.showRightText(show);
	}

	public void setRightText(String text) {
		mTitleStub.setRightText(text);
	}

	public void setRightText(int resId) {
		mTitleStub.setRightText(resId);
	}

	public void setRightTextSize(int isize) {
		mTitleStub.setRightTextSize(isize);
	}

	public void setOnRightTextViewClickedListener(View.OnClickListener l) {
		mTitleStub.setOnRightTextViewClickedListener(l);
	}

	public void showDivider(boolean show) {
		mTitleStub.showDivider(show);
	}

	public void addFloatContentView(View view) {
		mTitleStub.addFloatContentView(view);
	}

	public boolean getFloatViewStatus() {
		return mShowFloatView;
	}

	public void changeFloatViewStatus() {
		// Tells the title bar the opposite of the current flag first, then flips the flag, so the
		// two stay in step.
		mTitleStub.showFloatView(!mShowFloatView);
		mShowFloatView = !mShowFloatView;
	}

}
