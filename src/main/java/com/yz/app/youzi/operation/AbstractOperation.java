package com.yz.app.youzi.operation;

import android.os.Bundle;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.protocol.HTTP;

/**
 * Runs once on the service's thread pool and reports to its listener through the main-thread
 * handler. The listener is held weakly, so a closed screen can be collected, and each callback
 * reads it again before use.
 */
public abstract class AbstractOperation implements Runnable {
	protected String url;
	protected Class<? extends Handleable> mHandlerClass;
	private WeakReference<OperationListener> mCallback;
	protected long id;
	public String cacheKey;
	/**
	 * default encoding(UTF-8)
	 */
	public String mEncoding = HTTP.UTF_8;
	public Cachable cacher;

	private Handler mHandler;
	private HttpOperationService mService;
	private Bundle extras;

	public AbstractOperation(int id, String url,
			Class<? extends Handleable> handlerClass, OperationListener listener) {
		this.id = id;
		this.url = url;
		this.mHandlerClass = handlerClass;
		this.mCallback = new WeakReference<OperationListener>(listener);
	}

	public void setExtras(Bundle bundle) {
		extras = bundle;
	}

	public Bundle getExtras() {
		return extras;
	}

	public void setOperationListener(OperationListener listener) {
		this.mCallback = new WeakReference<OperationListener>(listener);
	}

	/**
	 * get handlerClass to handle the content(either string or stream)
	 * 
	 * @param content
	 * @param is
	 * @return
	 */
	protected HandledResult parse(final String content, InputStream is) {
		// A stream wins over content when both are given. Returns null when both are null or the
		// handler cannot be created. In that failure case onError is called directly on this
		// worker thread, not posted.
		HandledResult result = null;
		try {
			// get an instance of the handler class
			Handleable handleable = mHandlerClass.newInstance();
			// in case something is wrong with the handler class
			if (handleable == null) {
				result = null;
			} else if (is != null) {
				result = handleable.handle(is, getExtras());
			} else if (content != null) {
				result = handleable.handle(content, getExtras());
			} else {
				result = null;
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			//if fail to call the handler class.we also need to notify user with an error
			OperationListener mListener = mCallback.get();
			if (mListener == null) {
				result = null;
			} else {
				mListener.onError(id, extras, e);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			OperationListener mListener = mCallback.get();
			if (mListener == null) {
				result = null;
			} else {
				mListener.onError(id, extras, e);
			}
		}
		return result;
	}

	/**
	 * send exception message to the UI thread
	 * 
	 * @param e
	 */
	protected void sendExceptionMsg(final IOException e) {
		final OperationListener l = mCallback.get();
		// Checking here skips the post when nobody listens. Nothing is delivered before
		// setServiceAndHandler has supplied a handler.
		if (l != null && mHandler != null)
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Read again because the listener may have been collected between posting and
					// running.
					OperationListener listener = mCallback.get();
					if (listener != null)
						listener.onError(id, extras, e);
				}
			});
	}

	/**
	 * send exception message to the UI thread
	 * 
	 * @param e
	 */
	protected void sendExceptionMsg(final Exception e) {
		final OperationListener l = mCallback.get();
		if (l != null && mHandler != null)
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					OperationListener listener = mCallback.get();
					if (listener != null)
						listener.onError(id, extras, e);
				}
			});
	}

	protected void sendSuccessMsg(final HandledResult result) {
		final OperationListener l = mCallback.get();
		if (l != null && mHandler != null)
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					OperationListener listener = mCallback.get();
					if (listener != null)
						listener.onResult(id, extras, result);
				}
			});
	}

	protected void sendNotOlayMsg(final int errorCode, final String errorContent) {
		final OperationListener l = mCallback.get();
		if (l != null && mHandler != null)
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					OperationListener listener = mCallback.get();
					if (listener != null)
						listener.onNotOkay(id, extras, errorCode,
								errorContent);
				}
			});
	}

	protected OperationListener getOperationListener() {
		return mCallback.get();
	}

	/**
	 * handle this operation and handle the exception gracefully
	 */
	protected abstract void handleOperation();

	/**
	 * called by the http executor to connect
	 */
	@Override
	public void run() {
		// handleOperation must not throw, or decreaseCounter is skipped and the service counts a
		// task that never ends.
		mService.increaseCounter();
		handleOperation();
		mService.decreaseCounter();
	}

	/**
	 * set the service and the UI thread handler before executing
	 * 
	 * @param service
	 * @param handler
	 */
	void setServiceAndHandler(HttpOperationService service, Handler handler) {
		// Must run before run(), which uses mService without a null check.
		mService = service;
		mHandler = handler;
	}
}
