/*
 * Contract for turning a residue string into per-position graph values and display bounds.
 */
package com.rentalix.sa.structure;

public interface SequenceAnalyzer
{
	public String getName();


	public double[] analyze(String sequence);


	public double getGraphMin();


	public double getGraphMax();


	public double getGraphCutoff();
}
