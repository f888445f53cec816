/*
 * Static helpers for path strings: listing, deleting, sizing, and UTF-8 text reading and writing.
 * Failures come back as false, null or an empty list instead of exceptions. Writes go through
 * writeStream, which creates missing parent directories, and text reads and writes both end in
 * copy.
 */
package cn.welrorex.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileHandle {

	/**
	 * 获取目录内指定扩展名的文件（完整路径，按修改时间排序），扩展名为空时返回全部文件
	 */
	public static List<String> getFileList(String dir, String ext) {
		List<String> result = new ArrayList<String>();
		File[] files = new File(dir).listFiles();
		// listFiles gives null for a missing path or a non-directory, so those give an empty list.
		if (files == null) {
			return result;
		}
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (File f : files) {
			// ext is matched with a leading dot, so "png" matches a.png but not apng.
			if (f.isFile() && (ext == null || ext.length() == 0 || f.getName().endsWith("." + ext))) {
				result.add(f.getAbsolutePath());
			}
		}
		return result;
	}

	/**
	 * 删除目录内的所有文件及子目录，保留目录本身
	 */
	public static Boolean deleteDirFiles(String dir) {
		boolean result = true;
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Children go first because File.delete fails on a non-empty directory.
					deleteDirFiles(f.getPath());
				}
				// delete() is evaluated before result so later entries are still deleted after a
				// failure; failures inside subdirectories show only through this entry's delete.
				result = f.delete() && result;
			}
		}
		return result;
	}

	/**
	 * 删除单个文件
	 */
	public static Boolean deleteFile(String path) {
		File file = new File(path);
		// Directories and missing paths give false.
		return file.isFile() && file.delete();
	}

	/**
	 * 删除目录及其内容
	 */
	public static void deleteDir(String dir) {
		deleteDirFiles(dir);
		new File(dir).delete();
	}

	/**
	 * 在目录内保存文本文件
	 */
	public static Boolean saveFile(String dir, String name, String content) {
		return writeFile(dir + "/" + name, content);
	}

	/**
	 * 目录内所有文件的字节数
	 */
	public static long getDirSize(String dir) {
		long size = 0;
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getDirSize(f.getPath()) : f.length();
			}
		}
		return size;
	}

	/**
	 * 写入文本文件（UTF-8），需要时创建上级目录
	 */
	public static Boolean writeFile(String path, String content) {
		try {
			return writeStream(path, new ByteArrayInputStream(content.getBytes("UTF-8")));
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 读取文本文件（UTF-8），文件不存在时返回null
	 */
	public static String readFile(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			return copy(new FileInputStream(path), out) ? out.toString("UTF-8") : null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 将输入流写入文件，需要时创建上级目录
	 */
	static boolean writeStream(String path, InputStream in) throws IOException {
		File file = new File(path);
		// getAbsoluteFile gives a bare name like "a.txt" a parent; if mkdirs fails, the
		// FileOutputStream then throws.
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			return copy(in, out);
		}
	}

	/**
	 * 复制流，之后关闭输入流
	 */
	static boolean copy(InputStream in, OutputStream out) {
		// Only the input is closed; the caller owns the output.
		try (InputStream input = in) {
			byte[] buf = new byte[8192];
			for (int n; (n = input.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
