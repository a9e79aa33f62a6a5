package com.rentalix.sa.digest;

import com.rentalix.F;

import java.util.Collections;
import java.util.Vector;

/**
  Responsible for displaying non-cutting enzymes.

 */

public class NonCuttersPanel extends DigestReportPanel {
	
	// Number of data columns at the bottom
	private static final int		COLS = 3;
	// Column widths of 1st and 2nd data columns
	private static final int		COL1 = 15, COL2 = 20;
	// Space between columns
	private static final String		COLSPACE = " ";
	
	public NonCuttersPanel() {
		super("Non-Cutters");
	}
	
	/**
	 * Update the digest notebook when session model digest changes.
	 */
	public void digestChanged(Digest digest) {
		writeHeader(digest);
		
		StringBuffer sb = new StringBuffer();
		
		// Column headings
		for(int ii=0; ii < COLS; ii++)  { 
			sb.append(F.f("Enzyme", COL1,F.STRING_LEFT)).append(F.f("Site", COL2,F.STRING_LEFT));
			sb.append(COLSPACE);
		}
		sb.append("\n");
		for(int ii=0; ii < COLS; ii++)  { 
			// The dash rule is one short of COL1 plus a space, so a gap stays between the Enzyme
			// and Site underlines.
			sb.append(F.f("-",COL1-1,F.STRING_REPEAT)).append(" ");
			sb.append(F.f("-",COL2,F.STRING_REPEAT));
			sb.append(COLSPACE);
		}
		sb.append("\n");
		
		Vector nonCutters = digest.getNonCutters();
		Collections.sort(nonCutters,EnzymeCuts.getComparator());
		int entries = nonCutters.size();
		int rows = (int)Math.ceil((double)entries/COLS);
		// With no non-cutters, only the headings are written.
		if(entries > 0) {
			// Write the left column then the second column, then the third...
			for(int row=0; row < rows; row++) {
				for(int col=0; col < COLS; col++) {
					// Column-major layout: entry k goes to column k/rows, row k%rows, so the list
					// reads down each column. With 7 entries and 3 columns, rows is 3 and the
					// columns hold 0-2, 3-5 and 6.
					int k = col*rows+row;
					if(k < entries)  {
						EnzymeCuts eCut = (EnzymeCuts)nonCutters.elementAt(k);
						String name = eCut.getEnzymeName();
						// Names not starting with "*" get one leading space, so marked and
						// unmarked names line up in the same column.
						if(!name.startsWith("*"))  name = " " + name;
						sb.append(F.f(name,COL1,F.STRING_LEFT));
						sb.append(F.f(eCut.getEnzymeSite(),COL2,F.STRING_LEFT));
						sb.append(COLSPACE);						
					}
				}
				sb.append("\n");
			}
		}

		textArea.append(sb.toString());
	}
	
}
