package com.ur.injection;

import java.util.Set;

/**
 * Resolves services and extensions by interface and injects into objects created elsewhere.
 */
public interface Builder {

    <T> T get(Class<T> serviceInterface);

	<T> Set<T> getExtensions(Class<T> interf);
	
	/**
	 * Performs member injection on an already created object.
	 *  
	 * @param postInjectable the object to inject into
	 */
	void inject(Object postInjectable);
}
