/*
 * Shared numeric defaults: the infinite position penalty -1.0 also serves as the default inside
 * penalty, product Tm bounds of ±1,000,000 leave the range effectively open, and -1,000,000 marks
 * an unset start codon position.
 */
package com.rentalix.primer3;

@SuppressWarnings("all")
public class Constants
{
	public static String pr_release = "Primer3 release 0.9 (Java version)";

	public static int PR_MAX_INTERVAL_ARRAY = 200 ;


	public static double PR_INFINITE_POSITION_PENALTY = -1.0 ;
	public static double PR_DEFAULT_OUTSIDE_PENALTY = 0 ;
	public static double PR_DEFAULT_INSIDE_PENALTY = PR_INFINITE_POSITION_PENALTY ;
	public static double PR_DEFAULT_PRODUCT_MAX_TM = 1000000.0 ;
	public static double PR_DEFAULT_PRODUCT_MIN_TM = -1000000.0 ;

	public static int PR_NULL_START_CODON_POS = (-1000000) ;
	public static int PR_DEFAULT_START_CODON_POS = PR_NULL_START_CODON_POS ;

	public static double PR_ALIGN_SCORE_PRECISION = 100.0 ;
	public static double PR_MAX_LIBRARY_WT = 100.0 ;
}
