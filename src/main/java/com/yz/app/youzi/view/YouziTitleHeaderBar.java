/*
 * Header bar that inflates its layout into itself and exposes the back image, title and right text
 * views with a click setter for each. Only the two-argument constructor inflates. After the
 * one-argument constructor all three views stay null, so the getters return null and the setters
 * throw.
 */
package com.yz.app.youzi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.app.youzi.R;

public class YouziTitleHeaderBar extends LinearLayout {

	public YouziTitleHeaderBar(Context context) {
		super(context);
	}

	public YouziTitleHeaderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(getHeaderViewLayoutId() , this);
		_goBack = (ImageView) findViewById(R.id.main_navi_top_back);
		_title = (TextView) findViewById(R.id.main_navi_top_title);
		_rightText = (TextView) findViewById(R.id.main_navi_top_righttext);
		// The right text starts hidden, and callers must make it visible themselves.
		_rightText.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * A subclass can supply another layout, which must contain the same three view ids.
	 */
	protected int getHeaderViewLayoutId(){
		return R.layout.ui_main_navigation_top;
	}

	/**
	 * These null initialisers run right after super() and before the constructor body, so they
	 * don't overwrite the lookups.
	 */
	private ImageView _goBack = null;
	private TextView _title = null;
	private TextView _rightText = null;
	
	public ImageView getGobackView() {
		return _goBack;
	}
	
	public TextView getTitleView() {
		return _title;
	}
	
	public TextView getRightTextView() {
		return _rightText;
	}
	
	public void setLeftOnClickListener(View.OnClickListener l) {
		_goBack.setOnClickListener(l);
	}
	
	public void setCenterOnClickListener(View.OnClickListener l) {
		_title.setOnClickListener(l);
	}
	
	public void setRightOnClickListener(View.OnClickListener l) {
		_rightText.setOnClickListener(l);
	}
}
