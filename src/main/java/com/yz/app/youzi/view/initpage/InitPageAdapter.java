/*
 * Supplies the three intro pages for a ViewFlow, each a full-page image from assets with a start
 * button shown only on the last one. Decoded bitmaps sit in a static array shared by every adapter
 * instance. They are reused while unrecycled and decoded again once a holder has recycled them.
 * destory recycles and drops that array, and the constructor makes a new one if it is null.
 */
package com.yz.app.youzi.view.initpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yz.app.youzi.R;
import com.yz.app.youzi.util.BitmapUtil;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.widget.ImageButtonWithText;

public class InitPageAdapter extends BaseAdapter {

	static private final String TAG = "InitPageAdapter";
	private static final String[] pageAssetNames = {
		"init_1.png", "init_2.png", "init_3.png"	
	}; 
	/**
	 * Static, so it outlives adapter instances; index i holds the bitmap for pageAssetNames[i] and
	 * stays null until first loaded.
	 */
	private static Bitmap[] initPageBitmapArray = new Bitmap[pageAssetNames.length];
	
	public interface StartButtonClickedListener {
		public void onStartBtnClicked();
	};
	
	private StartButtonClickedListener _startBtnClickedListener = null;
	
	private Context mContext;
	private LayoutInflater mInflater = null;

	public InitPageAdapter(Context context, StartButtonClickedListener startBtnClickedListener) {
		this.mContext = context;
		// destory sets the array to null, so an adapter built afterwards needs a fresh one.
		if (initPageBitmapArray == null) {
			initPageBitmapArray = new Bitmap[pageAssetNames.length];
		}
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_startBtnClickedListener = startBtnClickedListener;
	}

	@Override
	public int getCount() {
		return pageAssetNames.length;
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Bitmap bitmap = null;
		ImageView iv = null;
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.ui_instraction_page, null);
			// Example: position 1 with a cached, unrecycled bitmap reuses it; if the fragment
			// recycled it, init_2.png is decoded again and stored back at index 1.
			if (position < initPageBitmapArray.length && initPageBitmapArray[position] != null && !initPageBitmapArray[position].isRecycled()) {
				bitmap = initPageBitmapArray[position];
			} else {
				initPageBitmapArray[position] = bitmap = BitmapUtil.loadBitmapFromAssets(mContext, pageAssetNames[position]);
			}
			iv = (ImageView)convertView.findViewById(R.id.init_viewflow_page);
	        iv.setImageBitmap(bitmap);
		} else {
			// A reused view keeps its current bitmap unless that bitmap has been recycled, and
			// only then is it replaced from the cache or assets.
			iv = (ImageView)convertView.findViewById(R.id.init_viewflow_page);
			bitmap = ((BitmapDrawable)iv.getDrawable()).getBitmap();
			if (bitmap.isRecycled()) {
				if (position < initPageBitmapArray.length && initPageBitmapArray[position] != null && !initPageBitmapArray[position].isRecycled()) {
					bitmap = initPageBitmapArray[position];
				} else {
					initPageBitmapArray[position] = bitmap = BitmapUtil.loadBitmapFromAssets(mContext, pageAssetNames[position]);
				}
				iv.setImageBitmap(bitmap);
			}
		}
		
		if (convertView != null) {
			ImageButtonWithText b = (ImageButtonWithText)convertView.findViewById(R.id.init_start_btn);
			FrameLayout.LayoutParams bLayoutParams = (FrameLayout.LayoutParams)b.getLayoutParams();
			
			// Button size, text size and bottom margin are converted from design units on every
			// call, for new and reused views alike.
			bLayoutParams.width = LocalDisplay.designedDP2px(160.0F);
			bLayoutParams.height = LocalDisplay.designedDP2px(35.0F);
			b.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(22.0F));
			
			bLayoutParams.bottomMargin = LocalDisplay.designedDP2px(45.0F);
			
			// Example: with a count of 3 only position 2 shows the button; INVISIBLE still keeps
			// its layout space on the other pages.
			if (position == getCount() - 1) {
				b.setVisibility(View.VISIBLE);
			} else {
				b.setVisibility(View.INVISIBLE);
			}
	
			// Fires on ACTION_DOWN rather than on release, and returning true consumes the whole
			// touch sequence.
			b.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(final View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Log.d(TAG, "view touched position: " + position);
						if (_startBtnClickedListener != null) {
							_startBtnClickedListener.onStartBtnClicked();
						}
					}
					return true;
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Recycles each cached bitmap and sets the static array to null, which affects every adapter
	 * instance.
	 */
	public void destory() {
		if (initPageBitmapArray != null) {
			for (int i = 0; i < initPageBitmapArray.length; i++) {
				if (initPageBitmapArray[i] != null) {
					initPageBitmapArray[i].recycle();
				}
				initPageBitmapArray[i] = null;
			}
			initPageBitmapArray = null;
		}
	}
}
