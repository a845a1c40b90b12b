/*
 * Builds the login screen. It inflates the layout, sizes each widget from screen dimensions and
 * designed-dp values, and routes taps to account login, registration, password reset or one of
 * three third-party OAuth flows. onCreate reads the from_start argument, and setupTitleLayout
 * later uses it to decide whether a back arrow appears. createView calls initView, which also
 * loads a full-screen background bitmap that onDestroy recycles. Before account login or either
 * registration path, onClick writes a login reason into UserManager's shared user model. The
 * mobile number from a validated login attempt is saved to preferences and prefilled on the next
 * visit.
 */
package com.yz.app.youzi.view.login;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.Constants;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.Global;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.util.BitmapUtil;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.util.PreferencesHelper;
import com.yz.app.youzi.widget.ImageButtonWithText;

public class LoginFragment extends FrontController.FrontStub implements View.OnClickListener {
	/**
	 * Argument key read in onCreate; missing arguments or a missing key both leave the fragment
	 * treated as opened from start.
	 */
	public static final String KEY_FROM_START = "from_start";

	private SimpleDraweeView mLabelImgView;
	private EditText mMobile;
	private EditText mPassword;
	private ImageButtonWithText mBtnLogin;
	private TextView mBtnRegister;
	private SimpleDraweeView mLoginXinlang;
	private SimpleDraweeView mLoginWechat;
	private SimpleDraweeView mLoginQq;

	/**
	 * True by default; it becomes false only when the caller passes KEY_FROM_START as false, which
	 * adds a back arrow to the title bar.
	 */
	private boolean mFromStrart = true;

	/**
	 * Background bitmap loaded in initView; kept in a field so onDestroy can recycle it.
	 */
	private Bitmap bitmap = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mFromStrart = bundle.getBoolean(KEY_FROM_START, true);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; initView, which walks this view tree, runs only when inflation
		// returned a view.
		View view = inflater.inflate(R.layout.layout_login, null);
		if (view != null) {
			initView(view);
		}
		return view;
	}

	@Override
	public void setupTitleLayout() {
		// The back arrow appears only when the screen was not opened from start.
		if (!mFromStrart) {
			showLeftImageView(true, R.drawable.back);
			setOnLeftClickedListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the topmost front stub through FrontController rather than calling
					// this fragment's finish directly.
					FrontController.getInstance().getTopFrontStub().finish();
				}
			});
		}
		setTitle(R.string.profile_login);
		showTitleLayout(false);
	}

	@TargetApi(16)
	@SuppressWarnings("deprecation")
	private void initView(View v) {
		// The background comes from an asset file rather than a drawable resource.
		bitmap = BitmapUtil.loadBitmapFromAssets(FrontController.getInstance()
				.getContext(), "login_background.png");
		Drawable drawable = new BitmapDrawable(bitmap);
		v.setBackground(drawable);

		// The login form is three quarters of the screen width, e.g. a 1080 px screen gives 810
		// px.
		v.findViewById(R.id.profile_login_stub).getLayoutParams().width = LocalDisplay.SCREEN_WIDTH_PIXELS * 3 / 4;

		// The label image's top margin is one eighth of screen height, e.g. 1920 px gives 240 px.
		int iTopMargin = LocalDisplay.SCREEN_HEIGHT_PIXELS / 8;
		this.mLabelImgView = (SimpleDraweeView) v
				.findViewById(R.id.profile_login_label);
		// New LinearLayout params are built from the existing ones, so width and height carry over
		// while the top margin is replaced.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				this.mLabelImgView.getLayoutParams());
		lp.setMargins(0, iTopMargin, 0, 0);
		this.mLabelImgView.setLayoutParams(lp);
		int iLabelWidth = LocalDisplay.designedDP2px(100.0F);
		this.mLabelImgView.getLayoutParams().width = iLabelWidth;
		// Height keeps a 0.69 ratio to width: if 100 designed dp maps to 300 px, height becomes
		// 207 px.
		this.mLabelImgView.getLayoutParams().height = (int) (iLabelWidth * 0.69D);
		// Shared text size for both input fields, taken from the size_normal integer resource and
		// converted as designed dp.
		int textSize = LocalDisplay.designedDP2px(FrontController
				.getInstance().getContext().getResources()
				.getInteger(R.integer.size_normal));
		v.findViewById(R.id.profile_login_mobile_stub).getLayoutParams().height = LocalDisplay
				.designedDP2px(45.0F);
		v.findViewById(R.id.profile_login_pwd_stub).getLayoutParams().height = LocalDisplay
				.designedDP2px(45.0F);

		SimpleDraweeView mMobileLabel = (SimpleDraweeView) v
				.findViewById(R.id.profile_login_edit_mobile_label);
		mMobileLabel.getLayoutParams().width = LocalDisplay.designedDP2px(20.0F);
		mMobileLabel.getLayoutParams().height = LocalDisplay
				.designedDP2px(20.0F);
		mMobile = (EditText) v.findViewById(R.id.profile_login_edit_mobile);
		// designedDP2px already returns pixels, so COMPLEX_UNIT_PX keeps Android from scaling the
		// size a second time.
		mMobile.setTextSize(COMPLEX_UNIT_PX, textSize);
		mMobile.getLayoutParams().height = LocalDisplay.designedDP2px(20.0F);
		// Prefills the mobile saved by the last login attempt; the empty default means nothing is
		// filled on first use.
		String mobile = PreferencesHelper.getStringForKey(
				"key_user_mobile", "");
		if (!mobile.isEmpty()) {
			mMobile.setText(mobile);
		}

		SimpleDraweeView mPasswordLabel = (SimpleDraweeView) v
				.findViewById(R.id.profile_login_edit_pwd_label);
		mPasswordLabel.getLayoutParams().width = LocalDisplay
				.designedDP2px(20.0F);
		mPasswordLabel.getLayoutParams().height = LocalDisplay
				.designedDP2px(20.0F);
		mPassword = (EditText) v.findViewById(R.id.profile_login_edit_pwd);
		mPassword.setTextSize(COMPLEX_UNIT_PX, textSize);
		mPassword.getLayoutParams().height = LocalDisplay.designedDP2px(20.0F);
		// Used for both width and height of the forgot-password icon below, so the icon is square.
		int forgetStubHeight = LocalDisplay.designedDP2px(12.0F);
		int buttonWidth = LocalDisplay.designedDP2px(240.0F);
		int buttonHeight = LocalDisplay.designedDP2px(40.0F);
		this.mBtnLogin = ((ImageButtonWithText) v
				.findViewById(R.id.profile_login_btn_finish));
		mBtnLogin.getTextView().setTextSize(COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(14.0F));
		LinearLayout.LayoutParams finishLayoutParams = (LinearLayout.LayoutParams) this.mBtnLogin
				.getLayoutParams();
		finishLayoutParams.width = buttonWidth;
		finishLayoutParams.height = buttonHeight;
		// This fragment's onClick handles every tappable control here; each view id has its own
		// case there.
		this.mBtnLogin.setOnClickListener(this);

		this.mBtnRegister = ((TextView) v
				.findViewById(R.id.profile_login_btn_register));
		this.mBtnRegister.setTextSize(COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(12.0F));
		this.mBtnRegister.getLayoutParams().width = LocalDisplay
				.designedDP2px(60.0F);
		this.mBtnRegister.getLayoutParams().height = LocalDisplay
				.designedDP2px(30.0F);
		this.mBtnRegister.setOnClickListener(this);

		TextView forgetText = (TextView) v
				.findViewById(R.id.profile_login_forget_text);
		forgetText.setTextSize(COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(12.0F));
		// Text and icon fall into one case in onClick, so tapping either opens the reset flow.
		forgetText.setOnClickListener(this);
		SimpleDraweeView forgetIcon = (SimpleDraweeView) v
				.findViewById(R.id.profile_login_forget_icon);
		RelativeLayout.LayoutParams forgetIconLayoutParams = (RelativeLayout.LayoutParams) forgetIcon
				.getLayoutParams();
		forgetIconLayoutParams.rightMargin = LocalDisplay.designedDP2px(8.0F);
		forgetIconLayoutParams.height = forgetStubHeight;
		forgetIconLayoutParams.width = forgetStubHeight;
		forgetIcon.setOnClickListener(this);

		final LinearLayout.LayoutParams fastLoginStubLayoutParams = (LinearLayout.LayoutParams) v
				.findViewById(R.id.profile_login_fast_login_title_stub)
				.getLayoutParams();
		fastLoginStubLayoutParams.topMargin = LocalDisplay.designedDP2px(16.0F);
		fastLoginStubLayoutParams.bottomMargin = LocalDisplay
				.designedDP2px(16.0F);
		TextView fastLoginTitle = (TextView) v
				.findViewById(R.id.profile_login_fast_login_title);
		fastLoginTitle.setTextSize(COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(12.0F));
		// All three third-party login icons share this one square size.
		int fastLoginIconSize = LocalDisplay.designedDP2px(44.0F);
		this.mLoginXinlang = (SimpleDraweeView) v
				.findViewById(R.id.profile_login_fast_login_xinlang);
		this.mLoginXinlang.getLayoutParams().width = fastLoginIconSize;
		this.mLoginXinlang.getLayoutParams().height = fastLoginIconSize;
		this.mLoginXinlang.setOnClickListener(this);
		this.mLoginWechat = (SimpleDraweeView) v
				.findViewById(R.id.profile_login_fast_login_wechat);
		this.mLoginWechat.getLayoutParams().width = fastLoginIconSize;
		this.mLoginWechat.getLayoutParams().height = fastLoginIconSize;
		this.mLoginWechat.setOnClickListener(this);

		mLoginQq = (SimpleDraweeView) v
				.findViewById(R.id.profile_login_fast_login_qq);
		mLoginQq.getLayoutParams().width = fastLoginIconSize;
		mLoginQq.getLayoutParams().height = fastLoginIconSize;
		mLoginQq.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard for both fields whenever the fragment pauses, whichever field had
		// focus.
		Global.hideSoftKeyBoard(getParentActivity(), mMobile);
		Global.hideSoftKeyBoard(getParentActivity(), mPassword);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The isRecycled check prevents a second recycle, and nulling drops the reference.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public boolean finish() {
		// Only hides the root view rather than tearing it down; getView is null if no view was
		// created.
		View v = getView();
		if (v != null) {
			v.setVisibility(View.GONE);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		// Register and forgot-password both open RegisterFragment1; they differ only in the
		// loginReason written to the shared user model and in the transition animations.
		case R.id.profile_login_btn_register:
			// login reason: register
			UserManager.getInstance().getUserModel().loginReason = Constants.LOGIN_REASON_NEWLOGIN;
			FrontController.getInstance().startFragment(
					RegisterFragment1.class, new Bundle(),
					FrontController.LaunchMode.Normal);
			break;
		case R.id.profile_login_forget_icon:
		case R.id.profile_login_forget_text:
			// login reason: forgotten password
			UserManager.getInstance().getUserModel().loginReason = Constants.LOGIN_REASON_RESETPWD;
			FrontController.getInstance().startFragment(
					RegisterFragment1.class, new Bundle(),
					R.anim.slide_right_side_enter,
					R.anim.slide_right_side_exit,
					FrontController.LaunchMode.Normal);
			break;
		case R.id.profile_login_btn_finish:
			// Because && short-circuits, the password is checked only after the mobile passes; if
			// either fails, loginReason and preferences stay unchanged.
			if (Global.checkMobile(getParentActivity(), mMobile)
					&& Global.checkPassword(getParentActivity(), mPassword)) {
				String mobile = String.valueOf(mMobile.getText());
				String pwd = String.valueOf(mPassword.getText());
				// login reason: account login
				UserManager.getInstance().getUserModel().loginReason = Constants.LOGIN_REASON_OLDLOGIN;
				// The empty third argument means plain account login sends no verification code,
				// unlike the call in RegisterFragment2.
				UserManager.getInstance().accountLogin(mobile, pwd, "");
				// Saved under the same key initView reads, so the next visit prefills this number.
				PreferencesHelper
						.setStringForKey("key_user_mobile",
								mobile);
			}
			break;
		case R.id.profile_login_fast_login_xinlang:
			// Third-party logins go through LoginController and leave loginReason unchanged.
			LoginController.getInstance(getParentActivity()).doXLOauthVerify();
			break;
		case R.id.profile_login_fast_login_wechat:
			LoginController.getInstance(getParentActivity()).doWXOauthVerify();
			break;
		case R.id.profile_login_fast_login_qq:
			LoginController.getInstance(getParentActivity()).doQQOauthVerify();
			break;
		}
	}
}
