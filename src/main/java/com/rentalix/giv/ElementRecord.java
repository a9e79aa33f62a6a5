package com.rentalix.giv;

/**
 * MapElement data representation class.
 * Non-static.  Not meant to be reused.
 */
class ElementRecord {

	// Provide simple internal data storage

	public String mElementTypeID;
	public Element mElement;

	/**
	 * Pairs an element with the type ID string that chooses its style.
	 */
	public ElementRecord(String elementTypeID, Element element) {
		mElementTypeID = elementTypeID;
		mElement = element;
	}
}
