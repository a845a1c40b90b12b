/*
 * Base page for the favorites screen that forwards events to optional listeners. onCountChanged
 * passes the child and its count to the CountListener, and onBack calls the ExternListener with
 * type 1. Both calls do nothing while the matching listener is unset.
 */
package com.yz.app.youzi.view.mine.myfavorite;

import com.yz.app.youzi.util.ExternListener;
import com.yz.app.youzi.view.base.BaseStub;
import com.yz.app.youzi.view.base.OnFragmentBackListener;

public class FavFragment extends BaseStub implements OnFragmentBackListener
{
	private CountListener mListen = null;
	public ExternListener mBackListen = null;
	public void SetCountListener(CountListener mLis)
	{
		mListen = mLis;
	}
	
	public void SetBackListener(ExternListener mLis)
	{
		mBackListen = mLis;
	}
	
	public void onCountChanged(FavFragment iChild,int iCount)
	{
		if(mListen != null)
		{
			mListen.SetCount(iChild, iCount);
		}
	}

	@Override
	public void onBack(long mBackTypeParam)
	{
		if(mBackListen != null)
		{
			// The type is fixed at 1 and mBackTypeParam is not forwarded.
			mBackListen.OnExternMethod(1);
		}
	}
}
