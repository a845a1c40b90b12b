/*
 * Keeps a stack of fragment "stubs" stacked over one front container, each hosted in its own new
 * FrameLayout and tracked by a tag of simple class name, a colon and that layout's id. init must
 * run first: it stores the fragment manager and container, hooks a global-layout listener and
 * rebuilds the tag stack from a saved bundle. startFragment pushes tags, the remove methods pop
 * them, and saveInstanceState writes them back out. A request from finishTopFrontStub is carried
 * out on the container's next layout pass. A separate list of type/value pairs lets stubs hand
 * data to each other.
 */
package com.yz.app.youzi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.FrameLayout;

import com.yz.app.youzi.view.base.TitledBaseStub;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

public class FrontController
{
	/**
	 * One type/value pair passed between stubs through addFragmentCallbackData and
	 * getFragmentCallbackData.
	 */
	public static class DataExchangeItem
	{
		public String type;
		public String value;
	}
	
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
	
	/**
	 * Returns the current counter value and advances it with compare-and-set, retrying if another
	 * thread changed it meanwhile, so ids run 1 to 0xFFFFFF and wrap; at 0xFFFFFF it returns
	 * 0xFFFFFF and stores 1.
	 */
	public static int generateViewId()
	{
		for (;;)
		{
			final int result = sNextGeneratedId.get();
			int newValue = result + 1;
			
			if (newValue > 0xFFFFFF)
				newValue = 1;
			
			if (sNextGeneratedId.compareAndSet(result, newValue))
				return result;
		}
	}
	
	private static FrontController Instance = null;
	private final static String KEY_FRONT_LIST = "KEY_FRONT_LIST";
	
	/**
	 * Created lazily on the first call and shared from then on.
	 */
	public static FrontController getInstance()
	{
		if (Instance == null)
		{
			Instance = new FrontController();
		}
		return Instance;
	}
	
	private FragmentManager mFragmentManager;
	private FrameLayout mFrontContainer;
	/**
	 * Tags in push order, top of stack last; each tag also carries the id of the layout that holds
	 * its fragment.
	 */
	private Stack<String> mAttachedFragments;
	@SuppressWarnings("unused")
	private Handler mHandler = null;
	private Context mContext;
	
	/**
	 * Runs after each layout of the container; it acts only when a finish was requested, removing
	 * the top stub or, if the top tag has no fragment, dropping just the tag, then clearing the
	 * flag so one request removes one entry.
	 */
	private OnGlobalLayoutListener mFrontContainerObserver = new OnGlobalLayoutListener()
	{
		
		@Override
		public void onGlobalLayout()
		{
			if (mStartFinish)
			{
				FrontStub top = getTopFrontStub();
				if (top != null)
				{
					removeFrontStub(top);
				}
				else if (!mAttachedFragments.isEmpty())
				{
					mAttachedFragments.pop();
				}
				mStartFinish = false;
			}
		}
		
	};
	
	/**
	 * Set by finishTopFrontStub from the stub's finish() result and read by the layout listener.
	 */
	private boolean mStartFinish = false;
	
	private List<DataExchangeItem> mDataExchangeList;
	
	public FrontController()
	{
		mAttachedFragments = new Stack<String>();
		mDataExchangeList = new ArrayList<FrontController.DataExchangeItem>();
	}
	
	/**
	 * Scans from the top down and stops at the first tag that starts with the class's simple name;
	 * the prefix match means a class named "Foo" also matches a tag "FooBar:5". Returns null if no
	 * tag matches or the manager holds no fragment for it.
	 */
	public FrontStub findTopFragmentByClass(Class<? extends FrontStub> fragmentClass)
	{
		FrontStub stub = null;
		for (int i = mAttachedFragments.size() - 1; i >= 0; --i)
		{
			String tag = mAttachedFragments.get(i);
			if (tag.startsWith(fragmentClass.getSimpleName()))
			{
				stub = (FrontStub) mFragmentManager.findFragmentByTag(tag);
				break;
			}
		}
		return stub;
	}
	
	/**
	 * Does not remove anything itself; if finish() returns true, removal waits for the next layout
	 * pass.
	 */
	public void finishTopFrontStub()
	{
		FrontController.FrontStub localFrontStub = getTopFrontStub();
		if (localFrontStub != null)
			mStartFinish = localFrontStub.finish();
	}
	
	public FrontStub getTopFrontStub()
	{
		FrontController.FrontStub ret = null;
		if (mAttachedFragments.size() != 0)
		{
			ret = (FrontController.FrontStub) this.mFragmentManager.findFragmentByTag(this.mAttachedFragments.peek());
		}
		return ret;
	}
	
	/**
	 * Uses the same simple-name prefix match as findTopFragmentByClass, but scans from the bottom
	 * and only reports whether one exists.
	 */
	public boolean hasAttachedSameFragment(Class<? extends FrontStub> frontStub)
	{
		boolean ret = false;
		for (int i = 0; i < mAttachedFragments.size(); ++i)
		{
			if (!mAttachedFragments.get(i).startsWith(frontStub.getSimpleName()))
				continue;
			ret = true;
			break;
		}
		return ret;
	}
	
	public void init(Context context, Handler handler, FragmentManager fragmentManger, FrameLayout frontContainer,
			Bundle buddle)
	{
		mContext = context;
		mHandler = handler;
		mFragmentManager = fragmentManger;
		mFrontContainer = frontContainer;
		ViewTreeObserver observer = mFrontContainer.getViewTreeObserver();
		if (observer.isAlive())
		{
			observer.addOnGlobalLayoutListener(mFrontContainerObserver);
		}
		
		if (buddle != null)
		{
			// Each saved tag is "Name:id"; the text after the colon is parsed as the container id,
			// so "DetailStub:12" gives a new layout with id 12 for the restored fragment to land
			// in. A tag without an integer there throws NumberFormatException.
			String[] frontList = buddle.getStringArray(KEY_FRONT_LIST);
			if (frontList != null)
			{
				for (int i = 0; i < frontList.length; ++i)
				{
					int j = frontList[i].indexOf(":");
					int k = Integer.parseInt(frontList[i].substring(j + 1));
					FrameLayout layout = new FrameLayout(mContext);
					layout.setId(k);
					mFrontContainer.addView(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					// Tags already on the stack are not pushed twice, though their layout is still
					// added.
					if (!mAttachedFragments.contains(frontList[i]))
						mAttachedFragments.push(frontList[i]);
				}
			}
		}
	}
	
	public boolean isEmpty()
	{
		return mAttachedFragments.isEmpty();
	}
	
	public boolean isStartFinish()
	{
		return mStartFinish;
	}
	
	public void removeAllFrontStubs()
	{
		// Each removal drops the top tag, so the loop advances; it stops early if the top tag has
		// no fragment in the manager.
		for (FrontStub top = getTopFrontStub(); top != null; top = getTopFrontStub())
		{
			removeFrontStub(top);
		}
	}
	
	public void removeFrontStubByClass(Class<? extends FrontStub> stub)
	{
		FrontController.FrontStub fs = findTopFragmentByClass(stub);
		if (fs != null)
			removeFrontStub(fs);
	}
	
	public void removeFrontStub(FrontStub stub)
	{
		FragmentTransaction localFragmentTransaction = mFragmentManager.beginTransaction();
		localFragmentTransaction.remove(stub);
		localFragmentTransaction.commitAllowingStateLoss();
		// A fragment's id is the id of the layout it was added to, so this finds the matching
		// container child to take out.
		int i = stub.getId();
		for (int j = 0; j < mFrontContainer.getChildCount(); ++j)
		{
			if (i != mFrontContainer.getChildAt(j).getId())
				continue;
			mFrontContainer.removeView(mFrontContainer.getChildAt(j));
		}
		mAttachedFragments.remove(stub.getTag());
	}
	
	public void saveInstanceState(Bundle bunddle)
	{
		// Tags go out bottom first, the order init pushes them back in, so the top stays on top
		// after a restore.
		bunddle.putStringArray(KEY_FRONT_LIST, mAttachedFragments.toArray(new String[mAttachedFragments.size()]));
	}
	
	public static enum LaunchMode
	{
		ReplaceTop,
		// 非特定模式 什么也不用处理
		Normal
	}
	
	public static abstract class FrontStub extends TitledBaseStub
	{
		public abstract boolean finish();
	}
	
	public FrontStub startFragment(Class<? extends FrontStub> stub, Bundle initArgs, int enterAnim, int exitAnim,
			LaunchMode mode)
	{
		FrontStub newOne = null;
		// A null mode fails both checks and returns null without changing anything.
		if (mode != LaunchMode.ReplaceTop && mode != LaunchMode.Normal)
		{
			return newOne;
		}
		
		FrontStub oldOne;
		if (mode == LaunchMode.ReplaceTop)
		{
			oldOne = getTopFrontStub();
			if (oldOne != null)
			{
				removeFrontStub(oldOne);
			}
		}
		
		try
		{
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			// Needs a public no-argument constructor; if reflection fails the error is printed and
			// null is returned, before any layout or tag is added.
			newOne = stub.newInstance();
			newOne.setHandler(mHandler);
			newOne.setArguments(initArgs);
			newOne.setRetainInstance(true);
			FrameLayout layout = new FrameLayout(mContext);
			layout.setId(generateViewId());
			mFrontContainer.addView(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			String tag = stub.getSimpleName() + ":" + layout.getId();
			// Animations are set only when both resources are positive, so the short overload's -1
			// values mean none.
			if (enterAnim > 0 && exitAnim > 0)
			{
				ft.setCustomAnimations(enterAnim, exitAnim);
			}
			ft.add(layout.getId(), newOne, tag);
			ft.commitAllowingStateLoss();
			// The tag is pushed once the add is committed; getTopFrontStub can then find the
			// fragment through this tag.
			mAttachedFragments.push(tag);
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		
		return newOne;
	}
	
	public FrontStub startFragment(Class<? extends FrontStub> stub, Bundle initArgs, LaunchMode mode)
	{
		return startFragment(stub, initArgs, -1, -1, mode);
	}
	
	public void startActivity(Intent intent)
	{
		((Activity) mContext).startActivity(intent);
	}
	
	public Context getContext()
	{
		return mContext;
	}
	
	/**
	 * Clearing happens before the check, so a call with bClear and an empty type still empties the
	 * list; a null type or value throws NullPointerException.
	 */
	public void addFragmentCallbackData(String type, String value, boolean bClear)
	{
		if (bClear)
			mDataExchangeList.clear();
		
		if (type.isEmpty() || value.isEmpty())
			return;
		
		DataExchangeItem ad = new DataExchangeItem();
		ad.type = type;
		ad.value = value;
		mDataExchangeList.add(ad);
	}
	
	public List<DataExchangeItem> getFragmentCallbackData()
	{
		// Returns the live list, so callers see and can change what later calls add.
		return mDataExchangeList;
	}
}
