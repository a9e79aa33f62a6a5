/*
 * Stand-in for com.infocom.print.PFPoint (a printing framework), which no registry serves:
 * a position, measured from the top left of the printable area of a page.
 */
package com.infocom.print;

public class PFPoint
{
	private final PFUnit x;
	private final PFUnit y;

	public PFPoint(PFUnit x, PFUnit y)
	{
		this.x = x;
		this.y = y;
	}

	PFUnit getX()
	{
		return x;
	}

	PFUnit getY()
	{
		return y;
	}
}
