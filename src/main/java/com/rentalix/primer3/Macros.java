/*
 * Small static helpers over argument objects. PR_ASSERT only prints a message and a stack trace on
 * failure and does not throw, so execution continues past a failed assertion.
 */
package com.rentalix.primer3;

@SuppressWarnings("all")
public class Macros
{
	//  returns true if both position penalties are at their default values
	public static boolean PR_POSITION_PENALTY_IS_NULL( primer_args args )
	{
		return( (Constants.PR_DEFAULT_INSIDE_PENALTY == args.inside_penalty) && (Constants.PR_DEFAULT_OUTSIDE_PENALTY == args.outside_penalty) );
	}
  
	public static boolean PR_START_CODON_POS_IS_NULL( seq_args args )
	{
		// Any position at or below -1,000,000 counts as unset.
		return( args.start_codon_pos <= Constants.PR_NULL_START_CODON_POS );
	}
  
	public static int TRIMMED_SEQ_LEN( seq_args args )
	{
		return args.incl_l;
	}

	public static void PR_ASSERT( boolean predicate )
	{
		if ( !predicate )
		{
			System.err.println( "Assertion  failed." );
			new Throwable().printStackTrace( );
		}
	}
}
