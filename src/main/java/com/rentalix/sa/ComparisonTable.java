package com.rentalix.sa;

import com.rentalix.Sequence;

/**
 * scoring tables for pair-wise comparisons.
 */

public abstract class ComparisonTable {
	
	/**
	 * mTable packs the upper triangle of a symmetric score matrix row by row; mRow holds each
	 * row's start.
	 */
	String mName;
	String mSymbols;
	float[] mTable;
	int[] mRow;
	double mOffset = 0;
	int mSign = 1;
	abstract double getThreshold();
	
	public String getName() {
		return mName;
	}
	
	public void setOffset(double offset) {
		this.mOffset = offset;
	}
	
	public void setFlipSign(boolean flipSign) {
		mSign = flipSign ? -1 : 1;
	}
	
	public double getHighest() {
		double h = Double.NEGATIVE_INFINITY;
		for(int i=0; i<mTable.length; i++) if(mTable[i] > h) h = mTable[i];
		return h;
	}
	
	public double getLowest() {
		double l = Double.POSITIVE_INFINITY;
		for(int i=0; i<mTable.length; i++) if(mTable[i] < l) l = mTable[i];
		return l;
	}
	
	/**
	 * Symbols absent from mSymbols score negative infinity; order of a and b does not matter.
	 */
	public double compare(char a, char b) {
		
		int cA = mSymbols.indexOf(a);
		int cB = mSymbols.indexOf(b);
		
		try {
			
			// Swap so cA is the lower index, since only the upper triangle is stored.
			if(cA > cB) {
				cA = mSymbols.indexOf(b);
				cB = mSymbols.indexOf(a);
			}
			
		} catch(StringIndexOutOfBoundsException sioofe) {
			return Double.NEGATIVE_INFINITY;
		}
		
		/* symbol not in the table */
		if(cA < 0) return Double.NEGATIVE_INFINITY;
		
		// Row start plus column distance from the diagonal, e.g. size 4, cA 1, cB 3: 4 + 2 = 6.
		int index = mRow[cA] + (cB - cA);
		
		float v;
		
		try {
			v = mTable[index];
		} catch(ArrayIndexOutOfBoundsException aioobe) {
			return Double.NEGATIVE_INFINITY;
		}
		
		// Sign flip applies before the offset.
		return v * mSign + mOffset;
	}
	
	/**
	 * Start offsets of each row of a packed upper-triangular table of the given size.
	 */
	int[] rowIndex(int size) {
		int[] row = new int[size];
		for(int i=0; i<size; i++) {
			// Row i starts after rows of size, size-1 ... entries, e.g. size 4 gives 0, 4, 7, 9.
			row[i] = size*i - (((i-1)*i)>>1);
		}
		return row;
	}
	
	/**
	 * @return identity score 0-100, does not count (-, -)
	 */
	public static double identity(Sequence a, Sequence b) {
		return identity(a.getSequence(), b.getSequence());
	}
	
	/**
	 * Case-insensitive comparison of aligned strings.
	 * @return identity score 0-100, does not count (-, -)
	 */
	public static double identity(String a, String b) {
		char[] sA = a.toUpperCase().toCharArray();
		char[] sB = b.toUpperCase().toCharArray();
		int g = 0, s = 0;
		for(int i = 0; i<sA.length && i<sB.length; i++) {
			// Columns where both are gaps are skipped; a gap against a residue counts as a
			// mismatch.
			if(sA[i] != '-' || sB[i] != '-') {
				s++;
				if(sA[i] == sB[i]) g++;
			}
		}
		// Empty or all-gap input scores 0 instead of dividing by zero.
		return s == 0 ? 0.0 : ((double) g / (double) s) * 100.0;
	}
	
	/**
	 * Identity for two nucleotide sequences, otherwise Smith-Waterman protein table comparison.
	 * @return normalized similarity score 0-100
	 */
	public static double similarity(Sequence a, Sequence b) {
		return similarity(a, b, null);
	}
	
	/**
	 * Identity for two nucleotide sequences, otherwise table comparison.
	 * @param table table for protein comparison, or null for defaults.
	 * @return normalized similarity score 0-100
	 */
	public static double similarity(Sequence a, Sequence b, ComparisonTable table) {
		// Only a pair of two nucleotide sequences takes the identity path; one protein sends both
		// to table scoring.
		return (!a.isProtein() && !b.isProtein()) ? 
				identity(a, b) : similarity(a.getSequence(), b.getSequence(), table);
	}
	
	/**
	 * Table comparison, Smith-Waterman protein table if none is given.
	 * @return normalized similarity score 0-100
	 */
	public static double similarity(String a, String b, ComparisonTable table) {
		ComparisonTable ct = table;
		char[] sA = a.toUpperCase().toCharArray();
		char[] sB = b.toUpperCase().toCharArray();
		if(ct == null) ct = new SWProteinTable();
		double similarityThreshold = ct.getThreshold();
		int g = 0, s = 0;
		for(int i = 0; i<sA.length && i<sB.length; i++) {
			// Here every column counts, including gap pairs, unlike identity.
			s++;
			if(sA[i] != '-' && sB[i] != '-' && ct.compare(sA[i], sB[i]) >= similarityThreshold) g++;
		}
		return s == 0 ? 0.0 : ((double) g / (double) s) * 100.0;
	}
	
}
