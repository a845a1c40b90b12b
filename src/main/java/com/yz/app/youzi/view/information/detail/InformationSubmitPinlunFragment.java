/*
 * Screen for writing a comment on a subject, optionally as a reply to one user. createView reads
 * the subject and target user from the arguments and clears the shared fragment callback data. The
 * right title text calls submitPinlunContent, which posts a JSON body with uid and sid parameters.
 * Network results arrive through success and complete, and the fragment registers for them in
 * onCreate. success turns errorCode and status into mSubmitOK. complete then, only if that flag is
 * set, publishes the posted body under "addcomments" and closes the screen. So complete relies on
 * success having run first for the same request.
 */
package com.yz.app.youzi.view.information.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.MessageCenterController;
import com.yz.app.youzi.controller.NetworkCallback;
import com.yz.app.youzi.controller.NetworkController;
import com.yz.app.youzi.controller.UserManager;
import in.srain.cube.util.LocalDisplay;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationSubmitPinlunFragment extends FrontController.FrontStub implements NetworkCallback
{
	/**
	 * Passed as the first argument of post and compared case-insensitively against the tag of
	 * every network callback.
	 */
	public 	String SINGLE_SUBMIT_PINLUN = "Comment/Add";
	
	private EditText mEditPinlun = null;
	private View mThisView = null;
	
	private int mSubjectID = -1;
	private int mSubjectType = -1;
	
	/**
	 * The -1 default keeps toUser out of the body, because only a positive id adds it.
	 */
	private long mUserID = -1;
	private String mUserName = "";
	private String mUserAvatar = "";
	
	private boolean mSubmitOK = false;
	private String mCallbackString = "";
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MessageCenterController.getInstance().addMessageHandler(this);
	}

	@SuppressLint("InflateParams") @Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		final Bundle args = getArguments();
		if(args != null)
		{			
			mSubjectID = args.getInt("plsbjid", -1);
			mSubjectType = args.getInt("plsbjtp", -1);
			
			mUserID = args.getLong("pluserid", -1);		
			mUserName = args.getString("plusername");
			mUserAvatar = args.getString("pluserurl");
		}
		
		mThisView = inflater.inflate(R.layout.layout_information_submit_pinlun, null);
		if(mThisView != null)
		{
			mEditPinlun = (EditText) mThisView.findViewById(R.id.information_submitpinlun_edit);
		    mEditPinlun.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14.0F));
		}
		
		// Clears the shared callback data before this screen can add its own "addcomments" entry
		// on success.
		FrontController.getInstance().getFragmentCallbackData().clear();
		
		return mThisView;
	}	
	
	public void initImageTitleView(final View view)
	{
		
	}
	
	@Override
	public void setupTitleLayout()
	{
		setTitle(R.string.information_pinlun);
		
		showLeftImageView(true, R.drawable.back);
		setOnLeftClickedListener(new View.OnClickListener(){					
				public void onClick(View v) {
				FrontController.getInstance().finishTopFrontStub();
			}});
		
		showRightText(true);
		setRightText(R.string.information_pinlun_submit);
		setOnRightTextViewClickedListener(new View.OnClickListener(){					
			public void onClick(View v) {
				submitPinlunContent();
		}});	
		
	}	
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void cleanUp()
	{	
		super.cleanUp();
	}
	
	@Override
	public void showProgress()
	{
		
	}
	
	@Override
	public void hideProgress()
	{
		
	}
	
	@Override
	public boolean finish()
	{
		// Hides the soft keyboard before the fade, then always returns true.
		InputMethodManager imm = (InputMethodManager) getParentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);	
		if (imm != null) {
			imm.hideSoftInputFromWindow(getParentActivity().getWindow().getDecorView().getWindowToken(), 0); 
		}
		
		PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);  
		
		final View v = this.getView();
		if(v != null)
		{
			ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, pha);
			// Fades the root view from opaque to transparent over 200ms, then hides it on end.
			anim.setDuration(200);
			anim.addListener(new Animator.AnimatorListener(){

				@Override
				public void onAnimationCancel(Animator animation) 
				{
					
				}

				@Override
				public void onAnimationEnd(Animator animation) 
				{
					v.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animator animation) 
				{
					
				}

				@Override
				public void onAnimationStart(Animator animation) 
				{
					
				}});
			anim.start();
		}
	    
		return true;
	}	
	
	@Override
	public void success(int type, String tag, String message) 
	{		
		if(tag.compareToIgnoreCase(SINGLE_SUBMIT_PINLUN) == 0)
		{
			DealSubmitCommentResult(message);
		}
	}

	
	@Override
	public void error(int type, String tag, String message) 
	{
		
	}


	
	@Override
	public void complete(int type, String tag) 
	{
		if(tag.compareToIgnoreCase(SINGLE_SUBMIT_PINLUN) == 0)
		{
			DealSubmitCommentComplete();
		}
	}
	
	private void DealSubmitCommentResult(final String result)
	{
		try 
		{
			JSONObject jsonDataBase = new JSONObject(result);			
			
			// A missing key or a body that is not JSON throws. The exception is caught, and
			// mSubmitOK keeps the false set at submit, so the screen stays open.
			int errorcode = jsonDataBase.getInt("errorCode");
			String status =jsonDataBase.getString("status");
			if(errorcode == 0 && status.compareToIgnoreCase("OK") == 0)
			{				
				mSubmitOK = true;	
				
				jsonDataBase.has("result");
			}
			else
			{
				mSubmitOK = false;	
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void DealSubmitCommentComplete()
	{
		// Without a confirmed OK result, the screen stays open and no callback data is added.
		if(mSubmitOK)
		{
			FrontController.getInstance().addFragmentCallbackData("addcomments", mCallbackString, true);
					
			FrontController.getInstance().finishTopFrontStub();
		}
	}
	
	private void submitPinlunContent()
	{
		// Resets the flag so that a stale success from an earlier attempt can't close the screen.
		mSubmitOK = false;

		String strPinlun = mEditPinlun.getText().toString().trim();
		// Text that is empty after trimming sends nothing.
		if(!strPinlun.isEmpty())
		{
			mCallbackString = "";
			String strParam = "uid=";
			strParam += String.valueOf(UserManager.getInstance().getUserModel().userId);		
			strParam += "&sid=";
			strParam += String.valueOf(UserManager.getInstance().getUserModel().sessionId);	
			
			JSONObject postjs = new JSONObject();
			
			try 
			{
				postjs.put("content", strPinlun);
				JSONObject subjectjs = new JSONObject();
				subjectjs.put("id", mSubjectID);
				subjectjs.put("type", mSubjectType);
				postjs.put("subject", subjectjs);
				
				JSONObject userjs = new JSONObject();
				userjs.put("uid", UserManager.getInstance().getUserModel().userId);
				userjs.put("name", UserManager.getInstance().getUserModel().nickName);
				userjs.put("avatar", UserManager.getInstance().getUserModel().avatarUrl);
				postjs.put("user", userjs);
				
				// Only a reply started from another user's comment carries a positive id, and only
				// then is toUser added.
				if(mUserID > 0)
				{
					JSONObject touserjs = new JSONObject();
					touserjs.put("uid", mUserID);
					touserjs.put("name", mUserName);
					touserjs.put("avatar", mUserAvatar);
					postjs.put("toUser", touserjs);
				}
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			NetworkController.getInstance().post(SINGLE_SUBMIT_PINLUN, strParam, postjs, this);
			try
			{
				// createTime is added after post is called. mCallbackString then holds the full
				// body plus this local time for the "addcomments" receiver.
				postjs.put("createTime", System.currentTimeMillis());
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
			mCallbackString = postjs.toString();
		}
	}
}
