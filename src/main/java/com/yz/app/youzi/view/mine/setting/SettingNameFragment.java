/*
 * Lets the user edit their nickname in a full-screen editor with a title bar. createView prefills
 * the field from the shared user model; the title's right text saves a non-empty entry back to the
 * model and finishes the top stub, while the back button finishes without saving. finish runs the
 * base finish, which notifies the back listener, then hides the keyboard and this view.
 */
package com.yz.app.youzi.view.mine.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.Global;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.UserManager;
import in.srain.cube.util.LocalDisplay;

public class SettingNameFragment extends SettingSubFragment
{
	private EditText mNameEdit;
	
	@Override
	@SuppressLint("InflateParams")
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.layout_setting_name_editor, null);
		if (v != null)
		{
			View divider = v.findViewById(R.id.profile_user_name_divider);
			divider.getLayoutParams().height = LocalDisplay.designedDP2px(30);
			
			mNameEdit = (EditText)v.findViewById(R.id.profile_user_name);
			LinearLayout.LayoutParams dp = (LinearLayout.LayoutParams)mNameEdit.getLayoutParams();
			dp.height = LocalDisplay.designedDP2px(45);
			
			mNameEdit.setPadding(LocalDisplay.designedDP2px(16), 0, 0, 0);
			mNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
			
			final String name = UserManager.getInstance().getUserModel().nickName;
			// An empty nickname leaves the field as the layout defines it.
			if (!name.isEmpty()) {
				mNameEdit.setText(name);
			}
			
			// Consuming every touch keeps taps from reaching the screens under this one.
			v.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View view, MotionEvent event)
				{
					return true;
				}
			});
		}
		return v;
	}

	@Override
	public void setupTitleLayout()
	{
		setTitle(R.string.profile_user_name);
		showRightText(true);
		setRightText(R.string.profile_login_finish);
		setOnRightTextViewClickedListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				final String name = mNameEdit.getText().toString();
				// An empty entry keeps the old nickname instead of clearing it.
				if (!name.isEmpty()) {
					UserManager.getInstance().getUserModel().nickName = name;
				}
				
				FrontController.getInstance().finishTopFrontStub();
			}
		});
		
		showLeftImageView(true, R.drawable.back);
		setOnLeftClickedListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				FrontController.getInstance().finishTopFrontStub();
			}
		});
	}

	@Override
	public boolean finish()
	{		
		super.finish();
		
		final View v = getView();
		// The keyboard opened for the edit field is closed before the view is hidden.
		Global.hideSoftKeyBoard(getParentActivity(), mNameEdit);
		
		if (v != null) {
			v.setVisibility(View.GONE);
		}
		
		return true;
	}
}
