/*
 * Runtime-visible annotation holding one string key; subclasses inherit it when it is placed on a
 * class.
 */
package com.ur.lang.resources;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface Key
{
	String value();
}
