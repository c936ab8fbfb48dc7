/*
 * Resolves class-relative resources whose path is a format pattern filled by the inputs, returning
 * either the URL or a File built from it.
 */
package com.ur.util;

import java.io.File;
import java.net.URL;

public class ResourceUtils {

	public static URL getResource(final Class<?> aClass, final String path, final String... input) {

		// Extra inputs are ignored; too few for the pattern's specifiers throw.
		final String fullPath = String.format(path, (Object[]) input);

		return aClass.getResource(fullPath);
	}

	public static File getResourceFile(final Object instance, final String path, final String... input) {

		return getResourceFile(instance.getClass(), path, input);
	}

	public static File getResourceFile(final Class<?> aClass, final String path, final String... input) {

		return URLUtils.getFile(getResource(aClass, path, input));
	}
}
