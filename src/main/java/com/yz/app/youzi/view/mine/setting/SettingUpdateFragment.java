/*
 * Shows a gender picker as an animated dialog over the settings screen. createView inflates the
 * dialog and sizes it in design dp. Each choice writes 0 or 1 into the shared user model's gender
 * and closes the top front stub. onResume plays a show animation, and finish plays a hide
 * animation that runs the base finish only when it ends or is cancelled. The dialog, its parent
 * and the fragment's root view are kept in fields and passed to SettingGenderAnimateHelper, and
 * each animator set is built on first use and then reused.
 */
package com.yz.app.youzi.view.mine.setting;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.UserManager;
import in.srain.cube.util.LocalDisplay;

public class SettingUpdateFragment extends SettingSubFragment {

    /**
     * The sized gender box; mBackground is its parent view and mHolder is the root view, captured
     * in onResume and animated together with the box.
     */
    private View mDialog;
    private View mBackground;
    private View mHolder;

    private TextView mMale;
    private TextView mFemale;

    /**
     * Null until first needed; onResume and finish each build one set once and reuse it on later
     * calls.
     */
    private AnimatorSet showAnimatorSet;
    private AnimatorSet hideAnimatorSet;

    @Override
    @SuppressLint("InflateParams")
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without a parent, hence the lint suppression; the cast below assumes
        // profile_user_gender sits directly in a LinearLayout and throws ClassCastException
        // otherwise.
        View view = inflater.inflate(R.layout.layout_setting_gener_selector,
                null);

        if (view != null) {
            mDialog = view.findViewById(R.id.profile_user_gender);
            LinearLayout.LayoutParams genderLayoutParams = (LinearLayout.LayoutParams) mDialog
                    .getLayoutParams();
            // designedDP2px turns design dp into pixels, so the box is 240 by 100 design dp and
            // sits 50 design dp above its parent's bottom.
            genderLayoutParams.width = LocalDisplay.designedDP2px(240.0f);
            genderLayoutParams.height = LocalDisplay.designedDP2px(100.0f);
            genderLayoutParams.bottomMargin = LocalDisplay
                    .designedDP2px(50.0f);

            TextView titleView = (TextView) view
                    .findViewById(R.id.profile_user_gender_title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    LocalDisplay.designedDP2px(15.0f));
            mMale = (TextView) view.findViewById(R.id.profile_user_gender_m);
            mMale.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    LocalDisplay.designedDP2px(14.0f));
            setupMale();

            mFemale = (TextView) view.findViewById(R.id.profile_user_gender_f);
            mFemale.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    LocalDisplay.designedDP2px(14.0f));
            setupFemale();

            // The root consumes every touch, so taps outside the box neither reach views beneath
            // it nor close the dialog.
            view.setOnTouchListener(new OnTouchListener() {

                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // A transparent container lets the screen underneath show around the dialog.
            if (container != null)
                container.setBackgroundColor(Color.TRANSPARENT);
            // Must run after mDialog is found; the parent becomes the second view handed to the
            // show and hide animations.
            mBackground = (View) mDialog.getParent();
        }

        return view;
    }

    /**
     * The touch listener gives pressed feedback through the selected state. ACTION_DOWN returns
     * true so that later events of the gesture arrive here. ACTION_UP fires the click explicitly,
     * then clears the highlight, as cancel and outside do.
     */
    private void setupMale() {
        mMale.setOnTouchListener(new OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mMale.setSelected(true);
                        return true;
                    case MotionEvent.ACTION_UP:
                        mMale.performClick();
                        // falls through to clear the selection
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        mMale.setSelected(false);
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        mMale.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 0 is stored for this choice and 1 for the other; the field is set directly on
                // the shared model before the top stub is closed.
                UserManager.getInstance().getUserModel().gender = 0;
                FrontController.getInstance().finishTopFrontStub();
            }
        });
    }

    private void setupFemale() {
        mFemale.setOnTouchListener(new OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mFemale.setSelected(true);
                        return true;
                    case MotionEvent.ACTION_UP:
                        mFemale.performClick();
                        // falls through to clear the selection
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        mFemale.setSelected(false);
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        mFemale.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same flow as the male choice, storing 1.
                UserManager.getInstance().getUserModel().gender = 1;
                FrontController.getInstance().finishTopFrontStub();
            }
        });
    }

    @Override
    public void setupTitleLayout() {
        // The picker shows no title bar.
        showTitleLayout(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view exists only after createView, so it is taken here; the null checks skip
        // the animation if the dialog was never found.
        mHolder = getView();
        if (mDialog != null && mBackground != null && mHolder != null) {
            if (showAnimatorSet == null)
                showAnimatorSet = SettingGenderAnimateHelper
                        .getShowDialogAnimationSet(mDialog, mBackground, mHolder);
            showAnimatorSet.start();
        }
    }

    /**
     * Returns true at once in both paths; with all three views present, the base finish is
     * deferred until the hide animation ends or is cancelled, so the dialog stays visible while it
     * animates out.
     */
    @Override
    public boolean finish() {

        if (mDialog != null && mBackground != null && mHolder != null) {
            if (hideAnimatorSet == null) {
                hideAnimatorSet = SettingGenderAnimateHelper
                        .getHideDialogAnimationSet(mDialog, mBackground,
                                mHolder);
            // The listener is added once, when the reused hide set is built.
            hideAnimatorSet.addListener(new AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    SettingUpdateFragment.super.finish();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                    SettingUpdateFragment.super.finish();
                }
            });
            }
            hideAnimatorSet.start();
        } else {
            // With no views to animate, the base finish runs at once and the root, if known, is
            // hidden directly.
            super.finish();
            if (mHolder != null)
                mHolder.setVisibility(View.GONE);
        }

        return true;
    }
}
