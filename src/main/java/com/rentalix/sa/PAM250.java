/*
 * Supplies the PAM250 protein substitution scores to ComparisonTable by loading its inherited
 * name, symbol list and score table in the constructor, plus a fixed threshold value.
 */
package com.rentalix.sa;

public final class PAM250 extends ComparisonTable
{	
	static String cName = "PAM250 - Protein";

	/**
	 * Row and column order of cTable; with 24 symbols every row and column index runs from 0 to
	 * 23.
	 */
	static String cSymbols = "ARNDCQEGHILKMFPSTWYVBZX*";
	
	/**
	 * Only the upper triangle, diagonal included, is stored row by row: the row for the symbol at
	 * index k starts on its diagonal and holds 24 - k values, giving 300 in all. For example the R
	 * row starts at offset 24 with R-R = 6, and the D row starts at 24 + 23 + 22 = 69 with D-D =
	 * 4, so D-C sits at offset 70 and equals -5.
	 */
	static float[] cTable = { //  A -  R -  N -  D -  C -  Q -  E -  G -  H -  I -  L -  K -  M -  F -  P -  S -  T -  W -  Y -  V -  B -  Z -  X -  *
											/* A*/      2, -2,  0,  0, -2,  0,  0,  1, -1, -1, -2, -1, -1, -3,  1,  1,  1, -6, -3,  0,  0,  0,  0, -8,
	   			  6,  0, -1, -4,  1, -1, -3,  2, -2, -3,  3,  0, -4,  0,  0, -1,  2, -4, -2, -1,  0, -1, -8,  
	   							      2,  2, -4,  1,  1,  0,  2, -2, -3,  1, -2, -3,  0,  1,  0, -4, -2, -2,  2,  1,  0, -8,  
	   										  4, -5,  2,  3,  1,  1, -2, -4,  0, -3, -6, -1,  0,  0, -7, -4, -2,  3,  3, -1, -8,  
	   												     12, -5, -5, -3, -3, -2, -6, -5, -5, -4, -3,  0, -2, -8,  0, -2, -4, -5, -3, -8,  
	   								 					             4,  2, -1,  3, -2, -2,  1, -1, -5,  0, -1, -1, -5, -4, -2,  1,  3, -1, -8,  
	   															         4,  0,  1, -2, -3,  0, -2, -5, -1,  0,  0, -7, -4, -2,  3,  3, -1, -8,  
	   															                    5, -2, -3, -4, -2, -3, -5,  0,  1,  0, -7, -5, -1,  0,  0, -1, -8,  
	   															     		                6, -2, -2,  0, -2, -2,  0, -1, -1, -3,  0, -2,  1,  2, -1, -8,  
	   	                                                                                          5,  2, -2,  2,  1, -2, -1,  0, -5, -1,  4, -2, -2, -1, -8,  
	   															                                          6, -3,  4,  2, -3, -3, -2, -2, -1,  2, -3, -3, -1, -8,  
	   																	                                          5,  0, -5, -1,  0,  0, -3, -4, -2,  1,  0, -1, -8,  
	   																				                                              6,  0, -2, -2, -1, -4, -2,  2, -2, -2, -1, -8,  
	   																								                                              9, -5, -3, -3,  0,  7, -1, -4, -5, -2, -8,  
	   																										                                              6,  1,  0, -6, -5, -1, -1,  0, -1, -8,  
	   																										   	                                                      2,  1, -2, -3, -1,  0,  0,  0, -8,  
	   																										    		                                                          3, -5, -3,  0,  0, -1,  0, -8,  
	   																										          			                                                         17,  0, -6, -5, -6, -4, -8,  
	   																										       				                                                                    10, -2, -3, -4, -2, -8,  
	   																										                                                                                       4, -2, -2, -1, -8,  
	   																										     														                      3,  2, -1, -8,
	   																										                                                                                    3, -1, -8,
	   																										                                                                                  -1, -8,
	   																										                                                                                   1};
	public PAM250()
	{	
		mName = cName;
		mSymbols = cSymbols;
		mTable = cTable;
		// Computed after mSymbols is set, since its size comes from the 24-symbol string; the
		// table array itself is shared by every instance, not copied.
		mRow = rowIndex(mSymbols.length());
	}
	
	/**
	 * Returns a fixed value for this table rather than one derived from cTable.
	 */
	double getThreshold()
	{
		return (-0.844);
	}
	
}
