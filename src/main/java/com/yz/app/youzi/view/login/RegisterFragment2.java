/*
 * Handles the second registration step. It takes the verification code and a new password for the
 * mobile passed from RegisterFragment1, then calls UserManager.accountLogin with all three. A
 * java.util.Timer drives a 30-second countdown on the refetch label; tapping the label after it
 * ends restarts the countdown and requests a new code. onCreate must run before createView because
 * it creates the Timer that setupRefetch schedules on. onDestroy cancels that Timer and recycles
 * the background bitmap loaded in createView. The fragment registers itself as UserManager's
 * command listener, so resend outcomes appear as toasts.
 */
package com.yz.app.youzi.view.login;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.Global;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.AbstractDataController;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.util.BitmapUtil;
import com.yz.app.youzi.util.CommonUtil;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.util.ToastUtils;
import com.yz.app.youzi.widget.ImageButtonWithText;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterFragment2 extends FrontController.FrontStub implements AbstractDataController.CommandListener {

	/**
	 * Countdown length in seconds; the timer ticks once per second.
	 */
	private static final int COUNT = 30;
	private EditText mVerifyCode;
	private EditText mPassword;
	private TextView mRefetch;
	private View mShowPwd;
	private ImageButtonWithText mFinish;

	/**
	 * One Timer for the fragment's whole life; each countdown schedules a new TimerTask on it.
	 */
	private Timer mCounter;
	private TimerTask mCounterTask;

	/**
	 * Written on the timer thread in updateRefetch and read by the runnable posted to mHandler.
	 */
	private String mRefetchText = "";
	/**
	 * Seconds remaining in the countdown; zero or below means the refetch label accepts a resend.
	 */
	private int mSecondsLeft;

	/**
	 * Stays empty unless onCreate copies the mobile from the arguments.
	 */
	private String mMobile = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCounter = new Timer();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Bundle.getString returns null when KEY_MOBILE is absent from the arguments.
			mMobile = bundle.getString(RegisterFragment1.KEY_MOBILE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops all pending ticks; once mCounter is null, setupRefetch must not run
		// again.
		mCounter.purge();
		mCounter.cancel();
		mCounter = null;
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public boolean finish() {
		Global.hideSoftKeyBoard(getParentActivity(), mVerifyCode);
		Global.hideSoftKeyBoard(getParentActivity(), mPassword);
		View v = getView();
		if (v != null) {
			v.setVisibility(View.GONE);
		}
		return true;
	}

	public void setupTitleLayout() {
		setTitle(R.string.profile_login_register_set_pwd);
		showLeftImageView(true, R.drawable.back);
		setOnLeftClickedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FrontController.getInstance().finishTopFrontStub();
			}
		});
	}

	/**
	 * Background loaded in createView and recycled in onDestroy.
	 */
	private Bitmap bitmap = null;

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_register_set, null);
		if (view != null) {
			bitmap = BitmapUtil.loadBitmapFromAssets(FrontController
					.getInstance().getContext(), "register_background.png");
			Drawable drawable = new BitmapDrawable(bitmap);
			view.setBackground(drawable);

			view.findViewById(R.id.profile_login_divider).getLayoutParams().height = LocalDisplay
					.designedDP2px(30.0F);
			view.findViewById(R.id.profile_login_register_verifycode_stub)
					.getLayoutParams().height = LocalDisplay
					.designedDP2px(45.0F);
			view.findViewById(R.id.profile_login_pwd_stub).getLayoutParams().height = LocalDisplay
					.designedDP2px(45.0F);

			int textSize = LocalDisplay.designedDP2px(12.0F);
			TextView verifyCode = (TextView) view
					.findViewById(R.id.profile_login_register_verifycode);
			verifyCode.setTextSize(COMPLEX_UNIT_PX, textSize);
			verifyCode.setPadding(LocalDisplay.designedDP2px(16.0F), 0, 0, 0);
			mVerifyCode = ((EditText) view
					.findViewById(R.id.profile_login_register_edit_verifycode));
			mVerifyCode.setTextSize(COMPLEX_UNIT_PX, textSize);
			mVerifyCode.getLayoutParams().height = LocalDisplay
					.designedDP2px(32.0F);

			TextView pwdTextView = (TextView) view
					.findViewById(R.id.profile_login_pwd);
			pwdTextView.setTextSize(COMPLEX_UNIT_PX, textSize);
			pwdTextView.setPadding(LocalDisplay.designedDP2px(16.0F), 0, 0, 0);
			mPassword = ((EditText) view
					.findViewById(R.id.profile_login_edit_pwd));
			mPassword.setTextSize(COMPLEX_UNIT_PX, textSize);
			mPassword.getLayoutParams().height = LocalDisplay
					.designedDP2px(32.0F);

			UserManager.getInstance().setCommandListener(this);

			mRefetch = ((TextView) view
					.findViewById(R.id.profile_login_register_refetch));
			mRefetch.setTextSize(COMPLEX_UNIT_PX, textSize);
			mRefetch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are ignored while counting down; at zero the count restarts before the
					// new code is requested.
					if (mSecondsLeft <= 0) {
						setupRefetch();
						UserManager.getInstance().sendVerifyCode(mMobile);
					}
				}
			});
			// Starts the first countdown as soon as the view exists, covering the code
			// RegisterFragment1 already requested.
			setupRefetch();

			mShowPwd = view.findViewById(R.id.profile_login_register_showpwd);
			mShowPwd.getLayoutParams().width = LocalDisplay.designedDP2px(25.0F);
			mShowPwd.getLayoutParams().height = LocalDisplay
					.designedDP2px(14.0F);
			CommonUtil.makeViewMoreClickable(mShowPwd, 20f, 20f, 40f, 40f);
			mShowPwd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The view's selected state doubles as the show-password flag; each tap flips
					// it.
					mShowPwd.setSelected(!mShowPwd.isSelected());
					if (mShowPwd.isSelected()) {
						// The visible-password variation shows the characters, and the else branch
						// masks them again.
						mPassword
								.setInputType(InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					} else {
						mPassword
								.setInputType(InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
			});

			this.mFinish = ((ImageButtonWithText) view
					.findViewById(R.id.profile_login_btn_finish));
			this.mFinish.getTextView().setTextSize(COMPLEX_UNIT_PX,
					LocalDisplay.designedDP2px(14.0F));
			LinearLayout.LayoutParams finishLayoutParams = (LinearLayout.LayoutParams) mFinish
					.getLayoutParams();
			// The sizes are applied only when the button has layout params.
			if (finishLayoutParams != null) {
				finishLayoutParams.width = LocalDisplay.designedDP2px(240.0F);
				finishLayoutParams.height = LocalDisplay.designedDP2px(40.0F);
				finishLayoutParams.topMargin = LocalDisplay.designedDP2px(30.0F);
			}
			this.mFinish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String verifyCode = String.valueOf(mVerifyCode.getText());
					// Checks run in the order mobile, password, code, and && stops at the first
					// failure, so login is attempted only when all three pass.
					if (Global.checkMobile(getParentActivity(), mMobile)
							&& Global.checkPassword(getParentActivity(),
									mPassword)
							&& Global.checkVerifyCode(getParentActivity(),
									verifyCode)) {
						// The same login call as LoginFragment, but with the verification code
						// filled in.
						UserManager.getInstance().accountLogin(mMobile,
								String.valueOf(mPassword.getText()), verifyCode);
					}
				}
			});
			Global.hideSoftKeyBoard(getParentActivity(), mVerifyCode);
			Global.hideSoftKeyBoard(getParentActivity(), mPassword);
		}
		return view;
	}

	private void setupRefetch() {
		// Worked trace: the count resets to 30. The first tick at 100 ms shows 30 and decrements.
		// The tick at about 29.1 s shows 1 and leaves 0. The tick at about 30.1 s shows the final
		// text.
		mSecondsLeft = COUNT;
		mCounterTask = new TimerTask() {
			@Override
			public void run() {
				updateRefetch();
			}
		};
		// 100 ms initial delay, then every 1000 ms, on the Timer's own background thread.
		mCounter.schedule(mCounterTask, 100, 1000);
	}

	private void updateRefetch() {
		// At zero, shows the final text and cancels the task. mSecondsLeft stays 0, so the click
		// handler accepts a resend.
		if (mSecondsLeft <= 0) {
			mRefetchText = getParentActivity().getString(
					R.string.profile_login_register_verify_refetch2);
			if (mCounterTask != null) {
				mCounterTask.cancel();
			}
		} else {
			// The current seconds are formatted before decrementing, so the label counts from 30
			// down to 1.
			mRefetchText = getParentActivity().getString(
					R.string.profile_login_register_verify_refetch, mSecondsLeft);
			mSecondsLeft--;
		}

		// The text change is posted to mHandler instead of touching mRefetch from the timer
		// thread; it is skipped when mHandler is null.
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mRefetch.setText(mRefetchText);
				}
			});
		}
	}

	@Override
	public void onCommandSuccessful() {
		ToastUtils.getCenterLargeToast(getParentActivity(),
				R.string.hint_msg_verifycode_sent, Toast.LENGTH_SHORT).show();
	}

	/**
	 * errCode is not used, so every failure shows the same message.
	 */
	@Override
	public void onCommandFailed(int errCode) {
		ToastUtils.getCenterLargeToast(getParentActivity(),
				R.string.hint_msg_verifycode_sent_failed, Toast.LENGTH_SHORT)
				.show();
	}
}
