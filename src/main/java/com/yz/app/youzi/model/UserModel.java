/*
 * Holds the signed-in user's state and lets listeners hear about changes. parseFromJson accepts a
 * login response only when it carries a non-negative userId and a session; it then fills the
 * account fields, marks the user as logged in and hands off to parseUserProfileFromJson. That
 * method fills the profile fields and notifies every listener. A rejected response touches only
 * errorCode and notifies no one.
 */
package com.yz.app.youzi.model;

import com.yz.app.youzi.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 当前用户。userId小于0表示还没有登录结果。
 */
public class UserModel extends BaseModel {

	public interface UserModelListener {
		void onUserModelChanged();
	}

	/**
	 * Stays -1 until a login succeeds; parseFromJson never stores a negative value here.
	 */
	public int userId = -1;
	public String sessionId = "";
	public int loginType = 1; //1--匿名, 2--手机号, 3--微信, 4--新浪微博, 5--QQ
	public int loginReason = 0; //1--注册, 2--登录, 3--重置密码
	public int errorCode = 0; //登录失败的错误码
	public String deviceId = "";
	public String nickName = "";
	public String avatarUrl = "";
	public int gender = 0;
	public String city = "";
	public long regtime = 0; //注册时间，毫秒
	public long openImID = 0; //环信登录名
	public String openImPassword = "";
	public String easeMobService = ""; //环信客服id
	public String servicePhone = "";

	/**
	 * Set by a successful parse or by setHasLoggedIn; only that setter can clear it.
	 */
	private boolean mHasLoggedIn = false;
	private List<UserModelListener> mListeners = new ArrayList<UserModelListener>();

	/**
	 * 解析登录结果。只有userId不小于0且sessionId非空才算成功：成功时填入各字段并通知监听者；
	 * 失败时用户信息不变，errorCode取自"errorCode"，没有则为-1。
	 */
	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		// Example: {"userId":12,"sessionId":""} fails on the empty session, and errorCode becomes
		// -1 unless the response supplies one.
		int id = JsonUtil.getInt(jsonData, "userId", -1);
		String session = JsonUtil.getString(jsonData, "sessionId", "");
		if (id < 0 || session.isEmpty()) {
			errorCode = JsonUtil.getInt(jsonData, "errorCode", -1);
			return false;
		}
		userId = id;
		sessionId = session;
		errorCode = 0;
		// Optional fields fall back to their current values, so a response that lacks them keeps
		// the earlier ones; openImId has no such fallback and becomes 0 when absent.
		loginType = JsonUtil.getInt(jsonData, "loginType", loginType);
		openImID = JsonUtil.getLong(jsonData, "openImId");
		openImPassword = JsonUtil.getString(jsonData, "openImPassword", openImPassword);
		easeMobService = JsonUtil.getString(jsonData, "easeMobService", easeMobService);
		servicePhone = JsonUtil.getString(jsonData, "servicePhone", servicePhone);
		// Set before the profile parse so that listeners called from there already see the user as
		// logged in.
		mHasLoggedIn = true;
		parseUserProfileFromJson(jsonData);
		return true;
	}

	/**
	 * 昵称、头像、性别、城市和注册时间；缺少的字符串和性别保持原值。
	 */
	public void parseUserProfileFromJson(JSONObject jsonData) {
		nickName = JsonUtil.getString(jsonData, "nickName", nickName);
		avatarUrl = JsonUtil.getString(jsonData, "avatarUrl", avatarUrl);
		gender = JsonUtil.getInt(jsonData, "gender", gender);
		city = JsonUtil.getString(jsonData, "city", city);
		// Unlike the other profile fields, a missing regTime resets it to 0.
		regtime = JsonUtil.getLong(jsonData, "regTime");
		// Runs on every profile parse, including one that changes nothing.
		notifyUserModelChanged();
	}

	public boolean hasLoggedIn() {
		return mHasLoggedIn;
	}

	public void setHasLoggedIn(boolean hasLoggedIn) {
		mHasLoggedIn = hasLoggedIn;
	}

	public void addUserModelListener(UserModelListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeUserModelListener(UserModelListener listener) {
		mListeners.remove(listener);
	}

	public void notifyUserModelChanged() {
		// Iterates over a copy so a listener can remove itself during the callback.
		for (UserModelListener listener : new ArrayList<UserModelListener>(mListeners)) {
			listener.onUserModelChanged();
		}
	}
}
