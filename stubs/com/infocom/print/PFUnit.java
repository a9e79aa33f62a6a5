/*
 * Stand-in for com.infocom.print.PFUnit (a printing framework), which no registry serves:
 * a length. It is held in points (1/72 inch, the unit of java.awt.print) and given back
 * in the unit of its subclass.
 */
package com.infocom.print;

public abstract class PFUnit
{
	private final double points;

	protected PFUnit(double points)
	{
		this.points = points;
	}

	/** How many points one of this class's units is. */
	protected abstract double pointsPerUnit();

	/** A length of this class made from a number of points. */
	protected abstract PFUnit fromPoints(double points);

	/** The length in points. */
	double getPoints()
	{
		return points;
	}

	/** The length in this object's unit (inches for a PFInchUnit). */
	public double getUnits()
	{
		return points / pointsPerUnit();
	}

	/** A new length, in this object's unit, that is this one plus the other. */
	public PFUnit add(PFUnit other)
	{
		return fromPoints(points + other.points);
	}

	@Override
	public String toString()
	{
		return getUnits() + " (" + points + " pt)";
	}
}
