package com.rentalix.sa.digest;

import com.rentalix.F;

import java.util.Collections;
import java.util.Vector;

/**
  Responsible for displaying a formatted list of cutters.
 */

public class SiteUsagePanel extends DigestReportPanel {
	
	// Number of data columns at the bottom
	private static final int		COLS = 5;
	// Column widths of 1st and 2nd data columns
	private static final int		COL1 = 12, COL2 = 4;
	// Space between columns
	private static final String		COLSPACE = "    ";

	public SiteUsagePanel() {
		super("Site Usage");
	}
	
   /**
	* Update the site usage notebook when session model digest changes.
	*/
    public void digestChanged(Digest digest) {
		writeHeader(digest);
	
		StringBuffer sb = new StringBuffer();
		
		// Column headings
		for(int ii = 0; ii < COLS ; ii++)  { 
			sb.append(F.f("Enzyme", COL1,F.STRING_LEFT)).append(F.f("Cuts",COL2,F.STRING_LEFT));
			sb.append(COLSPACE);
		}
		sb.append("\n");
		for(int ii = 0; ii < COLS ; ii++)  { 
			sb.append(F.f("-",COL1-1,F.STRING_REPEAT)).append(" ");
			sb.append(F.f("-",COL2,F.STRING_REPEAT));
			sb.append(COLSPACE);
		}
		sb.append("\n");
	
		Vector allCutters = digest.getAllCutters();
		Collections.sort(allCutters,EnzymeCuts.getComparator());
		int entries = allCutters.size();
		// rows is the ceiling, so the last column may be short; k >= entries skips the empty
		// cells.
		int rows = (int)Math.ceil((double)entries/COLS);
	
		// Write the left column then the second column, etc...
		for(int row =0; row < rows; row++) {
			for(int col = 0; col < COLS; col++) {
				// Column-major fill, so the sorted list reads down each column. For example, 12
				// entries in 5 columns gives rows 3, and column 1 holds entries 3-5.
				int k = col*rows+row;
				if(k < entries)  {
					EnzymeCuts eCut = (EnzymeCuts)allCutters.elementAt(k);
					String enzymeName = eCut.getEnzymeName();
					// A leading space pads unmarked names so they align with names starting with
					// "*".
					if(!enzymeName.startsWith("*"))  enzymeName = " " + enzymeName;
					sb.append(F.f(enzymeName,COL1,F.STRING_LEFT));
					int hits = eCut.getCutCount();
					// Zero cuts print as "-" instead of 0, right-aligned like the counts.
					if(hits == 0)
						sb.append(F.f("-",COL2,F.STRING_RIGHT));
					else				
						sb.append(F.f(hits,COL2,F.STRING_RIGHT));
					sb.append(COLSPACE);
				}
			}
			sb.append("\n");
		}
	
		textArea.append(sb.toString());
    }
    
}
