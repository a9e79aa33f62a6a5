/*
 * Marks likely transmembrane segments by repeatedly finding the 17-residue window with the highest
 * average hydropathy, scoring it and masking it so the next pass finds another. analyze drives the
 * loop. Ymax sets MaxH and Index over the current sequence, and Extend widens a hit using Limit.
 * They share state through instance fields, so Ymax must run before Extend. Sequences of 34
 * residues or fewer return null.
 */
package com.rentalix.sa.structure;

public final class ALOM implements SequenceAnalyzer {

  // Constants:
  private static final
    String mName = "Transmembrane Prediction (Klein, Kanehisa & DeLisi)";
  private static final String Symbols = "ARNDBCQEZGHILKMFPSTWYVX*";
  private static final double[] Values = {
     1.8, -4.5, -3.5, -3.5, -3.5,  2.5, -3.5, -3.5, -3.5, -0.4,
    -3.2,  4.5,  3.8, -3.9,  1.9,  2.8, -1.6, -0.8, -0.7, -0.9,
    -1.3,  4.2, -0.5, -0.5
  };
  private static final double thresholdOffset = 1.582;
  private static final double slopeFactor = -1.0;

  // Instance variables:
  private double  MaxH;
  private int     Index;
  private int     Left;
  private int     Right;
  private StringBuffer Seq;
  private int     Len;
  private int     Window;

  @Override
  public String getName() {
    return mName;
  }
  @Override
  public double getGraphMin() {
    return Double.NEGATIVE_INFINITY;
  }
  @Override
  public double getGraphMax() {
    return Double.POSITIVE_INFINITY;
  }
  @Override
  public double getGraphCutoff() {
    return 0d;
  }

  @Override
  public double[] analyze(String seqStr) {
    double factor = 0.0;
    double factLim = 80.0;
    boolean flag = false;
    seqStr = seqStr.toUpperCase();
    Window = 17;
    Seq = new StringBuffer(seqStr);
    Len = Seq.length();
    if (Len <= 2 * Window) {
      return null;
    }
    double[] result = new double[Len];
    while (true) {
      Ymax();
      // A window counts as a hit only when MaxH exceeds 1.582. For example, MaxH 2.0 gives factor
      // -0.418 and exponent -3.77, so 3.77 is written over the widened segment.
      factor = slopeFactor * MaxH + thresholdOffset;
      double exponent = -9.02*MaxH + 14.27;
      double expFactor = Math.exp(exponent);
      if (factor < 0d) {
        flag = true;
        Extend();
        for (int i = Left; i <= Right; i++) {
          result[i] = -exponent;
        }
      } else {
        // After one hit, a weaker window is still scored while exp(exponent) <= 80, which needs
        // MaxH of about 1.10 or more. Otherwise the loop ends.
        if (flag && expFactor <= factLim) {
          for (int i = Index; i < Index + Window; i++) {
            result[i] = -exponent;
          }
        } else {
          break;
        }
      }
      // mask the segment just found so the next pass finds another one
      for (int i = Index; i < Index + Window; i++) {
        // R has the table's lowest value, -4.5, so a masked window averages the minimum.
        Seq.setCharAt(i, 'R');
      }
    }
    return result;
  }

  /**
   * Finds the hydropathy window and average value for this sequence
   */
  private void Ymax() {
    int i = 0;
    double[] v = new double[Len];
    for (i = 0; i < Len; ++i) {
      int j = Symbols.indexOf(Seq.charAt(i));
      // Characters outside Symbols score -0.5.
      v[i] = (j > -1) ? Values[j] : -0.5;
    }
    double sum = 0.0;
    Index = 0;
    for (int j = 0; j < Window; ++j) {
      sum += v[j];
    }
    MaxH = sum / Window;
    // Strict > keeps the earliest window on ties. Index is the start of the best window.
    for (i = 0; (i + Window) < Len; ++i) { 
      sum = sum - v[i] + v[i + Window];
      double average = sum / Window;
      if (average > MaxH) {
        MaxH = average;
        Index = i + 1;
      }
    }
    v = null;
  }

  private void Extend() {
    Left = Index - 1;
    while (Left >= 0) {
      // Left steps back while the window starting there still averages above 1.582. The ++Left
      // below undoes the failing step.
      if ((slopeFactor * (Limit(Window, Left)) + thresholdOffset) < 0d) {
        --Left;
      } else {
        break;
      }
    }
    ++Left;
    Right = Index + Window;
    while (Right < Len) {
      if ((slopeFactor * (Limit(Window, Right - Window)) + thresholdOffset) < 0d) {
        ++Right;
      } else {
        break;
      }
    }
    // Keeps Right inside the sequence when growth ran to the end.
    Right = (Right < Len) ? Right : Len - 1;
  }

  /**
   * Finds the hydropathy for the segment specified and returns the average
   */
  private double Limit(int L, int P) {
    int i = 0;
    int j = 0;
    double d = 0.0;
    double result = 0.0;
    double[] value = new double[L];
    for (i = 0; i < L; ++i) {
      j = 0;
      // Characters not among the first 23 symbols fall to index 23, which scores -0.5.
      while (j < 23) {
        if ((Seq.charAt(P + i)) == Symbols.charAt(j)) {
          break;
        }
        ++j;
      }
      value[i] = Values[j];
    }
    d = 0.0;
    for (i = 0; i < L; ++i) {
      d += value[i];
    }
    result = d/L;
    value = null;
    return result;
  }
}
