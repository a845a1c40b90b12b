/*
 * Stand-in for the httpzoid HTTP client (com.kodart.httpzoid): the request builder. send() makes
 * the request over HttpURLConnection on a background thread and calls the handler on the main
 * thread: success for a 2xx answer, error with the answer's body otherwise, failure when no answer
 * came, then complete.
 */
package com.kodart.httpzoid;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Builder calls fill fields that run() reads on its own thread, and the posted task reads mHandler
 * only when the main looper runs it, so a handler set after send() is still called, while no
 * handler means no call at all.
 */
public class HttpRequest implements Runnable {
	private final String mMethod;
	private final String mUrl;
	private String mContentType;
	private String mData;
	private ResponseHandler<String> mHandler;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	HttpRequest(String method, String url) {
		mMethod = method;
		mUrl = url;
	}

	public HttpRequest contentType(String contentType) {
		mContentType = contentType;
		return this;
	}

	public HttpRequest data(String data) {
		mData = data;
		return this;
	}

	public HttpRequest handler(ResponseHandler<String> handler) {
		mHandler = handler;
		return this;
	}

	public void send() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		int code = 0;
		String body = null;
		IOException failure = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
			connection.setRequestMethod(mMethod);
			if (mContentType != null) {
				connection.setRequestProperty("Content-Type", mContentType);
			}
			if (mData != null) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(mData.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			code = connection.getResponseCode();
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					bytes.write(buffer, 0, n);
				}
				in.close();
			}
			body = bytes.toString("UTF-8");
			connection.disconnect();
		} catch (IOException e) {
			failure = e;
		}
		deliver(code, body, failure);
	}

	private void deliver(final int code, final String body, final IOException failure) {
		mMainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mHandler == null) {
					return;
				}
				if (failure != null) {
					mHandler.failure(new NetworkError(failure));
				} else if (code >= 200 && code < 300) {
					mHandler.success(body, new HttpResponse());
				} else {
					mHandler.error(body, new HttpResponse());
				}
				mHandler.complete();
			}
		});
	}
}
