/*
 * Draws a pulsing circle marker and a text label at a fixed point on an image, as two plain Views
 * added to a caller's container. Both views apply the shared Matrix from setMatrix, translate to
 * the tag point, then scale by the inverse of the matrix's scale, so the tag keeps a constant
 * on-screen size while the image zooms. The label view records, on each draw, where its hit area
 * lands in view coordinates, and its touch handler accepts only touches inside it. After changing
 * the transform, callers call invalidate so both views redraw.
 */
package com.yz.app.youzi.view.casedetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.R;

import in.srain.cube.util.LocalDisplay;

public class YouziImageTagViewHolder {
    
    /**
     * Tag anchor in the image's own coordinates; each draw translates here after applying the
     * matrix.
     */
    private int tag_pos_x = 0;
    private int tag_pos_y = 0;
    
    private View _tagCircle = null;
    private Bitmap _tagCircleBitmap = null;
    private int _tagCircle_width;
    private int _tagCircle_height;
    private Matrix _matrix;
    private ObjectAnimator _circleAnim;
    private View _tagContent = null;
    private Bitmap _tagTitleBg = null;
    private int _tagTitleBg_width ;
    private int _tagTitleBg_height;
    
    /**
     * Scratch copy of the matrix values. It stays all zero until a matrix is first read, and the
     * zero check in each onDraw then skips the inverse-scale step.
     */
    private float[] _mvalues = new float[9];
    
    /**
     * One paint is shared by both views, for the bitmaps and the white 20dp text.
     */
    private Paint paint = new Paint();
    
    private String _text = "";
    
    /**
     * Fixed on-screen scale of the label background: 0.6 across and 0.5 down. The circle uses
     * oriSy on both axes.
     */
    private float oriSx = 0.6f;
    private float oriSy = 0.5f;
    
    private Context _context;
    @SuppressLint({ "InflateParams", "NewApi" })
    public YouziImageTagViewHolder(Context context,int x,int y,String text,ViewGroup container){
        _context = context;
        tag_pos_x = x;
        tag_pos_y = y;
        _text = text;
        paint.setTextSize(LocalDisplay.dp2px(20));
        paint.setColor(0xffffffff);
        
        _tagCircleBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.picture_product_tag_circle);
        _tagCircle_width = _tagCircleBitmap.getWidth();
        _tagCircle_height = _tagCircleBitmap.getHeight();
        _tagTitleBg = BitmapFactory.decodeResource(_context.getResources(), R.drawable.picture_product_tag_bg);
        _tagTitleBg_width = _tagTitleBg.getWidth();
        _tagTitleBg_height = _tagTitleBg.getHeight();
        
        // Hit area relative to the tag point. It is mapped after the label's scale is undone, so
        // its units are on-screen pixels. With a 200px-wide background the area is 120px wide and
        // starts half a circle width right of the point.
        bound.set(_tagCircle_width/2,-_tagCircle_height/2 + LocalDisplay.dp2px(3f),_tagCircle_width/2 + _tagTitleBg_width*oriSx,oriSy*_tagTitleBg_height - _tagCircle_height/2 + LocalDisplay.dp2px(3f));
        
        initCircleView();
        initContentView();
        
        // The label is added last, so it draws above the circle.
        container.addView(_tagCircle);
        container.addView(_tagContent);
        
    }
    
    /**
     * Builds the circle view and starts its alpha pulse at once; the attach hooks stop the pulse
     * on detach and restart it on reattach.
     */
    private void initCircleView(){
        _tagCircle = new View(_context) {
            protected void onDraw(Canvas canvas) {
                canvas.save();
                if (_matrix != null) {
                    canvas.concat(_matrix);
                    _matrix.getValues(_mvalues);
                }
                
                float sx = _mvalues[Matrix.MSCALE_X];
                float sy = _mvalues[Matrix.MSCALE_Y];
                canvas.translate(tag_pos_x, tag_pos_y);
                // Skipping a zero scale avoids dividing by zero; the bitmap then draws unscaled.
                if(sx != 0&&sy != 0 ){
                    canvas.scale(oriSy* 1.0f / sx, oriSy * 1.0f / sy);
                }
                canvas.drawBitmap(_tagCircleBitmap,-_tagCircle_width/2,-_tagCircle_height/2, paint);
                canvas.restore();
            };
            
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                // A cancelled animator reports not started, so reattaching after a detach starts
                // the pulse again.
                if (_circleAnim != null && !_circleAnim.isStarted()) {
                    _circleAnim.start();
                }
            }
            
            protected void onDetachedFromWindow() {
                if (_circleAnim != null) {
                    _circleAnim.cancel();
                }
                super.onDetachedFromWindow();
            }
        };
        // Alpha pulses from 1 to 0.5 and back, 600 ms each way. An infinite repeat count makes it run
        // without end while the circle is attached to a window.
        PropertyValuesHolder pha=PropertyValuesHolder.ofFloat("alpha", 1f,.5f);
        ObjectAnimator anim= ObjectAnimator.ofPropertyValuesHolder(_tagCircle,pha);
        _circleAnim = anim;
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        anim.setDuration(600).start();
    }
    
    /**
     * Field initializers run before the constructor body, so this rectangle already exists when
     * the constructor sets it.
     */
    private RectF bound = new RectF();
    // bound mapped into view coordinates on the last draw, used for touch hit testing
    private RectF boundTemp = new RectF();
    
    @SuppressLint("ClickableViewAccessibility")
    private void initContentView(){
        _tagContent = new View(_context){
            protected void onDraw(Canvas canvas) {
                canvas.save();
                if (_matrix != null) {
                    canvas.concat(_matrix);
                    _matrix.getValues(_mvalues);
                }
                
                float sx = _mvalues[Matrix.MSCALE_X];
                float sy = _mvalues[Matrix.MSCALE_Y];
                canvas.translate(tag_pos_x, tag_pos_y);
                if(sx != 0&&sy != 0){
                    canvas.scale(oriSx * 1.0f / sx, oriSy * 1.0f / sy);
                }
                // The background starts just right of the circle and is centred vertically on the
                // tag point.
                canvas.drawBitmap(_tagTitleBg,_tagCircle_width/2, -_tagTitleBg_height/2, paint);
                // Undoes the label's own scale, so the text draws at full size and bound maps in
                // on-screen units.
                canvas.scale(1f / oriSx,1f / oriSy);
                canvas.drawText(_text, _tagCircle_width/2 + LocalDisplay.dp2px(10), LocalDisplay.dp2px(5), paint);
                
                // Captures the full transform at this point to move bound into view coordinates
                // for onTouchEvent.
                Matrix cm = canvas.getMatrix();
                cm.mapRect(boundTemp,bound);
                canvas.restore();
                
            };
            
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouchEvent(MotionEvent event) {
                float tx = event.getX();
                float ty = event.getY();
                // Coordinates are truncated to int before the test. Until the first draw,
                // boundTemp is empty and every touch is rejected. Returning false leaves the touch
                // to other views.
                if(boundTemp.contains((int)tx, (int)ty)){
                    return super.onTouchEvent(event);
                }
                return false;
            }
        };
    }
    public void invalidate(){
        _tagCircle.invalidate();
        _tagContent.invalidate();
    }
    public View getTagCircle(){
        return _tagCircle;
    }
    
    public View getTagContent() {
        return _tagContent;
    }
    
    /**
     * Stores the reference, not a copy, so later changes to m appear on the next redraw without
     * another call.
     */
    public void setMatrix(Matrix m){
        _matrix = m;
    }
}
