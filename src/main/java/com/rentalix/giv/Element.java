package com.rentalix.giv;

/**
 * MapElement data representation class.
 * This class represents a named feature with a start and stop position.
 */
class Element {

	// Provide simple internal data storage

	public String mName;
	/**
	 * Start and stop are positions in the panel's coordinate units; the parser swaps them so start
	 * is never greater than stop.
	 */
	public float mStart;
	public float mStop;

	Element(String name, float start, float stop) {
		mName = name;
		mStart = start;
		mStop = stop;
	}
}
