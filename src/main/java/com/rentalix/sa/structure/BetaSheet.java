package com.rentalix.sa.structure;

public final class BetaSheet extends SmoothingFilter {

  private static final String cName =
    "Chou & Fasman - Beta Sheet";
  private static final String cReference =
    "Chou, P.Y., and Fasman, G.D., Annu. Rev. Biochem. 47, 251-276, 1978";

  /**
   * The filter method is handed to SmoothingFilter, and the scale values set below are what the
   * graph uses as its vertical limits.
   */
  public BetaSheet(int method) {
    super(method);
    mName = cName;
    // The profile is averaged over 6 residues.
    mWindow = 6;
    mGraphMax = 1.5d;
    mGraphMin = 0.5d;
    // Values above 1.0 count as sheet-favouring; this level is drawn as the graph's base line.
    mCutoff = 1.0d;
  }

  @Override
  protected void setValues() {
    mValues['A'] = 0.83d;
    mValues['R'] = 0.93d;
    mValues['N'] = 0.89d;
    mValues['D'] = 0.54d;
    mValues['C'] = 1.19d;
    mValues['Q'] = 1.10d;
    mValues['E'] = 0.37d;
    mValues['G'] = 0.75d;
    mValues['H'] = 0.87d;
    mValues['I'] = 1.60d;
    mValues['L'] = 1.30d;
    mValues['K'] = 0.74d;
    mValues['M'] = 1.05d;
    mValues['F'] = 1.38d;
    mValues['P'] = 0.55d;
    mValues['S'] = 0.75d;
    mValues['T'] = 1.19d;
    mValues['W'] = 1.37d;
    mValues['Y'] = 1.47d;
    mValues['V'] = 1.70d;
    // B, Z and X give values for ambiguous or unknown residues so that such letters still get a
    // score.
    mValues['B'] = 0.72d;  // Asx
    mValues['Z'] = 0.74d;  // Glx
    mValues['X'] = 1.0d;  // xAa
  }
}
