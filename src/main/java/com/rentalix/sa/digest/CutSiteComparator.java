/*
 * Orders CutSite objects by ascending cut position and returns 0 for equal positions, so sorting
 * puts sites in sequence order.
 */
package com.rentalix.sa.digest;

import java.util.Comparator;

/* package scope */ 
class CutSiteComparator implements Comparator {

  public int compare(Object p1, Object p2) {
    int p1p = ((CutSite)p1).getCutPosition();
    int p2p = ((CutSite)p2).getCutPosition();
    if (p1p <  p2p) return -1;
    if (p1p == p2p) return 0;
    return 1;
  }

  public boolean equals(Object obj) {
    return false;
  }  
}
