/*
 * Base Fragment that caches its host Activity and inflater in onCreate and flags whether it was
 * restored from saved state. It fires an optional back callback on destroy and shows centered
 * toasts. It also lazily creates one OperationListener that forwards results to handleResult only
 * while the fragment is attached. Subclasses override handleResult and handleError to react to
 * operations that use this listener.
 */
package com.yz.app.youzi.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.yz.app.youzi.R;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.operation.OperationListener;
import com.yz.app.youzi.util.ToastUtils;

import java.io.IOException;

public class BaseStub extends Fragment {

	protected LayoutInflater mInflater;
	private OperationListener mResultListener = null;
	protected boolean recreateWhenKilledBySystem = false;
	protected Handler mHandler = null;

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@SuppressLint("ShowToast")
	protected void init() {
		// Toasts and the inflater depend on this cached Activity, so they work only after onCreate
		// has run.
		mParentAct = getActivity();
		mInflater = LayoutInflater.from(mParentAct);
	}

	private Activity mParentAct;

	protected Activity getParentActivity() {
		return mParentAct;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();

		// 判断是否是被系统杀死重建的
		boolean hasEnter = false;
		if (null != savedInstanceState) {
			hasEnter = savedInstanceState.getBoolean(KEY_HAS_ENTER, false);
		}
		// This is true only when the fragment is rebuilt from a Bundle that onSaveInstanceState
		// stamped earlier. A first creation has no saved state, so it gives false.
		recreateWhenKilledBySystem = hasEnter;
	}

	public void refresh() {
	};

	public void cleanUp() {
		if (null != mResultListener) {
			mResultListener = null;
		}
		if (null != mInflater) {
			mInflater = null;
		}
		if (null != mBackListener) {
			mBackListener = null;
		}
	}

	public OnFragmentBackListener mBackListener;
	public long mBackTypeParam = 0;

	public void onDestroy() {
		if (null != mBackListener) {
			// The listener is notified before cleanUp clears it, so the callback still fires
			// exactly once, with the parameter set by the owner.
			mBackListener.onBack(mBackTypeParam);
		}
		cleanUp();
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private static final String KEY_HAS_ENTER = "KEY_HAS_ENTER";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The marker that onCreate reads to tell a system-killed, recreated fragment from a fresh
		// one.
		outState.putBoolean(KEY_HAS_ENTER, true);
	}

	public void onStop() {
		super.onStop();
	}

	public void showProgress() {}

	protected void showToastMsg(String msg) {
		ToastUtils.getCenterLargeToast(mParentAct, msg,
				Toast.LENGTH_SHORT).show();
	}

	protected void showToastMsg(int msgResId) {
		ToastUtils
				.getCenterLargeToast(mParentAct, msgResId, Toast.LENGTH_SHORT)
				.show();
	}

	protected void handleResult(long resultCode, Bundle bundle,
			HandledResult result) {
	};

	protected void handleError(long id, Bundle extras, Exception e) {
		showToastMsg(R.string.network_error);
	}

	public void hideProgress() {}

	/**
	 * Created once and reused. After cleanUp nulls it, the next call builds a new listener, and
	 * any listener id set earlier is lost.
	 */
	public OperationListener getOperationListener() {
		if (mResultListener == null) {
			mResultListener = new OperationListener() {

				private int _listenerId = -1;

				@Override
				public void setListenerId(int id) {
					_listenerId = id;
				}

				@Override
				public int getListenerId() {
					return _listenerId;
				}

				private boolean checkIsBaseStubAlive() {
					return !BaseStub.this.isDetached()
							&& BaseStub.this.isAdded();
				}

				@Override
				public void onError(long id, Bundle extras, IOException e) {
				}

				@Override
				public void onError(long id, Bundle extras, Exception e) {
					checkIsBaseStubAlive();
					BaseStub.this.handleError(id, extras, e);
				}

				@Override
				public void onNotOkay(long id, Bundle extras, int statusCode,
						String message) {
				}

				@Override
				public void onStateChanged(long id, Bundle extras, int stage,
						Object result) {
				}

				@Override
				public void onResult(long id, Bundle extras,
						final HandledResult result) {
					// Results are dropped once the fragment is no longer added. With null extras
					// or a null result, an error toast is shown instead, and a fragment being
					// removed skips handleResult.
					if (checkIsBaseStubAlive()) {
						if (extras != null && result != null) {
							if (!isRemoving())
								BaseStub.this.handleResult(id, extras, result);
						} else {
							showToastMsg(R.string.error_get_data_failed);
						}
					}
				}
			};
		}
		return mResultListener;
	}

	public void setOnBackListener(OnFragmentBackListener l) {
		if (null != mBackListener) {
			if (mBackListener != l) {
				mBackListener = l;
			}
		} else {
			mBackListener = l;
		}
	}
}
