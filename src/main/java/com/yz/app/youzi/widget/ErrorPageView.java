/*
 * A full-area error page that inflates an icon and a message. It sizes them with design dp and
 * gives them to callers to fill. It consumes every touch so views behind it do not react.
 */
package com.yz.app.youzi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.app.youzi.R;
import in.srain.cube.util.LocalDisplay;

public class ErrorPageView extends FrameLayout {
	private Context mContext;
	private ImageView mImageVIew;
	private TextView mTextView;
	
	public ErrorPageView(Context context) {
        this(context, null);
    }
    public ErrorPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ErrorPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        initView();
    }
    
    private void initView() {
        inflate(mContext, R.layout.layout_error_page, this);
        
        mImageVIew = (ImageView)findViewById(R.id.errorpage_icon);
        mTextView = (TextView)findViewById(R.id.errorpage_text);
        
        // The cast requires the icon's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams)mImageVIew.getLayoutParams();
        imageLayoutParams.width = LocalDisplay.designedDP2px(56.0f);
        imageLayoutParams.height = LocalDisplay.designedDP2px(42.0f);
        // The 150 dp top margin pushes the icon well down the page, and 15 dp separates it from
        // the text.
        imageLayoutParams.topMargin = LocalDisplay.designedDP2px(150.0f);
        imageLayoutParams.bottomMargin = LocalDisplay.designedDP2px(15.0f);

        // Pixel units, because designedDP2px already returns pixels.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(16.0f));
    }

    public TextView getTextView() {
    	return mTextView;
    }
    
    public ImageView getImageView() {
    	return mImageVIew;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Returning true for every event absorbs taps that would otherwise fall through to views
    	// under the error page.
    	return true;
    }
}
