/*
 * Each test gets a fresh local HTTP server that serves two generated PNGs, one of them held back
 * 500 ms, and a BitmapWorker backed by a 1 MiB disk cache and a memory cache. Every request the
 * server handles bumps one shared counter. The tests read that counter to tell a download from a
 * cache hit, and to know when a download has started. Finished images reach the view through the
 * main looper, so waitForImage keeps idling the Robolectric main looper until the placeholder is
 * gone.
 */
package org.miletro.lib.bitmap.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yz.app.youzi.image.CustomBitmapCache;
import com.yz.app.youzi.image.CustomBitmapProcessor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.miletro.lib.bitmap.common.CommonBitmapWorkerFactory;
import org.miletro.lib.bitmap.util.CacheUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Images load over HTTP into ImageViews through the worker, its caches and its placeholders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BitmapWorkerTest {

	/**
	 * Server handler threads increment this while the test thread reads it, hence the atomic type.
	 * It counts requests for every path together.
	 */
	private final AtomicInteger mRequests = new AtomicInteger();
	private HttpServer mServer;
	private String mBase;
	private BitmapWorker mWorker;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the OS choose a free port, and a backlog of 0 means the system default.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/big.png", png(40, 30), 0);
		// The 500 ms delay keeps this download in flight long enough for the second test to start
		// a newer load for the same view.
		serve("/slow.png", png(16, 16), 500);
		mServer.start();
		// The port is read back from the server because the OS chose it.
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();

		Context context = RuntimeEnvironment.getApplication();
		CustomBitmapCache.Config cacheConfig = new CustomBitmapCache.Config();
		cacheConfig.diskCacheDir = CacheUtils.getDiskCacheDir(context, "DiskCache");
		cacheConfig.diskCacheSize = 1024 * 1024;
		cacheConfig.setMemCacheSizePercent(context, 0.125f);
		BitmapWorker.BitmapWorkerConfig config = new BitmapWorker.BitmapWorkerConfig(context.getResources());
		config.processor = new CustomBitmapProcessor();
		config.poolSize = 3;
		config.defaultDisplayConfig = new BitmapDisplayConfig();
		mWorker = CommonBitmapWorkerFactory.createBitmapWorker(context,
				new CustomBitmapCache(cacheConfig), config);
	}

	@After
	public void tearDown() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		mServer.stop(0);
	}

	@Test
	public void loadsOverHttpThenFromTheDiskCache() throws Exception {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		mWorker.loadImage(view, mBase + "/big.png", null);
		// Before the main looper runs, the view shows the AsyncDrawable placeholder, so the load
		// is asynchronous.
		assertTrue(view.getDrawable() instanceof BitmapWorker.AsyncDrawable);
		assertSize(40, 30, waitForImage(view));
		assertEquals(1, mRequests.get());

		// With the memory cache cleared, the second load must come from disk, and the request
		// count staying at 1 proves there was no second fetch.
		mWorker.clearMemoryCache();
		ImageView again = new ImageView(RuntimeEnvironment.getApplication());
		mWorker.loadImage(again, mBase + "/big.png", null);
		assertSize(40, 30, waitForImage(again));
		assertEquals(1, mRequests.get());
		assertTrue(mWorker.getCacheSize() > 0);
	}

	@Test
	public void aNewerRequestForTheViewWinsOverASlowerOlderOne() throws Exception {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		mWorker.loadImage(view, mBase + "/slow.png", null);
		// This 10 s deadline is shared by both wait loops below.
		long end = System.currentTimeMillis() + 10000;
		// Only the slow request has been issued so far, so a nonzero count means its handler is
		// already sleeping when the newer load starts.
		while (mRequests.get() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		mWorker.loadImage(view, mBase + "/big.png", null);
		assertSize(40, 30, waitForImage(view));

		// The older load was already downloading; whenever it ends, it must not replace the newer image.
		while (mWorker.getCache().getFromMemory(mBase + "/slow.png") == null && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(mWorker.getCache().getFromMemory(mBase + "/slow.png") != null);
		// The pause plus a looper idle give any display task the old load posted a chance to run
		// before the size check.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertSize(40, 30, view.getDrawable());
	}

	private void serve(String path, final byte[] body, final long delay) {
		mServer.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The count rises before the delay, so a request is visible while its response is
				// still pending.
				mRequests.incrementAndGet();
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					// handle may only throw IOException, so the interruption is wrapped in one.
					throw new IOException(e);
				}
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
	}

	private static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank bitmap of the given size is enough, since the tests compare only dimensions. PNG
		// is lossless, so the quality 100 is ignored.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static Drawable waitForImage(ImageView view) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Drawable drawable = view.getDrawable();
			// The placeholder is excluded so that only the loaded bitmap ends the wait.
			if (drawable instanceof BitmapDrawable && !(drawable instanceof BitmapWorker.AsyncDrawable)) {
				return drawable;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no image within 10 s");
	}

	private static void assertSize(int width, int height, Drawable drawable) {
		// Any drawable that is not a BitmapDrawable fails here with a ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		assertEquals(width, bitmap.getWidth());
		assertEquals(height, bitmap.getHeight());
	}
}
