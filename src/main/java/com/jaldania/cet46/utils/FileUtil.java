/*
 * Reads, writes and appends UTF-8 text files and reports their existence, size and modification
 * time. A file is named either by one full path, or by a directory plus a file name, where a null
 * directory means the app's internal files directory from UIUtils.getContext(). Writes can pass
 * the bytes through encode, and reads with decryption pass them through encode again, which
 * restores them because XOR with the same byte undoes itself. Every failure is logged through
 * Trace and returned as false or null instead of thrown. The text methods are static synchronized,
 * so only one read, write or append runs at a time.
 */
package com.jaldania.cet46.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public final class FileUtil {
	private static final String TAG = "FileUtil";

	public static final String ENCODING_TYPE = "UTF-8";

	/**
	 * Shared by both getLastModified overloads. Formats in the device's default time zone.
	 */
	private static final SimpleDateFormat SDF = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static synchronized boolean appendText(String fileName,
			String content) {
		return appendText(fileName, content, false);
	}

	/**
	 * Creates the file when it is missing and appends when it exists. Returns false for null or
	 * empty content or name, or when opening or writing fails.
	 */
	public static synchronized boolean appendText(String fileName,
			String content, boolean encryption) {
		boolean ret = true;

		if (content == null || content.length() <= 0) {
			Trace.e(TAG, "appendText - invalid content");

			ret = false;
		} else if (fileName == null || fileName.length() <= 0) {
			Trace.e(TAG, "appendText - invalid path name");

			ret = false;
		} else {
			File file = new File(fileName);
			boolean exist = file.exists();
			try {
				FileOutputStream fos = new FileOutputStream(fileName, exist);

				// 将内容转化为byte数组，然后写入文件
				byte[] buffer = content.getBytes(ENCODING_TYPE);
				int outLen = -1;

				// encode works byte by byte, so encoded chunks appended on separate calls still
				// decode together when the whole file is read with decryption set to true.
				if (encryption) {
					// 加密
					byte[] outBytes = encode(buffer);
					buffer = outBytes;
					if (buffer == null) {
						throw new IOException("encode fail, null output");
					}
					outLen = outBytes.length;
				} else {
					outLen = buffer.length;
				}

				fos.write(buffer, 0, outLen);
				fos.flush();
				fos.close();

				Trace.d(TAG,
						String.format("save txt -> %s, len = %d", fileName,
								outLen));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Trace.v(TAG, "appendText - FileNotFoundException");
				ret = false;
			} catch (IOException e) {
				e.printStackTrace();
				Trace.v(TAG, "appendText - IOException");
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * The single XOR byte that encode uses both for writing and for reading back.
	 */
	private static final byte ENCODE_BYTE = (byte) 0xDB;

	/**
	 * Returns a new array with each byte XORed with ENCODE_BYTE, or null for null or empty input.
	 * Applying it twice gives back the input: 0x41 becomes 0x9A, and 0x9A becomes 0x41 again.
	 */
	public static byte[] encode(byte[] inBytes) {
		byte[] outBytes = null;

		if (inBytes == null || inBytes.length <= 0) {
			// nothing to do...
		} else {
			outBytes = new byte[inBytes.length];
			for (int i = 0; i < inBytes.length; i++) {
				outBytes[i] = (byte) (inBytes[i] ^ ENCODE_BYTE);
			}
		}

		return outBytes;
	}

	/**
	 * Returns the File only if it exists and null otherwise, so callers can treat null as not
	 * found.
	 */
	public static File getFile(String fileName) {
		File file = null;

		if (fileName == null || fileName.length() <= 0) {
			Trace.e(TAG, "invalid path name");
		} else {
			file = new File(fileName);
			if (!file.exists()) {
				file = null;
			}
		}

		return file;
	}

	/**
	 * Joins path and fileName with "/". A null path uses getFilesDir(), the same directory that
	 * openFileInput and openFileOutput use in readText and writeText. Returns null when the name
	 * is empty, no Context is available, or the file does not exist.
	 */
	public static File getFile(String path, String fileName) {
		File file = null;

		if (fileName == null || fileName.length() <= 0) {
			Trace.e(TAG, "invalid file name");
		} else {
			if (path == null) {
				// 取内部存储空间
				Context ctx = UIUtils.getContext();
				if (ctx == null) {
					Trace.e(TAG, "get jaldania application context failed");
				} else {
					File dir = ctx.getFilesDir();
					if (dir != null) {
						String fileFullPathName = dir.toString() + "/"
								+ fileName;

						file = new File(fileFullPathName);
						if (file != null) {
							if (!file.exists()) {
								file = null;
							}
						}
					} else {
						Trace.e(TAG, "get jaldania context path failed");
					}
				}
			} else {
				String fileFullPathName = path + "/" + fileName;

				file = new File(fileFullPathName);
				if (file != null) {
					if (!file.exists()) {
						file = null;
					}
				}
			}
		}

		return file;
	}

	public static long getFileSize(String path, String fileName) {
		File file = FileUtil.getFile(path, fileName);

		// A missing file and an empty file both give 0.
		return file == null ? 0 : file.length();
	}

	/**
	 * Returns the modification time as "yyyy-MM-dd HH:mm:ss", or null when the file is missing.
	 */
	public static String getLastModified(String fileName) {
		String timeStamp = null;

		File file = getFile(fileName);
		if (null != file) {
			// 获取文件最后修改时间
			long date = file.lastModified();

			timeStamp = SDF.format(new Date(date));
		}

		return timeStamp;
	}

	/**
	 * Same as the one-argument overload, but the file is resolved through getFile(path, fileName),
	 * so a null path means internal storage.
	 */
	public static String getLastModified(String path, String fileName) {
		String timeStamp = null;

		File file = FileUtil.getFile(path, fileName);
		if (null != file) {
			// 获取文件最后修改时间
			long date = file.lastModified();

			timeStamp = SDF.format(new Date(date));
		}

		return timeStamp;
	}

	/**
	 * Resolves a content URI by reading the "_data" column of the first row, and a file URI by its
	 * path. Other schemes, an empty result and any query exception, including one from a null
	 * cursor, all give null.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { "_data" };
			Cursor cursor = null;

			try {
				cursor = context.getContentResolver().query(uri, projection,
						null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					Trace.d(TAG, "getPath, cursor - " + cursor.getString(column_index));
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
				Trace.e(TAG, "getPath error - " + e.toString());
			} finally {
				// Runs even after the early return inside try, so the cursor is closed on every
				// path.
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			Trace.d(TAG, "getPath, file - " + uri.getPath());
			return uri.getPath();
		}
		return null;
	}

	/**
	 * Unlike getFile, this only checks existence and never logs.
	 */
	public static boolean isExist(String filePath) {
		if (filePath == null || filePath.length() == 0) {
			return false;
		} else {
			return new File(filePath).exists();
		}
	}

	public static synchronized String readText(String fileName) {
		return readText(fileName, false);
	}

	public static synchronized String readText(String path, String fileName) {
		return readText(path, fileName, false);
	}

	/**
	 * Checks existence through getFile first, then opens the same file: through openFileInput when
	 * path is null, otherwise through path + "/" + fileName. Returns null on any failure.
	 */
	public static synchronized String readText(String path, String fileName,
			boolean decryption) {
		String content = null;

		if (fileName == null || fileName.length() <= 0) {
			Trace.e(TAG, "readText: invalid file name");
		} else {
			File file = getFile(path, fileName);
			if (file == null) {
				Trace.e(TAG, String.format("get file %s/%s failed", path,
						fileName));
			} else {
				FileInputStream fis;
				try {
					if (path == null) {
						Context cxt = UIUtils.getContext();
						if (cxt == null) {
							return content;
						} else {
							fis = cxt.openFileInput(fileName);
						}
					} else {
						fis = new FileInputStream(path + "/" + fileName);
					}

					// The buffer is sized from available() and filled with a single read.
					byte[] inBytes = new byte[fis.available()];
					fis.read(inBytes, 0, inBytes.length);

					// For an empty file, encode returns null, so with decryption the method throws
					// and returns null, while without decryption it returns an empty string.
					if (decryption) {
						// 解密
						byte[] outBytes = encode(inBytes);
						inBytes = outBytes;
						if (outBytes == null) {
							throw new IOException("decode fail, null output");
						}
					}

					// Decodes with the same UTF-8 charset that the write methods use to encode.
					content = EncodingUtils.getString(inBytes, ENCODING_TYPE);
					fis.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();

					Trace.v(TAG, "readText: FileNotFoundException");
					return content;
				} catch (IOException e) {
					Trace.v(TAG, "readText: IOException");
					e.printStackTrace();

					return content;
				}

				if (content == null) {
					Trace.e(TAG,
							String.format("failed to get content from %s",
									fileName));
				} else {
					Trace.d(TAG, String.format("load txt <- %s, len = %d",
							fileName, content.length()));
				}
			}
		}

		return content;
	}

	/**
	 * Full-path counterpart of readText(path, fileName, decryption), with the same null-on-failure
	 * and empty-file behavior.
	 */
	public static synchronized String readText(String fileName,
			boolean decryption) {
		String content = null;

		if (fileName == null || fileName.length() <= 0) {
			Trace.e(TAG, "readText: invalid file name");
		} else {
			File file = FileUtil.getFile(fileName);
			if (file == null) {
				Trace.e(TAG, String.format("get file %s failed", fileName));
			} else {
				FileInputStream fis;
				try {
					fis = new FileInputStream(fileName);

					byte[] inBytes = new byte[fis.available()];
					fis.read(inBytes, 0, inBytes.length);

					if (decryption) {
						// 解密
						byte[] outBytes = encode(inBytes);
						inBytes = outBytes;
						if (outBytes == null) {
							throw new IOException("decode fail, null output");
						}
					}

					content = EncodingUtils.getString(inBytes, ENCODING_TYPE);
					fis.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();

					Trace.v(TAG, "readText: FileNotFoundException");
					return content;
				} catch (IOException e) {
					Trace.v(TAG, "readText: IOException");
					e.printStackTrace();

					return content;
				}

				if (content == null) {
					Trace.e(TAG,
							String.format("failed to get content from %s",
									fileName));
				} else {
					Trace.d(TAG, String.format("load txt <- %s, len = %d",
							fileName, content.length()));
				}
			}
		}

		return content;
	}

	public static synchronized boolean writeText(String fileName, String content) {
		return writeText(fileName, content, false);
	}

	/**
	 * Truncates and overwrites the file at the full path, creating it if needed. Empty content
	 * returns false before the file is opened.
	 */
	public static synchronized boolean writeText(String fileName, String content, boolean encryption) {
		if (content == null || content.length() <= 0) {
			Trace.e(TAG, "writeText - invalid content");

			return false;
		}

		if (fileName == null || fileName.length() <= 0) {
			Trace.e(TAG, "writeText - invalid path name");

			return false;
		}

		try {
			FileOutputStream fos = new FileOutputStream(fileName, false);

			// 将内容转化为byte数组，然后写入文件
			byte[] buffer = content.getBytes(ENCODING_TYPE);
			int outLen = -1;

			if (encryption) {
				// 加密
				byte[] outBytes = encode(buffer);
				buffer = outBytes;
				if (outBytes == null) {
					throw new IOException("encode fail, null output");
				}
				outLen = outBytes.length;
			} else {
				outLen = buffer.length;
			}

			fos.write(buffer, 0, outLen);
			fos.flush();
			fos.close();

			Trace.d(TAG, String.format("save txt -> %s, len = %d", fileName, outLen));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Trace.v(TAG, "writeText - FileNotFoundException");
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			Trace.v(TAG, "writeText - IOException");
			return false;
		}

		return true;
	}

	public static synchronized boolean writeText(String path, String fileName,
			String content) {
		return writeText(path, fileName, content, false);
	}

	/**
	 * A null path writes through openFileOutput with MODE_PRIVATE into the internal files
	 * directory, where getFile and readText look when their path is null. Otherwise the file at
	 * path + "/" + fileName is overwritten. Returns false when no Context is available, the
	 * content is empty, or writing fails.
	 */
	public static synchronized boolean writeText(String path, String fileName,
			String content, boolean encryption) {
		if (content == null || content.length() <= 0) {
			Trace.e(TAG, "writeText - invalid content");

			return false;
		}

		try {
			FileOutputStream fos;

			if (path == null) {
				Context cxt = UIUtils.getContext();
				if (cxt == null) {
					return false;
				} else {
					fos = cxt
							.openFileOutput(fileName, Context.MODE_PRIVATE); // 权限为内部私有
				}
			} else {
				fos = new FileOutputStream(path + "/" + fileName, false);
			}

			// 将内容转化为byte数组，然后写入文件
			byte[] buffer = content.getBytes(ENCODING_TYPE);
			int outLen = -1;

			// encode keeps the length unchanged, so outLen equals the UTF-8 byte count with or
			// without encryption.
			if (encryption) {
				// 加密
				byte[] outBytes = encode(buffer);
				buffer = outBytes;
				if (outBytes == null) {
					throw new IOException("encode fail, null output");
				}
				outLen = outBytes.length;
			} else {
				outLen = buffer.length;
			}

			fos.write(buffer, 0, outLen);
			fos.flush();
			fos.close();

			Trace.d(TAG,
					String.format("save txt -> %s, len = %d", fileName, outLen));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Trace.v(TAG, "writeText - FileNotFoundException");
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			Trace.v(TAG, "writeText - IOException");
			return false;
		}

		return true;
	}
}
