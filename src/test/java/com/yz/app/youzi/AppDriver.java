package com.yz.app.youzi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.util.PreferencesHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import youzi.server.StandInServer;

/**
 * What the job tests share: the stand-in server around each test (as a rule), the app's start from Youzi
 * to its main page, the main looper run until something shows, and the user's taps found by their text.
 */
public final class AppDriver extends ExternalResource {

	/**
	 * NineOldAndroids keeps its running animations in static lists of the main thread, whose frame message goes
	 * with the looper between tests: left there, they keep the next test's animations (a page's fade on finish)
	 * from ever getting a frame.
	 */
	@Override
	protected void before() throws Throwable {
		ValueAnimator.clearAllAnimations();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StandInServer.start();
	}

	@Override
	protected void after() {
		StandInServer.stop();
	}

	/** Runs the main looper (and the app's threads) until done, at most 15 seconds. */
	public static void loopUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			loop();
		}
	}

	public static void loop() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}

	/**
	 * Starts Youzi and runs it to its main page, as on a start after the first: the intro pages were seen
	 * (their bitmaps, kept in a static, are freed once they are passed, which a test JVM that starts
	 * Youzi again would meet).
	 */
	public static Youzi start() throws InterruptedException {
		PreferencesHelper.init(RuntimeEnvironment.getApplication());
		PreferencesHelper.setBoolForKey("key_first_login", false);
		Youzi youzi = Robolectric.buildActivity(Youzi.class).setup().get();
		loopUntil(() -> youzi.getSupportFragmentManager().findFragmentByTag("TAG_INIT_FRAG") == null
				&& UserManager.getInstance().getUserModel().hasLoggedIn());
		return youzi;
	}

	/** Starts Youzi with an account saved as a former login left it (login type 2). */
	public static Youzi startAs(String mobile, String password) throws InterruptedException {
		PreferencesHelper.init(RuntimeEnvironment.getApplication());
		PreferencesHelper.setIntForKey("key_login_type", 2);
		PreferencesHelper.setStringForKey("key_user_mobile", mobile);
		PreferencesHelper.setStringForKey("key_user_pwd", password);
		Youzi youzi = start();
		loopUntil(() -> UserManager.getInstance().isAccountLogined());
		return youzi;
	}

	/** The screen that FrontController shows on top, or null. */
	public static FrontController.FrontStub top() {
		return FrontController.getInstance().getTopFrontStub();
	}

	/** Waits until the top screen is of the class, and gives it. */
	public static <T> T waitForTop(Class<T> screen) throws InterruptedException {
		loopUntil(() -> screen.isInstance(top()));
		assertNotNull("no " + screen.getSimpleName() + " on top but " + top(), screen.isInstance(top()) ? top() : null);
		return screen.cast(top());
	}

	/** The texts of the shown TextViews under view, in layout order. */
	public static List<String> texts(View view) {
		return texts(view, new ArrayList<String>());
	}

	public static List<String> texts(View view, List<String> out) {
		if (view instanceof TextView && view.isShown()) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	/** The first shown view under root whose text is text, or null. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Drags a finger over view from fromY to toY, as a pull of a list does. */
	public static void drag(View view, float fromY, float toY) {
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 220, MotionEvent.ACTION_UP, x, toY, 0));
	}

	/** Taps the view showing text, or its nearest clickable parent, as a user's tap would. */
	public static void tap(View root, String text) throws InterruptedException {
		View view = withText(root, text);
		assertNotNull("nothing shows " + text, view);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		loop();
	}
}
