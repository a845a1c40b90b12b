package com.yz.app.youzi;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.galnozo.FrescoConfigConstants;
import com.yz.app.youzi.controller.UserManager;

import youzi.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher (run by `mvn test -Dtest=StartApp`): starts the stand-in server and Youzi under
 * Robolectric, runs the main looper until the main page shows, prints the texts on the screen and
 * saves a picture of the window as target/youzi.png. It does the host's part and no more.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		FrescoConfigConstants.sPoolFactory = new HeapPoolFactory();
		try {
			ActivityController<Youzi> controller = Robolectric.buildActivity(Youzi.class).setup();
			Youzi youzi = controller.get();
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end
					&& youzi.getSupportFragmentManager().findFragmentByTag("TAG_INIT_FRAG") != null) {
				loop();
				// On a first start the intro pages wait for the user's tap on their start button.
				View start = shownStartButton(youzi.getWindow().getDecorView());
				if (start != null && UserManager.getInstance().getUserModel().hasLoggedIn()) {
					start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
				}
			}
			View window = youzi.getWindow().getDecorView();
			Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			for (int i = 0; i < 20; i++) {
				loop();
				// A frame each time, as a screen draws them: Fresco fades a loaded image in only while drawn.
				window.draw(new android.graphics.Canvas(picture));
			}
			printTexts(window);
			// A dialog (the update prompt) is a window of its own, shown over the dimmed activity.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				View shown = dialog.getWindow().getDecorView();
				Canvas canvas = new Canvas(picture);
				canvas.drawColor(0x99000000);
				canvas.translate((picture.getWidth() - shown.getWidth()) / 2f, (picture.getHeight() - shown.getHeight()) / 2f);
				shown.draw(canvas);
				printTexts(shown);
			}
			File file = new File("target/youzi.png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("picture: " + file.getAbsolutePath());
		} finally {
			StandInServer.stop();
		}
	}

	private static void loop() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(50);
	}

	private static View shownStartButton(View view) {
		if (view.getId() == R.id.init_start_btn && view.getVisibility() == View.VISIBLE) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = shownStartButton(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
