/*
 * Versions expose major and minor numbers; the nested parser turns a dotted string into whichever
 * supplied candidate carries the same pair, throwing IllegalArgumentException otherwise.
 */
package com.ur.util;

public interface SimpleVersion {
	public int getMajor();
	public int getMinor();
	
	public static class Parser {

		public static <T extends SimpleVersion> T parseVersionString(
				final String versionString,
				final T... possibleVersions) {
			
			int major;
			int minor;
			try {
				// Only the first two parts count, so "2.1.7" parses as 2.1 while "2" fails.
				String[] components = versionString.split("\\.");
				major = Integer.parseInt(components[0]);
				minor = Integer.parseInt(components[1]);
			} catch (Exception e) {
				throw new IllegalArgumentException("Version string \"" +
						versionString + "\" could not be parsed");
			}
			
			for (T each : possibleVersions) {
				if (each.getMajor() == major && each.getMinor() == minor) {
					return each;
				}

			}
			throw new IllegalArgumentException("Unknown version: " +
					versionString);
		}
	}
}
