/*
 * Base activity that detects recreation from saved state, reuses one Toast for every message, and
 * routes results of background operations to hooks that subclasses override. onSaveInstanceState
 * writes a marker that onCreate reads back into recreateWhenKilledBySystem. getOperationListener
 * hands out one lazily built listener. Its callbacks first call hideProgress and then dispatch to
 * handleResult, handleNotOkay or handleError.
 */
package com.yz.app.youzi;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.operation.OperationListener;
import com.yz.app.youzi.util.NetStateUtils;

import java.io.IOException;

public class BaseActivity extends  FragmentActivity {

    /**
     * Written as true into every saved state, so its presence marks a restore.
     */
    private static final String KEY_HAS_ENTER = "KEY_HAS_ENTER";
    /**
     * 从最近任务列表点击列表进入当前页面
     */
    protected boolean backFromHome = false;

    /**
     * 在后台被销毁
     */
    protected boolean recreateWhenKilledBySystem = false;
    /**
     * Created in onCreate, so toast must not be called before onCreate; reusing one instance makes
     * each new message replace the one showing instead of queueing behind it.
     */
    private Toast mToast;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_HAS_ENTER, true);
    }

    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only a restore from this activity's saved state carries the marker, so a fresh
            // launch yields false.
            recreateWhenKilledBySystem = savedInstanceState.getBoolean(KEY_HAS_ENTER, false);
        } else {
            recreateWhenKilledBySystem = false;
        }
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // Hardware volume keys adjust the media stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void toast(int resId) {
        mToast.setText(resId);
        mToast.show();
    }

    protected void toast(String msg) {
        mToast.setText(msg);
        mToast.show();
    }

    /**
     * Empty hooks; every listener callback calls hideProgress, so a subclass that shows a spinner
     * should override both.
     */
    public void showProgress() {
    }

    public void hideProgress() {
    }

    /**
     * No-op by default; onResult calls it only when some data arrived and the activity is not
     * finishing.
     */
    protected void handleResult(long operationId, Bundle bundle,
                                HandledResult handledResult) {
    }

    protected void handleError(long operationId, Bundle bundle, Exception e) {
        NetStateUtils.toastError(this, R.string.network_error);
    }

    /**
     * Passes the server's code and message through, so the toast can show the specific error.
     */
    public void handleNotOkay(long operationId, Bundle bundle, int code,
                              String error) {
        NetStateUtils.toastError(this, code, error);
    }

    private OperationListener mResultListener = null;

    /**
     * Built once per activity and reused, so every operation given this listener reports back to
     * the same object.
     */
    public OperationListener getOperationListener() {
        if (null == mResultListener) {
            mResultListener = new OperationListener() {

                // -1 means no id has been assigned yet through setListenerId.
                private int _listenerId = -1;

                @Override
                public void setListenerId(int id) {
                    _listenerId = id;
                }

                @Override
                public int getListenerId() {
                    return _listenerId;
                }

                @Override
                public void onStateChanged(long operationId, Bundle bundle,
                                           int progress, Object result) {
                }

                @Override
                public void onResult(long operationId, Bundle bundle,
                                     HandledResult handledResult) {
                    hideProgress();
                    // Both null means nothing usable came back, so a generic failure toast is
                    // shown and handleResult is skipped.
                    if (bundle == null && handledResult == null) {
                        mToast.setText(R.string.error_get_data_failed);
                        mToast.show();
                    } else {
                        // Skips delivery while the activity is closing, so subclasses do not
                        // update a screen being torn down.
                        if (!isFinishing())
                            handleResult(operationId, bundle, handledResult);
                    }
                }

                @Override
                public void onNotOkay(long operationId, Bundle bundle,
                                      int code, String errorMessage) {
                    hideProgress();
                    handleNotOkay(operationId, bundle, code, errorMessage);
                }

                @Override
                public void onError(long operationId, Bundle bundle, IOException e) {
                    hideProgress();
                    e.printStackTrace();
                    handleError(operationId, bundle, e);
                }

                @Override
                public void onError(long operationId, Bundle bundle, Exception e) {
                    hideProgress();
                    e.printStackTrace();
                    handleError(operationId, bundle, e);
                }
            };
        }
        return mResultListener;
    }

}
