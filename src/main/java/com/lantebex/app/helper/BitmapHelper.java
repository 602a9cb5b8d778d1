/*
 * Static image helpers that work on decoded Bitmaps. They shrink large files on decode, read and
 * apply EXIF rotation, mask a copy to rounded corners or a circle, and compress to JPEG under a
 * size limit. A typical flow decodes with getSmallBitmap, rotates by getBitmapDegree's result, and
 * then compresses. Each method creates new bitmaps and never recycles its input.
 */
package com.lantebex.app.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片缩放、旋转、圆角与压缩
 */
public class BitmapHelper {

	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;
	private static final int MAX_BYTES = 100 * 1024;

	/**
	 * Decodes the file scaled down by a power of two to about 480x800; null if it is not an image.
	 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while both halved sides still reach the limits. For example,
		// 2000x3200 gives sample 2 (1000x1600), then 4 (500x800); at 8 the width, 250, is too
		// small, so the image decodes at 500x800. If the size cannot be read, the loop never runs
		// and the sample stays 1.
		while (options.outWidth / (sample * 2) >= MAX_WIDTH && options.outHeight / (sample * 2) >= MAX_HEIGHT) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		// Must be reset; otherwise the second decode would also return no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Rotation recorded in the file's EXIF orientation: 0, 90, 180 or 270.
	 */
	public static int getBitmapDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file is treated as unrotated.
			return 0;
		}
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		// Returns the same instance unchanged for null or 0 degrees. Otherwise it returns a new
		// bitmap, and at 90 or 270 degrees its width and height are swapped.
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Copy with rounded corners, or cut to a circle when circle is true.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, boolean circle) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		RectF rectF = new RectF(rect);
		// For 200x100, the corner radius is 10; in circle mode it is 50.
		float radius = circle ? Math.min(width, height) / 2f : Math.min(width, height) / 10f;
		if (circle) {
			// In circle mode, a 200x100 rect is inset by 50 horizontally and 0 vertically, leaving
			// a centred 100x100 square that the radius of 50 turns into a circle.
			rectF.inset((width - Math.min(width, height)) / 2f, (height - Math.min(width, height)) / 2f);
		}
		canvas.drawRoundRect(rectF, radius, radius, paint);
		// SRC_IN keeps the source pixels only where the shape was drawn, so the shape must be
		// drawn before the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * JPEG bytes, lowering the quality until they fit in 100 KB or the quality reaches 10.
	 */
	public static byte[] getCompressImageByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Tries qualities 100, 90 and so on down to 10, at most ten encodes in all. If the result
		// is still over 100 KB at quality 10, it is returned anyway.
		while (out.size() > MAX_BYTES && quality > 10) {
			quality -= 10;
			// Without a reset, each new encode would be appended to the previous bytes.
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}
}
