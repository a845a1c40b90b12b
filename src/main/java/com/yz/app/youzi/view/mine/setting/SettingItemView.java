/*
 * A reusable settings row: a label, an optional value text, round image, edit arrow and title
 * icon, and a bottom divider inside a clickable frame. init inflates the row layout and configures
 * each part once from the ProfileItemView XML attributes, sizing in designed dp through
 * LocalDisplay. The frame's touch and click listeners forward taps to one external listener,
 * passing this row rather than the frame. Getters expose the inner views so callers can change
 * them after construction.
 */
package com.yz.app.youzi.view.mine.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.R;
import in.srain.cube.util.LocalDisplay;

public class SettingItemView extends LinearLayout
{
	private RelativeLayout mFrameOut;
	private SimpleDraweeView mRoundImage;

	private ImageView mEditIndicator;
	private TextView mItemName;
	private TextView mItemValue;
	private ImageView mTitleImgView = null;
	private View mDivider;
	private boolean mEditable = false;
	private boolean mHasImage = false;
	private boolean mShowDivider = true;
	/**
	 * The default of 48 is overwritten in init by the itemImageSize attribute, read in pixels.
	 */
	private int mImageSize = 48;
	
	private OnClickListener itemClickedListener = null;
	
	public SettingItemView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		init(context, attrs);
	}
	
	public SettingItemView(Context context) 
	{
		// With null attributes every styled lookup in init returns its default, giving a row with
		// no image, no edit arrow, no title icon, a divider and empty texts.
		this(context, null);
	}
	
	private void init(Context context, AttributeSet attrs)
	{
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		
		inflate(context, R.layout.ui_profile_item_view, this);
		
		mFrameOut = (RelativeLayout)findViewById(R.id.profile_item_frameout);
		mTitleImgView = (ImageView)findViewById(R.id.profile_item_img_title);
		mRoundImage = (SimpleDraweeView)findViewById(R.id.profile_item_roundimage);
		mEditIndicator = (ImageView)findViewById(R.id.profile_item_editable);
		mItemName = (TextView)findViewById(R.id.profile_item_name);
		mItemValue = (TextView)findViewById(R.id.profile_item_value);
		mDivider = findViewById(R.id.profile_item_divider);
		mFrameOut.setBackgroundResource(R.drawable.btn_rect_bg);
		// A 40 dp row height is the default; rows with a round image replace it below.
		mFrameOut.getLayoutParams().height = LocalDisplay.designedDP2px(40);
		
		setupOnItemClicked();
		
		final TypedArray profileItem = context.obtainStyledAttributes(attrs, R.styleable.ProfileItemView);
		
		mHasImage = profileItem.getBoolean(R.styleable.ProfileItemView_itemHasRoundImage, false);
		// getDimension returns pixels, so a 48 px image makes the frame 58 px tall and the image
		// 48 by 48.
		mImageSize = (int)profileItem.getDimension(R.styleable.ProfileItemView_itemImageSize, 48F);
		if (mHasImage)
		{
			// An image row hides the value text, so setItemValue has no visible effect on it.
			mItemValue.setVisibility(View.GONE);
			LinearLayout.LayoutParams dp = (LayoutParams)mFrameOut.getLayoutParams();
			dp.height = mImageSize + 10;
			
			ViewGroup.LayoutParams lp = mRoundImage.getLayoutParams();
			lp.width = mImageSize;
			lp.height = mImageSize;
			
			mRoundImage.setLayoutParams(lp);
			
			mFrameOut.setLayoutParams(dp);
		}
		else {
			mRoundImage.setVisibility(View.GONE);
		}
		
		mEditable = profileItem.getBoolean(R.styleable.ProfileItemView_itemEditable, false);
		if (mEditable) {
			RelativeLayout.LayoutParams dp = (RelativeLayout.LayoutParams)mEditIndicator.getLayoutParams();
			dp.width = LocalDisplay.designedDP2px(8);
			dp.height = LocalDisplay.designedDP2px(15);
			dp.rightMargin = LocalDisplay.designedDP2px(10);
			
			// A null drawable keeps whatever arrow the layout already declares.
			final Drawable d = profileItem.getDrawable(R.styleable.ProfileItemView_itemIndicator);
			if (d != null) {
				mEditIndicator.setImageDrawable(d);
			}
		}
		else {
			mEditIndicator.setVisibility(View.GONE);
		}
		
		mShowDivider = profileItem.getBoolean(R.styleable.ProfileItemView_itemShowDivider,  true);
		if (!mShowDivider) {
			mDivider.setVisibility(View.GONE);
		}
		
		final String name = profileItem.getString(R.styleable.ProfileItemView_itemName);
		mItemName.setText(name);
		RelativeLayout.LayoutParams dp = (RelativeLayout.LayoutParams)mItemName.getLayoutParams();
		dp.leftMargin = LocalDisplay.designedDP2px(12);
		// The size is in pixels, so the value must already be scaled by designedDP2px.
		mItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(11));
		
		final String value = profileItem.getString(R.styleable.ProfileItemView_itemValue);
		mItemValue.setText(value);
		mItemValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(11));
		dp = (RelativeLayout.LayoutParams)mItemValue.getLayoutParams();
		dp.rightMargin = LocalDisplay.designedDP2px(12);
		
		// The title icon changes from the layout's setting only when the flag is true and a
		// drawable is given.
		boolean mHasTitleImage = profileItem.getBoolean(R.styleable.ProfileItemView_itemHasTitleImage, false);
		if (mHasTitleImage)
		{
			Drawable titleImage = profileItem.getDrawable(R.styleable.ProfileItemView_itemTitleImage);
			if (titleImage != null) 
			{
				mTitleImgView.setImageDrawable(titleImage);
				mTitleImgView.setVisibility(View.VISIBLE);
			}
		}
		
		// Recycling releases the TypedArray, so every attribute must be read before this line.
		profileItem.recycle();
	}
	
	private void setupOnItemClicked()
	{
		mFrameOut.setOnTouchListener(new OnTouchListener() {
			
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event)
			{
				// Pressed highlighting only happens while an external listener is set, so rows
				// without one give no feedback.
				if (itemClickedListener != null) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							mFrameOut.setSelected(true);
							break;
						
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_OUTSIDE:
							mFrameOut.setSelected(false);
							break;
							
						default:
							break;
					}
		        }
				// Returning false lets the frame's own click handling run, which is what fires the
				// click listener below.
				return false;
			}
		});
		
		mFrameOut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				if (itemClickedListener != null) {
					// The row itself, not the inner frame, is passed so callers can tell rows
					// apart by view.
					itemClickedListener.onClick(SettingItemView.this);
		        }
			}
		});
	}
	
	public void setOnItemClickedListener(final OnClickListener l)
	{
		// Passing null removes the listener and also turns off the pressed highlight.
		if (itemClickedListener != l) {
			itemClickedListener = l;
		}
	}
	
	public RelativeLayout getFrameLayout()
	{
		return mFrameOut;
	}
	
	public SimpleDraweeView getRoundCornerImageView()
	{
		return mRoundImage;
	}
	
	public void setRoundCornerImageDrawable(final Drawable d)
	{
		// Ignored on rows built without itemHasRoundImage, where the image view is hidden.
		if (mHasImage) {
			mRoundImage.getHierarchy().setPlaceholderImage(d);
		}
	}
	
	public ImageView getEditIndicator()
	{
		return mEditIndicator;
	}
	
	public void setEditIndicatorImageDrawable(final Drawable d)
	{
		// Ignored unless itemEditable was true, since the arrow is hidden otherwise.
		if (mEditable) {
			mEditIndicator.setImageDrawable(d);
		}
	}
	
	public TextView getItemName()
	{
		return mItemName;
	}
	
	public void setItemName(final String name)
	{
		mItemName.setText(name);
	}
	
	public void setItemNameGravity(final int iValue)
	{
		mItemName.setGravity(iValue);
	}
	
	public TextView getItemValue()
	{
		return mItemValue;
	}
	
	public void setItemValue(final String value)
	{
		mItemValue.setText(value);
	}
	
	public void setItemValue(final int resId)
	{
		mItemValue.setText(resId);
	}
	
	public void setItemValueGravity(final int iValue)
	{
		mItemValue.setGravity(iValue);
	}

	public View getDivider()
	{
		return mDivider;
	}

	public void setDivider(View mDivider) {
		this.mDivider = mDivider;
	}
	
	public void setTxtSize(final int iSize){
		// iSize is in designed dp and converted to pixels for both texts, as init does with 11.
		mItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(iSize));
		mItemValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(iSize));
		
	}
}
