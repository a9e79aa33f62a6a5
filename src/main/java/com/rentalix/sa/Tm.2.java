package com.rentalix.sa;

import java.util.Hashtable;

/**
 * Tm class provides oligo tm, sequence tm and oligo free energy calculations.
 * Oligo melting temperatures are calculated using the nearest neighbor method.
 */

public
class Tm
{

  /**
   * Sequences longer than this use the GC-content formula instead of nearest-neighbor sums.
   */
  static int MAX_NN_TM_LENGTH = 36;
  /** definition of error for TM, an impossibly low number */
  public static double OLIGOTM_ERROR = -999999.9999;

  // Nearest-neighbor entropy (S), enthalpy (H) and free energy (G) parameters
  static final Hashtable S = new Hashtable(25);
  static final Hashtable H = new Hashtable(25);
  static final Hashtable G = new Hashtable(25);


  /**
   * Each table holds all 25 dinucleotides over A, C, G, T and N; any other character pair gives a
   * null lookup and a NullPointerException in the callers.
   */
  static
  {
    S.put("AA", new Integer(240));
    S.put("AC", new Integer(173));
    S.put("AG", new Integer(208));
    S.put("AT", new Integer(239));
    S.put("AN", new Integer(215));
    S.put("CA", new Integer(129));
    S.put("CC", new Integer(266));
    S.put("CG", new Integer(278));
    S.put("CT", new Integer(208));
    S.put("CN", new Integer(220));
    S.put("GA", new Integer(135));
    S.put("GC", new Integer(267));
    S.put("GG", new Integer(266));
    S.put("GT", new Integer(173));
    S.put("GN", new Integer(210));
    S.put("TA", new Integer(169));
    S.put("TC", new Integer(135));
    S.put("TG", new Integer(129));
    S.put("TT", new Integer(240));
    S.put("TN", new Integer(168));
    S.put("NA", new Integer(168));
    S.put("NC", new Integer(210));
    S.put("NG", new Integer(220));
    S.put("NT", new Integer(215));
    S.put("NN", new Integer(203));

    H.put("AA", new Integer(91));
    H.put("AC", new Integer(65));
    H.put("AG", new Integer(78));
    H.put("AT", new Integer(86));
    H.put("AN", new Integer(80));
    H.put("CA", new Integer(58));
    H.put("CC", new Integer(110));
    H.put("CG", new Integer(119));
    H.put("CT", new Integer(78));
    H.put("CN", new Integer(91));
    H.put("GA", new Integer(56));
    H.put("GC", new Integer(111));
    H.put("GG", new Integer(110));
    H.put("GT", new Integer(65));
    H.put("GN", new Integer(85));
    H.put("TA", new Integer(60));
    H.put("TC", new Integer(56));
    H.put("TG", new Integer(58));
    H.put("TT", new Integer(91));
    H.put("TN", new Integer(66));
    H.put("NA", new Integer(66));
    H.put("NC", new Integer(85));
    H.put("NG", new Integer(91));
    H.put("NT", new Integer(80));
    H.put("NN", new Integer(80));

    G.put("AA", new Integer(1900));
    G.put("AC", new Integer(1300));
    G.put("AG", new Integer(1600));
    G.put("AT", new Integer(1500));
    G.put("AN", new Integer(1575));
    G.put("CA", new Integer(1900));
    G.put("CC", new Integer(3100));
    G.put("CG", new Integer(3600));
    G.put("CT", new Integer(1600));
    G.put("CN", new Integer(2550));
    G.put("GA", new Integer(1600));
    G.put("GC", new Integer(3100));
    G.put("GG", new Integer(3100));
    G.put("GT", new Integer(1300));
    G.put("GN", new Integer(2275));
    G.put("TA", new Integer(900));
    G.put("TC", new Integer(1600));
    G.put("TG", new Integer(1900));
    G.put("TT", new Integer(1900));
    G.put("TN", new Integer(1575));
    G.put("NA", new Integer(1575));
    G.put("NC", new Integer(2275));
    G.put("NG", new Integer(2550));
    G.put("NT", new Integer(1575));
    G.put("NN", new Integer(1994));
  }

  /**
   * Calculates the Tm of an oligo. The Tm is calculated with nearest neighbor
   * calculation for thermodynamic parameters.
   *
   * @param   s  string representing the oligo sequence to calculate a tm
   * @param  pc  concentration of primer in nM
   * @param  nac  concentration of monovalent cations (Na+ etc)
   * @return  Tm in degrees Celsius
   */
  public static
  double oligotm(String s, double pc, double nac)
  {
    String ds;
    int dh = 0;
    // The sum starts at 108 as an initiation term in the same units as the S table, before the
    // per-pair values are added.
    int ds1 = 108;
    double dg37 = 0.0;
    double tm = 0.0;
    if(s.length() < 2)
      return(OLIGOTM_ERROR);
    // A sequence of n bases contributes n-1 overlapping pairs; case is folded so lowercase input
    // matches the table keys.
    for(int i = 0; i < s.length() - 1; i++){
      ds = s.substring(i, i + 2);
      ds = ds.toUpperCase();
      dh += ((Integer)H.get(ds)).intValue();
      ds1+= ((Integer)S.get(ds)).intValue();
    }
    // Tm = dH / (dS + R ln(C/4)) in Kelvin, converted to Celsius, plus salt correction
    tm = dh * -100.0/(ds1 * -0.1 + 1.987 * Math.log(pc/4E9)) - 273.15
        + 16.6 * (Math.log(nac/1000.0)/Math.log(10.0));

    return(tm);
  }

  /**
   * Computes an indication of the Free energy change of the given oligo.
   *
   * @param   oligo string representing the oligo
   * @return  Value of freeE
   */
  static
  double oligodg(String oligo){
    double dg = 0.0;
    int dg37 = 0;
    String ds;
    // Fewer than two bases yield no pair, so the error sentinel is returned instead of zero.
    if( oligo.length() < 2){
      return(OLIGOTM_ERROR);
    }
    for(int i = 0; i < oligo.length()-1; i++){
      ds = oligo.substring(i, i+2);
      ds = ds.toUpperCase();
      dg37 += ((Integer)G.get(ds)).intValue();
    }
    // The table holds thousandths of a unit, so the integer sum is divided by 1000. Example: "GC"
    // gives 3100, so 3.1.
    dg = (double) dg37/1000.0;
    return(dg);
  }

  /**
   * Indicates the free energy change of the 3' end of the given oligo.
   *
   * @param   oligo string representing the oligo
   * @param   size number of bases at the 3' end to analyze
   * @return  Value of dg
   */
  public static
  double end_oligodg(String oligo, int size) {
    double dg;
    int length = oligo.length();
    // A sequence shorter than size is scored whole; otherwise only its last size bases are used.
    if(length < size){
      dg = oligodg(oligo);
    } else {
      dg = oligodg(oligo.substring(length-size));
    }
    return(dg);
  }

  /**
   * Computes the melting temperature of a given oligo sequence, taking
   * into account the primer concentration and the salt concentration
   *
   * @param seq  string representing the oligo
   * @param pc  concentration of primer in nM
   * @param nac  concentration of monovalent cations (Na+ etc)
   * @return  a value of Tm of the oligo
   */
  public static
  double seqtm(String seq, double pc, double nac) {
    double tm = 0.0;
    int len = seq.length();
    // Only lengths above 36 use the GC formula, so pc affects short sequences only.
    if(len > MAX_NN_TM_LENGTH ) {
      tm = long_seq_tm(seq, 0, len, nac);
    } else {
      // seq is short enough
      tm = oligotm(seq, pc, nac);
    }
    return(tm);
  }

  /**
   * Computes the Tm for a length of the given sequence from its GC content.
   */
  static
  double long_seq_tm(String seq, int firstseq, int len,
      double nac){
    double tm = 0.0;
    int gc = 0;
    if(len <=0) return(OLIGOTM_ERROR);
    // Counting starts at index 0 regardless of firstseq and runs for len characters, so len must
    // not exceed the sequence length.
    for(int i=0; i < len; i++){
      char c = seq.charAt(i);
      if('G' == c || 'g' == c || 'C' == c || 'c' == c) gc++;
    }

    // Example: 100 bases with 50 G or C at nac 50 give 81.5 + 16.6*log10(0.05) + 20.5 - 6, about
    // 74.4.
    tm= 81.5+ 16.6 * Math.log(nac/1000.0)/Math.log(10.0) + 41.0 * ((double)gc/len) - 600.0/len;
    return(tm);
  }


}
