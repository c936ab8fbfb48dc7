package com.ur.util;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class URLUtils {
	
	/**
	 * Retrieves the file by invoking URL.getPath(), decoding its escapes
	 * (a '+' stays a '+'), then instantiating a File from the path.
	 * 
	 * @param url
	 * The URL.
	 * 
	 * @return
	 * The file representing this path.
	 */
	public static File getFile(final URL url) {
		
		// '+' is escaped to %2B first so URLDecoder keeps it as a plus instead of turning it into
		// a space. For example, "a+b%20c" becomes "a+b c".
		return url == null ? null : new File(URLDecoder.decode(getPath(url).replace("+", "%2B"), StandardCharsets.UTF_8));
	}
	
	public static String getPath(final URL url) {
		
		return url == null ? null : url.getPath();
	}
}
