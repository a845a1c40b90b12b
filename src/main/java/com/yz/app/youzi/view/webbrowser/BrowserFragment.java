/*
 * Shows a web page in an embedded WebView with a progress bar and a bottom bar of close, back,
 * forward and refresh buttons. The URL comes from the fragment arguments and is loaded in
 * createView. Link clicks pass through CustomWebViewClient, which sends some links to outside apps
 * or in-app screens. The page-load callbacks drive ProgressController and inject a script after
 * each page. finish either steps back in the page history or fades the fragment out, depending on
 * mCloseFragment and the WebView history.
 */
package com.yz.app.youzi.view.webbrowser;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;

public class BrowserFragment extends FrontController.FrontStub {
	
	//隐藏淘宝的回退按钮，因为我们有自己的回退
	public static final String JS_HIDE_BACK_BUTTON = "javascript:" + "document.getElementsByClassName('c-btn c-btn-aw')[0].style.display = 'none'";
	
	public static final String KEY_URL = "KEY_URL";
	private ProgressController mProgressController;
	private WebView mWebView;
	
	/**
	 * Set only by the close button; once true, finish takes the closing path even when the page
	 * still has history.
	 */
	public boolean mCloseFragment = false;
	
	//重写finish方法
	//当用户点击了关闭按钮或者网页无法回退时，关闭(finish)页面，否则网页回退
	@Override
	public boolean finish() {
		boolean bReturn = false;
		// Closes when the close button was pressed or there is no page to go back to; otherwise
		// the back action only navigates the WebView back.
		if(mCloseFragment || (!mWebView.canGoBack())){
			final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
			final View v = getView();
			if (v != null) {
				// Fades the root view's alpha from 1 to 0 over 800 ms; if getView() is null no
				// animation runs but true is still returned.
				ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, alpha);
				anim.setDuration(800L);
				anim.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator arg0) {
					}
					
					@Override
					public void onAnimationRepeat(Animator arg0) {
					}
					
					@Override
					public void onAnimationEnd(Animator arg0) {
						// Alpha 0 leaves the view laid out, so it is set to GONE once the fade
						// ends.
						v.setVisibility(View.GONE);
					}
					
					@Override
					public void onAnimationCancel(Animator arg0) {
					}
				});
				anim.start();
			}
			// True only on the closing path; the history-back path returns false.
			bReturn = true;
		} else {		
			mWebView.goBack();
		}
		
		return bReturn;
	}
	
	public  String getUmengPageName(){
		return "WebViewPage";
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View mThisView = inflater.inflate(R.layout.layout_browser, null);
		
		// When there are no arguments the URL stays empty; the fallback shop URL applies only when
		// arguments exist but "browseurl" is missing or empty.
		String url = "";
		Bundle args = getArguments();
		if(args != null){
			url = args.getString("browseurl");
			if(url == null || url.length() == 0){
				url = "http://shop.m.taobao.com/shop/shop_index.htm?shop_id=121027004";
			}
		}
		
		if(mThisView != null){
			mProgressController = (ProgressController) mThisView.findViewById(R.id.progress_bar);
			
			mThisView.findViewById(R.id.btn_close).setOnClickListener(mBottomBarClickListener);
			mThisView.findViewById(R.id.btn_back).setOnClickListener(mBottomBarClickListener);
			mThisView.findViewById(R.id.btn_goon).setOnClickListener(mBottomBarClickListener);
			mThisView.findViewById(R.id.btn_refresh).setOnClickListener(mBottomBarClickListener);
			
			mWebView = (WebView) mThisView.findViewById(R.id.web_view);
			// Both clients must be attached before loadUrl so the first page already reports
			// progress and gets the script injection.
			mWebView.setWebViewClient(mCustomWebViewClient);
			mWebView.setWebChromeClient(mCustomWebChromeClient);
			mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.loadUrl(url);
		}
		return mThisView;
	}

	//监听底部状态栏的点击
	private View.OnClickListener mBottomBarClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btn_close){
				// The flag is set before finishTopFrontStub so that finish takes the closing path.
				mCloseFragment = true;
				FrontController.getInstance().finishTopFrontStub();
				return ;
			} else if(v.getId() == R.id.btn_back){
				mWebView.goBack();
			} else if(v.getId() == R.id.btn_goon){
				mWebView.goForward();
			} else if(v.getId() == R.id.btn_refresh){
				mWebView.reload();
			}
		}
	};
	
	//自定义Web Chrome Client
	private WebChromeClient mCustomWebChromeClient = new WebChromeClient() {
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress runs from 0 to 100 and is drawn as that percentage of the bar's width.
			mProgressController.setProgress(newProgress);
		}
		
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
		{
			// Returning true after confirming means no dialog is shown; page alerts are dismissed
			// silently.
			result.confirm();
			return true;
		}

		/**
		 * 重写
		 */
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
		{
			// Confirm dialogs are answered as cancelled without any UI, so the page's confirm()
			// returns false.
			result.cancel();
			return true;
		}

		/**
		 * 重写
		 */
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result)
		{
			// Prompts are cancelled the same way, so no text ever reaches the page.
			result.cancel();
			return true;
		}
		
		
	};
	
	/**
	 * Built during field initialisation, before createView runs, using the context held by the
	 * FrontController singleton.
	 */
	private CustomWebViewClient mCustomWebViewClient = new CustomWebViewClient(FrontController.getInstance().getContext())
	{
		@SuppressLint("NewApi")
		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressController.end();
			// evaluateJavascript exists only from KitKat on; older versions run the script by
			// loading it as a javascript: URL.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
				view.loadUrl(JS_HIDE_BACK_BUTTON);
			} else{
				view.evaluateJavascript(JS_HIDE_BACK_BUTTON, null);
			}
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressController.start();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Delegates to the parent routing for mail, phone, external and in-app links.
			return super.shouldOverrideUrlLoading(view, url);
		}
	};
}
