package com.ur.util.persist;

import com.ur.lang.EqualsUtil;

import org.xml.sax.Attributes;

/**
 * Assists in handling attributes in XML documents. YOu need to implement one of
 * these for each relevant part of the system you are handling specifically.
 */
public abstract class XMLAttributeHandler {

	// ~ Instance fields |
	// ===========================================================================================================

	private final String tagName;

	// ~ Constructor |
	// =======================================================================================================================

	/**
	 * Class constructor.
	 */
	public XMLAttributeHandler(String tagName) {
		super();
		this.tagName = tagName;
	}

	// ~ Methods |
	// ================================================================================================================================

	/** @return True if we can handle the attribute start tag we are parsing */
	public boolean canHandle(String attributeTag) {
		// Each handler matches one tag name, fixed at construction. The comparison goes through
		// EqualsUtil, so neither name is dereferenced here.
		return EqualsUtil.equals(attributeTag, this.tagName);
	}

	/**
	 * Given an attribute section, parse out the relevant attributes you are
	 * interested in
	 * 
	 * @param attributes
	 */
	public abstract void parseAttributes(Attributes attributes);

}
