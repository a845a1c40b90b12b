/*
 * Shows a web page in an in-app browser with a progress indicator and a bottom bar for close,
 * back, forward and reload. onCreate reads the target address from the launching intent, falling
 * back to a fixed shop page when the extra is absent or empty. It then wires the bar buttons to
 * one shared listener and loads the page. The view client starts and ends the progress controller
 * around each page load, and once a page finishes it runs a script that hides the page's own back
 * button. The chrome client feeds intermediate progress to the same controller.
 */
package com.yz.app.youzi.view.webbrowser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.yz.app.youzi.R;

public class BrowserActivity extends Activity {

	/**
	 * Hides only the first element carrying both classes; on a page without one, the indexed
	 * lookup is undefined and the script throws inside the page only.
	 */
	public static final String JS_HIDE_BACK_BUTTON = "javascript:document.getElementsByClassName('c-btn c-btn-aw')[0].style.display = 'none'";
	
	public static final String KEY_URL = "KEY_URL";

	private ProgressController mProgressController;
	private WebView mWebView;
	/**
	 * One listener serves all four bar buttons, dispatching on the clicked view's id.
	 */
	private View.OnClickListener mBottomBarClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_close) {
				BrowserActivity.this.finish();
			} else if (v.getId() == R.id.btn_back) {
				mWebView.goBack();
			} else if (v.getId() == R.id.btn_goon) {
				mWebView.goForward();
			} else if (v.getId() == R.id.btn_refresh) {
				mWebView.reload();
			}
		}
	};
	// JavaScript dialogs are swallowed without being shown
	private WebChromeClient mCustomWebChromeClient = new WebChromeClient() {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Returning true marks the dialog as handled, so the WebView draws none.
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			// Cancelling makes the page's confirm() return false, so every confirmation counts as
			// declined.
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			// Cancelling makes the page's prompt() return null.
			result.cancel();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mProgressController.setProgress(newProgress);
		}
	};

	private CustomWebViewClient mCustomWebViewClient = new CustomWebViewClient(this) {

		@SuppressLint("NewApi")
		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressController.end();
			// evaluateJavascript exists only from KitKat on; older versions run the script by
			// loading it as a javascript: URL.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				view.loadUrl(JS_HIDE_BACK_BUTTON);
			} else {
				view.evaluateJavascript(JS_HIDE_BACK_BUTTON, null);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressController.start();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			return super.shouldOverrideUrlLoading(view, url);
		}
	};

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the scale animations replace the default exit transition,
		// whether finish comes from the close button or from the back key.
		overridePendingTransition(R.anim.scale_big, R.anim.scale_small);
	}

	public String getUmengPageName() {
		return "WebViewPage";
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView's history; the activity closes only when there is no
		// earlier page.
		if (this.mWebView.canGoBack()) {
			mWebView.goBack();
			return;
		}

		super.onBackPressed();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.layout_browser);

		String targetUrl = getIntent().getStringExtra("producturl");
		if (targetUrl == null || targetUrl.length() == 0) {
			targetUrl = "http://shop.m.taobao.com/shop/shop_index.htm?shop_id=121027004";
		}

		// The controller must be found before the first load, since the view client calls it when
		// that page starts.
		this.mProgressController = (ProgressController) findViewById(R.id.progress_bar);
		findViewById(R.id.btn_close).setOnClickListener(
				mBottomBarClickListener);
		findViewById(R.id.btn_back).setOnClickListener(mBottomBarClickListener);
		findViewById(R.id.btn_goon).setOnClickListener(mBottomBarClickListener);
		findViewById(R.id.btn_refresh).setOnClickListener(
				mBottomBarClickListener);

		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.setWebViewClient(this.mCustomWebViewClient);
		mWebView.setWebChromeClient(this.mCustomWebChromeClient);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// JavaScript must be on for the hide-button script to run, and wide viewport with overview
		// mode fits the page width to the screen.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setBuiltInZoomControls(true);

		mWebView.loadUrl(targetUrl);
	}
}
