/*
 * Stand-in for com.infocom.print.PFInchUnit (a printing framework), which no registry
 * serves: a length in inches.
 */
package com.infocom.print;

public class PFInchUnit extends PFUnit
{
	static final double POINTS_PER_INCH = 72.0;

	public PFInchUnit(double inches)
	{
		super(inches * POINTS_PER_INCH);
	}

	@Override
	protected double pointsPerUnit()
	{
		return POINTS_PER_INCH;
	}

	@Override
	protected PFUnit fromPoints(double points)
	{
		return new PFInchUnit(points / POINTS_PER_INCH);
	}
}
