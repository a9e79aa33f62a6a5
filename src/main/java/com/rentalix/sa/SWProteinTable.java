/*
 * Supplies a fixed protein scoring table for Smith Waterman alignment by filling the inherited
 * name, symbol and table fields from static data when constructed. It also fixes the minimum
 * alignment score at 0.5.
 */
package com.rentalix.sa;

/**
 * Scoring matrix for Smith Waterman alignments with protein sequences.
 */
public final class SWProteinTable extends ComparisonTable {

	static String cName = "Smith Waterman - Protein";
	/**
	 * The order of these 22 symbols fixes the order of the values in cTable, and their count is
	 * what the constructor passes to rowIndex.
	 */
	static String cSymbols = "ABCDEFGHIKLMNPQRSTVWYZ";
	/**
	 * The constructor assigns this same array to every instance without copying it, so a write
	 * through mTable on one table changes every table of this type.
	 */
	static float[] cTable = {1.5F, 0.2F, 0.3F, 0.3F, 0.3F, -0.5F, 0.7F, -0.1F, 0.0F, 0.0F, -0.1F,
			0.0F, 0.2F, 0.5F, 0.2F, -0.3F, 0.4F, 0.4F, 0.2F, -0.8F, -0.3F, 0.2F, 1.1F, -0.4F, 1.1F,
			0.7F, -0.7F, 0.6F, 0.4F, -0.2F, 0.4F, -0.5F, -0.3F, 1.1F, 0.1F, 0.5F, 0.1F, 0.3F, 0.2F,
			-0.2F, -0.7F, -0.3F, 0.6F, 1.5F, -0.5F, -0.6F, -0.1F, 0.2F, -0.1F, 0.2F, -0.6F, -0.8F,
			-0.6F, -0.3F, 0.1F, -0.6F, -0.3F, 0.7F, 0.2F, 0.2F, -1.2F, 1.0F, -0.6F, 1.5F, 1.0F, -1.0F,
			0.7F, 0.4F, -0.2F, 0.3F, -0.5F, -0.4F, 0.7F, 0.1F, 0.7F, 0.0F, 0.2F, 0.2F, -0.2F, -1.1F,
			-0.5F, 0.9F, 1.5F, -0.7F, 0.5F, 0.4F, -0.2F, 0.3F, -0.3F, -0.2F, 0.5F, 0.1F, 0.7F, 0.0F,
			0.2F, 0.2F, -0.2F, -1.1F, -0.5F, 1.1F, 1.5F, -0.6F, -0.1F, 0.7F, -0.7F, 1.2F, 0.5F, -0.5F,
			-0.7F, -0.8F, -0.5F, -0.3F, -0.3F, 0.2F, 1.3F, 1.4F, -0.7F, 1.5F, -0.2F, -0.3F, -0.1F,
			-0.5F, -0.3F, 0.4F, 0.3F, 0.2F, -0.3F, 0.6F, 0.4F, 0.2F, -1.0F, -0.7F, 0.3F, 1.5F, -0.3F,
			0.1F, -0.2F, -0.3F, 0.5F, 0.2F, 0.7F, 0.5F, -0.2F, -0.1F, -0.3F, -0.1F, 0.3F, 0.5F, 1.5F,
			-0.2F, 0.8F, 0.6F, -0.3F, -0.2F, -0.3F, -0.3F, -0.1F, 0.2F, 1.1F, -0.5F, 0.1F, -0.2F,
			1.5F, -0.3F, 0.2F, 0.4F, 0.1F, 0.4F, 0.8F, 0.2F, 0.2F, -0.2F, 0.1F, -0.6F, 0.4F, 1.5F,
			1.3F, -0.4F, -0.3F, -0.1F, -0.4F, -0.4F, -0.1F, 0.8F, 0.5F, 0.3F, -0.2F, 1.5F, -0.3F,
			-0.2F, 0.0F, 0.2F, -0.3F, 0.0F, 0.6F, -0.3F, -0.1F, -0.1F, 1.5F, 0.0F, 0.4F, 0.1F, 0.3F,
			0.2F, -0.3F, -0.3F, -0.1F, 0.4F, 1.5F, 0.3F, 0.3F, 0.4F, 0.3F, 0.1F, -0.8F, -0.8F, 0.2F,
			1.5F, 0.4F, -0.1F, -0.1F, -0.2F, -0.5F, -0.6F, 1.1F, 1.5F, 0.1F, -0.1F, -0.3F, 1.4F,
			-0.6F, 0.2F, 1.5F, 0.3F, -0.1F, 0.3F, -0.4F, 0.0F, 1.5F, 0.2F, -0.6F, -0.3F, 0.1F, 1.5F,
			-0.8F, -0.1F, -0.2F, 1.5F, 1.1F, -0.8F, 1.5F, -0.6F, 1.1F};

	/**
	 * Create a Smith Waterman comparison matrix for Proteins.
	 */
	public SWProteinTable() {
		mName = cName;
		mSymbols = cSymbols;
		mTable = cTable;
		// This must run after mSymbols is assigned, because it reads the symbol count (22 here).
		mRow = rowIndex(mSymbols.length());
	}

	/**
	 * The minimum value for an alignment.
	 * 
	 * @return the minimum score for a match
	 */
	@Override
	double getThreshold() {
		// The threshold is the same for every sequence pair and does not depend on sequence
		// length.
		return 0.5;
	}
}
