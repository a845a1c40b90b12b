/*
 * A title bar that inflates its own layout into itself, then looks up the left icon, centred
 * title, right icon, right text, divider, base row and float container by id. init sizes these in
 * designed dp and hides both icons and the right text. Public setters attach click listeners,
 * change text and switch visibility. showFloatView swaps the base row for the float container,
 * which addFloatContentView fills with a single caller-supplied view.
 */
package com.yz.app.youzi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yz.app.youzi.R;
import com.yz.app.youzi.util.CommonUtil;
import in.srain.cube.util.LocalDisplay;

public class TitleLayoutView extends RelativeLayout {
	
	private ImageView mLeftImageView;
	private ImageView mRightImageView;
	private TextView  mTitle;
	private TextView  mRightText;
	
	private View mDivider;
	private RelativeLayout  mBaseView;
	private LinearLayout mFloatView;
	
	public TitleLayoutView(Context context) {
		this(context, null);
	}
	public TitleLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs){ 
		// The layout has to be inflated before the findViewById lookups below, since every child
		// comes from it.
		inflate(context, R.layout.ui_title_layout_view, this);
		
		// Margins passed to CommonUtil.makeViewMoreClickable for both icons in top, bottom, left,
		// right order: 5 designed dp above and below, 15 to the sides.
		int left = LocalDisplay.designedDP2px(15); 
		int bottom = LocalDisplay.designedDP2px(5);
		int top = LocalDisplay.designedDP2px(5);
		int right = LocalDisplay.designedDP2px(15);
		
		//标题栏左侧图标
		mLeftImageView = (ImageView) this.findViewById(R.id.title_layout_leftimage);
		mLeftImageView.getLayoutParams().width = LocalDisplay.designedDP2px(48);
		mLeftImageView.getLayoutParams().height = LocalDisplay.designedDP2px(24);
		CommonUtil.makeViewMoreClickable(mLeftImageView, top, bottom, left, right);
		
		//标题栏标题
		mTitle = (TextView) this.findViewById(R.id.title_layout_text);
		// designedDP2px already returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid a
		// second density scaling.
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(16));
		
		//标题栏右侧图标
		mRightImageView = (ImageView) this.findViewById(R.id.title_layout_rightimage);
		mRightImageView.getLayoutParams().width = LocalDisplay.designedDP2px(20);
		mRightImageView.getLayoutParams().height = LocalDisplay.designedDP2px(20);
		CommonUtil.makeViewMoreClickable(mRightImageView, top, bottom, left, right);
		
		//标题栏右侧文字
		mRightText = (TextView) this.findViewById(R.id.title_layout_righttext);
		mRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(16));
		
		//标题栏底部分割线
		mDivider = this.findViewById(R.id.profile_item_divider);
		mBaseView = (RelativeLayout) this.findViewById(R.id.title_layout_relayout);
		mFloatView = (LinearLayout) this.findViewById(R.id.title_float_layout);
		
		//初始标题栏可视设置
		showLeftImageView(false, 0);
		showRightImageView(false, 0);
		showRightText(false);
	}
	
	public void setOnLeftClickedListener(OnClickListener l){
		mLeftImageView.setOnClickListener(l);
	}
	
	public void setOnRightImageView1ClickedListener(OnClickListener l){
		mRightImageView.setOnClickListener(l);
	}
	
	public void setOnRightTextViewClickedListener(OnClickListener l){
		mRightText.setOnClickListener(l);
	}
	
	/**
	 * 标题居中显示字符串
	 */
	public void setTitle(String text){
		mTitle.setText(text);
	}
	
	/**
	 * 标题居中显示字符串
	 * @param resId 字符串资源id
	 */
	public void setTitle(int resId){
		mTitle.setText(resId);
	}
	
	/**
	 * 得到标题字符串
	 */
	public String getTitle() {
		return (String) mTitle.getText();
	}
	
	/**
	 * 设置标题栏右侧字符串
	 */
	public void setRightText(String text){
		mRightText.setText(text);
	}
	
	/**
	 * 设置标题栏右侧字符串
	 * @param resId 字符串资源id
	 */
	public void setRightText(int resId){
		mRightText.setText(resId);
	}
	
	public void setRightTextSize(int size){
		mRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	
	/**
	 * 设置是否显示左侧图标
	 * @param resId 图片id
	 */
	public void showLeftImageView(boolean show, int resId){
		// Hiding uses INVISIBLE, so the left icon keeps its space; the right icon and right text
		// use GONE instead. The image is set only when showing.
		if(show){
			mLeftImageView.setVisibility(View.VISIBLE);
			mLeftImageView.setImageResource(resId);
		} else {
			mLeftImageView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 是否显示右侧图标1
	 */
	public void showRightImageView(boolean show, int resId){
		if(show){
			mRightImageView.setVisibility(View.VISIBLE);
			mRightImageView.setImageResource(resId);
		} else {
			mRightImageView.setVisibility(View.GONE);
		}
	}
	
	public void setRightImageViewSize(int width,int height){
		// A 0 in either dimension leaves the size unchanged; the values go into the existing
		// layout params without requesting a layout, so they apply on the next layout pass.
		if(width!=0 && height!=0){
			mRightImageView.getLayoutParams().width = width;
			mRightImageView.getLayoutParams().height = height;
		}
	}
	
	public void showRightText(boolean show){
		if(show){
			mRightText.setVisibility(View.VISIBLE);
		} else {
			mRightText.setVisibility(View.GONE);
		}
	}
	
	public void showDivider(boolean show){
		if(show) mDivider.setVisibility(View.VISIBLE);
		else mDivider.setVisibility(View.INVISIBLE);
	}
	
	// 添加浮于标题栏上的view
	public void addFloatContentView(View view){
		if(mFloatView != null){
			// Earlier float content is removed first, so the container holds at most one view,
			// sized to fill it.
			mFloatView.removeAllViews();
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mFloatView.addView(view);
		}
	}
	
	public void showFloatView(boolean show) {
		// Exactly one of the two rows is visible; INVISIBLE keeps the hidden one's size in the
		// layout.
		if (show) {
			mFloatView.setVisibility(View.VISIBLE);
			mBaseView.setVisibility(View.INVISIBLE);
		} else {
			mFloatView.setVisibility(View.INVISIBLE);
			mBaseView.setVisibility(View.VISIBLE);
		}
	}
}
