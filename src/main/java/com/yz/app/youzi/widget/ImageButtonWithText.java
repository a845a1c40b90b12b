/*
 * A horizontal, centred button made of an optional image and a label, inflated from a layout and
 * set up from XML attributes. init reads the text, text size, text colour and drawable, then
 * recycles the array before applying them to the child views. With no drawable the image is
 * hidden. Selection is also set on the image, so a state-based drawable on it can change. The only
 * constructor takes attributes, which makes it meant for XML inflation.
 */
package com.yz.app.youzi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.app.youzi.R;

/**
 * An image button with a label beside the image
 */
public class ImageButtonWithText extends LinearLayout {

    private ImageView mImageView;
    private TextView mTextView;
    private Context mContext;

    public ImageButtonWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mContext = context;

        // Orientation and gravity are set before inflating, so the inflated children are laid out
        // in a centred row.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(mContext, R.layout.ui_image_button, this);

        TypedArray localTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ImageButtonWithText);
        String text = localTypedArray.getString(R.styleable.ImageButtonWithText_btnText);
        // The fallback is 15sp. The value is a pixel dimension, so it is set in pixel units.
        int size = localTypedArray.getDimensionPixelSize(R.styleable.ImageButtonWithText_btnTextSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                        context.getResources().getDisplayMetrics()));
        // Falls back to black when no colour is given.
        int color = localTypedArray.getColor(R.styleable.ImageButtonWithText_btnTextColor,
        		Color.BLACK);
        Drawable drawable = localTypedArray.getDrawable(R.styleable.ImageButtonWithText_btnDrawable);
        localTypedArray.recycle();

        mTextView = (TextView) findViewById(R.id.common_btn_text);
        mTextView.setText(text);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mTextView.setTextColor(color);
        
        mImageView = (ImageView) findViewById(R.id.common_btn_image);
        // GONE rather than INVISIBLE, so with no drawable the label is centred alone and no space
        // is kept for the image.
        if(drawable != null) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageDrawable(drawable);
        } else {
            mImageView.setVisibility(View.GONE);
        }
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public String getText() {
        return (String) mTextView.getText();
    }

    @Override
    public void setSelected(boolean selected) {
        // The image is marked first, then the layout itself.
        mImageView.setSelected(selected);
        super.setSelected(selected);
    }
}
