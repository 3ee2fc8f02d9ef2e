package com.braredex.parntermanager.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class PhotoUtils {
	/**
	 * 把图片以JPEG保存到图片目录，返回文件路径；保存失败返回""
	 */
	public static String saveBitmap2file2(Bitmap bmp, String fileName) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File file = new File(dir, fileName);
		FileOutputStream out = null;
		try {
			if (bmp == null || (!dir.isDirectory() && !dir.mkdirs())) {
				return "";
			}
			out = new FileOutputStream(file);
			if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				return "";
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			return "";
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
