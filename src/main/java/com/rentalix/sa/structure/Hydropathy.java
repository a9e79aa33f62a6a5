/*
 * Scores each residue letter for smoothing by the shared filter. The window is 9, the graph scale
 * runs from -4.5 to 4.5 and the cutoff is 0.0.
 */
package com.rentalix.sa.structure;

public final class Hydropathy extends SmoothingFilter
{
	private static final String	cName = "Kyte & Doolittle - Hydropathy",
		cReference = "Kyte, J., and Doolittle, R.F., J. Mol. Biol. 157, 105-132, 1982";


	public Hydropathy(int method)
	{
		super(method);

		mName = cName;

		mWindow = 9;
		mGraphMax = 4.5;
		mGraphMin = -4.5;
		mCutoff = 0.0;
	}


	/**
	 * The base constructor calls this before this class's constructor body runs. Letters not set
	 * here, such as 'J' or 'O', keep 0.0, and analyze uppercases the input first.
	 */
	protected void setValues()
	{
		mValues['A'] = 1.8;
		mValues['R'] = - 4.5;
		mValues['N'] = - 3.5;
		mValues['D'] = - 3.5;
		mValues['C'] = 2.5;
		mValues['Q'] = - 3.5;
		mValues['E'] = - 3.5;
		mValues['G'] = - 0.4;
		mValues['H'] = - 3.2;
		mValues['I'] = 4.5;
		mValues['L'] = 3.8;
		mValues['K'] = - 3.9;
		mValues['M'] = 1.9;
		mValues['F'] = 2.8;
		mValues['P'] = - 1.6;
		mValues['S'] = - 0.8;
		mValues['T'] = - 0.7;
		mValues['W'] = - 0.9;
		mValues['Y'] = - 1.3;
		mValues['V'] = 4.2;
		mValues['B'] = - 3.5;
		mValues['Z'] = - 3.5;
		mValues['X'] = - 0.049;
	}
}
