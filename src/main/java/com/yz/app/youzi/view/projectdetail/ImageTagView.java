/*
 * Renders one image annotation: a circle, which setCircleAnimation can make pulse, plus a title,
 * both inflated from a layout that is never attached as a child. onDraw applies the image matrix
 * given by setMatrix and moves to the tag position. It then cancels the matrix's zoom so the tag
 * keeps the size set by setScale, and measures, lays out and draws the inflated layout by hand.
 * While drawing it stores the title's bounds in image coordinates, which getTitleBoundsOnScreen
 * maps through the same matrix for hit testing. Without a matrix nothing is drawn.
 */
package com.yz.app.youzi.view.projectdetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.yz.app.youzi.R;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.util.RecycleBitmap;

public class ImageTagView extends LinearLayout {
	// 圈圈标识的区域以图片设计稿向为标准
	private static final int TAG_CIRCLE_DIME = 16;

	/**
	 * Also used as mCircleHeight, so the vertical centring in setInitPosition and onDraw uses this
	 * height, not the circle size.
	 */
	private static final int TAG_HEIGHT = 22;
	private static final int TAG_TEXT_SIZE = 11;

	private LinearLayout mTitleLayout;
	private ImageView mCircleView;
	private TextView mTitleView;
	private Context mContext;
	private Matrix _matrix;
	private int tag_pos_x = 0;
	private int tag_pos_y = 0;

	private int mCircleWidth;
	private int mCircleHeight;
	
	private boolean alignToCircleCenter = true;
	private RectF mTitleBound = new RectF();
	private RectF mTitleBoundOnScreen = new RectF();
	private float mScale = 1.0f;
	private ObjectAnimator mCircleAnim;
	
	private float[] values = new float[9]; 
	
	public ImageTagView(Context context) {
		this(context, null);
	}
	public ImageTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// ViewGroups skip their own drawing by default; clearing that flag lets onDraw render the
		// tag.
		setWillNotDraw(false);
		initView();
	}
	private void initView() {
		// Inflated with no parent, so the tag content lives outside the view tree and only appears
		// through onDraw.
		mTitleLayout = (LinearLayout) inflate(mContext, R.layout.ui_image_tag, null);
		mCircleView = (ImageView) mTitleLayout.findViewById(R.id.picture_product_tag_circle);
		mTitleView = (TextView) mTitleLayout.findViewById(R.id.picture_product_tag_title);
		mCircleWidth = LocalDisplay.designedDP2px(TAG_CIRCLE_DIME);
		mCircleHeight = LocalDisplay.designedDP2px(TAG_HEIGHT);
		layouTag();
	}
	
	// 布局之前先设置的参数
	private void layouTag() {
		View tagStub = mTitleLayout.findViewById(R.id.picture_product_tag_stub);
		if (tagStub != null && tagStub.getLayoutParams() != null) {
			 tagStub.getLayoutParams().height = LocalDisplay.designedDP2px(TAG_HEIGHT);
		}
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(TAG_TEXT_SIZE)); 
		mCircleView.getLayoutParams().width = LocalDisplay.designedDP2px(TAG_CIRCLE_DIME);
		mCircleView.getLayoutParams().height = LocalDisplay.designedDP2px(TAG_CIRCLE_DIME);
	}
	
	/**
	 * Any running pulse is cancelled first so only one animator drives the circle. The new one
	 * fades alpha from 1 to 0.5 and back every 600 ms without end, calling the listener on each
	 * frame until clearTagImage cancels it.
	 */
	public void setCircleAnimation(ValueAnimator.AnimatorUpdateListener listener) {
		PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f);
		if (mCircleAnim != null) {
			mCircleAnim.cancel();
		}
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(mCircleView, holder);
		mCircleAnim = anim;
		anim.setRepeatCount(ObjectAnimator.INFINITE);
		anim.setRepeatMode(ObjectAnimator.REVERSE);
		anim.setDuration(600).start();
		anim.addUpdateListener(listener);
	}
	
	public void setTitle(String title) {
		mTitleView.setText(title);
	}
	
	public View getTitle() {
		return mTitleView;
	}
	
	public void setScale(float scale) {
		mScale= scale;
	}
	public void setOnclickTagTitleListener(View.OnClickListener listener){
		mTitleView.setOnClickListener(listener);
	}
	public void setInitPosition(int x, int y) {
		// the given point is the circle center, shift to its top-left corner
		if (alignToCircleCenter){
			tag_pos_x = x -mCircleWidth/2;
			tag_pos_y = y -mCircleHeight/2;
		}else{
			tag_pos_x = x;
			tag_pos_y = y;
		}
	}
	
	public void setMatrix(Matrix matrix) {
		_matrix = matrix;
	}
	
	public RectF getTitleBounds() {
		return mTitleBound;
	}
	
	/**
	 * Writes into one shared RectF on each call, so a caller that keeps the result sees it change
	 * on the next call.
	 */
	public RectF getTitleBoundsOnScreen() {
		if (_matrix != null) {
			_matrix.mapRect(mTitleBoundOnScreen, mTitleBound);
		}
		return mTitleBoundOnScreen;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		if (_matrix != null) {
			canvas.concat(_matrix);
			_matrix.getValues(values);
			canvas.translate(tag_pos_x , tag_pos_y);
			canvas.translate(mCircleWidth/2, mCircleHeight/2);
			// Example with matrix zoom 2 and mScale 1: sx is 0.5, so the tag draws at its normal
			// size. Scaling between the two half-size translations keeps the anchor point fixed
			// while the rest shrinks around it.
			float sx = 1f, sy = 1f;
			if(values[Matrix.MSCALE_X] !=0 && values[Matrix.MSCALE_Y] != 0){
				sx = mScale/values[Matrix.MSCALE_X];
				sy = mScale/values[Matrix.MSCALE_Y];
				canvas.scale(sx, sy);
			}
			canvas.translate(-mCircleWidth/2, -mCircleHeight/2);
			 	/*
				 *  需要在子内的image部分需要调用measure and layout.....
				 */
			mTitleLayout.measure(canvas.getWidth(), canvas.getHeight());
			mTitleLayout.layout(0, 0, canvas.getWidth(), canvas.getHeight());
			View titleParent = ((View)mTitleView.getParent());
			// The bounds repeat the canvas transform by hand, leaving out the matrix. With
			// tag_pos_x 100, a circle width of 16, sx 0.5 and a title left of 20, left is 100 + 8
			// + 0.5 * (20 - 8) = 114 in image coordinates.
			mTitleBound.set(tag_pos_x + mCircleWidth/2 + sx * (titleParent.getLeft() - mCircleWidth/2), 
					tag_pos_y + mCircleHeight/2 + sy * (titleParent.getTop() - mCircleHeight/2), 
					tag_pos_x + mCircleWidth/2 + sx * (titleParent.getRight() - mCircleWidth/2), 
					tag_pos_y + mCircleHeight/2 + sy * (titleParent.getBottom() - mCircleHeight/2));
			mTitleLayout.draw(canvas);
			canvas.restore();
		}else{
			canvas.restore();
		}
	}
	
	public void clearTagImage(){
		if (mCircleAnim != null) {
			mCircleAnim.cancel();
			mCircleAnim = null;
		}
		RecycleBitmap.recycleImageView(mCircleView);
	}
}
