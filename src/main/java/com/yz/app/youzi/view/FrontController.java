package com.yz.app.youzi.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SmsHandler;

import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps a stack of tags for the stubs shown over the front container. Each stub has its own
 * generated FrameLayout, and its tag is "SimpleName:containerId".
 */
public class FrontController {
	public static abstract class FrontStub extends YouziTitleBaseFragment {
		/**
		 * Finish this front stub.
		 * @return should stub does finish pop
		 */
		public abstract boolean finish();
	}

	/**
	 * Bundle key that saveInstanceState writes the tag stack under and init reads it back from.
	 */
	private static final String KEY_FRONT_LIST = "KEY_FRONT_LIST";
	// ///////////////////////////////////////////////////////// static method
	private static FrontController Instance = null;
	/**
	 * The most recently started stub is on top. Entries are removed by the layout listener or by
	 * removeFrontStub.
	 */
	private Stack<String> mAttachedFragments = new Stack<String>();
	private Context mContext;
	private FragmentManager mFragmentManager;
	private FrameLayout mFrontContainer;
	private Handler mHandler = null;
	private UMSocialService mController = null;

	/**
	 * Generate a value suitable for use in
	 * {@link android.view.View#setId(int)}. This value will not collide with
	 * ID values generated at build time by aapt for R.id.
	 * 
	 * @return A generated ID value.
	 */
	public static int generateViewId() {
		// Retry loop: if another thread changes the counter between get and compareAndSet, try
		// again with the new value. For example, at 0x00FFFFFF it returns 0x00FFFFFF and stores 1.
		while (true) {
			int result = sNextGeneratedId.get();
			// aapt-generated IDs have the high byte nonzero; clamp to the range
			// under that.
			int newValue = result + 1;
			if (newValue > 0x00FFFFFF)
				newValue = 1; // Roll over to 1, not 0.
			if (sNextGeneratedId.compareAndSet(result, newValue))
				return result;
		}
	}

	public static FrontController getInstance() {
		if (Instance == null) {
			Instance = new FrontController();
		}

		return Instance;
	}

	private final static AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	/**
	 * @param fragmentClass
	 * @return the topmost attached stub of that class, or null if none.
	 */
	public FrontStub findTopFragmentByClass(Class<? extends FrontStub> fragmentClass) {
		FrontStub stub = null;
		for (int i = mAttachedFragments.size() - 1; i >= 0; --i) {
			String str = mAttachedFragments.get(i);
			// Matches by tag prefix including the ':' separator, so only tags of this class match.
			if (str.startsWith(fragmentClass.getSimpleName() + ":")) {
				stub = (FrontStub) mFragmentManager.findFragmentByTag(str);
				break;
			}
		}
		return stub;
	}

	/**
	 * Dismiss top FrontStub.
	 */
	public void finishTopFrontStub() {
		FrontStub localFrontStub = this.getTopFrontStub();
		// finish() only records whether to pop. The tag is popped on the next global layout pass,
		// not here.
		if (localFrontStub != null)
			mStartFinish = localFrontStub.finish();
	}

	/**
	 * Get Top front stub.
	 * 
	 * @return the top front stub, or null if none is attached.
	 */
	public FrontStub getTopFrontStub() {
		FrontStub ret = null;
		if (mAttachedFragments.size() != 0) {
			String str = mAttachedFragments.peek();
			ret = (FrontStub) mFragmentManager.findFragmentByTag(str);
		}
		return ret;
	}

	public boolean hasAttachedSameFragment(Class<? extends FrontStub> frontStub) {
		boolean ret = false;
		for (int i = 0; i < mAttachedFragments.size(); i++) {
			if (mAttachedFragments.get(i).startsWith(frontStub.getSimpleName() + ":")) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	public void init(final Context context, final Handler handler, FragmentManager fragmentManger, final FrameLayout frontContainer,
			Bundle buddle) {
		this.mContext = context;
		this.mHandler = handler;
		this.mFragmentManager = fragmentManger;
		this.mFrontContainer = frontContainer;

		ViewTreeObserver observer = mFrontContainer.getViewTreeObserver();
		if (observer.isAlive()) {
			observer.addOnGlobalLayoutListener(mFrontContainerObserver);
		}

		// Recreates one empty FrameLayout per saved tag, using the number after ':' as its id. For
		// example, "Foo:5" gives id 5. The tag stack is refilled from the saved tags.
		if (buddle != null) {
			String[] frontList = buddle.getStringArray(KEY_FRONT_LIST);
			if (frontList.length > 0) {
				mAttachedFragments.clear();
				for (int i = 0; i < frontList.length; ++i) {
					int j = frontList[i].indexOf(":");
					// parseInt throws NumberFormatException if the text after ':' is not a number.
					// With no ':', indexOf gives -1 and the whole tag is parsed.
					int k = Integer.parseInt(frontList[i].substring(j + 1));
					if (sNextGeneratedId.get() <= k)
						sNextGeneratedId.set(k + 1);
					mAttachedFragments.push(frontList[i]);
					FrameLayout frameLayout = new FrameLayout(this.mContext);
					frameLayout.setId(k);
					this.mFrontContainer.addView(frameLayout, FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT);
				}
			}
		}

		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
	}

	public UMSocialService getUMController() {
		return this.mController;
	}

	public boolean isEmpty() {
		return mAttachedFragments.isEmpty();
	}

	public boolean isStartFinish() {
		return mStartFinish;
	}

	public void removeAllFrontStubs() {
		// Pops the FragmentManager back stack, then removes every attached stub, its tag and its
		// container view.
		mFragmentManager.popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		while (!mAttachedFragments.isEmpty()) {
			FrontStub stub = getTopFrontStub();
			if (stub != null)
				removeFrontStub(stub);
			else
				mAttachedFragments.pop();
		}
	}

	public void removeFrontStub(FrontStub stub) {
		FragmentTransaction localFragmentTransaction = this.mFragmentManager
				.beginTransaction();
		localFragmentTransaction.remove(stub);
		localFragmentTransaction.commitAllowingStateLoss();
		// A fragment's id is its container view id, so the FrameLayout with that id is removed
		// along with it.
		int i = stub.getId();
		for (int j = 0; j < this.mFrontContainer.getChildCount(); j++)
			if (i == this.mFrontContainer.getChildAt(j).getId())
				this.mFrontContainer.removeView(this.mFrontContainer
						.getChildAt(j));
		// Removes the first tag equal to the stub's tag, wherever it sits in the stack.
		mAttachedFragments.remove(stub.getTag());
	}

	public void saveInstanceState(Bundle bunddle) {
		// Saved bottom to top; init recreates the containers in that order.
		bunddle.putStringArray(KEY_FRONT_LIST,
				mAttachedFragments.toArray(new String[mAttachedFragments.size()]));
	}

	/**
	 * Set an animation resource to run for the fragments that are entering and
	 * exiting in this transaction. The animations are only applied when both
	 * are greater than 0.
	 * 
	 * @param enter
	 *            A style resource containing a
	 *            "android.R.styleable#FragmentAnimation" animation for enter
	 *            transition.
	 * @param exit
	 *            A style resource containing a
	 *            "android.R.styleable#FragmentAnimation" animation for exit
	 *            transition.
	 * @param targetFragmentClass
	 * @param initArgs
	 * @param mode
	 * @return the started stub, or null if nothing was started.
	 */
	public FrontStub startFragment(Class<? extends FrontStub> targetFragmentClass,
			Bundle initArgs, int enter, int exit, LaunchMode mode) {
		FrontStub fragmentStub = null;
		// Only Normal starts a stub; SingleTop returns null.
		if (mode == LaunchMode.Normal) {
			try {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				// Needs an accessible no-arg constructor. If instantiation fails, the exception is
				// printed and null is returned.
				fragmentStub = targetFragmentClass.newInstance();
				fragmentStub.setHandler(mHandler);
				fragmentStub.setArguments(initArgs);
				// 只保留已有的实例，当内部状态被摧毁或者后顾的Activity重新创建的时候它仍然会销毁其布局文件。
				fragmentStub.setRetainInstance(true);

				FrameLayout layout = new FrameLayout(mContext);
				// Each stub gets its own full-size container, so later stubs stack over earlier
				// ones.
				layout.setId(generateViewId());
				mFrontContainer.addView(layout, FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);

				String tag = targetFragmentClass.getSimpleName() + ":" + layout.getId();

				// The three-argument overload passes -1, -1, so it never animates.
				if (enter > 0 && exit > 0)
					ft.setCustomAnimations(enter, exit);
				ft.add(layout.getId(), fragmentStub, tag);

				ft.commitAllowingStateLoss();
				// commitAllowingStateLoss runs asynchronously, so the tag is pushed before the
				// fragment is added. Until then, findFragmentByTag for this tag can return null.
				mAttachedFragments.push(tag);
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		return fragmentStub;
	}

	/**
	 * Start FrontFragment
	 * 
	 * @param fragmentClass
	 * @param initArgs
	 *            to new instance init of fragment
	 * @param mode
	 */
	public FrontStub startFragment(final Class<? extends FrontStub> fragmentClass,
			final Bundle initArgs, final LaunchMode mode) {
		return startFragment(fragmentClass, initArgs, -1, -1, mode);
	}

	/*
	 * widget
	 */
	public void startActivity(Intent intent) {
		((Activity) this.mContext).startActivity(intent);
	}

	/*
	 * vars
	 */
	private boolean mStartFinish = false;
	/*
	 * Pops the finished stub's tag on the next layout pass.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mFrontContainerObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			if (mStartFinish) {
				// Stack.pop throws EmptyStackException if the stack is empty when the flag is set.
				mAttachedFragments.pop();
				mStartFinish = false;
			}
		}
	};

	/*
	 * enum
	 */
	public enum LaunchMode {
		/**
		 * Starting a front stub in this mode does nothing.
		 */
		SingleTop,
		/**
		 * launch front stub.
		 */
		Normal;
	}
}
