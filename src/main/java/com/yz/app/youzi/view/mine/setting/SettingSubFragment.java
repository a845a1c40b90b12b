/*
 * Base for setting screens whose finish only notifies an optional back listener and always returns
 * true; subclasses call it to send that notification.
 */
package com.yz.app.youzi.view.mine.setting;

import com.yz.app.youzi.FrontController;

public abstract class SettingSubFragment extends FrontController.FrontStub
{
	private OnBackListener mOnBackListener;
	
	@Override
	public boolean finish()
	{
		if (mOnBackListener != null) {
			mOnBackListener.onBack();
		}
		
		return true;
	}
	
	public void setOnBackListener(final OnBackListener l)
	{
		if (mOnBackListener != l) {
			mOnBackListener = l;
		}
	}
	
	public interface OnBackListener
	{
		void onBack();
	}
}
