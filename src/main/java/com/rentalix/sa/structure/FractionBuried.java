package com.rentalix.sa.structure;

public final class FractionBuried extends SmoothingFilter {

  private static final String cName =
    "Chothia - Fraction Buried";
  private static final String cReference =
    "Chothia, C., J. Mol. Biol. 105, 1-14, 1976";

  /**
   * The filter method is handed to SmoothingFilter, and the scale values set below are what the
   * graph uses as its vertical limits.
   */
  public FractionBuried(int method) {
    super(method);
    mName = cName;
    // The profile is averaged over 6 residues.
    mWindow = 6;
    mGraphMax = 0.25d;
    mGraphMin = 0.0d;
    // Every value in the table is positive, so all bars rise from the zero base line.
    mCutoff = 0.0d;
  }

  @Override
  protected void setValues() {
    mValues['A'] = 0.205d;
    mValues['R'] = 0.013d;
    mValues['N'] = 0.029d;
    mValues['D'] = 0.041d;
    mValues['C'] = 0.217d;
    mValues['Q'] = 0.010d;
    mValues['E'] = 0.034d;
    mValues['G'] = 0.181d;
    mValues['H'] = 0.019d;
    mValues['I'] = 0.187d;
    mValues['L'] = 0.159d;
    mValues['K'] = 0.006d;
    mValues['M'] = 0.114d;
    mValues['F'] = 0.145d;
    mValues['P'] = 0.044d;
    mValues['S'] = 0.079d;
    mValues['T'] = 0.083d;
    mValues['W'] = 0.044d;
    mValues['Y'] = 0.025d;
    mValues['V'] = 0.182d;
    // B, Z and X give values for ambiguous or unknown residues so that such letters still get a
    // score.
    mValues['B'] = 0.035d;  // Asx
    mValues['Z'] = 0.022d;  // Glx
    mValues['X'] = 0.091d;  // xAa
  }
}
