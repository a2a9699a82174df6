/*
 * Helpers for a face-liveness flow that check strings, build paths under the app's private files
 * directory, turn Base64 text into bytes or files, and shrink images. Image shrinking works in two
 * stages that can be chained: compressImageFromFile cuts pixel dimensions while decoding from
 * disk, and compressImageQuality then lowers JPEG quality until the encoded size fits a kilobyte
 * limit. convertBitmapToByteBase64 goes the other way, encoding a bitmap as full-quality JPEG and
 * then as Base64 text. No method keeps state between calls.
 */
package com.talvifen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description: 活体检测工具类
 */
public class FaceLiveUtils {

	/**
	 * 判断字符串是否为null、""或只含空白
	 */
	public static boolean isEmpty(String str) {
		return (str == null || str.equals("") || str.trim().equals(""));
	}

	public static boolean isStringNullOrEmpty(String str) {
		// Also treats the literal four-letter text "null" as empty; isEmpty runs first, so a null
		// argument never reaches equals.
		return (isEmpty(str) || str.equals("null"));
	}

	/**
	 * 获取应用文件根目录
	 */
	public static String getAppFile(Context context) {
		// Passing an empty subpath yields the files directory followed by a trailing separator.
		return getFile(context, "");
	}

	/**
	 * 获取应用文件目录下的子目录，不存在则创建
	 */
	public static String getFile(Context context, String filePath) {
		// The separator is always appended, so an empty filePath gives a path ending in a
		// separator; mkdirs creates any missing parent directories and its result is not checked.
		String path = getFile(context) + File.separator + filePath;
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
		return path;
	}

	/**
	 * 获取应用专属文件路径
	 */
	public static String getFile(Context context) {
		return context.getFilesDir().getPath();
	}


	public static void saveBase64Data(Context context, String content, String filePath) {
		// Decoding runs outside the try, so malformed Base64 throws to the caller, while only
		// write failures are caught and logged with the target path.
		byte[] data = getBase64Byte(content);
		try {
			File file = new File(filePath);
			file.delete();
			BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
			stream.write(data);
			stream.flush();
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("保存图片失败", filePath);
		}
	}

	public static byte[] getBase64Byte(String base64) {
		String src = base64;
		// Strips a data-URI style header: for "data:image/jpeg;base64,AAAA" only "AAAA" after the
		// first comma is decoded, and anything after a second comma is dropped.
		if (base64.contains(",")) {
			String[] images = base64.split(",");
			src = images[1];
		}
		return Base64.decode(src, Base64.NO_WRAP);
	}

	/**
	 * 压缩图片（按照寬高） 比例压缩
	 */
	public static Bitmap compressImageFromFile(String srcPath, int destWidth, int destHeight) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		BitmapFactory.decodeFile(srcPath, newOpts);

		// Must be cleared before the second decodeFile call, because while it is set decodeFile
		// returns no bitmap and only fills outWidth and outHeight.
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;

		int be = 1;// be=1表示不缩放
		float scale = 0;// 采样后再进行的缩放比例，0表示不缩放

		/**
		 * 如果图片的宽或者高大于预设值，就按一定的比例进行缩放
		 */

		if (w > destWidth || w > destHeight || h > destWidth || h > destHeight) {
			// The swap pairs the larger target side with the image's longer side: for a landscape
			// image destHeight ends up holding the larger target value and is compared against w,
			// while for a portrait or square image destWidth holds it and is compared against h.
			if (w > h ? destHeight <= destWidth : destWidth <= destHeight) {
				// 修正横纵
				int a = destHeight;
				destHeight = destWidth;
				destWidth = a;
			}
			// After inSampleSize, scale makes up the rest. For example, a 4100x2000 image with an
			// 800x600 target gives be=4100/800=5, rounded down to 4, and scale=800*4/4100≈0.780,
			// so 4100/4=1025 becomes about 800.
			if (w * destWidth > h * destHeight) {// 如果宽度大的话根据宽度固定大小缩放
				be = w / destHeight;
				if (be <= 0)
					be = 1;
				// highestOneBit rounds down to a power of two, matching the power-of-two sampling
				// the decoder applies, so scale can finish the reduction exactly. If the driving
				// side is already below its target, be is clamped to 1 and scale comes out above
				// 1, enlarging the image.
				be = Integer.highestOneBit(be);
				scale = (float) (destHeight * be) / w;
			} else {
				// Here h drives the result: a 1500x3000 image with an 800x600 target keeps
				// destWidth=800 with no swap, giving be=3000/800=3, rounded to 2, and
				// scale=800*2/3000≈0.533, so 3000/2=1500 becomes 800.
				be = h / destWidth;// 如果高度高的话根据高度固定大小缩放
				if (be <= 0)
					be = 1;
				be = Integer.highestOneBit(be);
				scale = (float) (destWidth * be) / h;
			}
		}
		newOpts.inSampleSize = be;// 设置缩放比例
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// 重新读入图片，压缩
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收

		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		// scale stays 0 when no side exceeded a target, so the sampled decode is returned as is;
		// otherwise the filtered matrix copy replaces it.
		if (scale > 0) {
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}

		return bitmap;
	}

	public static String convertBitmapToByteBase64(Bitmap bitmap) {
		byte[] byteData = convertBitmapToByte(bitmap);// 将Bitmap转换为字节数组
		String base64Data = Base64.encodeToString(byteData, Base64.NO_WRAP);// 将字节数组编码为Base64
		return base64Data;
	}

	public static byte[] convertBitmapToByte(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 still re-encodes as lossy JPEG, and any transparency in the bitmap is not
		// kept.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 开启质量压缩
	 *
	 * @param mSize 目标大小（KB）
	 */
	public static Bitmap compressImageQuality(Bitmap image, int mSize) {
		Log.e("进行质量压缩 doCompress start", "   mSize=" + mSize);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos); // 质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
		Log.e("压缩图片  原图质量", baos.toByteArray().length / 1024 + "KB");
		int options = 100;

		// Quality steps go 100, 95, ..., 5, 0: the check options > 1 still lets 5 drop to 0, so 0
		// is the lowest tried. The size test uses whole kilobytes by integer division, so 1023
		// bytes reads as 0 KB.
		while (baos.toByteArray().length / 1024 > mSize && options > 1) { // 循环判断如果压缩后图片是否大于mSize,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 5;// 每次都减少5
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			Log.e("压缩图片质量", baos.toByteArray().length / 1024 + "KB");
		}
		// Returns a new bitmap decoded from the last JPEG bytes, so the quality loss is kept, but
		// its in-memory size depends on pixel count, not on mSize.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);

	}

}
