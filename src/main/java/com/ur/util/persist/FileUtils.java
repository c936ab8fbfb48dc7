package com.ur.util.persist;

import com.ur.util.NiceProperties;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class FileUtils {

	/** Units of file size, converted to the unit of <code>File.length()</code>. */
	public enum FileSize {
		/**
		 * One MB is 1024 * 1024 = 1,048,576 bytes, held as a long like File.length().
		 */
		MB(1024L * 1024L);

		private final long bytes;

		FileSize(long bytes) {
			this.bytes = bytes;
		}

		/** @return the given amount of this unit in bytes, the unit of <code>File.length()</code> */
		public long toBytes(long amount) {
			// For example, MB.toBytes(3) is 3,145,728.
			return amount * bytes;
		}
	}

	public static void writePropertiesToFile(String path, NiceProperties properties) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			properties.store(out);
		} finally {
			out.close();
		}
	}

	public static Properties readPropertiesFromFile(String path) throws IOException {
		Properties properties = new Properties();
		// A missing file throws here, before any properties are loaded or returned.
		InputStream in = new FileInputStream(path);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return properties;
	}
}
