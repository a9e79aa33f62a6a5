package com.rentalix.giv;

/**
 * ElementType.
 *
 * An ElementType instance is a simple wrapper for a String used
 * to describe the type of Element.
 *
 */
public class ElementType {

	/**
	 * Stays null until a type is given, through either the constructor or the setter.
	 */
	private String elementType = null;

	/**
	 * Constructs an empty ElementType
	 */
	public ElementType() {
	}

	/**
	 * Constructs an ElementType
	 */
	public ElementType(String eType) {
		this.elementType = eType;
	}

	/**
	 * Sets the element type
	 *
	 * @param eType The user supplied string.
	 */
	public void setElementType( String eType) {
		this.elementType = eType;
	}

	/**
	 * Returns the element type
	 */

	public String getElementType() {
		return elementType;
	}

}
