/*
 * Stand-in for com.infocom.print.PFSize (a printing framework), which no registry serves:
 * a width and a height.
 */
package com.infocom.print;

public class PFSize
{
	private final PFUnit width;
	private final PFUnit height;

	public PFSize(PFUnit width, PFUnit height)
	{
		this.width = width;
		this.height = height;
	}

	public PFUnit getWidth()
	{
		return width;
	}

	public PFUnit getHeight()
	{
		return height;
	}
}
