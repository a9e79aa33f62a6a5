package com.rentalix.sa.structure;

public final class BetaTurn extends SmoothingFilter {

  private static final String cName =
    "Chou & Fasman - Beta Turn";
  private static final String cReference =
    "Chou, P.Y., and Fasman, G.D., Annu. Rev. Biochem. 47, 251-276, 1978";

  /**
   * The filter method is handed to SmoothingFilter, and the scale values set below are what the
   * graph uses as its vertical limits.
   */
  public BetaTurn(int method) {
    super(method);
    mName = cName;
    // The window here is 7 residues, not the 6 the other filters in this package use.
    mWindow = 7;
    mGraphMax = 1.5d;
    mGraphMin = 0.5d;
    // Values above 1.0 count as turn-favouring; this level is drawn as the graph's base line.
    mCutoff = 1.0d;
  }

  @Override
  protected void setValues() {
    mValues['A'] = 0.66d;
    mValues['R'] = 0.95d;
    mValues['N'] = 1.56d;
    mValues['D'] = 1.46d;
    mValues['C'] = 1.19d;
    mValues['Q'] = 0.98d;
    mValues['E'] = 0.74d;
    mValues['G'] = 1.56d;
    mValues['H'] = 0.95d;
    mValues['I'] = 0.47d;
    mValues['L'] = 0.59d;
    mValues['K'] = 1.01d;
    mValues['M'] = 0.60d;
    mValues['F'] = 0.60d;
    mValues['P'] = 1.52d;
    mValues['S'] = 1.43d;
    mValues['T'] = 0.96d;
    mValues['W'] = 0.96d;
    mValues['Y'] = 1.14d;
    mValues['V'] = 0.50d;
    // B, Z and X give values for ambiguous or unknown residues so that such letters still get a
    // score.
    mValues['B'] = 1.51d;  // Asx
    mValues['Z'] = 0.86d;  // Glx
    mValues['X'] = 1.0d;  // xAa
  }
}
