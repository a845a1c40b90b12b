/*
 * Handles the first registration step. It collects a mobile number, asks UserManager to send a
 * verification code to it, and opens RegisterFragment2 with that number. Both new registration and
 * password reset arrive here; which one is in progress is held in the loginReason that
 * LoginFragment set before launching. createView registers this fragment as UserManager's command
 * listener, so the result of sending the code comes back through onCommandSuccessful or
 * onCommandFailed and is shown as a toast.
 */
package com.yz.app.youzi.view.login;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.util.PreferencesHelper;
import com.yz.app.youzi.util.ToastUtils;
import com.yz.app.youzi.widget.ImageButtonWithText;

public class RegisterFragment1 extends FrontController.FrontStub implements AbstractDataController.CommandListener {

	/**
	 * Bundle key for the mobile number; RegisterFragment2.onCreate reads it with this same
	 * constant.
	 */
	public static final String KEY_MOBILE = "mobile";
	private EditText mMobile;
	private ImageButtonWithText mGetCode;

	/**
	 * Hides the keyboard first, then only hides the root view instead of tearing it down.
	 */
	public boolean finish() {
		Global.hideSoftKeyBoard(getParentActivity(), mMobile);
		View v = getView();
		if (v != null) {
			v.setVisibility(View.GONE);
		}
		return true;
	}

	public void setupTitleLayout() {
		setTitle(R.string.profile_login_register_verify);
		showLeftImageView(true, R.drawable.back);
		setOnLeftClickedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow closes whatever stub is on top through FrontController.
				FrontController.getInstance().finishTopFrontStub();
			}
		});
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_register_verify, null);
		if (view != null) {
			view.findViewById(R.id.profile_login_divider).getLayoutParams().height = LocalDisplay
					.designedDP2px(30.0F);
			view.findViewById(R.id.profile_login_mobile_stub)
					.getLayoutParams().height = LocalDisplay
					.designedDP2px(45.0F);

			// The label and input share a 12 designed-dp size, applied in pixels because
			// designedDP2px has already converted it.
			int textSize = LocalDisplay.designedDP2px(12.0F);
			TextView mobileText = (TextView) view
					.findViewById(R.id.profile_login_mobile);
			mobileText.setTextSize(COMPLEX_UNIT_PX, textSize);
			mobileText.setPadding(LocalDisplay.designedDP2px(16.0F), 0, 0, 0);
			mMobile = (EditText) view
					.findViewById(R.id.profile_login_edit_mobile);
			mMobile.setTextSize(COMPLEX_UNIT_PX, textSize);
			mMobile.getLayoutParams().height = LocalDisplay.designedDP2px(32.0F);

			// Registered before the button can be tapped, so the outcome of sendVerifyCode reaches
			// this fragment's callbacks.
			UserManager.getInstance().setCommandListener(this);
			this.mGetCode = ((ImageButtonWithText) view
					.findViewById(R.id.profile_login_register_getverifycode));
			this.mGetCode.getTextView().setTextSize(COMPLEX_UNIT_PX,
					LocalDisplay.designedDP2px(14.0F));

			LinearLayout.LayoutParams getCodeLayoutParams = (LinearLayout.LayoutParams) this.mGetCode
					.getLayoutParams();
			getCodeLayoutParams.width = LocalDisplay.designedDP2px(240.0F);
			getCodeLayoutParams.height = LocalDisplay.designedDP2px(40.0F);
			getCodeLayoutParams.topMargin = LocalDisplay.designedDP2px(30.0F);
			mGetCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String mobile = String.valueOf(mMobile.getText());
					// On an invalid number nothing further happens: no preference write, no code
					// request, no navigation.
					if (Global.checkMobile(getParentActivity(), mobile)) {
						PreferencesHelper.setStringForKey("key_user_name",
								mobile);
						// The code is requested before RegisterFragment2 opens, and that fragment
						// starts its resend countdown as soon as its view is built.
						UserManager.getInstance().sendVerifyCode(mobile);
						Bundle bundle = new Bundle();
						bundle.putString(KEY_MOBILE,
								String.valueOf(mMobile.getText()));
						// Passes the number under KEY_MOBILE with ReplaceTop launch mode;
						// RegisterFragment2 uses it for resends and for the final login.
						FrontController
								.getInstance()
								.startFragment(
										RegisterFragment2.class,
										bundle,
										FrontController.LaunchMode.ReplaceTop);
					}
				}
			});
			Global.hideSoftKeyBoard(getParentActivity(), mMobile);
		}
		return view;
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
