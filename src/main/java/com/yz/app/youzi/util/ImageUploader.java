/*
 * Starts the system camera, gallery picker and crop screens for a square avatar, each through
 * startActivityForResult on the given activity. The camera writes to a fixed temporary file on
 * external storage, and doCropPhoto later reads that same file, so doTakePhoto must run first.
 * saveBitmap writes a resulting bitmap out as a JPEG.
 */
package com.yz.app.youzi.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像的拍照、相册选图和裁剪。结果回到Activity的onActivityResult：
 * 拍照完成为CAMERA_WITH_DATA，再调doCropPhoto裁剪；裁剪或相册选图的结果为PHOTO_PICKED_WITH_DATA，图片在extra "data"里。
 */
public class ImageUploader {
	public static final int PHOTO_PICKED_WITH_DATA = 3021;
	public static final int CAMERA_WITH_DATA = 3023;

	/**
	 * Side in pixels of the square crop output, which comes back inside the result intent.
	 */
	private static final int AVATAR_SIDE = 200;

	// 拍照的临时文件
	private static File getCameraFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "app/.youzi");
		// Called each time the file is needed; mkdirs simply returns false when the directory
		// already exists.
		dir.mkdirs();
		return new File(dir, "camera_temp.jpg");
	}

	public static void doTakePhoto(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera saves the full photo to this file and returns no
		// bitmap in the intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile()));
		activity.startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	public static void doPickPhotoFromGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		// The crop extras make the picker return a cropped square bitmap, under the same result
		// code that doCropPhoto uses.
		putCropExtras(intent);
		activity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * 裁剪刚拍的照片
	 */
	public static void doCropPhoto(Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(getCameraFile()), "image/*");
		putCropExtras(intent);
		activity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	private static void putCropExtras(Intent intent) {
		// crop is passed as the string "true"; a 1:1 aspect with equal outputs gives a square.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", AVATAR_SIDE);
		intent.putExtra("outputY", AVATAR_SIDE);
		intent.putExtra("return-data", true);
	}

	public static void saveBitmap(File file, Bitmap bitmap) throws IOException {
		File dir = file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality is 90 of 100, and any existing file is overwritten; the stream is closed
			// even when compress or flush throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
