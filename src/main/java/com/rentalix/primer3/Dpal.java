/*
 * dpal checks its arguments, returns score 0 with a message for an empty sequence, and otherwise
 * routes to one scoring routine chosen by the flags in dpal_args. The generic routine runs when a
 * path, debug output or forcing is requested, with both lengths capped at DPAL_MAX_ALIGN;
 * otherwise the long no-path variants run. Every routine reads substitution scores from in.ssm,
 * indexed directly by character values, and writes into the caller's dpal_results.
 * dpal_set_ambiguity_code_matrix derives the ssm entries for IUPAC ambiguity codes from the A, C,
 * G, T entries, so it must run after those are set and before aligning sequences that contain such
 * codes.
 */
package com.rentalix.primer3;

/**
 * Dynamic-programming alignment scoring of two sequences, local or global.
 *
 * Special-case routines handle MAX_GAP 1 for local, local-end and
 * global-end alignments, computing the score only (no path
 * reconstruction) with three rolling rows of the score matrix.
 */
public class Dpal
{
	/**
	 * Longest sequence the generic routine accepts when a path is built; longer inputs can only be
	 * scored by the no-path routines.
	 */
	static final int DPAL_MAX_ALIGN  =1600;
	/**
	 * Alignment modes selected by in.flag; any other value fails the argument check in dpal.
	 */
	public static final int DPAL_LOCAL  = 0;
	public static final int DPAL_GLOBAL_END = 1;
	public static final int DPAL_GLOBAL = 2;
	public static final int DPAL_LOCAL_END = 3;

	/**
	 * A true predicate means failure: the exception is thrown and caught at the end of dpal, which
	 * ends the call.
	 */
	private static void CHECK_ERROR(boolean predicate, String errmsg)
		throws CHECK_ERROR_Exception
	{
		if ( predicate )
		    throw new CHECK_ERROR_Exception( errmsg );
	}

 	public static void dpal( char[] fr_plus,	char[] fr_mnus, dpal_args in, dpal_results out )
 	{
 		StringBuffer sb = new StringBuffer( "Illegal character in input: " );
 		// If a check fails, the score stays Integer.MIN_VALUE and out.msg stays null, so callers
 		// can tell a failed call from a real score.
 		out.score = Integer.MIN_VALUE;
 		out.path_length = 0;
 		out.msg = null;
 		try
 		{
 			CHECK_ERROR( null==fr_plus, "NULL first sequence");
	 		CHECK_ERROR( null==fr_mnus, "NULL second sequence");
	 		CHECK_ERROR( null==in, "NULL 'in' pointer");
	 		CHECK_ERROR( null==out, "NULL 'out' pointer");
	 		CHECK_ERROR( in.flag != DPAL_GLOBAL && in.flag != DPAL_GLOBAL_END &&
			in.flag != DPAL_LOCAL_END && in.flag != DPAL_LOCAL, "Illegal flag");
	 		if ( 0 != in.check_chars )
	 		{
	 			// Both calls share sb, but the first failing call throws, so only one character
	 			// and position are appended.
	 			CHECK_ERROR( illegal_char(new String(fr_plus), in.ssm, sb), sb.toString( ) );
	 			CHECK_ERROR( illegal_char(new String(fr_mnus), in.ssm, sb), sb.toString( ) );
	 		}
	 		int n = fr_plus.length;
	 		int m = fr_mnus.length;
			out.align_end_1 = -1;
			out.align_end_2 = -1;
			
			// A leading NUL also counts as empty, as with C-style strings; both empty cases set
			// score 0 and a message instead of failing.
			if ( 0 == n || '\0' == fr_plus[ 0 ] )
			{
	    		out.msg = "Empty first sequence";
	    		out.score = 0;
	 			return;
			}
			
			if ( 0 == m || '\0' == fr_mnus[ 0 ] )
			{
	    		out.msg = "Empty second sequence";
	    		out.score = 0;
				return;
			}

 			CHECK_ERROR( 0!=in.debug && 0!=in.score_only,
			"score_only must be 0 if debug is non-0" );

			// Here a full alignment is wanted, so the generic routine runs and both lengths must
			// fit DPAL_MAX_ALIGN.
			if ( 1 == in.force_generic || 1 == in.debug || 0 == in.score_only )
			{
		    
	    		CHECK_ERROR( n > DPAL_MAX_ALIGN,
							"Sequence 1 longer than DPAL_MAX_ALIGN and alignment is requested" );

	    		CHECK_ERROR( m > DPAL_MAX_ALIGN,
							"Sequence 2 longer than DPAL_MAX_ALIGN and alignment is requested" );
				_dpal_generic( fr_plus, fr_mnus, n, m, in, out );
			}
			
			else if ( 1 == in.force_long_generic )
				_dpal_long_nopath_generic( fr_plus, fr_mnus, n, m, in, out );

			else if ( 1 == in.max_gap )
			{
				// With max_gap 1 the three-row routines handle local, global-end and local-end
				// modes; plain global mode uses the generic routine when both lengths are up to
				// and including DPAL_MAX_ALIGN.
				if ( in.flag == DPAL_LOCAL )
					_dpal_long_nopath_maxgap1_local( fr_plus, fr_mnus, n, m, in, out );
				else if (in.flag == DPAL_GLOBAL_END)
					_dpal_long_nopath_maxgap1_global_end( fr_plus, fr_mnus, n, m, in, out );
				else if (in.flag == DPAL_LOCAL_END)
					_dpal_long_nopath_maxgap1_local_end( fr_plus, fr_mnus, n, m, in, out );
				else if ( n <= DPAL_MAX_ALIGN && m <= DPAL_MAX_ALIGN )
					_dpal_generic( fr_plus, fr_mnus, n, m, in, out );
				else
					_dpal_long_nopath_generic( fr_plus, fr_mnus, n, m, in, out );
			}
			else if ( n < DPAL_MAX_ALIGN && m < DPAL_MAX_ALIGN )
				_dpal_generic( fr_plus, fr_mnus, n, m, in, out );
			else
				_dpal_long_nopath_generic( fr_plus, fr_mnus, n, m, in, out );
 			
 		}
 		catch ( CHECK_ERROR_Exception ce)
 		{
			// The exception constructor already printed the message once; fail_stop adds a second
			// print on its own line.
			if ( 0 != in.fail_stop )
	    		System.err.println( "\n" + ce.getMessage( ) );
 		}
	}

	// A character is illegal when its diagonal entry in the scoring matrix is unset
	private static boolean illegal_char( String s, int[][] m, StringBuffer sb )
	{
		// Characters index ssm directly, so each must lie within the matrix bounds. Example: for
		// "ACX" with ssm['X']['X'] unset, the loop stops at i = 2 and appends "X at position 2".
		int i = 0;
		for( i = 0; i<s.length(); i++)
			if( (int)m[s.charAt(i)][s.charAt(i)] == Integer.MIN_VALUE )
				break;
		
		if ( i==s.length() )
			return false;
		
		sb.append( s.charAt( i ) + " at position " + i );
		return true;
	}


	private static void _dpal_generic
			( char[] fr_plus, char[] fr_mnus,
		  		int n, int m, dpal_args in, dpal_results out )
	{
	}

private static void _dpal_long_nopath_generic
			( char[] fr_plus, char[] fr_mnus,
		  		int n, int m, dpal_args in, dpal_results out )
{
}

/**
 * Smith-Waterman-style score where a gap skips at most one position. Rows follow fr_plus and
 * columns follow fr_mnus, every cell is clamped at 0, and mx keeps the best cell seen. n must be
 * at least 2, because fr_plus[1] is read without a check.
 */
private static void _dpal_long_nopath_maxgap1_local
			( char[] fr_plus, char[] fr_mnus,
		  		int n, int m, dpal_args in, dpal_results out )
{
	int gap = in.gap;

	int[] vrow = new int[ m ];
	int[] vrow1 = new int[ m ];
	int[] vrow2 = new int[ m ];

	// vrow1_t holds row i-2, vrow2_t row i-1 and vrow_t the row being filled; the swap after each
	// row rotates them, so no array is allocated per row.
	int[] vrow1_t = vrow;
	int[] vrow2_t = vrow1;
	int[] vrow_t = vrow2;
	int[] swap;

	int i, j;
	int mx=0;
	int tmp;
		
		// Row 0 has no predecessors, so each cell is only its substitution score.
		for(j = 0 ; j < m ; j++)
		{
			vrow1_t[j] = in.ssm[(int)fr_plus[0]][(int)fr_mnus[j]];
			if(vrow1_t[j] < 0) vrow1_t[j] = 0;
			else if(vrow1_t[j] > mx) mx = vrow1_t[j];
		}

		vrow2_t[0] = in.ssm[(int)fr_plus[1]][(int)fr_mnus[0]];
		if(vrow2_t[0] < 0) vrow2_t[0] = 0;
		else if(vrow2_t[0] > mx) mx = vrow2_t[0];

		// Row 1 has no row i-2, so a cell can come only from the diagonal or from a gap over one
		// fr_mnus position (j-2 in row 0).
		for(j = 1 ; j < m ; j++)
		{
			tmp = vrow1_t[j-1];
			if((j > 1) && (vrow1_t[j-2]+gap > tmp))
				tmp = vrow1_t[j-2]+gap;
			vrow2_t[j] = tmp + in.ssm[(int)fr_plus[1]][(int)fr_mnus[j]];
			if(vrow2_t[j] < 0) vrow2_t[j] = 0;
			else if(vrow2_t[j] > mx) mx = vrow2_t[j];
		}
		
		for(i = 2 ; i < n ; i++)
		{
			vrow_t[0] = in.ssm[(int)fr_plus[i]][(int)fr_mnus[0]];
			if(vrow_t[0] < 0) vrow_t[0] = 0;
			else if(vrow_t[0] > mx) mx = vrow_t[0];

			tmp = vrow2_t[0];
			if(vrow1_t[0]+gap > tmp) tmp = vrow1_t[0]+gap;
			vrow_t[1] = tmp + in.ssm[(int)fr_plus[i]][(int)fr_mnus[1]];
			if(vrow_t[1] < 0) vrow_t[1] = 0;
			else if(vrow_t[1] > mx) mx = vrow_t[1];

			for(j = 2 ; j < m ; j++)
			{
				// Best gap move from (i-2, j-1) or (i-1, j-2) pays gap; the diagonal (i-1, j-1) is
				// free. Example: with gap -1, values 4, 5 and 3 give tmp = max(5-1, 3) = 4 before
				// the substitution score is added.
				tmp = vrow1_t[j-1];
				if(vrow2_t[j-2] > tmp) tmp = vrow2_t[j-2];
				tmp += gap;
				if(vrow2_t[j-1] > tmp) tmp = vrow2_t[j-1];
				vrow_t[j] = tmp + in.ssm[(int)fr_plus[i]][(int)fr_mnus[j]];
				// The clamp lets an alignment restart at any cell, which makes the score local and
				// never negative.
				if(vrow_t[j] < 0) vrow_t[j] = 0;
				else if(vrow_t[j] > mx) mx = vrow_t[j];
			}

			swap = vrow1_t;
			vrow1_t = vrow2_t;
			vrow2_t = vrow_t;
			vrow_t = swap;
		}

		out.score = mx;
		out.path_length = 0;

	}


/**
 * Scores alignments that must reach the last character of fr_plus, taking the best cell of that
 * row over all columns; cells are not clamped, so the score can be negative. Arrays run over
 * fr_plus and each j fills one column. n must be at least 3 because index n-3 is read, and m at
 * least 2.
 */
private static void _dpal_long_nopath_maxgap1_global_end
			( char[] fr_plus, char[] fr_mnus,
		  		int n, int m, dpal_args in, dpal_results out )
{
	int gap = in.gap;
	int[] vrow = new int[ n ];
	int[] vrow1 = new int[ n ];
	int[] vrow2 = new int[ n ];

	int[] vrow1_t = vrow;
	int[] vrow2_t = vrow1;
	int[] vrow_t = vrow2;
	int[] swap;

	int i, j, k, q, tmp;
	// Seeds mx with (n-1, 0), the only end-row cell in column 0.
	int mx = in.ssm[(int)fr_plus[n-1]][(int)fr_mnus[0]];
	
	
	for(i = 0 ; i < n ; i++)
		vrow1_t[i] = in.ssm[(int)fr_plus[i]][(int)fr_mnus[0]];

	vrow2_t[0] = in.ssm[(int)fr_plus[0]][(int)fr_mnus[1]];
	for(i = 1 ; i < n ; i++)
	{
		tmp = vrow1_t[i-1];
		if((i > 1) && (vrow1_t[i-2]+gap > tmp))
			tmp = vrow1_t[i-2]+gap;
		vrow2_t[i] = tmp + in.ssm[(int)fr_plus[i]][(int)fr_mnus[1]];
		// Only the end row i == n-1 may raise mx.
		if((vrow2_t[i] > mx) && (i == (n-1)))
			mx = vrow2_t[i];
	}

	// Columns up to k are filled completely. Example: n = 20 and m = 100 give k = 100-10+1 = 91;
	// when m is under about n/2, k is clamped to 1 and every column from 2 takes the second loop.
	k = m-n/2+1;
	if(k < 1) k = 1;

	for(j = 2 ; j < k+1 ; j++)
	{
		vrow_t[0] = in.ssm[(int)fr_plus[0]][(int)fr_mnus[j]];
		tmp = vrow2_t[0];
		if(vrow1_t[0] + gap > tmp) tmp = vrow1_t[0] + gap;
		vrow_t[1] = tmp + in.ssm[(int)fr_plus[1]][(int)fr_mnus[j]];

		for(i = 2 ; i < (n-1) ; i++)
		{
			tmp = vrow2_t[i-2];
			if(vrow1_t[i-1] > tmp) tmp = vrow1_t[i-1];
			tmp += gap;
			if(vrow2_t[i-1] > tmp) tmp = vrow2_t[i-1];
			vrow_t[i] = tmp + in.ssm[(int)fr_plus[i]][(int)fr_mnus[j]];
		}

		// The end row is filled outside the inner loop so that mx is compared only there.
		tmp = vrow2_t[n-3];
		if(vrow1_t[n-2] > tmp) tmp = vrow1_t[n-2];
		tmp += gap;
		if(vrow2_t[n-2] > tmp) tmp = vrow2_t[n-2];
		vrow_t[n-1] = tmp + in.ssm[(int)fr_plus[n-1]][(int)fr_mnus[j]];
		if(vrow_t[n-1] > mx)
			mx = vrow_t[n-1];

		swap = vrow1_t;
		vrow1_t = vrow2_t;
		vrow2_t = vrow_t;
		vrow_t = swap;

	}

	// Each step uses at least one fr_mnus position and at most two fr_plus positions, so late
	// columns cannot carry low rows to the end row; q, raised by two per column, is the first row
	// recomputed, and cells below it keep older values.
	q = 2;

	for(j = k+1 ; j < m ; j++)
	{

		for(i = q ; i < (n-1) ; i++)
		{
			tmp = vrow2_t[i-2];
			if(vrow1_t[i-1] > tmp) tmp = vrow1_t[i-1];
			tmp += gap;
			if(vrow2_t[i-1] > tmp) tmp = vrow2_t[i-1];
			vrow_t[i] = tmp + in.ssm[(int)fr_plus[i]][(int)fr_mnus[j]];
		}

		q += 2;

		tmp = vrow2_t[n-3];
		if(vrow1_t[n-2] > tmp) tmp = vrow1_t[n-2];
		tmp += gap;
		if(vrow2_t[n-2] > tmp) tmp = vrow2_t[n-2];
		vrow_t[n-1] = tmp + in.ssm[(int)fr_plus[n-1]][(int)fr_mnus[j]];

		if(vrow_t[n-1] > mx)
			mx = vrow_t[n-1];

		swap = vrow1_t;
		vrow1_t = vrow2_t;
		vrow2_t = vrow_t;
		vrow_t = swap;
	}
	out.score = mx;
	out.path_length = 0;
}

/**
 * Uses the same clamped recurrence as the local routine, but the loop over i stops before n-1 so
 * the final row can be filled separately with mx tracking.
 */
private static void _dpal_long_nopath_maxgap1_local_end
			( char[] fr_plus, char[] fr_mnus,
		  		int n, int m, dpal_args in, dpal_results out )
{
	int gap = in.gap;

	int[] vrow = new int[ m ];
	int[] vrow1 = new int[ m ];
	int[] vrow2 = new int[ m ];

	int[] vrow1_t = vrow;
	int[] vrow2_t = vrow1;
	int[] vrow_t = vrow2;
	int[] swap;

	int i, j;
	// Starts at 0, the floor every clamped cell already has, so the score is never negative.
	int mx = 0;
	int tmp;
	
		for(j = 0 ; j < m ; j++)
		{
			vrow1_t[j] = in.ssm[(int)fr_plus[0]][(int)fr_mnus[j]];
			if(vrow1_t[j] < 0) vrow1_t[j] = 0;
		}

		vrow2_t[0] = in.ssm[(int)fr_plus[1]][(int)fr_mnus[0]];
		if(vrow2_t[0] < 0) vrow2_t[0] = 0;

		for(j = 1 ; j < m ; j++)
		{
			tmp = vrow1_t[j-1];
			if((j > 1) && (vrow1_t[j-2]+gap > tmp))
				tmp = vrow1_t[j-2]+gap;
			vrow2_t[j] = tmp + in.ssm[(int)fr_plus[1]][(int)fr_mnus[j]];
			if(vrow2_t[j] < 0) vrow2_t[j] = 0;
		}

		for(i = 2 ; i < (n-1) ; i++)
		{
			vrow_t[0] = in.ssm[(int)fr_plus[i]][(int)fr_mnus[0]];
			if(vrow_t[0] < 0) vrow_t[0] = 0;

			tmp = vrow2_t[0];
			if(vrow1_t[0]+gap > tmp) tmp = vrow1_t[0]+gap;
			vrow_t[1] = tmp + in.ssm[(int)fr_plus[i]][(int)fr_mnus[1]];
			if(vrow_t[1] < 0) vrow_t[1] = 0;

			for(j = 2 ; j < m ; j++)
			{
				tmp = vrow1_t[j-1];
				if(vrow2_t[j-2] > tmp) tmp = vrow2_t[j-2];
				tmp += gap;
				if(vrow2_t[j-1] > tmp) tmp = vrow2_t[j-1];
				vrow_t[j] = tmp + in.ssm[(int)fr_plus[i]][(int)fr_mnus[j]];
				if(vrow_t[j] < 0) vrow_t[j] = 0;
			}

			swap = vrow1_t;
			vrow1_t = vrow2_t;
			vrow2_t = vrow_t;
			vrow_t = swap;

		}

		// Only the last row of the first sequence contributes to the score
		vrow_t[0] = in.ssm[(int)fr_plus[n-1]][(int)fr_mnus[0]];
		if(vrow_t[0] < 0) vrow_t[0] = 0;
		else if(vrow_t[0] > mx) mx = vrow_t[0];


		tmp = vrow2_t[0];
		if(vrow1_t[0] + gap > tmp) tmp = vrow1_t[0] + gap;
		vrow_t[1] = tmp + in.ssm[(int)fr_plus[n-1]][(int)fr_mnus[1]];
		if(vrow_t[1] < 0) vrow_t[1] = 0;
		else if(vrow_t[1] > mx) mx = vrow_t[1];

		for(j = 2 ; j < m ; j++)
		{
			tmp = vrow1_t[j-1];
		
			if(vrow2_t[j-2] > tmp) tmp = vrow2_t[j-2];
			tmp += gap;
			if(vrow2_t[j-1] > tmp) tmp = vrow2_t[j-1];
			vrow_t[j] = tmp + in.ssm[(int)fr_plus[n-1]][(int)fr_mnus[j]];
			if(vrow_t[j] < 0) vrow_t[j] = 0;
			else if(vrow_t[j] > mx) mx = vrow_t[j];
		}
		out.score = mx;
		out.path_length = 0;

	}
	
	
	/**
	 * Sets each ambiguity-code score to the best score among the concrete bases it stands for,
	 * against every code and against A, C, G, T in both orders. Example: R stands for A or G, so
	 * ssm['R']['C'] = max(ssm['A']['C'], ssm['G']['C']). Only the concrete base entries are read,
	 * so the order of codes does not matter.
	 */
	static boolean dpal_set_ambiguity_code_matrix( dpal_args in )
	{
		String mask = "BDHVRYKMSWN";
		String base = "ACGT";
		int i, j, m, a, b;
		String xa, xb;
		for ( i = 0; i< mask.length(); i++ )
		{
			xa = xlate_ambiguity_code( mask.charAt( i ) );
			if (xa == null) return false;
			for ( j = 0; j< mask.length(); j++ )
			{
				xb = xlate_ambiguity_code( mask.charAt( j ) );
				if ( xb == null ) return false;
				// Starting from Integer.MIN_VALUE, the result stays at that value only when every
				// concrete pair is unset, which illegal_char then reports as illegal on the
				// diagonal.
				m = Integer.MIN_VALUE;
				for ( a = 0; a < xa.length(); a++ )
				{
				for ( b = 0; b < xb.length(); b++ )
					{
						if( (int)in.ssm[(int)xa.charAt(a)][(int)xb.charAt(b)] > m )
				   			m = in.ssm[(int)xa.charAt(a)][(int)xb.charAt(b)]; 
					}
				}
				in.ssm[(int)mask.charAt(i)][(int)mask.charAt(j)] = m;
			}
			for ( j = 0; j < base.length(); j++ )
			{
				m = Integer.MIN_VALUE;
				for ( a = 0; a < xa.length(); a++ )
				{
					if ( (int)in.ssm[(int)xa.charAt(a)][(int)base.charAt(j)] > m )
						m = in.ssm[(int)xa.charAt(a)][(int)base.charAt(j)];
				}
				in.ssm[(int)mask.charAt(i)][(int)base.charAt(j)] = m;
				// Written in both orders so that code-versus-base lookups are symmetric.
				in.ssm[(int)base.charAt(j)][(int)mask.charAt(i)] = m;
			}
		}
		return true;
	}
	
	/**
	 * Returns the concrete bases a code stands for, and null for any other character, including A,
	 * C, G and T.
	 */
	private static String xlate_ambiguity_code( char c )
	{
		if ( 'N' == c ) return "ACGT";
		if ( 'B' == c ) return "CGT";
		if ( 'D' == c ) return "AGT";
		if ( 'H' == c ) return "ACT";
		if ( 'V' == c ) return "ACG";
		if ( 'R' == c ) return "AG";
		if ( 'Y' == c ) return "CT";
		if ( 'K' == c ) return "GT";
		if ( 'M' == c ) return "AC";
		if ( 'S' == c ) return "CG";
		if ( 'W' == c ) return "AT";
		return null;
	}		
}
