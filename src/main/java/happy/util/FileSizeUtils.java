/*
 * Measures a file or a directory tree in bytes and turns the total into display text or into a
 * number in a chosen unit. getFileSize and getFormattedSize both choose between one file's length
 * and a recursive directory sum; the first converts with convertSize and yields 0 when measuring
 * throws, the second formats with formatSize and falls back to ZERO_SIZE. Unit steps are powers of
 * 1024. A path that does not exist is created as an empty file while being measured.
 */
package happy.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeUtils {
	/**
	 * Unit codes accepted by convertSize; any other value gives 0.
	 */
	public static final int UNIT_BYTE = 1;
	public static final int UNIT_KB = 2;
	public static final int UNIT_MB = 3;
	public static final int UNIT_GB = 4;
	public static final String ZERO_SIZE = "0B";

	/**
	 * 获取文件或文件夹大小(UNIT_BYTE：B,UNIT_KB:KB,UNIT_MB:MB,UNIT_GB:GB)
	 * 
	 * @param path
	 *            文件/文件夹存储路径
	 * @param unit
	 *            文件或文件夹大小单位
	 * @return
	 */
	public static double getFileSize(String path, int unit) {
		// A path that is not a directory, including one that does not exist, is measured by
		// getFileLength.
		File file = new File(path);
		long fileSize = 0;
		try {
			// 若为文件，则直接获取大小
			if (!file.isDirectory()) {
				fileSize = getFileLength(file);
			} else {
				// 若为文件夹，则递归获取文件夹大小
				fileSize = getDirectorySize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}
		// 将文件大小转换为合适的长度单位（一般用于控件显示文件长度）
		return convertSize(fileSize, unit);
	}

	/**
	 * 获取文件或文件夹大小
	 * 
	 * @param path
	 *            文件/文件夹存储路径
	 * @return 文件或文件夹大小(带合适长度单位)
	 */
	public static String getFormattedSize(String path) {
		long fileSize = 0;
		try {
			File file = new File(path);
			// 若为文件，则直接获取大小
			if (!file.isDirectory()) {
				fileSize = getFileLength(file);
			} else {
				// 若为文件夹，则递归获取文件夹大小
				fileSize = getDirectorySize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
			return ZERO_SIZE;
		}
		// 将文件大小转换为合适的长度单位（一般用于控件显示文件长度）
		return formatSize(fileSize);
	}

	/**
	 * 读取文件长度
	 * 
	 * @param file
	 * @return 文件长度
	 * */
	private static long getFileLength(File file) throws Exception {
		// A missing file is created empty and counted as 0 bytes; if creation throws, the caller
		// logs it and reports zero.
		if (file.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(file);
			// available() gives the number of bytes readable without blocking, taken here as the
			// file length; the stream is closed afterwards.
			try {
				return fis.available();
			} finally {
				fis.close();
			}
		} else {
			file.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
			return 0;
		}
	}

	// 递归函数，用于统计文件夹大小
	private static long getDirectorySize(File file) throws Exception {
		// Depth-first sum: subdirectories recurse and files add their length, so a tree of a
		// 100-byte file plus a folder holding a 50-byte file totals 150.
		long size = 0;
		File fileList[] = file.listFiles();

		// 递归计算文件夹里的文件总大小
		for (int i = 0; i < fileList.length; i++) {
			// 如果是文件夹，则递归
			if (fileList[i].isDirectory()) {
				size = size + getDirectorySize(fileList[i]);
			} else {
				size = size + getFileLength(fileList[i]);
			}
		}
		return size;
	}

	/**
	 * 格式化单位
	 * 
	 * @param size
	 * @return
	 */
	public static String formatSize(long size) {
		// "#.00" always prints two decimals with the default locale's separator, e.g. 1536 gives
		// "1.50KB" and 5 gives "5.00B"; 1048576 and 1073741824 are 1024 squared and cubed.
		DecimalFormat format = new DecimalFormat("#.00");

		String fileSizeString = "";
		if (size == 0) {
			return "0B";
		}
		if (size < 1024) {
			fileSizeString = format.format((double) size) + "B";
		} else if (size < 1048576) {
			fileSizeString = format.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			fileSizeString = format.format((double) size / 1048576) + "MB";
		} else {
			fileSizeString = format.format((double) size / 1073741824) + "GB";
		}
		return fileSizeString;
	}

	/**
	 * 转换文件大小
	 * 
	 * @param fileSize
	 * @param unit
	 *            文件或文件夹大小单位(UNIT_BYTE:B,UNIT_KB:KB,UNIT_MB:MB,UNIT_GB:GB)
	 * @return
	 */
	public static double convertSize(long fileSize, int unit) {
		double resultSize = 0;
		// Locale.US fixes '.' as the separator so the text parses back with Double.valueOf; the
		// value is rounded to two decimals through text, e.g. 1536000 bytes in UNIT_MB is
		// 1.46484375, formatted "1.46", returned as 1.46.
		DecimalFormat format = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));

		switch (unit) {
		case UNIT_BYTE:
			resultSize = Double.valueOf(format.format((double) fileSize));
			break;
		case UNIT_KB:
			resultSize = Double.valueOf(format.format((double) fileSize / 1024));
			break;
		case UNIT_MB:
			resultSize = Double.valueOf(format
					.format((double) fileSize / 1048576));
			break;
		case UNIT_GB:
			resultSize = Double.valueOf(format
					.format((double) fileSize / 1073741824));
			break;
		// Unknown unit codes leave the result at 0.
		default:
			break;
		}
		return resultSize;
	}
}
