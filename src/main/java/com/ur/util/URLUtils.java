package com.ur.util;

import java.io.File;
import java.net.URL;

public class URLUtils {
	
	/**
	 * Retrieves the file by invoking URL.getPath() then
	 * instantiating a File from the path.
	 * 
	 * @param url
	 * The URL.
	 * 
	 * @return
	 * The file representing this path.
	 */
	public static File getFile(final URL url) {
		
		return url == null ? null : new File(getPath(url));
	}
	
	public static String getPath(final URL url) {
		
		return url == null ? null : url.getPath();
	}
}
