/*
 * Manages one shared user session: it builds login requests for anonymous, phone-account and
 * third-party platform logins, posts them to the server and reports the outcome to a single
 * registered LoginListener. Each login method first sets the in-progress flag and fills fields of
 * the shared UserModel, then loginToServer adds client fields and posts the request; its callback
 * parses the reply into that model, clears the flag and, on success, hands the ids to native code
 * and starts follow-up work. Static entry points such as LoginSucessful, LoginFailed and onLogout
 * accept results as strings and update the same singleton, so getInstance must have run before
 * them. The class also holds a search-style history list, verification-code requests, avatar
 * upload and display, and per-platform info-fetch status values.
 */
package com.yz.app.youzi.controller;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.Constants;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.BusinessManager;
import com.yz.app.youzi.business.LocationManager;
import com.yz.app.youzi.business.view.IndentConfirm.BusinessIndentConfirmFragment;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.UserModel;
import com.yz.app.youzi.util.JsonUtil;
import com.yz.app.youzi.util.PreferencesHelper;
import com.yz.app.youzi.util.SystemUtils;
import com.yz.app.youzi.view.login.LoginController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager extends AbstractDataController {
	private static final String LOGIN_TO_SERVER = "Login";
	private static final String LOGIN_VERIFY = "Login/Verify";

	/**
	 * The three platform groups reuse the same values 0 to 3, so a status int carries no platform
	 * of its own; the setters below store any int without checking it.
	 */
	public static int GET_WEIXIN_INFO_STATUS_NOT_ACQUIRED = 0; // 未获取用户信息
	public static int GET_WEIXIN_INFO_STATUS_GETTING = 1; // 正在获取用户信息
	public static int GET_WEIXIN_INFO_STATUS_GOT = 2; // 已获取用户信息
	public static int GET_WEIXIN_INFO_STATUS_GET_FAILED = 3; // 获取用户信息失败
	public static int GET_XINLANG_INFO_STATUS_NOT_ACQUIRED = 0; // 未获取用户信息
	public static int GET_XINLANG_INFO_STATUS_GETTING = 1; // 正在获取用户信息
	public static int GET_XINLANG_INFO_STATUS_GOT = 2; // 已获取用户信息
	public static int GET_XINLANG_INFO_STATUS_GET_FAILED = 3; // 获取用户信息失败
	public static int GET_QQ_INFO_STATUS_NOT_ACQUIRED = 0; //未获取用户信息
	public static int GET_QQ_INFO_STATUS_GETTING = 1; //正在获取用户信息
	public static int GET_QQ_INFO_STATUS_GOT = 2; //已获取用户信息
	public static int GET_QQ_INFO_STATUS_GET_FAILED = 3; //获取用户信息失败

	/**
	 * Set only by getInstance, because the constructor is private; the static callbacks
	 * dereference it directly.
	 */
	private static UserManager _instance = null;

	private LoginListener _loginListener = null;
	private LogoutListener _logoutListener = null;

	/**
	 * True only after a non-anonymous login succeeds; any new login attempt resets it through
	 * setDoingLogin.
	 */
	private boolean _logined = false;

	/**
	 * Outcome of the current loginToServer request, reset to false before each post and read later
	 * in the complete callback.
	 */
	private boolean _logineResult = false;

	private List<String> mHistoryList = new ArrayList<String>();

	/**
	 * Gates the login methods so a second login request is ignored while one is outstanding.
	 */
	private AtomicBoolean _isDoingLogin = new AtomicBoolean(false);

	/**
	 * Starting or finishing a login attempt both clear the account-logged-in flag, so
	 * isAccountLogined is false while a request runs and stays false afterwards unless success
	 * handling sets it again.
	 */
	public void setDoingLogin(boolean doingLogin) {
		_isDoingLogin.set(doingLogin);
		_instance.setAccountLogined(false);
	}

	public boolean isDoingLogin() {
		return _isDoingLogin.get();
	}

	private int _GetWeixinInfoStatus = GET_WEIXIN_INFO_STATUS_NOT_ACQUIRED;
	private int _GetXinlangInfoStatus = GET_XINLANG_INFO_STATUS_NOT_ACQUIRED;
	private int _GetQQInfoStatus = GET_QQ_INFO_STATUS_NOT_ACQUIRED;

	private UserManager() {
	}

	public void setWeixinInfoStatus(int getStatus) {
		_GetWeixinInfoStatus = getStatus;
	}

	public int getWeixinInfoStatus() {
		return _GetWeixinInfoStatus;
	}

	public void setXinlangInfoStatus(int getStatus) {
		_GetXinlangInfoStatus = getStatus;
	}

	public int getXinlangInfoStatus() {
		return _GetXinlangInfoStatus;
	}

	public void setQQInfoStatus(int getStatus) {
		_GetQQInfoStatus = getStatus;
	}

	public int getQQInfoStatus() {
		return _GetQQInfoStatus;
	}

	/**
	 * Lazily creates the single instance on first call; later calls return that same object.
	 */
	public static UserManager getInstance() {
		if (_instance == null) {
			_instance = new UserManager();
		}

		return _instance;
	}

	/**
	 * Sends only the login type and device id; the loginReason reset happens before the request,
	 * so it applies even if the request fails.
	 */
	public void anonymousLogin() {
		if (!isDoingLogin()) {
			setDoingLogin(true);
			_user.loginType = Constants.LOGIN_TYPE_ANONYMOUS;
			_user.loginReason = Constants.LOGIN_REASON_NONE;

			// 构造用于登录的JSONObject
			JSONObject loginJson = new JSONObject();
			try {
				loginJson.put("loginType", Constants.LOGIN_TYPE_ANONYMOUS);
				loginJson.put("deviceId", SystemUtils.getDeviceId(FrontController.getInstance().getContext()));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			loginToServer(loginJson);
		}
	}

	/**
	 * Passing a null verifyCode throws NullPointerException at isEmpty; an empty code simply omits
	 * the verificationCode field.
	 */
	public void accountLogin(String mobile, String pwd, String verifyCode) {
		if (!isDoingLogin()) {
			setDoingLogin(true);
			_user.loginType = Constants.LOGIN_TYPE_ACCOUNT;

			// 构造用于登录的JSONObject
			JSONObject loginJson = new JSONObject();
			try {
				loginJson.put("loginType", Constants.LOGIN_TYPE_ACCOUNT);
				loginJson.put("mobile", mobile);
				loginJson.put("password", pwd);
				if (!verifyCode.isEmpty()) {
					loginJson.put("verificationCode", verifyCode);
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// 保存账号，下次启动时Youzi.doLogin用它登录
			PreferencesHelper.setStringForKey("key_user_mobile", mobile);
			PreferencesHelper.setStringForKey("key_user_pwd", pwd);

			loginToServer(loginJson);
		}
	}

	/**
	 * Copies the platform nickname and gender into the model before the server replies, so these
	 * fields change even when the login later fails.
	 */
	public void platformsLogin(LoginController.platform_login_info pfInfo) {
		if (!isDoingLogin() && pfInfo != null) {
			setDoingLogin(true);
			_user.loginType = pfInfo.type;
			_user.nickName = pfInfo.nickName;
			_user.gender = pfInfo.iGender;

			// 构造用于登录的JSONObject
			JSONObject loginJson = new JSONObject();
			try {
				loginJson.put("loginType", pfInfo.type);
				loginJson.put("tpUserId", pfInfo.strOpenId);
				loginJson.put("token", pfInfo.strToken);
				loginJson.put("refreshToken", pfInfo.strRefreshToken);
				loginJson.put("nickName", pfInfo.nickName);
				// Gender is sent as a string here, although the model keeps it as an int.
				loginJson.put("gender", String.valueOf(pfInfo.iGender));
				loginJson.put("city", pfInfo.strCity);
				loginJson.put("avatar", pfInfo.headImgUrl);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			loginToServer(loginJson);
		}
	}

	public void logout() {
	}

	private UserModel _user = new UserModel();

	public UserModel getUserModel() {
		return _user;
	}

	public void setLoginListener(LoginListener l) {
		_loginListener = l;
	}

	private LoginListener getLoginListener() {
		return this._loginListener;
	}

	public void setLogoutListener(LogoutListener l) {
		if (_logoutListener != l) {
			_logoutListener = l;
		}
	}

	public interface LoginListener {
		public void onLoginSuccessful();

		public void onLoginFailed(int errorCode);
	}

	public interface LogoutListener {
		public void onLogoutSuccessful();

		public void onLogoutFailed();
	}

	/**
	 * Uploads the avatar file as a multipart POST with the user id and session id, on the calling
	 * thread because execute blocks until the reply arrives; any exception is printed and the
	 * connection manager is shut down in every case.
	 */
	public void setUserAvatar(String avatarLocalPath) {
		HttpClient httpclient = new DefaultHttpClient();
		try {

			HttpPost httppost = new HttpPost("https://upload.example/server/Upload.php");

			File file = new File(avatarLocalPath);
			FileBody fileBody = new FileBody(file);
			MultipartEntity fileEntity = new MultipartEntity();
			fileEntity.addPart("file", fileBody);

			StringBody userBody = new StringBody(String.valueOf(_user.userId));
			fileEntity.addPart("uid", userBody);

			StringBody sessionBody = new StringBody(String.valueOf(_user.sessionId));
			fileEntity.addPart("sid", sessionBody);
			httppost.setEntity(fileEntity);

			// 执行POST请求，并接收服务器返回的信息
			HttpResponse httpResponse = httpclient.execute(httppost);
			httpResponse.getStatusLine().getStatusCode();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

	}

	/**
	 * Treats avatarUrl first as a local file path: if it decodes, the view is pointed at that
	 * file; otherwise the path saved under key_user_avatorurl is tried, and if neither decodes,
	 * avatarUrl is handed to BitmapWorkerController to load. A null avatarUrl throws
	 * NullPointerException.
	 */
	public void invalidateMineView(SimpleDraweeView imgView) {
		if (imgView != null) {
			String avatarLocalPath = _user.avatarUrl;
			Drawable drawable = null;
			if (!avatarLocalPath.isEmpty()) {
				drawable = BitmapDrawable.createFromPath(avatarLocalPath);
				if (drawable == null) {
					String tmlPath = PreferencesHelper.getStringForKey("key_user_avatorurl", "");
					if (!tmlPath.isEmpty()) {
						drawable = BitmapDrawable.createFromPath(tmlPath);
						avatarLocalPath = tmlPath;
					}
				}
			}

			if (drawable == null) {
				String avatarUrl = _user.avatarUrl;
				if (avatarUrl.isEmpty() == false) {
					BitmapWorkerController.loadImage(imgView, avatarUrl, null);
				}
			} else {
				// The decoded drawable only proves the file is readable; the view loads the image
				// itself from the file URI built from whichever path succeeded.
				imgView.setImageURI(Uri.parse("file://" + avatarLocalPath));
			}

		}

	}

	public void setUserNickName(String name) {
		nativeSetUserNickName(name);
	}

	public void setUserGender(int gender) {
		nativeSetUserGender(gender);
	}

	public void setUserCity(String city) {
		nativeSetUserCity(city);
	}

	/**
	 * Keeps at most eight distinct entries, compared without regard to case, with the oldest at
	 * index 0. Example: with eight items stored, adding "Sofa" while "sofa" is present changes
	 * nothing; adding a new word removes index 0 and appends, so the size stays eight. A null item
	 * throws NullPointerException.
	 */
	public void addHistoryListItem(String itemStr) {
		if (itemStr.isEmpty()) {
			return;
		}

		boolean bHas = false;
		int iCount = mHistoryList.size();
		for (int i = 0; i < iCount; i++) {
			if (itemStr.compareToIgnoreCase(mHistoryList.get(i)) == 0) {
				bHas = true;
				break;
			}
		}

		if (!bHas) {
			while (mHistoryList.size() >= 8) {
				mHistoryList.remove(0);
			}
			mHistoryList.add(itemStr);
		}
	}

	/**
	 * Returns the live list, so callers that modify it change the stored history.
	 */
	public List<String> getHistoryList() {
		return mHistoryList;
	}

	/**
	 * Builds a form body "account=<mobile>&send=true&code=" by plain concatenation, so the mobile
	 * text is sent without encoding.
	 */
	public void sendVerifyCode(String mobile) {
		String strParam = "account=";
		strParam += mobile;
		strParam += "&send=true";
		strParam += "&code=";

		NetworkController.getInstance().post(LOGIN_VERIFY, strParam, "", new NetworkCallback() {

			@Override
			public void success(int type, String tag, String message) {
				try {
					JSONObject jsonDataBase = new JSONObject(message);
					int errorcode = jsonDataBase.getInt("errorCode");
					String status = jsonDataBase.getString("status");
					// A nonzero errorCode or a status other than OK reports failure with that
					// code.
					if (errorcode != 0 || status.compareToIgnoreCase("OK") != 0) {
						_instance.onCommandFailed(errorcode);
						return;
					}

					// A reply without result triggers no command callback at all, and neither does
					// a result other than "0" or "1".
					if (!jsonDataBase.has("result")) {
						return;
					}

					String resule = jsonDataBase.getString("result");
					if (resule.compareToIgnoreCase("0") == 0) {
						// Here errorcode is always 0, because nonzero codes returned earlier.
						_instance.onCommandFailed(errorcode);
					} else if (resule.compareToIgnoreCase("1") == 0) {
						_instance.onCommandSuccessful();
					} else {

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error(int type, String tag, String message) {
				// Network errors are reported as -1 to tell them apart from server error codes.
				_instance.onCommandFailed(-1);
			}

			@Override
			public void complete(int type, String tag) {

			}
		});
	}

	/**
	 * A null request is ignored without clearing the in-progress flag set by the calling login
	 * method.
	 */
	public void loginToServer(JSONObject loginJson) {
		if (loginJson != null) {
			try {
				loginJson.put("clientType", "ANDROID");
				loginJson.put("version",
						SystemUtils.getVersionName(FrontController.getInstance().getContext()));
				loginJson.put("versionCode",
						SystemUtils.getVersionCode(FrontController.getInstance().getContext()));
				loginJson.put("checkVerification", false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			return;
		}

		_logineResult = false;
		NetworkController.getInstance().post(LOGIN_TO_SERVER, "", loginJson, new NetworkCallback() {

			@Override
			public void success(int type, String tag, String message) {
				try {
					JSONObject jsonDataBase = new JSONObject(message);
					int errorcode = jsonDataBase.getInt("errorCode");
					String status = jsonDataBase.getString("status");
					// Returning here leaves _logineResult false, so complete reports this as a
					// failed login.
					if (errorcode != 0
							|| status.compareToIgnoreCase("OK") != 0) {
						return;
					}

					if (jsonDataBase.has("result")) // 包含result数据
					{
						JSONObject jsonResult = jsonDataBase.getJSONObject("result");
						if (jsonResult != null) {
							// The login counts as successful only if the model accepts the parsed
							// result object.
							_logineResult = _instance.getUserModel().parseFromJson(
									jsonResult);
						} else {

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error(int type, String tag, String message) {
				_logineResult = false;
			}

			@Override
			public void complete(int type, String tag) {
				// The flag is cleared before the listener check, so a later login is possible even
				// when no listener is registered.
				_instance.setDoingLogin(false);

				LoginListener loginListener = _instance.getLoginListener();
				if (loginListener == null) {
					// With no listener, all success handling below is skipped: native user info is
					// not set and the account flag stays false.
					return;
				}

				if (!_logineResult) { // 登录失败
					// Only anonymous failures reach the listener; failed account or platform
					// logins show a wrong-password toast and the listener is not called.
					if(_user.loginType == Constants.LOGIN_TYPE_ANONYMOUS) {
						loginListener.onLoginFailed(_instance.getUserModel().errorCode);
					}
					else {
						Toast.makeText(FrontController.getInstance().getContext(), R.string.error_wrong_password, Toast.LENGTH_SHORT).show();
					}
				} 
				else { // 登录成功
					UserModel userModel = UserManager.getInstance().getUserModel();
					nativeSetUserInfo(String.valueOf(userModel.userId), userModel.sessionId,
							userModel.deviceId); // 设置用户信息

					loginListener.onLoginSuccessful();
					LocationManager.getInstance().getLocationAfterLogined(); // 获取位置信息
					BusinessManager.getInstance().GetPayedExpFromPreference(); // 获取本地保存体验

					// Any non-anonymous type, account or platform, marks the account logged in and
					// opens the order confirmation screen if the business manager's close-account
					// status is set.
					if (userModel.loginType != Constants.LOGIN_TYPE_ANONYMOUS) {
						// 账号登录
						_instance.setAccountLogined(true);
						if (BusinessManager.getInstance().getCloseAccountStatus()) {
							// 跳转到结算界面
							FrontController.getInstance().startFragment(
									BusinessIndentConfirmFragment.class, null,
									R.anim.slide_right_side_enter, R.anim.slide_right_side_exit,
									FrontController.LaunchMode.Normal);
						}
					}
				}
			}
		});
	}

	// 设置账号是否已经登录
	public void setAccountLogined(boolean bLogined) {
		_logined = bLogined;
	}

	// 判断账号是否已经登录
	public boolean isAccountLogined() {
		return _logined;
	}

	// 判断是不是匿名登录
	public boolean isAnonymousLoginType() {
		if (_user.loginType == Constants.LOGIN_TYPE_ANONYMOUS) {
			return true;
		}

		return false;
	}

	// 判断是不是第三方登录
	public boolean isPlatformLoginType() {
		// Only WeChat, Weibo and QQ count as platform logins; anonymous and account types return
		// false.
		if (_user.loginType == Constants.LOGIN_TYPE_WEIXIN
				|| _user.loginType == Constants.LOGIN_TYPE_WEIBO
				|| _user.loginType == Constants.LOGIN_TYPE_QQ) {
			return true;
		}
		return false;
	}

	/**
	 * Implemented in a native library loaded elsewhere; calling one before that library is loaded
	 * throws UnsatisfiedLinkError.
	 */
	public native void nativeLogin();

	public native void nativeAccountLogin(String mobile, String pwd, String verifyCode);

	public native void nativeWeixinLogin(String openId, String token, int gender, String nickName,
			String avatarUrl);

	public native void nativeUploadAvatar(String avatarLocalPath);

	public native void nativeSetUserInfo(String userId, String sessionId, String deviceId);

	public native void nativeSetUserNickName(String name);

	public native void nativeSetUserGender(int gender);

	public native void nativeSetUserCity(String city);

	public native void nativeSendVerifyCode(String mobile);

	public native void nativeLoadUserProfile();

	@SuppressWarnings("unused")
	public static boolean LoginSucessful(String result) {
		_instance.setDoingLogin(false);
		boolean successed = false;
		if (!result.isEmpty()) {
			try {
				JSONObject json = new JSONObject(result);
				boolean parseResult = _instance.getUserModel().parseFromJson(json);
				if (parseResult) {
					_instance.nativeLoadUserProfile();
				}

				LoginListener loginListener = _instance.getLoginListener();

				if (loginListener != null) {
					if (parseResult) {
						loginListener.onLoginSuccessful();
						LocationManager.getInstance().getLocationAfterLogined(); // 获取位置信息
						BusinessManager.getInstance().GetPayedExpFromPreference(); // 获取本地保存体验
						// Mirrors loginToServer's success path but checks the type through
						// isAnonymousLoginType, which reads the model after parsing.
						if (!getInstance().isAnonymousLoginType()) {
							// 账号登录
							_instance.setAccountLogined(true);
							if (BusinessManager.getInstance().getCloseAccountStatus()) {
								// 跳转到结算界面
								FrontController.getInstance().startFragment(BusinessIndentConfirmFragment.class,
										null,
										R.anim.slide_right_side_enter,
										R.anim.slide_right_side_exit,
										FrontController.LaunchMode.Normal);
							}
						}
					} else {
						loginListener.onLoginFailed(_instance.getUserModel().errorCode);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			successed = true;
		}
		return successed;
	}

	/**
	 * Clears the in-progress flag and forwards the code unchanged; it always returns true.
	 */
	public static boolean LoginFailed(int errorCode) {
		_instance.setDoingLogin(false);

		LoginListener loginListener = _instance.getLoginListener();
		if (loginListener != null) {
			loginListener.onLoginFailed(errorCode);
		}

		return true;
	}

	/**
	 * A malformed profile string is printed and leaves the model unchanged.
	 */
	public static void onLoadUserProfile(String result) {
		try {
			JSONObject json = new JSONObject(result);
			_instance.getUserModel().parseUserProfileFromJson(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void onLogout(String result) {
		// Fixed to true, so only onLogoutSuccessful is ever called; the stored login type is reset
		// to anonymous whether or not a listener exists.
		boolean parseResult = true;
		_instance.getUserModel().setHasLoggedIn(false);

		if (_instance._logoutListener != null) {
			if (parseResult) {
				_instance._logoutListener.onLogoutSuccessful();
			} else {
				_instance._logoutListener.onLogoutFailed();
			}
		}

		PreferencesHelper.setIntForKey("key_login_type",
				Constants.LOGIN_TYPE_ANONYMOUS);
	}

	/**
	 * Stores the new url in the model; invalidateMineView reads this field the next time it runs.
	 */
	public static void onAvatarUploaded(String avatarUrl) {
		_instance._user.avatarUrl = avatarUrl;
	}

	public static void onAvatarUploadFailed() {
	}

	/////////////////////////////////////////////////////////////////////////
	public interface CommandListener {
		public void onCommandSuccessful();
		public void onCommandFailed();
	}
	
	/**
	 * Reads the lowercase key errorcode with default -1, so a reply missing that key is treated as
	 * a failure with code -1; unparseable text is printed and triggers no callback.
	 */
	public static void onCommandSuccessful(String result) {
		try {
			JSONObject json = new JSONObject(result);
			 int errorCode = JsonUtil.getInt(json, "errorcode", -1);
			if(errorCode==0)
			{
				_instance.onCommandSuccessful();
			}
			else
			{
				_instance.onCommandFailed(errorCode);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
