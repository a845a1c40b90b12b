/*
 * Runs the app's single start-up activity: it sets up the third-party SDKs and helpers, gives the
 * device a lasting id and hands it, the package name and the version code to native code before
 * nativeOnCreate. It then builds the main page, shows the init splash, and signs the user in again
 * by the stored login type. The device id is looked up in preferences, then in a Base64 backup
 * file on external storage, and is otherwise generated and written to both. Login results arrive
 * through loginListener and logoutListener, which remove the init and login fragments or route
 * back to the login screen. The static _instance and mLocalHandler are shared with fragments,
 * delayed tasks and notifyUpdateInUIThread.
 */
package com.yz.app.youzi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.easemob.chat.EMChat;
import com.easemob.easeui.controller.EaseUI;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.galnozo.FrescoConfigConstants;
import com.loveplusplus.update.UpdateDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yz.app.youzi.business.BusinessManager;
import com.yz.app.youzi.controller.MessageCenterController;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.UserModel;
import com.yz.app.youzi.util.Base64;
import com.yz.app.youzi.util.Base64DecoderException;
import com.yz.app.youzi.util.FileHelper;
import com.yz.app.youzi.util.ImageUploader;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.util.NetStateUtils;
import com.yz.app.youzi.util.PreferencesHelper;
import com.yz.app.youzi.view.initpage.InitFragment;
import com.yz.app.youzi.view.initpage.InitFragmentFinishedListener;
import com.yz.app.youzi.view.login.LoginController;
import com.yz.app.youzi.view.login.LoginFragment;
import com.yz.app.youzi.view.login.RegisterFragment1;
import com.yz.app.youzi.view.login.RegisterFragment2;
import com.yz.app.youzi.view.mainpage.MainpageFragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.UUID;

public class Youzi extends BaseActivity implements SurfaceHolder.Callback {
	private SurfaceView 								_surfaceView = null;
	
	/**
	 * Used by onExit: the toast is built on the first back press and reused, and the timestamp
	 * holds the last press that showed it.
	 */
	private Toast 							mExitToast;
	private long 							firstTimeOfClickBackKey;

	private static final String TAG_INIT_FRAG 			= "TAG_INIT_FRAG";
	private static final String TAG_LOGIN_FRAG 			= "TAG_LOGIN_FRAG";
	private static final String TAG_MAIN_PAGE_FRAG 		= "TAG_MAIN_PAGE_FRAG";
	/**
	 * Read from the saved state in onCreate; when true, initMainStub replaces the main page
	 * fragment instead of only adding one.
	 */
	private static final String KEY_HAS_ENTER 			= "KEY_HAS_ENTER";
	
	public static final String KEY_FROM_PUSH 			= "from_push";
	
	private boolean 		mHasEntered 					= false;
	private FrontController mFrontController;
	/**
	 * Set false when the init fragment is rendered and true once removeInitFragmentIfVisible runs.
	 */
	private boolean 		mInitFinished 					= false;

	/**
	 * Created with the activity, so its tasks run on the thread that built the activity;
	 * fragments, delayed tasks and notifyUpdateInUIThread all post through it.
	 */
	private Handler 		mLocalHandler = new Handler();
	
	private MainpageFragment mMainPageFragment;
	
	/**
	 * Set at the very end of onCreate and cleared in onDestroy, so getInstance returns null
	 * outside that span.
	 */
	private static Youzi 	_instance = null;
	
	public final static String DATA_DIR 					= "/app/youzi/";
	/**
	 * The UUID backup file and the temporary avatar images are kept under this folder on external
	 * storage.
	 */
	public final static String NEW_DATA_DIR 				= "/app/.youzi/";
	public final static String DATA_FILE_NAME 				= "usys";
	
	private String 			_uuid = null;
	/**
	 * Preferences key for the device id, checked before the backup file.
	 */
	private final String 	KEY = "uuid";
	
	/**
	 * Implemented in a native library; onCreate calls setUUID, setPackageName and setVersion
	 * before nativeOnCreate.
	 */
	public native String getServerUrl();
	public native void setUUID(String uuid);
	public native void setVersion(String version);
	public native void setPackageName(String packageName);
	public native void setConfigVersion(int configVersion);
	
	/**
	 * The lifecycle callbacks below forward to these only while _surfaceView is non-null.
	 */
	public static native void nativeOnStart();
	public static native void nativeOnPause();
	public static native void nativeOnStop();
	public static native void nativeOnCreate();
	public static native void nativeOnResume();
	public static native void nativeSetSurface(Surface surface);
	private native void updateInUIThread();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrescoConfigConstants.init(getResources());
	    Fresco.initialize(this, FrescoConfigConstants.getImagePipelineConfig(this));
        EMChat.getInstance().init(this);
		//初始化环信SDK，一定要先调用init()
        EaseUI.getInstance().init(this);		
        
        //umeng
        PushAgent.getInstance(this).enable();
        
        AlibabaSDK.asyncInit(this, new InitResultCallback() {
			
			@Override
			public void onSuccess() {
			}
			
			@Override
			public void onFailure(int code, String msg) {
			}
		});
		// The layout must be set before initSurfaceView and initGeneralTool look up views in it.
		setContentView(R.layout.layout_main);
		
		//register error message handler
		MessageCenterController.getInstance().init(this);
		
		//check whether sd card is enable
		if (!FileHelper.isSDCardEnable()) {
			// Only reports the error; start-up still goes on without the card.
			MessageCenterController.onErrorMessage(MessageCenterController.MESSAGE_CODE_NO_SDCARD);
		}


		LocalDisplay.init(this);
		// Must come before getUUID, which reads and writes preferences.
		PreferencesHelper.init(this);
		
		//初始化我们的用户model
		String uuid = getUUID();
		setUUID(uuid);
		
		// The user model carries the same id as the native side.
		UserManager.getInstance().getUserModel().deviceId = uuid;
		
		// set app version code
		try {
			String packageName = getApplicationContext().getApplicationInfo().packageName;
			setPackageName(packageName);
			// The integer versionCode is passed as a decimal string; if the package cannot be
			// found, neither the package name nor the version is set.
			setVersion(String.valueOf(getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionCode));
		} catch (PackageManager.NameNotFoundException ne) {
			System.out.println("set version error ...");
			ne.printStackTrace();
		}
		
		// Called after the id, package name and version have been pushed to native code.
		Youzi.nativeOnCreate();
		
		if(savedInstanceState != null) {
			mHasEntered = savedInstanceState.getBoolean(KEY_HAS_ENTER, false);
		}
		
		initSurfaceView();
		
        initGeneralTool(savedInstanceState);
        initMainStub(mHasEntered);
        
        // The splash is added before login starts, so login callbacks always find it to dismiss.
        final InitFragment intfragment = renderInitFragment(mHasEntered);
        
        // With a network, login starts at once; the listeners below then dismiss the splash.
        if(NetStateUtils.scanNet()) 
        {
        	doLogin(intfragment);
        }
        else 
        {
        	// With no network there is no login. After 200 ms the init screen is dismissed and
        	// the no-connection error is raised instead.
        	mLocalHandler.postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				removeInitFragmentIfVisible(true);
            		MessageCenterController.onErrorMessage(MessageCenterController.MESSAGE_CODE_NO_CONNECTION);
    			}
    		}, 200);
        	
        }
        
        // Assigned last, so getInstance still returns null while onCreate runs.
        _instance = this;
	}

	public void showUpdateDialog() 
	{
		// The dialog is skipped once the user has set the ignore flag; the download url comes from
		// Global.apkDownloadUrl.
		if(!PreferencesHelper.getBoolForKey("key_layer_update_ignore", false))
		{
			UpdateDialog d = new UpdateDialog();
			Bundle args = new Bundle();
			args.putString("url", Global.apkDownloadUrl);
			d.setArguments(args);
			d.show(getSupportFragmentManager(), null);
		}
	}
	
	public void doLogin(InitFragment intfragment)
	{
		// The listeners are registered before any login call, so every result reaches this
		// activity.
		UserManager.getInstance().setLoginListener(loginListener);
		UserManager.getInstance().setLogoutListener(logoutListener);
		
		// With no stored type, an anonymous login runs. An account type with an empty stored
		// mobile or password goes to the login screen after 2 s instead of calling the server.
		final int loginType = PreferencesHelper.getIntForKey("key_login_type", Constants.LOGIN_TYPE_ANONYMOUS);
		switch (loginType) {
		case Constants.LOGIN_TYPE_ACCOUNT:
			String mobile = PreferencesHelper.getStringForKey("key_user_mobile", "");
			String passwd = PreferencesHelper.getStringForKey("key_user_pwd", "");
			if (mobile.isEmpty() || passwd.isEmpty()) {
				transToLoginFromInit();
			} else {
				UserManager.getInstance().accountLogin(mobile, passwd, "");
			}
			break;

		case Constants.LOGIN_TYPE_WEIXIN:
			LoginController.getInstance(Youzi.this).doWXOauthVerify();
			break;
			
		case Constants.LOGIN_TYPE_WEIBO:
			LoginController.getInstance(Youzi.this).doXLOauthVerify();
			break;
			
		case Constants.LOGIN_TYPE_QQ:
			LoginController.getInstance(Youzi.this).doQQOauthVerify();
			break;
		default:
			UserManager.getInstance().anonymousLogin();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (_surfaceView != null)
			Youzi.nativeOnResume();

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (_surfaceView != null)
			Youzi.nativeOnStart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (_surfaceView != null)
			Youzi.nativeOnPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (_surfaceView != null)
			Youzi.nativeOnStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cart is saved only for signed-in users, while the payment data is saved every time.
		if (UserManager.getInstance().getUserModel().loginType != Constants.LOGIN_TYPE_ANONYMOUS) {
			//essemble data to preference
			BusinessManager.getInstance().setShopCartDataToPreference();	
		} 
		BusinessManager.getInstance().SavePayedExpToPreference();
		synchronized (_instance) {
			_instance = null;	
		}
		
		BitmapWorkerController.initBitmapWorker().clearMemoryCache();
		// Ends the whole process, so every static singleton starts fresh on the next launch.
		System.exit(0);
	}

	/**
	 * Needs two back presses no more than 2000 ms apart to finish. Press at t=0 shows the toast; a
	 * press at t=1500 finishes; a press at t=2500 shows the toast again and restarts the window.
	 * Since the stored time starts at 0, the first press always shows the toast.
	 */
	private void onExit() {
		if (mExitToast == null) {
			mExitToast = Toast.makeText(this, R.string.exit_hint, Toast.LENGTH_SHORT);
		}
		long time = System.currentTimeMillis();
		if (time - firstTimeOfClickBackKey <= 2000) {
			finish();
		} else {
			firstTimeOfClickBackKey = time;
			mExitToast.show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Only an empty front stack leads to exit. Otherwise the top stub is closed when
		// isStartFinish is false, and the press is ignored when it is true.
		if(mFrontController.isEmpty()) {
			onExit();
		} else {
			if(!mFrontController.isStartFinish()) {
				mFrontController.finishTopFrontStub();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the login controller first and to CallbackContext last, whatever
		// the request code.
		LoginController.getInstance(Youzi.this).onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case ImageUploader.PHOTO_PICKED_WITH_DATA:
			if (resultCode == RESULT_OK && data != null) {
				// The picked image is read from the "data" extra; a missing extra skips the
				// update.
				Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
            		try {
            			// The old avatar is cleared from the cache first, so views reload the new
            			// file.
            			BitmapWorkerController.clearOnewImage(UserManager.getInstance().
        						getUserModel().avatarUrl);
            			Random random = new Random();
        				// The name ends in a number from 0 to 99, so at most 100 temp files are
        				// reused; e.g. nextInt 12345 gives 45 and tempicon_45.jpg.
        				String localTitleImgUrl = Environment.getExternalStorageDirectory() + "/" + NEW_DATA_DIR + "tempicon_"
        						+ String.valueOf(Math.abs(random.nextInt()) % 100) +".jpg";
            			
        				File IMG_TEMP = new File(localTitleImgUrl);
						ImageUploader.saveBitmap(IMG_TEMP, bitmap);
        				// The local path is stored in preferences and in the user model, and
        				// listeners are notified before the top stub closes.
        				PreferencesHelper.setStringForKey("key_user_avatorurl", localTitleImgUrl);
						UserManager.getInstance().getUserModel().avatarUrl = IMG_TEMP.getAbsolutePath();
						UserManager.getInstance().getUserModel().notifyUserModelChanged();
						FrontController.getInstance().finishTopFrontStub();
					} catch (IOException e) {
						e.printStackTrace();
						// Any write failure is shown to the user as the missing SD card message.
						Toast.makeText(this, R.string.error_no_sdcard, Toast.LENGTH_SHORT).show();
					}
                }
			}
			break;
			
		case ImageUploader.CAMERA_WITH_DATA:
			if(resultCode == RESULT_OK) {
				// A camera result only starts the crop step; the avatar is not changed here.
				ImageUploader.doCropPhoto(this);
			}
			break;
			
		default:
			break;
		}
		
		// 需要拿到请求码和回调结果码就加下面一句
		CallbackContext.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initSurfaceView() {
		findViewById(R.id.surfaceview).setVisibility(View.GONE);
	}
	
	private void initGeneralTool(Bundle savedInstanceState) {
		BitmapWorkerController.initBitmapWorker();
		mFrontController = FrontController.getInstance();
		// The front controller gets the overlay container and the saved state, then drops every
		// restored stub so start-up begins with an empty front stack.
		mFrontController.init(this, mLocalHandler, getSupportFragmentManager(), 
				(FrameLayout)findViewById(R.id.front_layout), savedInstanceState);
		mFrontController.removeAllFrontStubs();
	}
	
	/**
	 * 根据mEntered标志，初始化主StubFragment,若已经进入过主界面，则移除，重新创建主界面
	 * @param hasEntered 
	 */
	private void initMainStub(boolean hasEntered) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		mMainPageFragment = new MainpageFragment();
		mMainPageFragment.setHandler(this.mLocalHandler);
		if (hasEntered) {
			// The old tagged instance is removed in the same transaction that adds the new one, so
			// only one main page fragment is kept.
			ft.remove(fm.findFragmentByTag(TAG_MAIN_PAGE_FRAG));
		}
		ft.add(R.id.main_stub, mMainPageFragment, TAG_MAIN_PAGE_FRAG);
		ft.commit();
	}
	
	public MainpageFragment getMainStub() {
		return mMainPageFragment;
	}

	/**
	 * onCreate结束前为null，onDestroy后又为null
	 */
	public static Youzi getInstance() {
		return _instance;
	}

	public Handler getHandler() {
		return mLocalHandler;
	}
	
	/**
	 * For a signed-in user, a toast is chosen by the login reason and the saved cart is restored;
	 * an anonymous login skips both. The login type is stored so the next start repeats the same
	 * path, then the splash and login screens are removed and the collect data is refreshed.
	 */
	private UserManager.LoginListener loginListener = new UserManager.LoginListener() {
		
		@Override
		public void onLoginSuccessful() {
			UserModel userModel = UserManager.getInstance().getUserModel();
			if (userModel.loginType != Constants.LOGIN_TYPE_ANONYMOUS) {
				switch (userModel.loginReason) {
				case Constants.LOGIN_REASON_NEWLOGIN:
					Toast.makeText(Youzi.this, R.string.hint_msg_register_successful, Toast.LENGTH_SHORT).show();
					break;
				case Constants.LOGIN_REASON_OLDLOGIN:
					Toast.makeText(Youzi.this, R.string.hint_msg_logged_in, Toast.LENGTH_SHORT).show();
					break;
				case Constants.LOGIN_REASON_RESETPWD:
					Toast.makeText(Youzi.this, R.string.hint_msg_resetpwd_successful, Toast.LENGTH_SHORT).show();
					break;
			}
				BusinessManager.getInstance().getShopCartDataFromPreference();
			}	
			PreferencesHelper.setIntForKey("key_login_type", userModel.loginType);
			
			removeInitFragmentIfVisible(true);
			removeLoginFragment();
			if (mMainPageFragment != null) {
				mMainPageFragment.updateCollectData();
			}
		}
		
		@Override
		public void onLoginFailed(int id) {
			// Codes 10002 and 10003 clear the stored password, so the next account start goes
			// straight to the login screen. Code -1 goes to login with no toast. Any other code
			// shows a network error and closes the activity after 2000 ms.
			switch (id) {
			case 10004:
				Toast.makeText(Youzi.this, R.string.error_wrong_verifycode, Toast.LENGTH_SHORT).show();
				break;
			case 10002:
				Toast.makeText(Youzi.this, R.string.error_wrong_password, Toast.LENGTH_SHORT).show();
				PreferencesHelper.setStringForKey("key_user_pwd", "");
				transToLoginFromInit();
				break;
			case 10003:
				Toast.makeText(Youzi.this, R.string.error_wrong_usernotexit, Toast.LENGTH_SHORT).show();
				PreferencesHelper.setStringForKey("key_user_pwd", "");
				transToLoginFromInit();
				break;
			case -1:
				transToLoginFromInit();
				break;
			default:
				Toast.makeText(Youzi.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				mLocalHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 2000);
				break;
			}
		}
	};
	
	private UserManager.LogoutListener logoutListener = new UserManager.LogoutListener() {

		@Override
		public void onLogoutSuccessful() {
			// The cleared password means the next start opens the login screen instead of signing
			// in again.
			PreferencesHelper.setStringForKey("key_user_pwd", "");
			renderLoginFragment();
			FrontController.getInstance().finishTopFrontStub();
		}

		@Override
		public void onLogoutFailed() {
			
		}
	};
	
	// 登陆失败回到登陆页面
	private void transToLoginFromInit() {
		// The 2000 ms delay leaves time for any failure toast to be seen before the splash is
		// replaced by the login screen.
		mLocalHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeInitFragmentIfVisible(true);
				renderLoginFragment();
			}
		}, 2000);
	}
	
	/**
	 * Any instance already under the tag is removed in the same transaction that adds a fresh one.
	 * When the splash reports launchCompleted, it is looked up again by tag and removed with the
	 * stay exit animation.
	 */
	private InitFragment renderInitFragment(boolean hasEntered) {
		mInitFinished = false;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		InitFragment initFragment = (InitFragment) fragmentManager.findFragmentByTag(TAG_INIT_FRAG);
		if(initFragment == null) {
			initFragment = new InitFragment();
		} else {
			fragmentTransaction.remove(initFragment);
			initFragment = new InitFragment();
		}
		
		initFragment.setHandler(mLocalHandler);
		initFragment.setFragmentLaunchListener(new InitFragmentFinishedListener() {
			@Override
			public void launchPreCompleted() {
				
			}
			
			@Override
			public void launchCompleted() {
				
				InitFragment initFragment = (InitFragment) getSupportFragmentManager().findFragmentByTag(TAG_INIT_FRAG);
				if(initFragment != null) {
					FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
					fragmentTransaction.setCustomAnimations(0, R.anim.stay);
					fragmentTransaction.remove(initFragment);
					fragmentTransaction.commit();
				}
			}
		});
		
		fragmentTransaction.add(R.id.init_stub, initFragment, TAG_INIT_FRAG);
		fragmentTransaction.commit();
		return initFragment;
	}
	
	private boolean isInitFragmentVisible() {
		InitFragment localInitFragment = (InitFragment)getSupportFragmentManager().findFragmentByTag(TAG_INIT_FRAG);
		return localInitFragment != null && localInitFragment.isVisible();
	}
	
	/**
	 * Does nothing once the activity is finishing; otherwise it marks init finished and tells the
	 * splash fragment, if present, that login is done.
	 */
	public void removeInitFragmentIfVisible(boolean rightNow) {
		if (!this.isFinishing()) {
			mInitFinished = true;
			FragmentManager fragmentManager = getSupportFragmentManager();
			InitFragment initFragment = (InitFragment)fragmentManager.findFragmentByTag(TAG_INIT_FRAG);
			if(initFragment != null) {
				initFragment.onLoginSuccessful();
			}
		}
	}
	
	/**
	 * A fresh login fragment replaces any earlier one. commitAllowingStateLoss does not throw
	 * after the state is saved, which matters because this runs from delayed tasks.
	 * executePendingTransactions attaches the fragment at once.
	 */
	private void renderLoginFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
		LoginFragment loginFragment = (LoginFragment) fragmentManager.findFragmentByTag(TAG_LOGIN_FRAG);
		if(loginFragment == null) {
			loginFragment = new LoginFragment();
		} else {
			fragmentTransaction.remove(loginFragment);
			loginFragment = new LoginFragment(); 
		}
		loginFragment.setHandler(mLocalHandler);
		fragmentTransaction.add(R.id.init_stub, loginFragment, TAG_LOGIN_FRAG);	
		fragmentTransaction.commitAllowingStateLoss();
		fragmentManager.executePendingTransactions();
	}
	
	public void removeLoginFragment() {
		if (!this.isFinishing()) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			LoginFragment loginFragment = (LoginFragment) fragmentManager.findFragmentByTag(TAG_LOGIN_FRAG);
			if(loginFragment != null) {
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(0, R.anim.stay);
				fragmentTransaction.remove(loginFragment);
				fragmentTransaction.commit();
				fragmentManager.executePendingTransactions();
			}
		}
		// The login and register stubs are cleared from the front stack even when the activity is
		// finishing.
		FrontController.getInstance().removeFrontStubByClass(LoginFragment.class);
		FrontController.getInstance().removeFrontStubByClass(RegisterFragment1.class);
		FrontController.getInstance().removeFrontStubByClass(RegisterFragment2.class);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		//set surface to native 
		if (_surfaceView != null)
			Youzi.nativeSetSurface(holder.getSurface());		
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	/**
	 * Writes the Base64 of the UTF-8 bytes plus a newline, replacing any earlier content; if the
	 * folder cannot be created, it returns without writing, and write errors are only logged.
	 */
	private void saveDataToSDCard(String data) {
		
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory()).append(NEW_DATA_DIR);
		
		File d = new File(sb.toString());
		if (!d.exists()) {
			if (!d.mkdirs())
				return;
		}
		sb.append(DATA_FILE_NAME);
		
		String encodeUsersString = Base64.encode(getBytes(data));
		
		try {
			File saveFile = new File(sb.toString());
			saveFile.createNewFile();
	        BufferedWriter writer = new BufferedWriter(new FileWriter(saveFile));
	        

	        try {
	        	writer.write(encodeUsersString);
	        	writer.newLine();
	        } finally {
	        	writer.close();
	        }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Falls back to the platform default charset if UTF-8 is reported as unsupported.
	 */
	private static byte[] getBytes(String data) {
		byte[] source;
		try {
			source = data.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			source = data.getBytes();
		}
		return source;
	}
	
	/**
	 * Reads only the first line and Base64-decodes it into a String using the default charset. It
	 * returns "" when the file is missing, empty or unreadable, or when decoding fails.
	 */
	private String getDataFromSDCard() {
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory()).append(NEW_DATA_DIR).append(DATA_FILE_NAME);
		String path = sb.toString();
		String data = "";
		try {
			File dataFile = new File(path);
			if (!dataFile.exists()) {
				data = "";
			}
			else {
				BufferedReader reader = new BufferedReader(new FileReader(path));
				try {

				String line = reader.readLine();
				if (null != line)
					data = new String(Base64.decode(line));			
				
				} finally {
					reader.close();
				}
			}
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (Base64DecoderException e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * Preferences come first, then the backup file, which is copied back into preferences.
	 * Otherwise a new id is built from ANDROID_ID, or "youzi" if it is null or empty, plus a dash,
	 * a random UUID and a number from 0 to 9999, e.g. "abc-<uuid>4821". A new id is saved to both
	 * stores; an id found in preferences is written to the file again on every call.
	 */
	public String getUUID() {
		_uuid = PreferencesHelper.getStringForKey(KEY, "");
		if (_uuid.length() == 0) {
			String sdCardUUID = getDataFromSDCard();
			if (sdCardUUID.length() == 0) {
				String aid = Settings.System.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
				if (aid == null || aid.length() == 0)
					aid = "youzi";
				_uuid = new StringBuilder(aid)
					.append("-").append(UUID.randomUUID().toString()).append(new Random().nextInt(10000)).toString();
				PreferencesHelper.setStringForKey(KEY, _uuid);
				saveDataToSDCard(_uuid);
				System.out.println("... new uuid ..");
				
			}
			else {
				_uuid = sdCardUUID;
				PreferencesHelper.setStringForKey(KEY, _uuid);
			}
		}
		else {
			saveDataToSDCard(_uuid);
		}
		
		return _uuid;
	}
	
	public int getScreenWidth() {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
	
	/**
	 * Can be called from any thread. _instance is read once into a local for the check, and the
	 * posted task checks it again because the activity may be destroyed before the task runs.
	 */
	public static void notifyUpdateInUIThread() {
		Youzi instance = _instance;
		if (instance != null && instance.mLocalHandler != null) {
			synchronized (instance) {
				instance.mLocalHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (_instance != null) {
							_instance.updateInUIThread();
						}						
					}
				});
			}
		}
	}
}
