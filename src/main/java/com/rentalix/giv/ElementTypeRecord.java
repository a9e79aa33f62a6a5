package com.rentalix.giv;

/**
 * MapElementTypeRecord.
 * Non-static.  Not meant to be reused.
 */
class ElementTypeRecord {

	// Provide simple internal data storage

	protected ElementType mElementType;

	/**
	 * Holds the type by reference, so later changes to that ElementType show through here.
	 */
	public ElementTypeRecord(ElementType type) {
		mElementType = type;
	}
}
