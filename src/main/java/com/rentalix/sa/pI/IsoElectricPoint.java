package com.rentalix.sa.pI;

import com.rentalix.Sequence;
import com.rentalix.sa.composition.Composition;

/**
 * This class determines the pI for a specified Sequence and provides data 
 * for displaying the results.
 *
 */
public class IsoElectricPoint
{
	// static constants

	/**
	 * identifier for aminoacid C in an array.
	 */
	private static final int C = 1;

	/**
	 * identifier for aminoacid D in an array.
	 */
	private static final int D = 2;

	/**
	 * identifier for aminoacid E in an array.
	 */
	private static final int E = 3;

	/**
	 * identifier for aminoacid H in an array.
	 */
	private static final int H = 6;

	/**
	 * identifier for aminoacid K in an array.
	 */
	private static final int K = 8;

	/**
	 * identifier for aminoacid R in an array.
	 */
	private static final int R = 14;

	/**
	 * identifier for aminoacid S in an array.
	 */
	private static final int S = 15;

	/**
	 * identifier for aminoacid T in an array.
	 */
	private static final int T = 16;

	/**
	 * identifier for aminoacid Y in an array.
	 */
	private static final int Y = 19;

	// static methods

	/**
	 * calculates the Isoelectric Point for the give data points. 
	 *
	 * @param data The double-dimensioned data points.
	 * @return A double of the isoelectric point
	 */
	public static double calculateIsoelectric( double [][] data )
	{
		// Same crossing interpolation as the graph uses: NaN unless the charge goes from positive
		// to negative.
		double result = Double.NaN;
		if ( data == null )
		{
			return result;
		}
		if ( data.length > 1 && 
			 data[ 0 ][ 1 ] > 0.0 && 
			 data [ data.length - 1 ][ 1 ] < 0.0 )
		{
			int i = 1;
			double x1 = data[ 0 ][ 0 ];
			double y1 = data[ 0 ][ 1 ];
			while ( data[ i ][ 1 ] > 0.0 )
			{
				x1 = data[ i ][ 0 ];
				y1 = data[ i ][ 1 ];
				i++;
			}
			double x = data[ i ][ 0 ] - x1;
			double y = data[ i ][ 1 ] - y1;
			
			try
			{
				result = x1 - ( ( y1 * x ) / y ); 
			}
			catch ( Exception e )
			{
				//Do nothing; it is OK if this result is NaN.
			}
		}		
		return result;
	}

	/**
	 * Calculates the net charge of the sequence over a range of pH values.
	 *
	 * @param s the sequence
	 * @param region start and end of the part to evaluate, or null for all of it
	 * @param startPh first pH value
	 * @param endPh last pH value
	 * @param stepping pH increment between data points
	 * @return pairs of pH and charge
	 */
	//TODO: which is the best way to allow the user to determine the pH individually?
	public static double [][] pIData( Sequence s , int [] region , double startPh , double endPh , double stepping )	
	{	
		String theSequence = s.getSequence().toUpperCase();
		
		// used if they want particular region of the sequence to be evaluated
		if ( region != null )
		{
			// The region is used as substring bounds, so region[1] is exclusive and both must lie
			// within the sequence.
			theSequence = theSequence.substring( region[ 0 ] , region[ 1 ] );
		}
		
		char c[] = theSequence.toCharArray();
		
		// Counts for each residue, indexed by Composition.aa2num; the size 21 sets the range that
		// index must fall into.
		int [] counts = new int [ 21 ];
										
		for ( int i=0; i<c.length; i++ )
		{
			counts [ Composition.aa2num( c[ i ] ) ]++;				
		}	
		
		// Number of points, ends included: from pH 0 to 14 by 0.5 gives 29. Truncation can drop
		// the last point when the step does not divide the range evenly.
		int points = (int) (( endPh - startPh ) / stepping )+ 1;
		double [][] data = new double [ points ] [ 2 ];
						
		for ( int i = 0; i < points; i++ )
		{
			double acPh = startPh + stepping * i;
			data [ i ][ 0 ] = acPh;
			data [ i ][ 1 ] = IsoElectricPoint.pH( acPh , counts );
		}
					
		return data;
							
	}

	/**
	 * Calculates the net charge for the given amino acid counts at a pH.
	 * @param pH
	 * @param counts
	 * @return
	 */
	static double pH( double pH , int [] counts )
	{
		double	charge = 0.0;
		
		//base = 10.0 ^ pH;
		double base = Math.pow ( 10.0 , pH );
		
		// N terminus
		charge += positiveCharge( base , 8.0 , 1 );
		// Asp + Glu
		charge += negativeCharge( base , 3.65 , counts[D] );
		charge += negativeCharge( base , 4.25 , counts[E] );
		// His
		charge += positiveCharge( base , 6.0 , counts[H] );
		// Cys + Tyr
		charge += negativeCharge( base , 10.29 , counts[C] );
		charge += negativeCharge( base , 10.06 , counts[Y] );
		// Lys + Arg
		charge += positiveCharge( base , 10.52 , counts[K] );
		charge += positiveCharge( base , 12.48 , counts[R] );
		// Ser + Thr
		charge += negativeCharge( base , 13.6 , counts[S] );
		charge += negativeCharge( base , 13.6 , counts[T] );
		// C terminus
		charge += negativeCharge( base , 3.1 , 1 );
		
		return charge;
	}

	/**
	 * Charge contributed by groups that can be charged positively.
	 */
	private static double positiveCharge( double base , double pKa , int count )
	{
		// Fraction protonated is 1/(1 + 10^(pH - pKa)): at pH equal to pKa each group carries
		// +0.5.
		double ratio = base / Math.pow ( 10.0 , pKa );
		double inverse = 1.0 / ratio;
		return count * ( inverse / ( 1.0 + inverse ));
	}

	/**
	 * Charge contributed by groups that can be charged negatively.
	 */
	private static double negativeCharge( double base , double pKa , int count )
	{
		double ratio = base / Math.pow ( 10.0 , pKa );
		// Fraction deprotonated is r/(1 + r) with r = 10^(pH - pKa): at pH equal to pKa each group
		// carries -0.5.
		return -count * ( ratio / ( 1.0 + ratio ));
	}

}
