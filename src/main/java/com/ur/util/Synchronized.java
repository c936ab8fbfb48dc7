/*
 * Takes copies of shared values under a caller-supplied lock and finds live threads across the
 * JVM. copyOf returns values of the listed types without locking, copies arrays under the lock,
 * tries a reflective clone for Cloneable values and otherwise hands back the value itself.
 * getThreadByPrefix scans the snapshot that getAllThreads builds from the root thread group.
 */
package com.ur.util;

import com.ur.lang.ClassUtils;
import com.ur.lang.Defense;
import com.ur.util.logging.Log;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Arrays;

public class Synchronized {
	
	public static final Class<?>[] THREAD_SAFE_TYPES = { Integer.class, Boolean.class, Short.class, Byte.class, Character.class, String.class, Enum.class };
	
	/**
	 * Retrieves a copy of the given source object in a synchronized manner.
	 * 
	 * @param sync 
	 * The synchronizing object.
	 * 
	 * @param value
	 * The source value.
	 * 
	 * @return A copy of the source value.
	 */
	public static <T> T copyOf(final Object sync, final T value) {
		
		if (ClassUtils.isInstanceOfAny(value, THREAD_SAFE_TYPES)) {
			return value;
		}

		synchronized (sync) {
			
			if (ClassUtils.isInstanceOfAny(value, char.class, Long.class)) {
				return value;
			}

			// if value is an array, copy it with its full length
			if (value instanceof char[]) {
				return (T) Arrays.copyOf((char[]) value, Array.getLength(value));
			} else if (value instanceof int[]) {
				return (T) Arrays.copyOf((int[]) value, Array.getLength(value));
			} else if (value instanceof long[]) {
				return (T) Arrays.copyOf((long[]) value, Array.getLength(value));
			} else if (value instanceof float[]) {
				return (T) Arrays.copyOf((float[]) value, Array.getLength(value));
			} else if (value instanceof double[]) {
				return (T) Arrays.copyOf((double[]) value, Array.getLength(value));
			} else if (value instanceof byte[]) {
				return (T) Arrays.copyOf((byte[]) value, Array.getLength(value));
			} else if (value instanceof short[]) {
				return (T) Arrays.copyOf((short[]) value, Array.getLength(value));
			} else if (value instanceof boolean[]) {
				return (T) Arrays.copyOf((boolean[]) value, Array.getLength(value));
			} else if (value instanceof Object[]) {
				// Object arrays are copied shallowly: the new array keeps the runtime component
				// type but shares its elements.
				return (T) Arrays.copyOf((Object[]) value, Array.getLength(value));
			}
			
			// if value implements cloneable interface, invoke clone method, declared by its class or inherited
			if (value instanceof Cloneable) {
				
				try {
			
					Method clone = null;
					// Walks up from the runtime class to the nearest declared clone(); Object
					// declares one, so the loop ends by then.
					for (Class<?> type = value.getClass(); clone == null; type = type.getSuperclass()) {
						try {
							clone = type.getDeclaredMethod("clone");
						} catch (NoSuchMethodException e) {
							// declared further up; Object declares it at the latest
						}
					}
					// Needed because the found clone() may be protected, as Object's is, or
					// otherwise not accessible here.
					clone.setAccessible(true);
					return (T) clone.invoke(value);
				}
				catch (Exception e) {

					// On failure the original value falls through to the return below, uncopied.
					Log.warning("Failed to invoke clone() method on " + value.getClass());
				}
			}

			return value;
		}
	}
	
	public static Thread getThreadByPrefix(final String prefix) {
		
		Defense.notNull(prefix, "Null prefix");
		
		final Thread[] threads = getAllThreads();
		
		// Returns the first thread in enumeration order whose name starts with the prefix, or null
		// when none does.
		for (Thread thread : threads) {
			
			if (thread.getName().startsWith(prefix)) {
				return thread;
			}
		}
		
		return null;
	}
	
	public static Thread[] getAllThreads() {
		
		final ThreadGroup root = getRootThreadGroup();
		final ThreadMXBean thbean = ManagementFactory.getThreadMXBean();
		int nAlloc = thbean.getThreadCount();
		int n = 0;
		Thread[] threads;
		// enumerate drops threads that do not fit, so a full array means some may be missing and
		// the loop retries twice as large; e.g. 10 live threads give 20 slots, and 12 returned
		// ends the loop.
		do {
			nAlloc *= 2;
			threads = new Thread[nAlloc];
			n = root.enumerate(threads, true);
		}
		while (n == nAlloc);
		
		return Arrays.copyOf(threads, n);
	}
	
	private static ThreadGroup getRootThreadGroup() {
		ThreadGroup tg = Thread.currentThread().getThreadGroup();
		ThreadGroup ptg;
		// Climbs parents until getParent returns null, reaching the system root group.
		while ((ptg = tg.getParent()) != null) {
			tg = ptg;
		}
		return tg;
	}
}
