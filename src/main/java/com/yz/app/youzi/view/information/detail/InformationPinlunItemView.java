/*
 * Shows one comment row: avatar, user name, formatted time and content. When the comment replies
 * to another user, a grey, smaller reply prefix naming that user comes before the content. setData
 * stores the model and the back callback and then calls refresh to fill the views. Tapping a row
 * written by another user with a positive uid opens InformationSubmitPinlunFragment, pre-filled so
 * the new comment is addressed to that user. An anonymous login is sent to LoginFragment instead.
 * invalidateItemView reloads the avatar at its 36dp size, and recycleItemView clears it.
 */
package com.yz.app.youzi.view.information.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.PinlunModel;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.util.TimeUtil;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.login.LoginFragment;

import java.util.Date;

public class InformationPinlunItemView extends LinearLayout implements View.OnClickListener
{
	private TextView mTextUser = null;
	private TextView mTextTime = null;
	private TextView mTextContent = null;
	private SimpleDraweeView mAlbum = null;
	private PinlunModel mData = null;
	private OnFragmentBackListener mGetCommentsCallback = null;
	
	public InformationPinlunItemView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		mGetCommentsCallback = null;
		
		initView();
	}
	
	private void initView() 
	{
		inflate(getContext(), R.layout.ui_information_pinlun_item, this);
		// The whole row is the click target, not just the avatar or the name.
		this.setOnClickListener(this);
		
		setOrientation(LinearLayout.VERTICAL);
		
		mTextUser = (TextView) findViewById(R.id.information_pinlun_user_name);
		mTextUser.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12.0F));
		
		mTextTime = (TextView) findViewById(R.id.information_pinlun_user_time);
		mTextTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12.0F));
		
		mTextContent = (TextView) findViewById(R.id.information_pinlun_content);
		mTextContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14.0F));
		
		mAlbum = (SimpleDraweeView) findViewById(R.id.information_pinlun_user_avatar);
		mAlbum.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The avatar is forced to a 36dp square, the same size invalidateItemView asks the loader
		// for.
		mAlbum.getLayoutParams().width = LocalDisplay.designedDP2px(36.0F);
		mAlbum.getLayoutParams().height = LocalDisplay.designedDP2px(36.0F);
	}

	@Override
	public void onClick(View v) 
	{
		// Rows with no positive uid, and the logged-in user's own comments, ignore taps.
		if(mData.useruid > 0 )
		{
			if(mData.useruid != UserManager.getInstance().getUserModel().userId)
			{
				if (!UserManager.getInstance().isAnonymousLoginType()) 
				{
					Bundle args = new Bundle();
					args.putInt("plsbjid", mData.subjectid);
					args.putInt("plsbjtp", mData.subjecttype);
					args.putLong("pluserid", mData.useruid);
					args.putString("plusername", mData.username);
					args.putString("pluserurl", mData.useravatar);
					// The callback given to setData becomes the back listener of the reply screen,
					// so the owner hears when that screen closes.
					FrontController.getInstance().startFragment(
							InformationSubmitPinlunFragment.class,
							args, 
							FrontController.LaunchMode.Normal).setOnBackListener(mGetCommentsCallback);
				}
				else
				{
					FrontController.getInstance().startFragment(
				   			LoginFragment.class,						
							null,
							FrontController.LaunchMode.Normal).setOnBackListener(new OnFragmentBackListener(){					
								// The login screen gets an empty back listener, so nothing
								// refreshes after login.
								public void onBack(long mBackTypeParam) {
																
								}});
				}
			}
		}
	}
	
	public void setData(PinlunModel itemModel, OnFragmentBackListener mCallback)
	{
		if(itemModel != null)
		{
			mData = itemModel;
			refresh();
			// The callback is stored after refresh, which doesn't use it. It is needed only by
			// onClick.
			mGetCommentsCallback = mCallback;
		}
	}

	public void refresh() 
	{			
		BitmapWorkerController.loadImage(mAlbum, mData.useravatar, null);
		mTextUser.setText(mData.username);
		// createtime is passed to Date as epoch milliseconds.
		String timeStr = TimeUtil.formatDate(new Date(mData.createtime), "yyyy-MM-dd HH:mm:ss");
		mTextTime.setText(timeStr);
		
		SpannableString  msp;
		if(mData.tousername.length() > 0)
		{
			String strTouser = "回复“";
			strTouser += mData.tousername;
			strTouser += "”: ";
			
			msp  = new SpannableString(strTouser + mData.content);
			// The grey and size spans cover only the prefix. For example, tousername "Ann" gives a
			// 3 + 3 + 3 = 9 character prefix, so the spans cover 0 to 9 and the content keeps its
			// default style.
			int iLenght = strTouser.length();
			msp.setSpan(new ForegroundColorSpan(Color.rgb(150, 150, 150)), 0, iLenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The false flag makes the size a pixel value, matching the px sizes set on the text
			// views.
			msp.setSpan(new AbsoluteSizeSpan(LocalDisplay.designedDP2px(12.0F), false), 0, iLenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else
		{
			msp = new SpannableString(mData.content);
		}
		
		mTextContent.setText(msp);
	}
	
	public void invalidateItemView()
	{
		if(mAlbum != null && mData != null)
		{
			BitmapWorkerController.loadImage(mAlbum, 
					mData.useravatar,
					null,
					LocalDisplay.designedDP2px(36.0F),
					LocalDisplay.designedDP2px(36.0F));
		}
	}
	
	public void recycleItemView()
	{
		if(mAlbum != null)
		{
			BitmapWorkerController.clearDraweeViewImage(mAlbum);
		}
	}
}
