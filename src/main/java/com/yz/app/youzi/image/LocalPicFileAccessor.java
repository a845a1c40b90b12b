/*
 * Static helpers for locally saved favourite pictures: they find the folder, write a Bitmap as PNG
 * and delete a file.
 */
package com.yz.app.youzi.image;

import android.graphics.Bitmap;

import com.yz.app.youzi.YZApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LocalPicFileAccessor {

	private static final String FavoritePath = "FavoritePath";
	
	/**
	 * 删除 收藏本地 图片
	 * @param favorBitmapPath
	 * @return
	 */
	public static boolean deleteFavBitmap(String favorBitmapPath){
		// Returns false both when the file does not exist and when deletion fails.
		boolean ret = false;
		File file = new File(favorBitmapPath);
		
		if(file.exists())
			ret = file.delete();
		
		return ret;
	}
	
	/**
	 * 收藏本地路径
	 * @return
	 */
	public static String getFavoritePath() {
		String result = YZApplication.getStoragePath();
		// Falls back to inner storage when the storage path is null or empty; the folder name is
		// appended in both cases.
		if (result == null || result.isEmpty()) {
			result = YZApplication.getInnerStoragePath();
		}
		return result + "/" + FavoritePath;
	}
	
	
	/**
	 * folderFile is opened directly as the output file, so it is created or overwritten, and its
	 * parent directory must already exist.
	 */
	public static boolean saveFavBitmap(Bitmap bitmap, File folderFile){
		boolean ret = false;
		
		FileOutputStream out;
		try {
			out = new FileOutputStream(folderFile);
			try {
				// PNG is lossless, so the quality value 70 has no effect here.
				ret = bitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
			} finally {
				// Closing in finally releases the stream even when compress throws; if closing
				// fails, the method returns false even though the bitmap may already have been
				// written.
				out.close();
			}
		} catch (FileNotFoundException e) {
			ret = false;
			e.printStackTrace();
		} catch (IOException e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
}
