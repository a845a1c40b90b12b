/*
 * Builds and caches a single Fresco image-pipeline configuration and hands out ready-made drawee
 * pieces (hierarchies, controllers, requests, decode options) for loading remote images into
 * SimpleDraweeView. getImagePipelineConfig builds the config once through configureCaches.
 * configureCaches sizes the bitmap memory cache from the heap through getMaxCacheSize, sets up two
 * disk caches and passes in the pool factory held in sPoolFactory. init loads the static drawables
 * that the hierarchy builder uses. So init should run before getGenericDraweeHierarchy, and
 * sPoolFactory must be set before the first getImagePipelineConfig call, because both are read at
 * build time.
 */
package com.galnozo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yz.app.youzi.R;

/**
 * Fresco configuration class
 */
public class FrescoConfigConstants {


    /**
     * Directory names under each disk cache's base path; the two caches sit under different base
     * directories (the app cache dir and the external storage root), so the equal names point to
     * separate folders.
     */
    private static final String IMAGE_PIPELINE_CACHE_DIR = "imagepipeline_cache";
    private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "imagepipeline_cache";

    // Image cache file size
    public static final int MAX_DISK_CACHE_SIZE = 50 * ByteConstants.MB;
    /**
     * Fresco uses these in place of the normal maximum when the device reports low or very low
     * free disk space; these two feed the main disk cache built in configureCaches.
     */
    public static final int MAX_DISK_CACHE_LOW_SIZE = 30 * ByteConstants.MB;
    public static final int MAX_DISK_CACHE_VERYLOW_SIZE = 10 * ByteConstants.MB;

    /**
     * Limits for the small-image disk cache: diskSmallCacheConfig takes its low and very-low
     * limits from the last two, while its normal maximum comes from MAX_DISK_CACHE_SIZE.
     */
    public static final int MAX_SMALL_DISK_CACHE_SIZE = 20 * ByteConstants.MB;
    public static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 10 * ByteConstants.MB;
    public static final int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 5 * ByteConstants.MB;

    // Memory size
    public static final int MAX_MEMORY_CACHE_SIZE = (int) Runtime.getRuntime().maxMemory() / 8;
    /**
     * Heap ceiling read once at class load and narrowed to int; getMaxCacheSize compares it
     * against its thresholds.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();

    /**
     * Public and not final, so other code can replace this base address at run time.
     */
    public static String IMAGE_PATH_TITLE = "http://images.example";

    /**
     * Built on the first getImagePipelineConfig call and reused afterwards; nothing in this class
     * resets it.
     */
    private static ImagePipelineConfig sImagePipelineConfig;

    /**
     * Null keeps Fresco's own pools; a host whose JVM can't load Fresco's native memory sets a
     * heap-backed one before Fresco is initialized.
     */
    public static PoolFactory sPoolFactory;

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private FrescoConfigConstants() {

    }

    /**
     * Only the first call's context is used to build the config; later calls return the cached
     * object and ignore their argument.
     */
    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        if (sImagePipelineConfig == null) {
            return sImagePipelineConfig = configureCaches(context);
        }
        return sImagePipelineConfig;
    }


    /**
     * 解决内存占用过大的情况，根据手机的内存级别进行缓存
     * 32mb以下可视为低端机，分配4mb的容量
     * 64mb以下可视为中等机，分配6mb的容量
     * 系统版本不高于2.3时分配8mb，其余分配最大堆内存的四分之一
     */
    public static int getMaxCacheSize() {
        // Worked examples: a 24 MB heap gets 4 MB, a 48 MB heap gets 6 MB, and a 256 MB heap on a
        // release after Gingerbread gets 256 / 4 = 64 MB; the version check is reached only for
        // heaps of 64 MB or more.
        final int maxMemory = MAX_HEAP_SIZE;
        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
            return 8 * ByteConstants.MB;
        } else {
            return maxMemory / 4;
        }
    }

    /**
     * Configure the image library cache
     */
    private static ImagePipelineConfig configureCaches(Context context) {
        // The same getMaxCacheSize value serves as both the total limit and the single-entry
        // limit, so one bitmap may fill the whole cache; the zero-byte eviction queue keeps no
        // unused bitmaps around for reuse.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                getMaxCacheSize(), // Maximum total size of the memory cache
                3, // Maximum number of entries in the memory cache
                0, // Maximum total size of the eviction queue
                15, // Maximum number of entries in the eviction queue
                getMaxCacheSize()); // Maximum size of a single entry

        /**
         * Set the cache in memory
         */
        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
            // Returns the same fixed params object on every call, so the memory limits never
            // change after the config is built.
            @Override
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        };
        /**
         * Set the cache in the file
         */

        DiskCacheConfig diskSmallCacheConfig = DiskCacheConfig.newBuilder()
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())// Set the cache directory
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)// Set the cache directory name
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)// Set the cache size
                .setMaxCacheSizeOnLowDiskSpace(MAX_SMALL_DISK_LOW_CACHE_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_SMALL_DISK_VERYLOW_CACHE_SIZE)
                .build();

        // Main disk cache in the external storage root; its normal maximum is the literal byte
        // count below, while its low and very-low disk-space limits come from
        // MAX_DISK_CACHE_LOW_SIZE and MAX_DISK_CACHE_VERYLOW_SIZE.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder()
                .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())// Set the cache directory
                .setBaseDirectoryName(IMAGE_PIPELINE_SMALL_CACHE_DIR)// Set the cache directory name
                .setMaxCacheSize(6553600L)// Set the cache size
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE)
                .build();

        // sPoolFactory is read here, so a pool factory assigned after the first build has no
        // effect on the cached config; enabling downsampling lets ResizeOptions from
        // getImageRequest shrink images while decoding.
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setMemoryTrimmableRegistry(NoOpMemoryTrimmableRegistry.getInstance())
                .setDownsampleEnabled(true)
                .setPoolFactory(sPoolFactory)
                .setSmallImageDiskCacheConfig(diskSmallCacheConfig);

        /**
         * To delete the memory and file cache automatically when memory runs low
         */
        NoOpMemoryTrimmableRegistry.getInstance().registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
                // Matches by suggested trim ratio rather than by enum identity, so any trim type
                // whose ratio equals that of one of the three listed types also triggers the
                // clear; other types leave the caches alone.
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio
                        ) {
                    // 清空内存和磁盘缓存
                    ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                    // Goes through the global ImagePipelineFactory, so Fresco must already be
                    // initialized; clearCaches also empties the disk caches, so images are fetched
                    // again afterwards.
                    ImagePipelineFactory.getInstance().getImagePipeline().clearCaches();

                }
            }
        });

        configBuilder.setDownsampleEnabled(true);

        return configBuilder.build();
    }

    public static RoundingParams getRoundingParams() {
        // Rounds all four corners with a 7-pixel radius; a new object is returned on each call, so
        // a caller may adjust it without affecting others.
        return RoundingParams.fromCornersRadius(7.0f);
    }

    /**
     * Filled by init and null until it runs; getGenericDraweeHierarchy reads sErrorDrawable at
     * call time.
     */
    public static Drawable sPlaceholderDrawable;
    public static Drawable sPlaceholderWidthDrawable;
    public static Drawable sErrorDrawable;

    public static GenericDraweeHierarchy getGenericDraweeHierarchy(Context context) {
        // Images are scaled to fit inside the view with their aspect ratio kept, a progress bar
        // shows while loading, and sErrorDrawable is shown on failure.
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setFailureImage(sErrorDrawable)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setProgressBarImage(new ProgressBarDrawable()).build();
    }

    public static SimpleDraweeControllerBuilder getSimpleDraweeControllerBuilder(
            SimpleDraweeControllerBuilder simpleDraweeControllerBuilder, Uri uri, Object callerContext,
            DraweeController draweeController) {
        // Configures and returns the caller's own builder rather than a new one; passing the
        // view's current controller lets Fresco reuse it instead of creating another.
        return simpleDraweeControllerBuilder
                .setUri(uri).setCallerContext(callerContext).setOldController(draweeController);
    }

    public static ImageDecodeOptions getImageDecodeOptions() {
        // For animated images, the last frame is used as the preview image.
        return ImageDecodeOptions.newBuilder()
                .setUseLastFrameForPreview(true).build();
    }

    public static ImageRequest getImageRequest(SimpleDraweeView simpleDraweeView, String url, int width, int height) {
        // FULL_FETCH lets the request go all the way to the network; ResizeOptions asks the
        // decoder to downsample toward width by height.
        return ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
    }

    public static DraweeController getDraweeController(ImageRequest imageRequest,
                                                       SimpleDraweeView simpleDraweeView, ControllerListener<ImageInfo> controllerListener) {
        // The same request is set as both the low-res and the final request, animations start on
        // load, and after a failed load the user can tap the view to retry.
        return Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setControllerListener(controllerListener)
                .setImageRequest(imageRequest)
                .setLowResImageRequest(imageRequest)
                .setOldController(simpleDraweeView.getController())
                .setTapToRetryEnabled(true)
                .build();
    }

    public static DraweeController getDraweeController2(ImageRequest imageRequest,
                                                       SimpleDraweeView simpleDraweeView) {
        // Builds a fresh controller without passing in the view's old one, and reset clears any
        // state left on the builder first.
        return Fresco.newDraweeControllerBuilder()
                .reset().setImageRequest(imageRequest).build();
    }

    public static DraweeController getDraweeController3(ImageRequest imageRequest,
                                                       SimpleDraweeView simpleDraweeView) {
        // Like getDraweeController without the listener, low-res request, autoplay or
        // tap-to-retry, but it still reuses the view's current controller.
        return Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(simpleDraweeView.getController()).build();
    }


    /**
     * Each drawable is loaded only while its field is null, so repeat calls keep the drawables
     * from the first Resources passed in.
     */
    public static void init(Resources resources) {
        if (sPlaceholderDrawable == null) {
            sPlaceholderDrawable = resources.getDrawable(R.drawable.pic_default);
        }
        if (sPlaceholderWidthDrawable == null) {
            sPlaceholderWidthDrawable = resources.getDrawable(R.drawable.pic_default_width);
        }
        if (sErrorDrawable == null) {
            sErrorDrawable = resources.getDrawable(R.drawable.pic_error);
        }
    }
}
