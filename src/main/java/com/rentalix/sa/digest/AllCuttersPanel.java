/*
 * Renders the All Cutters text report. After the shared header, every enzyme that cuts is listed
 * under the heading for its cut count, from one up to the digest's largest count. writeLine prints
 * each enzyme's row of fragment positions, and a closing line gives the site and enzyme totals.
 * numWidth must be set before any row is written.
 */
package com.rentalix.sa.digest;

import com.rentalix.F;

import java.util.Collections;
import java.util.Vector;

public class AllCuttersPanel extends DigestReportPanel {
  private static final int COL1              = 12;
  private static final int COL2              = 17;
  private static final int GROUPS            = 5;
  private static final String COLSPACE       = " ";

  private int numWidth = 5;

  public AllCuttersPanel() {
    super("All Cutters");
  }
  
  public void digestChanged(Digest d) {
    writeHeader(d);   
    // Digit count of the sequence length, used as the width of every number column; a length of
    // 1000 gives 4.
    numWidth = Integer.toString( d.getSeqLength() ).length();
    
    StringBuffer buf = new StringBuffer();
    buf.append(F.f( "Enzyme", COL1, F.STRING_LEFT ))
       .append(F.f(   "Site", COL2, F.STRING_LEFT ));
    buf.append("\n");
    buf.append(F.f(   "-", COL1-1, F.STRING_REPEAT ))
       .append(COLSPACE)
       .append(F.f( "-", COL1-1, F.STRING_REPEAT ));
    buf.append("\n");
    
    Vector    cutters = d.getCutters();
    // Sorts the Vector the Digest itself holds, so any later caller of getCutters sees the new
    // order.
    Collections.sort(cutters, EnzymeCuts.getComparator());
    
    int       maxCuts = d.getMaxCuts();
    int       totalCuts = 0;

    // Every cutter has a count between 1 and maxCuts, so it is printed under exactly one heading
    // and totalCuts ends as the sum of all counts. A heading still appears for a count that no
    // enzyme has.
    for (int i = 1; i <= maxCuts; ++i) {
      if (i == 1) buf.append("Unique cutters:").append("\n");
      else buf.append(i).append(" Cuts:").append("\n");
      for (int j = 0; j < cutters.size(); ++j) {
        EnzymeCuts c = (EnzymeCuts)cutters.elementAt(j);
        if (c.getCutCount() == i) { 
          totalCuts += i;
          writeLine(d, buf, c);
        }
      }
      buf.append("\n"); 
    }
    
    buf.append("  ")
       .append(totalCuts)
       .append(" sites found with ")
       .append(cutters.size())
       .append(" enzymes.").append("\n");
    
    textArea.append(buf.toString());
  }
      
  void writeLine(Digest digest, StringBuffer buf, EnzymeCuts c) {
    String name = c.getEnzymeName();
    buf.append(F.f((name.startsWith("*") ? name : COLSPACE + name), COL1, F.STRING_LEFT));
    buf.append(F.f( c.getEnzymeSite(), COL2, F.STRING_LEFT ));
    int start = 1;
    int count = 0;
    // Each site prints its start and the distance to its cut, and that cut then becomes the next
    // start. With length 1000 and cuts at 100 and 400, the row reads 1 (99) 100 (300) 400 (601)
    // 1000.
    for(CutSite s : (Vector<CutSite>) c.getCutSites()) {
      int stop = s.getCutPosition();
      buf.append(F.f( start, numWidth ));
      buf.append(" (");
      buf.append(F.f( stop-start, numWidth ));
      buf.append(") ");
      start = stop;
      // count reaches 6 on the sixth site, so a row wraps after every six sites.
      if (++count > GROUPS) {
        buf.append("\n").append( F.f( "", COL1 + COL2 ) );
        count = 0;
      }
    }
    buf.append(F.f( start, numWidth ));
    buf.append(" (");
    buf.append(F.f( digest.getSeqLength() - start + 1, numWidth ));
    buf.append(") ");
    buf.append(F.f( digest.getSeqLength(), numWidth ));
    buf.append("\n");
  }
 
}
