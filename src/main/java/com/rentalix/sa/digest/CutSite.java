/*
 * Holds one match of an enzyme: the position where its recognition pattern was found and the
 * position of the cut it makes. getComparator lazily creates one shared comparator that orders
 * sites by cut position.
 */
package com.rentalix.sa.digest;

import java.util.Comparator;

public class CutSite {
  private static CutSiteComparator comparator = null;

  private final Enzyme  enzyme;
  private final int     at;
  private final int     cut;
  
  public CutSite(Enzyme enz, int at, int cut) {
    this.enzyme = enz;
    this.at     = at;
    this.cut    = cut;
  }

  public Enzyme getEnzyme() {
    return enzyme;
  }
  
  public String getEnzymeName() {
    return enzyme.getName();
  }
  
  public String getEnzymeSite() {
    return enzyme.getSite();
  }
  
  public int getCutPosition() {
    return cut;
  }
  
  public int getPatternPosition() {
    return at;
  }
  
  public static Comparator getComparator() {
    if(comparator == null)
      comparator = new CutSiteComparator();
    return comparator;
  }
}
