/*
 * Central entry point for showing images, with two back ends: one shared, lazily built
 * BitmapWorker for plain ImageViews, and the Fresco pipeline for SimpleDraweeViews. The worker is
 * assembled from a custom cache, loader, processor and displayer. Every loadImage overload first
 * runs checkMemoryUsed, which may clear Fresco's memory caches or restart Fresco when the heap
 * nears its limit, and then passes the request to the matching back end. Fixed-size
 * BitmapDisplayConfig objects are built lazily from dimension resources and kept in static fields,
 * so every caller of one getter shares the same instance. Relative image names become URLs through
 * getDownloadUrl, and cache eviction uses the same method so its keys match the loaded ones.
 */
package com.yz.app.youzi.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galnozo.FrescoConfigConstants;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.YZApplication;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.util.SystemUtils;

import org.miletro.lib.bitmap.common.CommonBitmapWorkerFactory;
import org.miletro.lib.bitmap.core.BitmapDisplayConfig;
import org.miletro.lib.bitmap.core.BitmapWorker;
import org.miletro.lib.bitmap.util.CacheUtils;

public class BitmapWorkerController {

	/**
	 * Built on the first call to getAvatarBitmapConfig and reused afterwards.
	 */
	private static BitmapDisplayConfig AvatarBitmapConfig = null;
	/**
	 * Zero means the limit has not been read yet.
	 */
	private static long MEMORY_LIMIT_SIZE = 0;// 单位byte
	/**
	 * Starts at zero, so the first check that finds memory over the threshold always clears.
	 */
	private static long MEMORY_GC_LAST_TIME = 0;// 上次GC时间

	/**
	 * Null until initBitmapWorker has created the worker; its getter does not build it.
	 */
	private static BitmapDisplayConfig DefaultBitmapDisplayConfig;
	/**
	 * Single shared worker, created once by initBitmapWorker and then reused by every loadImage
	 * and cancelWork call.
	 */
	private static BitmapWorker InstanceBitmapWorker;

	/**
	 * Each of these configs stays null until its getter runs; once assigned, that getter returns
	 * the same object every time.
	 */
	private static BitmapDisplayConfig PhotoSideBitmapConfig_25 = null;
	private static BitmapDisplayConfig PhotoSideBitmapConfig_50 = null;
	private static BitmapDisplayConfig PhotoSideBitmapConfig_90 = null;
	private static BitmapDisplayConfig PhotoSideBitmapConfig_240 = null;
	private static BitmapDisplayConfig PhotoSideBitmapConfig_ScreenWidth = null;
	// 外部存储缓存文件夹名称
	public static final String DISK_CACHE_DIR = "DiskCache";

	/**
	 * 50 MB (52,428,800 bytes), used only when external storage is mounted; otherwise the 10 MB
	 * internal size applies.
	 */
	public static final int DISK_CACHE_SIZE = 1024 * 1024 * 50;
	// 内部存储缓存空间大小
	public static final int INTERNAL_CACHE_SIZE = 1024 * 1024 * 10;

	// 线程池大小
	public static final int POOL_SIZE = 3;

	/**
	 * Square config sized by the avatar_side dimension, showing the default avatar while loading
	 * and the error picture on failure. Exceptions are printed, not thrown, so the result is null
	 * if resource lookup fails before the field is assigned.
	 */
	public static BitmapDisplayConfig getAvatarBitmapConfig() {
		if (AvatarBitmapConfig == null) {
			try {
				Resources res = YZApplication.getInstance().getResources();

				int avatarSide = res.getDimensionPixelSize(R.dimen.avatar_side);
				AvatarBitmapConfig = new BitmapDisplayConfig();
				AvatarBitmapConfig.setBitmapWidth(avatarSide);
				AvatarBitmapConfig.setBitmapHeight(avatarSide);
				AvatarBitmapConfig
						.setLoadingDrawable((BitmapDrawable) res
								.getDrawable(R.drawable.pic_designer_avatar_default));
				AvatarBitmapConfig
						.setLoadfailDrawable((BitmapDrawable) res
								.getDrawable(R.drawable.pic_error));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return AvatarBitmapConfig;
	}

	/**
	 * Returns null until initBitmapWorker has run.
	 */
	public static BitmapDisplayConfig getDefaultBitmapDisplayConfig() {
		return DefaultBitmapDisplayConfig;
	}

	/**
	 * Creates the shared worker on the first call and returns the same one afterwards; if the
	 * application instance cannot be obtained and no worker exists yet, it returns null.
	 */
	public static BitmapWorker initBitmapWorker() {
		YZApplication application = null;
		try {
			application = YZApplication.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (InstanceBitmapWorker == null && application != null) {
			DefaultBitmapDisplayConfig = new BitmapDisplayConfig();
			int width = application.getResources().getDimensionPixelSize(
					R.dimen.photo_side);
			// Height is three quarters of the width, truncated: a 400 px photo_side gives 400 x
			// 300.
			int height = (int) (0.75f * (application.getResources()
					.getDimensionPixelSize(R.dimen.photo_side)));
			DefaultBitmapDisplayConfig.setBitmapWidth(width);
			DefaultBitmapDisplayConfig.setBitmapHeight(height);
			DefaultBitmapDisplayConfig
					.setLoadingDrawable((BitmapDrawable) application
							.getResources().getDrawable(R.drawable.pic_default));
			DefaultBitmapDisplayConfig
					.setLoadfailDrawable((BitmapDrawable) application
							.getResources()
							.getDrawable(R.drawable.pic_error));
			// RGB_565 uses 2 bytes per pixel instead of 4, which halves decoded bitmap memory but
			// drops alpha.
			DefaultBitmapDisplayConfig.bitmapConfig(Bitmap.Config.RGB_565);

			// Set up the image cache
			CustomBitmapCache.Config cacheConfig = new CustomBitmapCache.Config();
			cacheConfig.diskCacheDir = CacheUtils.getDiskCacheDir(application,
					DISK_CACHE_DIR);
			String status = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(status)) {
				// 外部有存储设备，加大缓存空间
				cacheConfig.diskCacheSize = DISK_CACHE_SIZE;
			} else {
				cacheConfig.diskCacheSize = INTERNAL_CACHE_SIZE;
			}
			cacheConfig.setMemCacheSizePercent(application, 0.125f); // Set
																		// memory
																		// cache
																		// to
																		// 12.5%
																		// of
																		// app
																		// memory

			CustomBitmapCache bitmapCache = CustomBitmapCache.getInstance(
					application, cacheConfig);

			BitmapWorker.BitmapWorkerConfig config = new BitmapWorker.BitmapWorkerConfig(
					application.getResources());
			config.processor = new CustomBitmapProcessor();
			// The loader and the factory get the same cache object, so entries written while
			// loading are the ones the worker reads back.
			config.loader = new CustomBitmapLoader(application, bitmapCache);
			config.poolSize = POOL_SIZE;
			config.displayer = new CustomBitmapDisplayer();
			config.defaultDisplayConfig = DefaultBitmapDisplayConfig;
			InstanceBitmapWorker = CommonBitmapWorkerFactory
					.createBitmapWorker(application, bitmapCache, config);
		}
		return InstanceBitmapWorker;
	}

	public static void destroyBitmapWorker() {
		InstanceBitmapWorker.getCache();
	}

	/**
	 * Square config sized by item_phote_size_25, with the default and error pictures; it follows
	 * the same lazy, exception-printing pattern as the other size getters.
	 */
	public static BitmapDisplayConfig getPhotoSizeBitmapConfig_25() {
		if (PhotoSideBitmapConfig_25 == null) {
			try {
				Resources res = YZApplication.getInstance().getResources();

				PhotoSideBitmapConfig_25 = new BitmapDisplayConfig();

				int photoSide = res
						.getDimensionPixelSize(R.dimen.item_phote_size_25);
				PhotoSideBitmapConfig_25.setBitmapWidth(photoSide);
				PhotoSideBitmapConfig_25.setBitmapHeight(photoSide);
				PhotoSideBitmapConfig_25.setLoadingDrawable((BitmapDrawable) res
						.getDrawable(R.drawable.pic_default));
				PhotoSideBitmapConfig_25.setLoadfailDrawable((BitmapDrawable) res
						.getDrawable(R.drawable.pic_error));
				PhotoSideBitmapConfig_25.bitmapConfig(Bitmap.Config.RGB_565);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return PhotoSideBitmapConfig_25;
	}

	/**
	 * Same as the 25 variant but sized by item_phote_size_50.
	 */
	public static BitmapDisplayConfig getPhotoSizeBitmapConfig_50() {
		if (PhotoSideBitmapConfig_50 == null) {
			try {
				Resources res = YZApplication.getInstance().getResources();

				PhotoSideBitmapConfig_50 = new BitmapDisplayConfig();

				int photoSide = res
						.getDimensionPixelSize(R.dimen.item_phote_size_50);
				PhotoSideBitmapConfig_50.setBitmapWidth(photoSide);
				PhotoSideBitmapConfig_50.setBitmapHeight(photoSide);
				PhotoSideBitmapConfig_50.setLoadingDrawable((BitmapDrawable) res
						.getDrawable(R.drawable.pic_default));
				PhotoSideBitmapConfig_50.setLoadfailDrawable((BitmapDrawable) res
						.getDrawable(R.drawable.pic_error));
				PhotoSideBitmapConfig_50.bitmapConfig(Bitmap.Config.RGB_565);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return PhotoSideBitmapConfig_50;
	}

	/**
	 * Same as the 25 variant but sized by item_phote_size_90.
	 */
	public static BitmapDisplayConfig getPhotoSizeBitmapConfig_90() {
		if (PhotoSideBitmapConfig_90 == null) {
			try {
				Resources res = YZApplication.getInstance().getResources();

				PhotoSideBitmapConfig_90 = new BitmapDisplayConfig();

				int photoSide = res
						.getDimensionPixelSize(R.dimen.item_phote_size_90);
				PhotoSideBitmapConfig_90.setBitmapWidth(photoSide);
				PhotoSideBitmapConfig_90.setBitmapHeight(photoSide);
				PhotoSideBitmapConfig_90.setLoadingDrawable((BitmapDrawable) res
						.getDrawable(R.drawable.pic_default));
				PhotoSideBitmapConfig_90.setLoadfailDrawable((BitmapDrawable) res
						.getDrawable(R.drawable.pic_error));
				PhotoSideBitmapConfig_90.bitmapConfig(Bitmap.Config.RGB_565);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return PhotoSideBitmapConfig_90;
	}

	/**
	 * Width comes from item_phote_size_240 and height is 70% of it, truncated: 300 px gives 300 x
	 * 210.
	 */
	public static BitmapDisplayConfig getPhotoSideBitmapConfig_240() {
		if (PhotoSideBitmapConfig_240 == null) {
			try {
				Resources res = YZApplication.getInstance().getResources();

				PhotoSideBitmapConfig_240 = new BitmapDisplayConfig();

				int photoWidth = res
						.getDimensionPixelSize(R.dimen.item_phote_size_240);
				int photoHeight = (int) (photoWidth * 0.7);
				PhotoSideBitmapConfig_240.setBitmapWidth(photoWidth);
				PhotoSideBitmapConfig_240.setBitmapHeight(photoHeight);
				PhotoSideBitmapConfig_240
						.setLoadingDrawable((BitmapDrawable) res
								.getDrawable(R.drawable.pic_default));
				PhotoSideBitmapConfig_240
						.setLoadfailDrawable((BitmapDrawable) res
								.getDrawable(R.drawable.pic_error));
				PhotoSideBitmapConfig_240.bitmapConfig(Bitmap.Config.RGB_565);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return PhotoSideBitmapConfig_240;
	}

	/**
	 * Square of the screen width in pixels as read from LocalDisplay on the first call; later
	 * changes to that value do not resize the cached config.
	 */
	public static BitmapDisplayConfig getPhotoSideBitmapConfig_ScreenWidth() {
		if (PhotoSideBitmapConfig_ScreenWidth == null) {
			try {
				Resources res = YZApplication.getInstance().getResources();

				PhotoSideBitmapConfig_ScreenWidth = new BitmapDisplayConfig();

				int screenWidth = LocalDisplay.SCREEN_WIDTH_PIXELS;
				PhotoSideBitmapConfig_ScreenWidth.setBitmapWidth(screenWidth);
				PhotoSideBitmapConfig_ScreenWidth.setBitmapHeight(screenWidth);
				PhotoSideBitmapConfig_ScreenWidth
						.setLoadingDrawable((BitmapDrawable) res
								.getDrawable(R.drawable.pic_default));
				PhotoSideBitmapConfig_ScreenWidth
						.setLoadfailDrawable((BitmapDrawable) res
								.getDrawable(R.drawable.pic_error));
				PhotoSideBitmapConfig_ScreenWidth
						.bitmapConfig(Bitmap.Config.RGB_565);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return PhotoSideBitmapConfig_ScreenWidth;
	}

	/**
	 * 检测内存使用情况
	 */
	public static void checkMemoryUsed() {
		long usedMemorySize = SystemUtils.getUsedMemorySize();
		// SystemUtils is asked again on every call while the limit is still zero; if it stays
		// zero, nothing is cleared.
		if (MEMORY_LIMIT_SIZE == 0) {
			MEMORY_LIMIT_SIZE = SystemUtils.getMemoryLimitSize();
		}

		long timeNow = System.currentTimeMillis();
		if (MEMORY_LIMIT_SIZE != 0) {
			// Multiplying before dividing keeps integer precision. With a 120 MB limit, the caches
			// are cleared above 90 MB (3/4) and Fresco is restarted above 100 MB (5/6).
			if (usedMemorySize > MEMORY_LIMIT_SIZE * 3 / 4) {
				// Throttles the work to at most one clear per 3000 ms, even though every load call
				// passes through here.
				if (timeNow - MEMORY_GC_LAST_TIME > 3000) {
					MEMORY_GC_LAST_TIME = timeNow;
					Fresco.getImagePipeline().clearMemoryCaches();
					// Above 5/6 the whole Fresco instance is shut down and initialized again with
					// the app's pipeline config, which drops everything it held; this only happens
					// inside the throttled branch.
					if (usedMemorySize > MEMORY_LIMIT_SIZE * 5 / 6) {// 强制清除内存
						Fresco.shutDown();
						Fresco.initialize(FrontController.getInstance()
								.getContext(),
								FrescoConfigConstants
										.getImagePipelineConfig(FrontController
												.getInstance().getContext()));
					}
				}
			}
		}
	}

	/**
	 * 显示 图片
	 */
	public static void loadImage(ImageView imageView, Object data,
			BitmapDisplayConfig config) {
		// The memory check runs before every load, so a single load can trigger a Fresco cache
		// clear.
		checkMemoryUsed();
		// initBitmapWorker builds the worker on first use and returns null while the application
		// instance is unavailable.
		initBitmapWorker().loadImage(imageView, data, config);
	}

	/**
	 * 显示 图片
	 */
	public static void loadImage(ImageView imageView,
			BitmapWorker.Progress mImageProcessListener, Object data,
			BitmapDisplayConfig config) {
		checkMemoryUsed();
		initBitmapWorker().loadImage(imageView, mImageProcessListener, data,
				config);
	}

	/**
	 * Adds FrescoConfigConstants.IMAGE_PATH_TITLE in front of relative names and leaves absolute
	 * http or https URLs unchanged, so "a.jpg" becomes that prefix followed by "a.jpg". fileName
	 * must be non-null.
	 */
	public static String getDownloadUrl(Object fileName) {
		String protocolHost = FrescoConfigConstants.IMAGE_PATH_TITLE;
		if (fileName.toString().startsWith("http://")
				|| fileName.toString().startsWith("https://")) {
			protocolHost = "";
		}

		return protocolHost + fileName;
	}

	/**
	 * 显示 图片
	 * 
	 * @param simpleDraweeView
	 * @param fileName
	 * @param bitmapConfig
	 */
	public static void loadImage(SimpleDraweeView simpleDraweeView,
			Object fileName, BitmapDisplayConfig bitmapConfig) {
		checkMemoryUsed();
		if (simpleDraweeView != null) {// 有效判断
			// Uses Fresco's default request, with no resize options and no listener.
			simpleDraweeView.setImageURI(Uri.parse(getDownloadUrl(fileName)));
		}
	}

	/**
	 * 显示 图片
	 * 
	 * @param simpleDraweeView
	 * @param fileName
	 *            远程图片的地址
	 * @param mListener
	 *            加载图片后的回调
	 * @param width
	 *            控制图片的 宽
	 * @param height
	 */
	public static void loadImage(SimpleDraweeView simpleDraweeView,
			Object fileName, ControllerListener<ImageInfo> mListener, int width,
			int height) {
		checkMemoryUsed();
		if (simpleDraweeView != null) {// 有效判断
			// Width and height go into the ImageRequest built by FrescoConfigConstants, and the
			// listener is attached through the controller that wraps it.
			ImageRequest imageRequest = FrescoConfigConstants.getImageRequest(
					simpleDraweeView,
					getDownloadUrl(fileName), width, height);

			DraweeController draweeController = FrescoConfigConstants
					.getDraweeController(imageRequest, simpleDraweeView,
							mListener);

			simpleDraweeView.setController(draweeController);
		}
	}

	/*
	 * 删除 fresco 图片的缓存
	 */
	public static void clearOnewImage(String url) {
		// url must be non-null; an empty string is skipped.
		if (!url.isEmpty()) {
			// Builds the key with the same getDownloadUrl prefixing that loading uses, so the
			// evicted entry matches the one that was cached.
			Fresco.getImagePipeline().evictFromCache(Uri.parse(getDownloadUrl(url)));
		}
	}

	/**
	 * 清空图片 （在 SimpleDraweeView 组件回收的时候使用）
	 * 
	 * @param simpleDraweeView
	 */
	public static void clearDraweeViewImage(SimpleDraweeView simpleDraweeView) {

		if (simpleDraweeView != null) {// 有效判断
			simpleDraweeView.setImageURI(Uri.parse("res://com.yz.app.youzi/2130837962"));
		}
	}

	/**
	 * 用 1x1 的默认图片替换当前图片
	 * 
	 * @param simpleDraweeView
	 */
	public static void clearDraweeViewImage2(SimpleDraweeView simpleDraweeView) {
		if (simpleDraweeView != null) {// 有效判断
			// Asks for the default picture decoded at 1x1, so the replacement image costs almost
			// no memory.
			ImageRequest imageRequest = ImageRequestBuilder
					.newBuilderWithResourceId(R.drawable.pic_default)
					.setResizeOptions(new ResizeOptions(1, 1)).build();
			DraweeController mDraweeController = FrescoConfigConstants
					.getDraweeController3(imageRequest, simpleDraweeView);
			simpleDraweeView.setController(mDraweeController);
		}
	}

	/**
	 * 取消下载任务
	 * 
	 * @param view
	 */
	public static void cancelWork(ImageView view) {
		// Goes through initBitmapWorker, so cancelling can create the worker if none exists yet.
		initBitmapWorker().cancelWork(view);
	}

}
