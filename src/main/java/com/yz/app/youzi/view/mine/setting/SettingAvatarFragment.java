/*
 * A bottom dialog that offers taking a photo, picking one from the gallery, or cancelling. The
 * dimmed background fades in on resume and fades out before the fragment really finishes.
 * createView finds the dialog and takes its parent as the background; onResume captures the root
 * view as the holder. Both animations need all three views. Until the first onResume has set the
 * holder, finish skips the fade and closes at once. Each animator set is built on first use and
 * reused.
 */
package com.yz.app.youzi.view.mine.setting;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.util.CommonUtil;
import com.yz.app.youzi.util.ImageUploader;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.util.ToastUtils;

public class SettingAvatarFragment extends SettingSubFragment {

    private TextView mFromCamera;
    private TextView mFromGallery;
    private TextView mCancel;

    private View mDialog;
    private View mBackground;
    private View mHolder;

    private AnimatorSet showAnimatorSet;
    private AnimatorSet hideAnimatorSet;

    @Override
    @SuppressLint("InflateParams")
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // With a null root, the root view's own layout params from the XML are not applied; the
        // lint warning about this is suppressed above.
        View view = inflater.inflate(R.layout.layout_setting_avatar_selector, null);
        if (view != null) {

            mDialog = view.findViewById(R.id.profile_user_avatar);
            // The parent's background drawable is what SettingAvatarAnimateHelper fades. The
            // layout must give that parent a background.
            mBackground = (View) mDialog.getParent();
            mDialog.getLayoutParams().height = LocalDisplay.designedDP2px(166);
            View divider = view.findViewById(R.id.profile_user_avatar_divider);
            divider.getLayoutParams().height = LocalDisplay.designedDP2px(10);

            mCancel = (TextView) view.findViewById(R.id.profile_user_cancel);
            mCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
            mCancel.getLayoutParams().height = LocalDisplay.designedDP2px(44);
            setupCancel();

            mFromCamera = (TextView) view.findViewById(R.id.profile_user_avatar_from_camera);
            mFromCamera.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(16));
            mFromCamera.getLayoutParams().width = LocalDisplay.designedDP2px(200);
            mFromCamera.getLayoutParams().height = LocalDisplay.designedDP2px(40);
            setupFromCamera();

            mFromGallery = (TextView) view.findViewById(R.id.profile_user_avatar_from_gallery);
            mFromGallery.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(16));
            mFromGallery.getLayoutParams().width = LocalDisplay.designedDP2px(200);
            mFromGallery.getLayoutParams().height = LocalDisplay.designedDP2px(40);
            setupFromGallery();

            // The container is made transparent so the previous screen shows through the
            // half-transparent background.
            if (container != null) container.setBackgroundColor(Color.TRANSPARENT);
        }
        return view;
    }

    private void setupFromCamera() {
        CommonUtil.makeViewSelectable(mFromCamera);
        mFromCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is only used when external storage is mounted; otherwise a long,
                // large, centred toast explains why. The gallery option has no such check.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    ImageUploader.doTakePhoto(getParentActivity());
                } else
                    ToastUtils.getCenterLargeToast(getParentActivity(),
                            R.string.photoPickerNoSdcard,
                            Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setupFromGallery() {
        CommonUtil.makeViewSelectable(mFromGallery);
        mFromGallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUploader.doPickPhotoFromGallery(getParentActivity());
            }
        });
    }

    private void setupCancel() {
        CommonUtil.makeViewSelectable(mCancel);
        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through FrontController's top stub instead of calling finish on this
                // fragment directly.
                FrontController.getInstance().finishTopFrontStub();
            }
        });
    }

    @Override
    public void setupTitleLayout() {
        showTitleLayout(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The holder is only known once the view exists, so it stays null until the first resume.
        mHolder = getView();
        if (mDialog != null && mBackground != null && mHolder != null) {

            // Building the show set resets the background alpha to 0. Later resumes restart the
            // same animator, whose start value is still 0, so the fade-in runs from transparent
            // each time.
            if (showAnimatorSet == null) {
                showAnimatorSet = SettingAvatarAnimateHelper.getShowDialogAnimationSet(mDialog, mBackground, mHolder);
            }
            showAnimatorSet.start();
        }
    }

    @Override
    public boolean finish() {
        // The fade is possible only once createView and onResume have supplied all three views.
        // Otherwise the fragment finishes at once and the holder, if any, is hidden.
        if (mDialog != null && mBackground != null && mHolder != null) {

            // The listener is added only when the set is first built, so the reused set never has
            // more than one listener calling super.finish. Building it sets the background alpha
            // to 128 immediately.
            if (hideAnimatorSet == null) {
                hideAnimatorSet = SettingAvatarAnimateHelper.getHideDialogAnimationSet(mDialog, mBackground, mHolder);
            hideAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The qualified super call reaches the base class finish from inside the
                    // anonymous listener, so the view stays on screen until the fade completes.
                    SettingAvatarFragment.super.finish();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    SettingAvatarFragment.super.finish();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            }
            // If finish is called again during the fade, for example by a repeated back press, the
            // fade is not restarted.
            if (!hideAnimatorSet.isRunning()) hideAnimatorSet.start();
        } else {
            super.finish();
            if (mHolder != null) mHolder.setVisibility(View.GONE);
        }
        // Returns true in both branches, even while the real finish is still waiting for the fade.
        return true;
    }
}
