package com.ur.util.persist;

/**
 * Interface that you mark objects that can be persisted with
 */
public interface Persistable {

	// ~ Methods |
	// ================================================================================================================================

	/**
	 * Read from the options given
	 * 
	 * @param readOptions
	 */
	public abstract void readFrom(Options readOptions);

	/**
	 * Write to the options given
	 * 
	 * @param writeOptions
	 */
	public abstract void copyTo(Options writeOptions);

}
