/*
 * Annotation holding one string value; it is kept only in source, not at run time.
 */
package com.ur.lang.resources;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Value
{
	String value();
}
