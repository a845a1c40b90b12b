/*
 * Builds a horizontal row of equal-width tabs, one per property, and uses tab taps to fade a
 * separate content container in and out. The container is supplied through setContentContainer,
 * and its first child is treated as a StyleSelectFragment that is told to show or hide along with
 * it. mSelectItem remembers the last tapped tab and mContentLayoutShow records whether the
 * container is open or opening; with a container set, every call to contentContainerTranslateInOut
 * flips that flag. A listener receives a tab's id only when the tap leaves that tab selected.
 */
package com.yz.app.youzi.view.toshop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.model.ShopPropertyModel;
import com.yz.app.youzi.util.AnimatorCallbackListener;
import in.srain.cube.util.LocalDisplay;

import java.util.List;

public class StyleSelectTabView extends LinearLayout implements android.view.View.OnClickListener, AnimatorCallbackListener {
	private List<ShopPropertyModel> mPropertyList = null;
	private OnButtonClickListener mOnClickListener;
	
	
	private LinearLayout mContentContainer = null;
	private StyleSelectLayout mSelectItem = null;
	private Context mContext;
	private boolean mContentLayoutShow = false;//default is not shown
	/**
	 * Kept so that opening can cancel a fade-out that is still running, instead of letting it keep
	 * driving alpha against the fade-in.
	 */
	private ObjectAnimator mCloseAnim = null;
	
	public interface OnButtonClickListener {
		public void onClickTabChange(long childid);
	}
	/**
	 * Taps on the container itself close it through onClick. Until this is called,
	 * contentContainerTranslateInOut does nothing and the open flag never changes.
	 */
	public void setContentContainer(LinearLayout container) {
		mContentContainer = container;
		mContentContainer.setOnClickListener(this);
	}
	/**
	 * Does nothing when the context is missing or the list is null or empty. Each call adds a new
	 * set of tab views to this layout.
	 */
	public void setValue(List<ShopPropertyModel> propertylist) {
		if(mContext == null || propertylist == null || propertylist.size() < 1) {
			return;
		}
		mPropertyList = propertylist;
		
		int iSize = mPropertyList.size();
		// Integer division: on a 1080 px screen, 4 properties give 270 px tabs, while 7 give 154
		// px tabs and leave 2 px unused.
		int iItemWidth = LocalDisplay.SCREEN_WIDTH_PIXELS / iSize;
		StyleSelectLayout styleItem;
		for(int i = 0; i < iSize ; i++) {
			styleItem = new StyleSelectLayout(mContext);
			styleItem.setTextName(mPropertyList.get(i).name);
			styleItem.setTagValue(mPropertyList.get(i).id);
			styleItem.setTagSelected(false);
			styleItem.setWidth(iItemWidth);
			if(i == iSize - 1) {
				styleItem.showLine(false);
			}
			styleItem.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					StyleSelectLayout tButton = (StyleSelectLayout) v;
					
					// Moving from one tab to another deselects the old tab and only opens the
					// container if it is closed, so it stays open across the switch. A first tap,
					// or a tap on the same tab, toggles the container.
					if(mSelectItem != null && mSelectItem != tButton) {
						mSelectItem.setTagSelected(false);
						if(!mContentLayoutShow) {//current is not show
							contentContainerTranslateInOut();
						}
						
						
					} else {
						contentContainerTranslateInOut();
					}
					// The tapped tab is remembered as mSelectItem whatever its new state. The
					// listener fires only if getTagSelected is true after the toggle, so a tap
					// that leaves the tab unselected sends nothing.
					tButton.changeTagSelecte();
					mSelectItem = tButton;
					 long selectedId = tButton.getTagValue();
					
					if (mOnClickListener != null && tButton.getTagSelected() == true) {
						mOnClickListener.onClickTabChange(selectedId);
					}
					
				}
			});
			addView(styleItem);
		}
	
	}
	
	public StyleSelectTabView(Context context) {
		super(context);
		init(context);
	}
	public StyleSelectTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(Context context) {
		mContext = context;
		setOrientation(HORIZONTAL);
		
	}
	
	public void setOnButtonClickListener(OnButtonClickListener l) {
		mOnClickListener = l;
	}
	@Override
	public void onClick(View v) {
		if (v == mContentContainer) {
			contentContainerTranslateInOut();
		}
	}
	
	//animate show or hide the styleselect fragment view
	public void contentContainerTranslateInOut() {
		if (mContentContainer != null ) {
			if (mContentLayoutShow) {
				// Precondition: the first child must be a StyleSelectFragment. Any other view type
				// makes this cast throw.
				StyleSelectFragment childview = (StyleSelectFragment) mContentContainer.getChildAt(0);
				if (childview != null) {
					childview.showView(false);
				}
				
				PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 1f, 0);
				ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(mContentContainer, pha);
				mCloseAnim = anim;
				anim.setDuration(300);
				anim.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						mContentContainer.setVisibility(View.INVISIBLE);
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
						
					}
				});
				anim.start();
				
			} else {
				final StyleSelectFragment childview = (StyleSelectFragment) mContentContainer.getChildAt(0);
				if (mCloseAnim != null) {
					mCloseAnim.cancel();
				}
				PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1);
				ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(mContentContainer, pha);
				anim.setDuration(150);
				anim.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						if (childview != null) {
							
							//the layout is not drawn when the animation starts
							childview.showView(true);
						}
						mContentContainer.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
						
					}
				});
				anim.start();
		
			}
			// Because the flip happens before either animation finishes, getContentLayoutStatus
			// reports the target state during the fade.
			mContentLayoutShow = !mContentLayoutShow;
		}
		
	}
	
	public boolean getContentLayoutStatus() {
		return mContentLayoutShow;
	}
	@Override
	public void onAnimatorEnd() {
		if (mContentContainer != null) {
			if (!mContentLayoutShow) {
				//current is not show, so set the invisible to forbid the control to translate by finger
				mContentContainer.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	
}
