/*
 * Decides, for each link the WebView is about to open, whether an outside app, an in-app screen or
 * the WebView itself handles it. shouldOverrideUrlLoading tests the URL in a fixed order: email
 * address, tel: link, external link, then in-app youzi_app: link. Email and phone links start send
 * and dial intents, external links open with ACTION_VIEW, and in-app links are parsed by
 * changeToOurselfView into a subject type and id that pick the fragment to open. Any other URL is
 * left to the default WebViewClient behaviour.
 */
package com.yz.app.youzi.view.webbrowser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.view.ProductDetail.BusinessProductDetailFragment;
import com.yz.app.youzi.view.information.detail.InformationDetailFragment;
import com.yz.app.youzi.view.projectdetail.ProjectDetailFragment;
import com.yz.app.youzi.view.toshopdetail.BrandDetailFragment;
import com.yz.app.youzi.view.toshopdetail.ToShopProductFragment;

import java.util.regex.Pattern;

public class CustomWebViewClient extends WebViewClient {
	
	private static final String TAG_MAIL_TO = "mailto:";
	private static final String TAG_OUT_LINK = "target=_blank";
	private static final String TAG_OURSELF_LINK = "youzi_app:";
	
	/**
	 * When true, every URL that is not an email or phone link opens externally, so in-app links
	 * are never reached.
	 */
	private boolean mAlwaysOutLink = false;
	private Context mContext;
	
	public CustomWebViewClient(Context context, boolean bAlwaysOutLink){
		mContext = context;
		mAlwaysOutLink = bAlwaysOutLink;
	}
	
	public CustomWebViewClient(Context context){
		this(context, false);
	}
	
	Pattern emailer= Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	private boolean isEmail(String emailstring){
		boolean result= false;
		String address= trimUrl(emailstring);
		if(emailstring.length()>0){
			address = address.toLowerCase();
			// Addresses ending in any of these suffixes are refused before the pattern is tried.
			if(address.endsWith(".con")||address.endsWith(".cm")||address.endsWith("@gmial.com")||address.endsWith("@gamil.com")||address.endsWith("@gmai.com")){
				result= false;
			}else{
				result= emailer.matcher(address).matches();
			}
		}
		return result;
	}
	/**
	 * Without the override flag, a URL is external only when "target=_blank" comes after the first
	 * "?" or there is no "?" at all: "x?target=_blank" gives 2 > 1, true; "x?a=1" gives -1 > 1,
	 * false; a URL with neither gives -1 > -1, false.
	 */
	private boolean isOutLink(String url){
		boolean bReturn = true; //Default this url is out url
		if(!mAlwaysOutLink) //url不强制为外链
			bReturn = url.indexOf(TAG_OUT_LINK) > url.indexOf("?"); //Only OUT_LINK when TAG_OUT_LINK appears after the "?"
		return bReturn;
	}
	
	private boolean isTel(String url){
		return url.startsWith("tel:");
	}
	
	private boolean isOurselfUrl(String url){
		boolean bReturn = false;

		// Matches case-insensitively anywhere in the URL, not only at its start.
		if(url.toLowerCase().indexOf(TAG_OURSELF_LINK.toLowerCase()) >= 0)
			bReturn = true;
		
		return bReturn;
	}
	
	private String trimUrl(String url){
		String strReturn = url;
		if(strReturn.startsWith("http://")){
			strReturn = strReturn.substring(("http://").length());
		}
		if(strReturn.endsWith("/")){
			strReturn = strReturn.substring(0, strReturn.length() - 1);
		}
		if(strReturn.startsWith(TAG_MAIL_TO)){
			strReturn = strReturn.substring(TAG_MAIL_TO.length());
		}
		return strReturn;
	}
	
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// Returns true once the link has been handled by an intent or an in-app screen; otherwise
		// the parent's answer is returned.
		boolean bReturn = true;
		boolean bNeedOverload = true;
		
		if(isEmail(url)){
			String strAddress = trimUrl(url);
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("message/rfc822");
			email.putExtra(Intent.EXTRA_EMAIL, new String[]{strAddress});
			// Starts the activity from mContext, which must be able to start activities; the
			// chooser lets the user pick a mail app.
			mContext.startActivity(Intent.createChooser(email, "选择发送email的方式"));
			bNeedOverload = false;
		} else if(isTel(url)){
			Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			mContext.startActivity(dialIntent);
			bNeedOverload = false;
		} else if(isOutLink(url)){
			Uri uri = Uri.parse(url);  
			Intent intent = new Intent(Intent.ACTION_VIEW);  
		    intent.setData(uri);  
		    // setDataAndType replaces the data set on the line above and adds the text/html type.
		    intent.setDataAndType(uri, "text/html");  
		    mContext.startActivity(intent);
		    bNeedOverload = false;
		} else if(isOurselfUrl(url)) { //Goto our app view directly
			this.changeToOurselfView(url);
			bNeedOverload = false;
		} 
		
		if(bNeedOverload)
			bReturn = super.shouldOverrideUrlLoading(webView, url);
		return bReturn;
	}

	
	//Split url to get type and id, then change to different view
	public void changeToOurselfView(String alinkurl)
	{
		int postypos = alinkurl.toLowerCase().indexOf(TAG_OURSELF_LINK.toLowerCase());
		if(postypos >= 0)
		{
			String substr = alinkurl.toLowerCase().substring(postypos+TAG_OURSELF_LINK.length());
			substr = substr.replace("/", "");
			int posdun = substr.indexOf("&");
			int posinfotype = substr.indexOf("subjcttype=");
			int posnewsid = substr.indexOf("subjectid=");
			// Requires the type key, then the first "&", then the id key, in that order; any other
			// layout is ignored.
			if(posdun>=0 && posinfotype>=0 && posnewsid>=0 && posinfotype<posdun && posdun<posnewsid)
			{
				int subjcttype;
				int subjectid;
				try {
					// In the example above the type is the text from index 11 up to "&" at 12,
					// "1"; the id is everything from index 23 to the end, "42".
					subjcttype = Integer.valueOf(substr.substring(posinfotype+("subjcttype=").length(), posdun));
					subjectid = Integer.valueOf(substr.substring(posdun+1+("subjectid=").length() ));
				} catch (NumberFormatException e) {
					// A value that is not a plain integer, such as an id followed by more
					// parameters, makes the link do nothing.
					return;
				}
				// Negative ids are ignored, and a type with no matching case opens nothing.
				if(subjectid>=0)
				{
					switch(subjcttype)
					{
					case 0:
						
						Bundle itembundle = new Bundle();
						itembundle.putInt("informationid", subjectid);
						FrontController.getInstance().startFragment(InformationDetailFragment.class, itembundle, 
								R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);
						break;//InformationDetailFragment
					case 1:
						{
							Bundle projectbundle = new Bundle();
							projectbundle.putInt("projectid", subjectid);
							projectbundle.putInt("projecpictid", 0);
							projectbundle.putInt("showpicturetype", 1);
							FrontController.getInstance().startFragment(ProjectDetailFragment.class, projectbundle, 
								R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);
						}
						break;//ProjectDetailFragment
					case 2:
						{
							Bundle businessbundle = new Bundle();
							businessbundle.putInt("businessid", subjectid);
							FrontController.getInstance().startFragment(BusinessProductDetailFragment.class, businessbundle, 
								R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);
						}
						break;//BusinessProductDetailFragment
					case 100:
						{
							Bundle brandbundle = new Bundle();
							// Brand and shop-product screens take the id as a long, the others as
							// an int.
							brandbundle.putLong("brandid", subjectid);
							FrontController.getInstance().startFragment(BrandDetailFragment.class, brandbundle, 
								R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);
						}
						break;//BrandDetailFragment
					case 101:
						{
							Bundle toproductbundle = new Bundle();
							toproductbundle.putLong("toshopproductid", subjectid);
							toproductbundle.putInt("toshopproducttype", 1);
							FrontController.getInstance().startFragment(ToShopProductFragment.class, toproductbundle, 
								R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);
						}
						break;//ToShopProductFragment
					}
				}
			}
		}
	}
}
