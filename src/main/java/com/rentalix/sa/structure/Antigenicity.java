package com.rentalix.sa.structure;

public final class Antigenicity extends SmoothingFilter {

  private static final String cName =
    "Hopp and Woods - Antigenicity";
  private static final String cReference =
    "Hopp, T.P., and Woods, K.R., Proc. Nat. Acad. Sci. USA 78, 3824-3828, 1981";

  /**
   * The filter method is handed to SmoothingFilter, and the scale values set below are what the
   * graph uses as its vertical limits.
   */
  public Antigenicity(int method) {
    super(method);
    mName = cName;
    // The profile is averaged over 6 residues.
    mWindow = 6;
    mGraphMax = 3.0d;
    mGraphMin = -3.5d;
    // The base line sits at zero, so bars above it mark hydrophilic regions and bars below it mark
    // hydrophobic ones.
    mCutoff = 0.0d;
  }

  @Override
  protected void setValues() {
    mValues['A'] = -0.5d;
    mValues['R'] = 3.0d;
    mValues['N'] = 0.2d;
    mValues['D'] = 3.0d;
    mValues['C'] = -1d;
    mValues['Q'] = 0.2d;
    mValues['E'] = 3.0d;
    mValues['G'] = 0.0d;
    mValues['H'] = -0.5d;
    mValues['I'] = -1.8d;
    mValues['L'] = -1.8d;
    mValues['K'] = 3.0d;
    mValues['M'] = -1.3d;
    mValues['F'] = -2.5d;
    mValues['P'] = 0.0d;
    mValues['S'] = 0.3d;
    mValues['T'] = -0.4d;
    mValues['W'] = -3.4d;
    mValues['Y'] = -2.3d;
    mValues['V'] = -1.5d;
    // B, Z and X give values for ambiguous or unknown residues so that such letters still get a
    // score.
    mValues['B'] = 1.6d;  // Asx
    mValues['Z'] = 1.6d;  // Glx
    mValues['X'] = -0.2d;  // xAa
  }
}
