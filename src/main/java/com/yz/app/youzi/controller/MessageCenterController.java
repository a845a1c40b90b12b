/*
 * Turns numeric result codes into feedback for the user: a centred toast, an error page on every
 * registered handler, a login prompt or an update dialog. One lazily created instance holds the
 * Context set by init and the list of handlers, and the static onErrorMessage picks the reaction
 * for each code. init must run before showErrorPage(int, int), doLogin or showUpdateDialog,
 * because they use or cast that Context, while showErrorMessage just skips the toast when no
 * Context is set. Every code other than success is also logged.
 */
package com.yz.app.youzi.controller;

import android.content.Context;
import android.widget.Toast;

import com.yz.app.youzi.Constants;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.util.ToastUtils;

import java.util.ArrayList;

import org.miletro.lib.bitmap.util.Logger;

public class MessageCenterController {
	public static final int MESSAGE_CODE_NO_CONNECTION = -1;
	public static final int MESSAGE_CODE_SUCCESSFUL = 0;
	public static final int MESSAGE_CODE_SERVER_EXCEPTION = 2;
	public static final int MESSAGE_CODE_SESSION_INVALID = 3;
	public static final int MESSAGE_CODE_SERVER_MAINTAINCE = 4;
	public static final int MESSAGE_CODE_VERSION_NEW = 5;
	public static final int MESSAGE_CODE_NO_SDCARD = 6;
	public static final int MESSAGE_CODE_SESSION_OUT_OFDATE = 9;
	public static final int MESSAGE_CODE_NOT_LOGIN = 10;
	public static final int MESSAGE_CODE_LOW_CONNECTION = 408;

	private Context mContext;

	/**
	 * Handlers get the page type and message text for an error, and showNommalPage when a success
	 * code clears the error.
	 */
	public static interface MessageHandler {
		public void showErrorPage(int type, String msg);

		public void showNommalPage();
	}
	
	/**
	 * Handlers are added in order and none is removed here, so adding the same handler twice means
	 * it is told twice.
	 */
	private ArrayList<MessageHandler> mMessageHandlerList = new ArrayList<MessageHandler>();

	private MessageCenterController() {}

	private static MessageCenterController _instance;

	/**
	 * The instance is created lazily without synchronisation, so the null check and assignment
	 * assume calls from one thread.
	 */
	public static MessageCenterController getInstance() {
		if (_instance == null) {
			_instance = new MessageCenterController();
		}
		return _instance;
	}

	/**
	 * doLogin and showUpdateDialog cast this Context to Youzi, so the context given here must be
	 * of that type for them to work.
	 */
	public void init(Context context) {
		mContext = context;
	}

	public void addMessageHandler(MessageHandler messageHandler) {
		if (messageHandler != null) {
			mMessageHandlerList.add(messageHandler);
		}
	}

	/**
	 * Does nothing until init has supplied a Context.
	 */
	public void showErrorMessage(int resourceId) {
		if (mContext != null) {
			ToastUtils.getCenterLargeToast(mContext, resourceId, Toast.LENGTH_SHORT).show();
		}
	}

	public void showErrorPage(int type, String msg) {
		for (int i = 0; i < mMessageHandlerList.size(); ++i) {
			mMessageHandlerList.get(i).showErrorPage(type, msg);
		}
	}

	/**
	 * The string is resolved once, before the loop. Unlike the toast path, a null Context throws
	 * here instead of being skipped.
	 */
	public void showErrorPage(int type, int msgId) {
		String msg = mContext.getResources().getString(msgId);
		for (int i = 0; i < mMessageHandlerList.size(); ++i) {
			mMessageHandlerList.get(i).showErrorPage(type, msg);
		}
	}

	public void hideErrorPage() {
		for (int i = 0; i < mMessageHandlerList.size(); ++i) {
			mMessageHandlerList.get(i).showNommalPage();
		}
	}

	/**
	 * Throws ClassCastException if the Context from init is not a Youzi.
	 */
	public void doLogin() {
		((Youzi) mContext).doLogin(null);
	}

	public void showUpdateDialog() {
		((Youzi) mContext).showUpdateDialog();;
	}

	/**
	 * The doing-login flag is read and then cleared for every code, so the NOT_LOGIN branch sees
	 * its value from before the reset. For example, code 10 arriving during a login clears the
	 * flag but, because wasDoingLogin is true, does not start another login.
	 */
	public static void onErrorMessage(int code) {
		boolean wasDoingLogin = UserManager.getInstance().isDoingLogin();
		if (wasDoingLogin) {
			UserManager.getInstance().setDoingLogin(false);
		}
		switch (code) {
		case MESSAGE_CODE_NO_CONNECTION:
			MessageCenterController.getInstance().showErrorMessage(R.string.error_no_connection);
			MessageCenterController.getInstance().showErrorPage(MESSAGE_CODE_NO_CONNECTION, R.string.error_no_connection);
			break;
		case MESSAGE_CODE_SUCCESSFUL:
			MessageCenterController.getInstance().hideErrorPage();
			break;
		case MESSAGE_CODE_SERVER_EXCEPTION:
			MessageCenterController.getInstance().showErrorMessage(R.string.error_server_exception);
			// Server exception and maintenance pages pass type 0. Only the no-connection page
			// passes its own code as the type.
			MessageCenterController.getInstance().showErrorPage(0, R.string.error_server_exception);
			break;
		case MESSAGE_CODE_SESSION_INVALID:
			MessageCenterController.getInstance().showErrorMessage(R.string.error_session_invalid);
			// Anonymous users only lose the logged-in mark. Any other login type goes through a
			// full logout.
			if (UserManager.getInstance().getUserModel().loginType == Constants.LOGIN_TYPE_ANONYMOUS) {
				UserManager.getInstance().getUserModel().setHasLoggedIn(false);
			} else {
				UserManager.onLogout("");
			}
			break;
		case MESSAGE_CODE_SERVER_MAINTAINCE:
			MessageCenterController.getInstance().showErrorMessage(R.string.error_server_maintaince);
			MessageCenterController.getInstance().showErrorPage(0, R.string.error_server_maintaince);
			break;
		case MESSAGE_CODE_VERSION_NEW:
			MessageCenterController.getInstance().showUpdateDialog();
			break;
		case MESSAGE_CODE_NO_SDCARD:
			MessageCenterController.getInstance().showErrorMessage(R.string.error_no_sdcard);
			break;
		case MESSAGE_CODE_SESSION_OUT_OFDATE:
			if (!UserManager.getInstance().getUserModel().hasLoggedIn()) {
				MessageCenterController.getInstance().doLogin();
			}
			break;
		case MESSAGE_CODE_NOT_LOGIN:
			if (!UserManager.getInstance().getUserModel().hasLoggedIn()) {
				// A login starts only if none was running and the WeChat info status is not
				// acquired or failed. Any other status does nothing here.
				if (!wasDoingLogin) {
					int weixinStatus = UserManager.getInstance().getWeixinInfoStatus();
					if (weixinStatus == UserManager.GET_WEIXIN_INFO_STATUS_NOT_ACQUIRED || weixinStatus == UserManager.GET_WEIXIN_INFO_STATUS_GET_FAILED) {
						MessageCenterController.getInstance().doLogin();
					}
				}
			}
			break;
		case MESSAGE_CODE_LOW_CONNECTION:
			MessageCenterController.getInstance().showErrorMessage(R.string.error_low_connection);
			break;
		default:
			break;
		}
		// Success is not logged. Every other code, known or unknown, is logged as an error.
		if (code != MESSAGE_CODE_SUCCESSFUL) {
			Logger.LogE(MessageCenterController.class.getSimpleName(), "errorCode: " + code);
		}
	}
}
