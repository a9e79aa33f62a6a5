package com.rentalix.sa.digest;

import com.rentalix.F;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * Responsible for displaying unique cutters.
 */

public class UniqueCuttersPanel extends DigestReportPanel {
	
	// Number of data columns at the bottom
	private static final int		GROUPS = 5;
	// Column widths of 1st and 2nd data columns
	private static final int		COL1 = 12, COL2 = 17;
	// Space between columns
	private static final String		COLSPACE = " ";
	
	private int						numWidth = 5;		// Computed
	
	public UniqueCuttersPanel() {
		super("Unique Cutters");
	}
	
   /**
	* Update the digest notebook when session model digest changes.
	*/
    public void digestChanged(Digest digest) {
    	writeHeader(digest);
		
		// Width of the position numbers, from the sequence length
		numWidth = Integer.toString(digest.getSeqLength()).length();
		
		// Column headings
		StringBuffer sb = new StringBuffer();
		sb.append(F.f("Enzyme", COL1,F.STRING_LEFT)).append(F.f("Site", COL2,F.STRING_LEFT));
		sb.append(F.f("5'",numWidth,F.STRING_RIGHT));
		// The Cut and 3' headings span a number, a parenthesised length and separators, hence
		// twice numWidth plus 4.
		sb.append(F.f("Cut",numWidth+numWidth+4,F.STRING_RIGHT));
		sb.append(F.f("3'",numWidth+numWidth+4,F.STRING_RIGHT));	
		sb.append("\n");
		sb.append(F.f("-",COL1-1,F.STRING_REPEAT)).append(" ");
		sb.append(F.f("-",COL1-1,F.STRING_REPEAT));
		
		sb.append("\n");
		
		Vector uniqueEnz = digest.getUniqueCutters();

		// Here we rebuild the EnzymeCuts vector as a CutSite vector, unwinding
		// the plurals for now.
		Vector uniqueCuts = new Vector();
		for(Iterator ii = uniqueEnz.iterator(); ii.hasNext(); ) {
			EnzymeCuts eCut = (EnzymeCuts)ii.next();
			// Loop through each cutter
			Vector cutSites = eCut.getCutSites();
			for(Iterator si = cutSites.iterator(); si.hasNext(); ) {
				CutSite aSite = (CutSite)si.next();
				uniqueCuts.addElement(aSite);
			}
		}
		Collections.sort(uniqueCuts,CutSite.getComparator());
	    for(Iterator ii = uniqueCuts.iterator(); ii.hasNext(); ) {
			CutSite cSite = (CutSite)ii.next();
			writeLine(digest,sb,cSite);
		}
		textArea.append(sb.toString());
    }
    
    void writeLine(Digest digest, StringBuffer sb, CutSite cSite) {
    	// Now write each enzyme and cut positions
		String enzymeName = cSite.getEnzymeName();
		if(!enzymeName.startsWith("*"))  enzymeName = " " + enzymeName;
		sb.append(F.f(enzymeName,COL1,F.STRING_LEFT));	
		sb.append(F.f(cSite.getEnzymeSite(),COL2,F.STRING_LEFT));	
		
		// The 5' fragment always starts at base 1, and its length is cut position minus one. The
		// 3' fragment is the sequence length minus that same value.
		int from = 1;
		int to = cSite.getCutPosition();
		int fiveFrag = to - from;
		int threeFrag = digest.getSeqLength() - fiveFrag;
		sb.append(F.f(from,numWidth)).append(" ");
		sb.append("(").append(F.f(fiveFrag,numWidth)).append(")").append(" ");
		sb.append(F.f(to,numWidth)).append(" ");
		sb.append("(").append(F.f(threeFrag,numWidth)).append(")").append(" ");
		sb.append(F.f(digest.getSeqLength(),numWidth)).append("\n");	
    }

}
