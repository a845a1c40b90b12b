/*
 * A quantity stepper: after XML inflation it inflates its own layout and shows a count that starts
 * at 1. Each tap on the add or reduce button changes the count by one and then notifies the
 * registered listener. The displayed text is the only place the count is stored, so setCount
 * writes that text and getCount parses it.
 */
package com.yz.app.youzi.business.view.Base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.app.youzi.R;
import in.srain.cube.util.LocalDisplay;

public class AddReduceView extends LinearLayout implements View.OnClickListener{
	private OnAddReduceViewBackListener mCallback = null;
	
	private TextView mCountText;
	private ImageButton bAdd;
	private ImageButton bReduce;
	
	public AddReduceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallBack(OnAddReduceViewBackListener callback){
		mCallback = callback;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.ui_add_reduce_view,
		        this);
		// The children exist only after the inflate above, so initView must run after it; run any
		// earlier, its lookups would find no views.
		initView();
	}
	
	public void initView() {
		mCountText = (TextView)findViewById(R.id.view_count_show);
		mCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX,LocalDisplay.designedDP2px(14));
		
		this.bAdd = (ImageButton)findViewById(R.id.add_count);
		this.bAdd.setOnClickListener(this);
		this.bReduce = (ImageButton)findViewById(R.id.reduce_count);
		this.bReduce.setOnClickListener(this);
		
		this.mCountText.setText("1");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.reduce_count:{
			// Parses the shown text. A count of 1 becomes 0 here and is raised back to 1 below,
			// and the listener is still notified.
			int num = Integer.valueOf(this.mCountText.getText().toString());
			num --;
			// the count never drops below one
			if(num < 1) num = 1;
			this.mCountText.setText(Integer.toString(num));
			if(this.mCallback != null){
				this.mCallback.onCountChange();
			}
		}break;
		case R.id.add_count:{
			int num = Integer.valueOf(this.mCountText.getText().toString());
			num ++;
			this.mCountText.setText(Integer.toString(num));
			if(this.mCallback != null){
				this.mCallback.onCountChange();
			}
		}break;
		}
	}
	
	public void setCount(int iCount){
		this.mCountText.setText(String.valueOf(iCount));
	}
	
	public int getCount(){
		// Parses the text last set by initView, a tap or setCount, so it returns whatever integer
		// is currently shown.
		return Integer.valueOf(this.mCountText.getText().toString());
	}
}
