package com.ur.util.persist;

/**
 * Defines an interface that enables a user to access and set passwords (on
 * things).
 */
public interface Password {

	// ~ Methods |
	// ================================================================================================================================

	/**
	 * Set the password.
	 * 
	 * @param password
	 */
	public abstract void setPassword(String password);

	/**
	 * Clear the current password
	 */
	public abstract void clearPassword();

	/**
	 * Verify that the password supplied is the correct one.
	 * 
	 * @param userPassword
	 * @return
	 */
	public abstract boolean verifyPassword(String userPassword);

	/**
	 * Is there a password defined?
	 * 
	 * @return
	 */
	public abstract boolean isPasswordDefined();

}
