package com.rentalix.sa.structure;

public final class AlphaHelix extends SmoothingFilter {

  private static final String cName =
    "Chou & Fasman - Alpha Helix";
  private static final String cReference =
    "Chou, P.Y., and Fasman, G.D., Annu. Rev. Biochem. 47, 251-276, 1978";

  /**
   * The filter method is handed to SmoothingFilter, and the scale values set below are what the
   * graph uses as its vertical limits.
   */
  public AlphaHelix(int method) {
    super(method);
    mName = cName;
    // The profile is averaged over 6 residues.
    mWindow = 6;
    mGraphMax = 1.45d;
    mGraphMin = 0.7d;
    // Values above 1.07 count as helix-favouring; this level is drawn as the graph's base line.
    mCutoff = 1.07d;
  }

  @Override
  protected void setValues() {
    mValues['A'] = 1.42d;
    mValues['R'] = 0.98d;
    mValues['N'] = 0.67d;
    mValues['D'] = 1.01d;
    mValues['C'] = 0.70d;
    mValues['Q'] = 1.11d;
    mValues['E'] = 1.51d;
    mValues['G'] = 0.57d;
    mValues['H'] = 1.00d;
    mValues['I'] = 1.08d;
    mValues['L'] = 1.21d;
    mValues['K'] = 1.16d;
    mValues['M'] = 1.45d;
    mValues['F'] = 1.13d;
    mValues['P'] = 0.57d;
    mValues['S'] = 0.77d;
    mValues['T'] = 0.83d;
    mValues['W'] = 1.08d;
    mValues['Y'] = 0.69d;
    mValues['V'] = 1.06d;
    // B, Z and X give values for ambiguous or unknown residues so that such letters still get a
    // score.
    mValues['B'] = 0.84d;  // Asx
    mValues['Z'] = 1.31d;  // Glx
    mValues['X'] = 1.00d;  // xAa
  }
}
