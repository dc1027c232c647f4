/*
 * Static helpers that read a whole file into a String and write a String to a file, both as UTF-8,
 * logging I/O errors instead of throwing them.
 */
package nl.taltetra.app.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Reads and writes the cache files as UTF-8 text.
 */
public class FileUtils {
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Returns null when the file cannot be read.
	 */
	public static String readStringFromFile(File file) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				// The buffer is sized from the file length cast to int; if the stream ends sooner,
				// the loop stops on the -1 from read.
				byte[] bytes = new byte[(int) file.length()];
				int read = 0;
				while (read < bytes.length) {
					int count = in.read(bytes, read, bytes.length - read);
					if (count < 0) {
						break;
					}
					read += count;
				}
				// Only the bytes actually read are decoded, so a short read gives a shorter
				// string, not trailing zeros.
				return new String(bytes, 0, read, UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(FileUtils.class.getSimpleName(), "Cannot read " + file, e);
			return null;
		}
	}

	public static void writeStringToFile(String string, File file) {
		try {
			// FileOutputStream truncates an existing file, so the new text replaces the old
			// content.
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(string.getBytes(UTF_8));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failed write is only logged; the caller gets no sign of it.
			Log.w(FileUtils.class.getSimpleName(), "Cannot write " + file, e);
		}
	}
}
