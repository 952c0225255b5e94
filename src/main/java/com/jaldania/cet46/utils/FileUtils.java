/*
 * Helps the app work with files. It picks and creates a storage directory: the cet46 folder on
 * external storage when the card is mounted, and otherwise the app cache. It also finds existing
 * files, reads and writes text or bytes, copies files, and keeps key/value pairs in Properties
 * files. Reads can undo the single-byte XOR that encode applies, because applying it twice
 * restores the input. The readText overloads are static synchronized, so they never run at the
 * same time as one another; the write methods have no such lock. Caught I/O errors are logged and
 * turned into a null or false return, or dropped by the void methods, rather than thrown.
 */
package com.jaldania.cet46.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.http.util.EncodingUtils;

public class FileUtils {
	final private static String TAG = "FileUtils";
	/**
	 * Key for encode's XOR; changing it leaves files already written with the old key undecodable
	 * by readText.
	 */
	final private static byte ENCODE_BYTE = (byte) 0xDB;
	public final static String ROOT_DIR = "cet46";
	public final static String DOWNLOAD_DIR = "download";
	public final static String CACHE_DIR = "cache";
	public final static String ICON_DIR = "icon";

	// 系统的sd卡是否可用
	public static boolean isSDCardAvailable() {
		// Only the fully mounted state counts; a read-only or absent card gives false, and getDir
		// then falls back to the cache path.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()) ? true : false;
	}

	/**
	 * Ends with a separator, so callers can append a child name directly, giving <external
	 * root>/cet46/<child>.
	 */
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + ROOT_DIR + File.separator;
	}

	public static String getCachePath() {
		File cacheDir = UIUtils.getContext().getCacheDir();
		// The trailing slash matches getExternalStoragePath, so getDir appends its subdirectory
		// the same way on either branch; returns null when the context has no cache directory.
		return cacheDir == null ? null : cacheDir.getAbsolutePath() + "/";
	}

	/**
	 * 创建各级子目录，如果目录已存在则不必理会
	 * 
	 * @param path
	 * @return true:成功，false:失败
	 */
	public static boolean createDirs(String path) {
		File dirs = new File(path);
		// An existing directory counts as success without calling mkdirs, because mkdirs returns
		// false when it creates nothing.
		return (dirs.exists() && dirs.isDirectory()) ? true : dirs.mkdirs();
	}

	/**
	 * 删除文件或文件夹
	 */
	public static boolean deleteDir(File dir) {
		// Children are removed depth-first before the directory itself, since delete fails on a
		// non-empty directory; the first child that fails stops the walk and leaves the rest in
		// place.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * 逐字节与固定字节异或，编码与解码相同；空数据返回null
	 */
	public static byte[] encode(byte[] data) {
		// Empty input gives null, not an empty array, and readText treats that null as a decode
		// failure.
		if (data == null || data.length <= 0) {
			return null;
		}
		// Results go into a new array, so the caller's data is left unchanged.
		byte[] encodedData = new byte[data.length];

		for (int i = 0; i < data.length; i++) {
			encodedData[i] = (byte) (data[i] ^ ENCODE_BYTE);
		}
		return encodedData;
	}

	public static File getFile(String dir, String filename) {
		if (filename == null || filename.length() <= 0) {
			Trace.e(TAG, "invalid file name");
			return null;
		}
		String path = null;
		File file = null;
		// A null dir means the app's private files directory, the same place readText opens
		// through openFileInput.
		if (dir == null) {
			Context context = UIUtils.getContext();
			if (context == null) {
				Trace.e(TAG, "get jaldania application context failed");
				return null;
			}
			File pf = context.getFilesDir();
			if (pf == null) {
				Trace.e(TAG, "get jaldania context path failed");
				return null;
			}
			path = pf.toString();
			file = new File(path + "/" + filename);
		} else {
			file = new File(dir + "/" + filename);
		}
		// Only an existing file is returned; an absent path yields null, so callers use this as an
		// existence check.
		return file == null ? null : (file.exists() ? file : null);
	}

	public static File getFile(String filePath) {
		if (filePath == null || filePath.length() <= 0) {
			Trace.e(TAG, "invalid path name");
			return null;
		}
		File file = new File(filePath);
		return file.exists() ? file : null;
	}

	public static String getCacheDir() {
		return getDir(CACHE_DIR);
	}

	public static String getDownloadDir() {
		return getDir(DOWNLOAD_DIR);
	}

	public static String getIconDir() {
		return getDir(ICON_DIR);
	}

	/**
	 * Builds <base>/<root>/, where base is the external cet46 folder or the cache path; for
	 * example, getDir("icon") with a mounted card yields <external root>/cet46/icon/, created if
	 * missing.
	 */
	public static String getDir(String root) {
		StringBuilder downloadDir = new StringBuilder();

		if (isSDCardAvailable()) {
			downloadDir.append(getExternalStoragePath());
		} else {
			downloadDir.append(getCachePath());
		}

		downloadDir.append(root).append(File.separator);

		// Null means the directory could not be created, so callers must check the result before
		// writing into it.
		return createDirs(downloadDir.toString()) == false ? null : downloadDir
				.toString();
	}

	/**
	 * 读取文本文件内容
	 * 
	 * @param dir
	 *            文件所在目录，为null时使用应用私有文件目录
	 * @param filename
	 *            文件名称
	 * @param enableEncrypt
	 *            内容是否经过编码
	 * @return 文本内容，失败时为null
	 */
	public static synchronized String readText(String dir, String filename,
			boolean enableEncrypt) {
		if (filename == null || filename.length() <= 0) {
			Trace.e(TAG, "readText: invalid file name");
			return null;
		}
		// Existence is checked first, so a missing file returns null with a log entry instead of
		// throwing inside the stream code.
		if (FileUtils.getFile(dir, filename) == null) {
			Trace.e(TAG, String.format("get file %s/%s failed", dir, filename));
			return null;
		}
		FileInputStream fis = null;
		try {
			if (dir == null) {
				Context context = UIUtils.getContext();
				if (context == null) {
					return null;
				}
				// openFileInput resolves the name inside the app's files directory, matching
				// getFile's null-dir lookup.
				fis = context.openFileInput(filename);
			} else {
				fis = new FileInputStream(dir + "/" + filename);
			}
			// The buffer is sized from available() and filled by a single read call.
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer, 0, buffer.length);
			// Encoded content passes through encode again to undo the XOR; an empty file gets null
			// back there, which becomes an IOException, so the method returns null.
			if (enableEncrypt) {
				buffer = encode(buffer);
				if (buffer == null) {
					throw new IOException("decode fail, null output");
				}
			}
			// Decodes the bytes as UTF-8 via ENCODING_TYPE.
			String res = EncodingUtils.getString(buffer, ENCODING_TYPE);
			fis.close();
			if (res == null) {
				Trace.e(TAG,
						String.format("failed to get content from %s", filename));
			} else {
				Trace.d(TAG, String.format("load txt <- %s, len = %d",
						filename, res.length()));
			}
			return res;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Trace.v(TAG, "readText: FileNotFoundException");
		} catch (IOException e) {
			Trace.v(TAG, "readText: IOException");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 读取文本文件内容
	 * 
	 * @param path
	 *            文件路径
	 * @param enableEncrypt
	 *            内容是否经过编码
	 * @return 文本内容，失败时为null
	 */
	public static synchronized String readText(String path,
			boolean enableEncrypt) {
		if (path == null || path.length() <= 0) {
			Trace.e(TAG, "readText: invalid file name");
			return null;
		}
		// Same flow as the dir/filename overload, except the path is opened directly with
		// FileInputStream.
		if (FileUtils.getFile(path) == null) {
			Trace.e(TAG, String.format("get file %s failed", path));
			return null;
		}
		try {
			FileInputStream fis = new FileInputStream(path);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer, 0, buffer.length);
			if (enableEncrypt) {
				buffer = encode(buffer);
				if (buffer == null) {
					throw new IOException("decode fail, null output");
				}
			}
			String res = EncodingUtils.getString(buffer, ENCODING_TYPE);
			fis.close();
			if (res == null) {
				Trace.e(TAG,
						String.format("failed to get content from %s", path));
			} else {
				Trace.d(TAG,
						String.format("load txt <- %s, len = %d", path,
								res.length()));
			}
			return res;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Trace.v(TAG, "readText: FileNotFoundException");
		} catch (IOException e) {
			Trace.v(TAG, "readText: IOException");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Plain reads: the content is decoded without the XOR step.
	 */
	public static synchronized String readText(String filePath) {
		return readText(filePath, false);
	}

	public static synchronized String readText(String dir, String filename) {
		return readText(dir, filename, false);
	}

	/**
	 * 将数据写入到path路径下，append为false时先重建文件，否则追加到末尾
	 */
	public static boolean writeFile(byte[] content, String path, boolean append) {
		RandomAccessFile raf = null;
		try {
			File file = new File(path);

			if (file.exists()) { // 文件存在
				if (!append) {
					file.delete();
					file.createNewFile();
				}
			} else { // 不存在
				file.createNewFile();
			}

			// A file that can't be written returns false without being written to.
			if (!file.canWrite()) {
				return false;
			} else {
				raf = new RandomAccessFile(file, "rw");
				// When not appending, the file was just recreated empty, so seeking to its length
				// lands at offset 0; when appending, writing starts after the old content.
				raf.seek(raf.length());
				raf.write(content);
				return true;
			}
		} catch (Exception e) {
			LogUtils.e(e);
			return false;
		} finally {
			IOUtils.close(raf);
		}
	}

	/**
	 * 以string的方式写文件
	 */
	public static boolean writeFile(String content, String path,
			boolean append) {
		// getBytes() uses the platform default charset, not ENCODING_TYPE.
		return writeFile(content.getBytes(), path, append);
	}

	/**
	 * 将输入流写入到pathName路径下
	 * 
	 * @param inputStream
	 *            输入流
	 * @param pathName
	 *            保存路径
	 * @param force
	 *            是否强制覆盖本地文件
	 * @return 是否成功
	 */
	public static boolean writeFile(InputStream inputStream, String pathName,
			boolean force) {
		OutputStream fileInputStream = null;
		try {
			File file = new File(pathName);
			// With force, an existing file is removed first; without it, an existing file makes
			// the call return false and nothing is written.
			if (force && file.exists()) {
				file.delete();
			}
			if (file.exists() || inputStream == null) {
				return false;
			} else {
				// Parent directories are created so that a path under a folder that doesn't exist
				// yet can still be written.
				new File(file.getParent()).mkdirs();
				int read;
				byte[] bytes = new byte[1024];
				fileInputStream = new FileOutputStream(file);
				while ((read = inputStream.read(bytes)) != -1) {
					fileInputStream.write(bytes, 0, read);
				}
				return true;
			}
		} catch (Exception e) {
			LogUtils.e(e);
			return false;
		} finally {
			IOUtils.close(fileInputStream);
			// The caller's input stream is closed here as well, so callers must not reuse it after
			// this call.
			IOUtils.close(inputStream);
		}
	}

	public static boolean copyFile(File src, File dest, boolean deleteSrc) {
		InputStream in = null;
		OutputStream out = null;
		// Only an existing regular file is copied; a directory or a missing source returns false,
		// while dest is created or truncated by FileOutputStream.
		if (!src.exists() || !src.isFile()) {
			return false;
		}
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[1024];
			int read = 0;
			// Copies in 1 KB chunks, flushing after each write.
			while ((read = in.read(buf)) > 0) {
				out.write(buf, 0, read);
				out.flush();
			}
			if (deleteSrc) {
				src.delete();
			}
			return true;
		} catch (Exception e) {
			LogUtils.e(e);
			return false;
		} finally {
			IOUtils.close(out);
			IOUtils.close(in);
		}
	}

	public static boolean copyFile(String src, String dest, boolean deleteSrc) {
		return copyFile(new File(src), new File(dest), deleteSrc);
	}

	/**
	 * Unlike copyFile, this only checks that the source exists, not that it is a regular file; its
	 * loop ends when read returns -1.
	 */
	public static boolean copy(String src, String dest, boolean deleteSrc) {
		InputStream in = null;
		OutputStream out = null;
		File srcFile = new File(src);
		if (!srcFile.exists()) {
			return false;
		}
		File destFile = new File(dest);
		try {
			in = new FileInputStream(srcFile);
			out = new FileOutputStream(destFile);
			byte[] buf = new byte[1024];
			int read = 0;
			while ((read = in.read(buf)) != -1) {
				out.write(buf, 0, read);
				out.flush();
			}
		} catch (Exception e) {
			LogUtils.e(e);
			return false;
		} finally {
			IOUtils.close(in);
			IOUtils.close(out);
		}
		// 源文件在流关闭后再删除
		if (deleteSrc) {
			srcFile.delete();
		}
		return true;
	}

	public static void writeProperties(String pathname, String key,
			String value, String comments) {
		if (StringUtils.isEmpty(key) || StringUtils.isEmpty(pathname)) {
			return;
		}
		File file = new File(pathname);
		FileOutputStream fileOutputStream = null;
		FileInputStream fileInputStream = null;
		try {
			// A missing file is created empty, so load reads no entries instead of failing to
			// open.
			if (!file.exists() || !file.isFile()) {
				file.createNewFile();
			}
			fileInputStream = new FileInputStream(file);
			Properties properties = new Properties();
			// All current entries are loaded before the output stream is opened, because opening
			// it truncates the file; the whole set is then written back with the one key changed.
			properties.load(fileInputStream);
			// A null value makes setProperty throw NullPointerException before the output stream
			// exists, so the file keeps its old content and the error is only logged.
			properties.setProperty(key, value);
			fileOutputStream = new FileOutputStream(file);
			properties.store(fileOutputStream, comments);
		} catch (Exception e) {
			LogUtils.e(e);
		} finally {
			IOUtils.close(fileInputStream);
			IOUtils.close(fileOutputStream);
		}
	}

	public static void writeMap(String pathname, Map<String, String> map,
			boolean force, String comments) {
		if (map == null || map.size() == 0 || StringUtils.isEmpty(pathname)) {
			return;
		}
		File file = new File(pathname);
		FileOutputStream fileOutputStream = null;
		FileInputStream fileInputStream = null;
		try {
			if (!file.exists() || !file.isFile()) {
				file.createNewFile();
			}
			Properties properties = new Properties();
			// With force true, the map is merged into the existing entries; with force false,
			// those entries are dropped and the file ends up holding only the map's pairs.
			if (force) {
				fileInputStream = new FileInputStream(file);
				properties.load(fileInputStream);
			}
			properties.putAll(map);
			fileOutputStream = new FileOutputStream(file);
			properties.store(fileOutputStream, comments);
		} catch (Exception e) {
			LogUtils.e(e);
		} finally {
			IOUtils.close(fileInputStream);
			IOUtils.close(fileOutputStream);
		}
	}

	public static Map<String, String> readMap(String pathname, String comments) {
		if (StringUtils.isEmpty(pathname)) {
			return null;
		}
		File file = new File(pathname);
		FileInputStream fileInputStream = null;
		try {
			if (!file.exists() || !file.isFile()) {
				file.createNewFile();
			}
			fileInputStream = new FileInputStream(file);
			Properties properties = new Properties();
			properties.load(fileInputStream);
			// The loaded entries are copied into a new HashMap, so changes to the result don't
			// reach the file.
			return new HashMap(properties);
		} catch (Exception e) {
			LogUtils.e(e);
		} finally {
			IOUtils.close(fileInputStream);
		}
		return null;
	}

	public static String readProperties(String pathName, String key,
			String defaultValue) {
		// An empty key or path returns null, not defaultValue; defaultValue applies only when the
		// file lacks the key, and a missing file is created empty first.
		if (StringUtils.isEmpty(key) || StringUtils.isEmpty(pathName)) {
			return null;
		}
		File file = new File(pathName);
		FileInputStream fileInputStream = null;
		String value = null;
		try {
			if (!file.exists() || !file.isFile()) {
				file.createNewFile();
			}
			fileInputStream = new FileInputStream(file);
			Properties properties = new Properties();
			properties.load(fileInputStream);
			value = properties.getProperty(key, defaultValue);
		} catch (IOException e) {
			LogUtils.e(e);
		} finally {
			IOUtils.close(fileInputStream);
		}
		return value;
	}

	/**
	 * 检查文件是否可写
	 */
	public static boolean isWriteable(String fileName) {
		try {
			if (!StringUtils.isEmpty(fileName)) {
				File file = new File(fileName);
				// A missing file reports false, even if its directory would allow creating it.
				if (file.exists() && file.canWrite()) {
					return true;
				}
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return false;
	}

	/**
	 * 修改文件权限
	 * 
	 * @param filePath
	 * @param flag
	 */
	public static void chmod(String filePath, String flag) {
		try {
			// The command runs as a separate process that is not waited for, and its exit status
			// is never read.
			String command = "chmod " + flag + " " + filePath;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (Exception ex) {
			LogUtils.e(ex);
		}
	}

	/**
	 * Charset used by both full readText overloads to decode file bytes.
	 */
	public static final String ENCODING_TYPE = "UTF-8";
}
