package com.rentalix.sa.digest;

import com.rentalix.F;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * Responsible for displaying the fragments that the selected enzymes together cut the sequence
 * into.
 */

public class FragmentsPanel extends DigestReportPanel {

	// Column width of the enzymes at the fragment ends
	private static final int		COL1 = 12;
	// Space between columns
	private static final String		COLSPACE = " ";

	/**
	 * Placeholder width only. digestChanged recomputes it before any writeLine call, so the header
	 * and every row share one width.
	 */
	private int						numWidth = 6;		// Computed

	public FragmentsPanel() {
		super("Fragments");
	}

   /**
	* Update the fragments notebook when session model digest changes.
	*/
	public void digestChanged(Digest digest) {
		writeHeader(digest);

		// Width of the position numbers, from the sequence length, at least that of "Length"
		numWidth = Math.max(6, Integer.toString(digest.getSeqLength()).length());

		// Column headings
		StringBuffer sb = new StringBuffer();
		sb.append(F.f("From",numWidth)).append(COLSPACE);
		sb.append(F.f("To",numWidth)).append(COLSPACE);
		sb.append(F.f("Length",numWidth)).append(COLSPACE).append(COLSPACE);
		sb.append(F.f("5' End",COL1,F.STRING_LEFT)).append(COLSPACE).append("3' End");
		sb.append("\n");
		for(int ii = 0; ii < 3; ii++)
			sb.append(F.f("-",numWidth,F.STRING_REPEAT)).append(COLSPACE);
		sb.append(COLSPACE).append(F.f("-",COL1,F.STRING_REPEAT)).append(COLSPACE);
		sb.append(F.f("-",COL1,F.STRING_REPEAT));
		sb.append("\n");

		// The cut sites of all cutters, by cut position
		Vector cuts = new Vector();
		for(Iterator ii = digest.getCutters().iterator(); ii.hasNext(); ) {
			cuts.addAll(((EnzymeCuts)ii.next()).getCutSites());
		}
		// Sorting by position puts sites that share a cut position next to each other. The
		// grouping loop below depends on that.
		Collections.sort(cuts,CutSite.getComparator());

		// A cut position is the first base of the next fragment; enzymes cutting at the same
		// position end the same fragment.
		int from = 1;
		String fromEnzymes = "";
		int k = 0;
		// Each pass uses up every site at one position. For cuts A and B at 10, C at 25, and
		// length 40, the rows are 1-9 (to A,B), 10-24 (A,B to C) and 25-40 (C to nothing).
		while(k < cuts.size()) {
			int to = ((CutSite)cuts.elementAt(k)).getCutPosition();
			String toEnzymes = ((CutSite)cuts.elementAt(k++)).getEnzymeName();
			while(k < cuts.size() && ((CutSite)cuts.elementAt(k)).getCutPosition() == to) {
				toEnzymes += "," + ((CutSite)cuts.elementAt(k++)).getEnzymeName();
			}
			// A cut position is the first base of the next fragment, so this fragment ends one
			// base before it.
			writeLine(sb, from, to - 1, fromEnzymes, toEnzymes);
			from = to;
			fromEnzymes = toEnzymes;
		}
		// This row is always written. With no cutters it is the whole sequence, 1 to length, with
		// no enzyme at either end.
		writeLine(sb, from, digest.getSeqLength(), fromEnzymes, "");

		textArea.append(sb.toString());
	}

	void writeLine(StringBuffer sb, int from, int to, String fromEnzymes, String toEnzymes) {
		sb.append(F.f(from,numWidth)).append(COLSPACE);
		sb.append(F.f(to,numWidth)).append(COLSPACE);
		sb.append(F.f(to - from + 1,numWidth)).append(COLSPACE).append(COLSPACE);
		sb.append(F.f(fromEnzymes,COL1,F.STRING_LEFT)).append(COLSPACE).append(toEnzymes).append("\n");
	}

}
