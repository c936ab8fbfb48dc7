package com.ur.util.persist;

/**
 * Further extends the dictionary idea to include typed objects.
 */
public interface TypedDictionary extends PrimitiveDictionary {

	// ~ Methods |
	// ================================================================================================================================

	/**
	 * Get the object specified by the key.
	 * 
	 * @param key
	 * @return
	 */
	@Deprecated
	public abstract Object getObject(String key);
	
	/**
	 * Retrieve a the value 
	 * 
	 * @param <T>
	 * @param key
	 * @param defaultValue
	 * @param type
	 * @return
	 */
	public abstract <T>T get(String key, T defaultValue, Class<T>type);

	/**
	 * Set the object on the given controlled key
	 * 
	 * @param key
	 * @param object
	 */
	public abstract void setObject(String key, Object object);

	/**
	 * Hand in a typed dictionary callback
	 * 
	 */
	public static interface Callback {

		/**
		 * Removed the given key from a typed dictionary
		 * 
		 * @param key
		 * @param object
		 */
		public void onValueRemoved(String key, Object object);
		
		/**
		 * Should be called BEFORE a value is added to a typed dictionary
		 * 
		 * @param key
		 * @param object
		 */
		public void onValueAdded(String key, Object object);
		
	}

	/**
	 * A no-op Callback for callers that need one that is not null. TypedOptionsSection ignores
	 * setCallback, so it never calls either method.
	 */
	public static final Callback EMPTY_CALLBACK = new Callback() {
		
		@Override
		public void onValueRemoved(String key, Object object) {
			// Do nothing
		}
		
		@Override
		public void onValueAdded(String key, Object object) {
			// do nothing
		}
	};

	/**
	 * @param listener
	 */
	public abstract void setCallback(TypedDictionary.Callback listener);
	
}
