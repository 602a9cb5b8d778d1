package com.lantebex.app.helper;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片文件保存
 */
public class FileUtil {

	/**
	 * Writes the bitmap as JPEG to path; returns path, or null when it cannot be written.
	 */
	public static String saveBitmap2file(Bitmap bitmap, String path) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return path;
		} catch (IOException e) {
			return null;
		} finally {
			close(out);
		}
	}

	/**
	 * Writes bytes to dirName/fileName on external storage; returns the file path, or null.
	 */
	public static String saveFile(String dirName, String fileName, byte[] bytes) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		dir.mkdirs();
		File file = new File(dir, fileName);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(bytes);
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			close(out);
		}
	}

	public static String getPhotoFileName() {
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
	}

	private static void close(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
	}
}
