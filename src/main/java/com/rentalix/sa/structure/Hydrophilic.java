/*
 * Scores each residue letter for smoothing by the shared filter. The window is 6, the graph scale
 * runs from -3.5 to 3.0 and the cutoff is 0.0.
 */
package com.rentalix.sa.structure;

public final class Hydrophilic extends SmoothingFilter
{
	private static final String	cName = "Levitt - Hydrophilic", cReference =
			"Levitt, M., J. Mol. Biol. 104, 59-107, 1976";


	public Hydrophilic(int method)
	{
		super(method);

		mName = cName;

		// Because the window is even, a running average sits one place right of centre: for length
		// 12, values fill indices 3 to 9.
		mWindow = 6;
		mGraphMax = 3.0;
		mGraphMin = -3.5;
		mCutoff = 0.0;
	}


	protected void setValues()
	{
		mValues['A'] = -0.5;
		mValues['R'] = 3.0;
		mValues['N'] = 0.2;
		mValues['D'] = 2.5;
		mValues['C'] = -1.0;
		mValues['Q'] = 0.2;
		mValues['E'] = 2.5;
		mValues['G'] = 0.0;
		mValues['H'] = -0.5;
		mValues['I'] = -1.8;
		mValues['L'] = -1.8;
		mValues['K'] = 3.0;
		mValues['M'] = -1.3;
		mValues['F'] = -2.5;
		mValues['P'] = -1.4;
		mValues['S'] = 0.3;
		mValues['T'] = -0.4;
		mValues['W'] = -3.4;
		mValues['Y'] = -2.3;
		mValues['V'] = -1.5;
		mValues['B'] = 1.4;
		mValues['Z'] = 1.4;
		mValues['X'] = -0.4;
	}
}
