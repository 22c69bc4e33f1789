/*
 * Static and instance helpers that read, write and clear files by path, returning null or false
 * instead of throwing.
 */
package com.example.wallapp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reading and writing the configuration files under Global.MYFILE_PATH.
 */
public class FileUtils {

	/** 读取文本文件，文件不存在或读取失败时返回null */
	public static String ReadTxtFile(String path) {
		try {
			InputStream inputStream = new FileInputStream(path);
			// The buffer is sized from the length at open; a file that grows meanwhile is cut at
			// that size.
			byte[] data = new byte[(int) new File(path).length()];
			int count = 0;
			// read may return fewer bytes than asked, so this loops until the buffer is full or
			// the stream ends; count also covers a file that shrank.
			while (count < data.length) {
				int n = inputStream.read(data, count, data.length - count);
				if (n < 0)
					break;
				count += n;
			}
			inputStream.close();
			return new String(data, 0, count, "UTF-8");
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}

	/** 删除文件夹下的所有文件 */
	public void CleanDirectory(String path) {
		// Null when the path is missing or is not a folder. Only files directly inside are
		// deleted; subfolders and their contents stay.
		File[] files = new File(path).listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				files[i].delete();
			}
		}
	}

	public InputStream readFile(String path) {
		try {
			// The caller has to close the returned stream.
			return new FileInputStream(path);
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}

	/** 把输入流写到文件，文件夹不存在时先创建；写成功返回 true */
	public boolean writeToFileFromInputStream(String path, InputStream inputStream) {
		try {
			File file = new File(path);
			// Creates every missing parent folder; a path with no parent throws here, and the
			// method returns false.
			file.getParentFile().mkdirs();
			OutputStream outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, n);
			}
			outputStream.flush();
			// The input stream stays open; it belongs to the caller.
			outputStream.close();
			return true;
		} catch (Exception e) {
			e.getMessage();
			return false;
		}
	}
}
