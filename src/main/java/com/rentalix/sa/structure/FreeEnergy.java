package com.rentalix.sa.structure;

public final class FreeEnergy extends SmoothingFilter {

  private static final String cName =
    "Wolfenden et al. - Free Energy";
  private static final String cReference =
  "Wolfenden, R., Andersson, L., Cullis, P.M., and Southgate, C.C.B., " +
    "Biochemistry 20, 849-855, 1981";

  /**
   * The filter method is handed to SmoothingFilter, and the scale values set below are what the
   * graph uses as its vertical limits.
   */
  public FreeEnergy(int method) {
    super(method);
    mName = cName;
    // The profile is averaged over 6 residues.
    mWindow = 6;
    mGraphMax = 3.0d;
    // The lower limit of -20 leaves room for arginine at -19.92, the most negative value in the
    // table.
    mGraphMin = -20d;
    mCutoff = 0.0d;
  }

  @Override
  protected void setValues() {
    mValues['A'] = 1.94d;
    mValues['R'] = -19.92d;
    mValues['N'] = -9.68d;
    mValues['D'] = -10.95d;
    mValues['C'] = -1.24d;
    mValues['Q'] = -9.38d;
    mValues['E'] = -10.20d;
    mValues['G'] = 2.39d;
    mValues['H'] = -10.27d;
    mValues['I'] = 2.15d;
    mValues['L'] = 2.28d;
    mValues['K'] = -9.52d;
    mValues['M'] = -1.48d;
    mValues['F'] = -0.76d;
    mValues['P'] = -7.13d;
    mValues['S'] = -5.06d;
    mValues['T'] = -4.88d;
    mValues['W'] = -5.88d;
    mValues['Y'] = -6.11d;
    mValues['V'] = 1.99d;
    // B, Z and X give values for ambiguous or unknown residues so that such letters still get a
    // score.
    mValues['B'] = -10.32d;  // Asx
    mValues['Z'] = -9.79d;  // Glx
    mValues['X'] = -5.09d;  // xAa
  }
}
