/*
 * Renders a digest as a text restriction map. Each call rebuilds a report layout of the top
 * strand, the reversed revComp result and three translation frames, then walks the sequence in
 * 60-base blocks: cut sites in each block are gathered from every enzyme group, sorted, and
 * printed one per line above that block of the layout.
 */
package com.rentalix.sa.digest;

import com.rentalix.F;
import com.rentalix.Sequence;
import com.rentalix.report.ReportLayout;
import com.rentalix.report.SequenceMember;
import com.rentalix.report.TranslationFrameMember;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
  Shows the restriction map: each block of sequence with the enzymes
  cutting in it listed above.
 */
public class RestrictionMapPanel extends DigestReportPanel  {

	
	/**
	 * Both the block length and the modulus that places each enzyme name over its column.
	 */
	static final int	basesPerLine = 60;		// Number of bases per line
	
	
	public RestrictionMapPanel() {
		super("Map");
	}
	
   /**
	* Update the panel when session model digest changes.
	*/
    public void digestChanged(Digest digest)  {
		writeHeader(digest);
		
        Vector        cutters = digest.getCutters();
        ReportLayout 	rLayout = new ReportLayout();
        int            		 start, end;
		
		// Build the report layouts
		String		seq = digest.getSequence().getSequence();
		rLayout.add(new SequenceMember(seq,8/*line size*/));
		// The revComp result is reversed before it is laid out under seq, so both strands run in
		// the same direction.
		StringBuffer revComp = new StringBuffer(Sequence.revComp(seq)) ;
		revComp.reverse();
		rLayout.add(new SequenceMember(revComp.toString(),8/*line size*/));
		rLayout.add(new TranslationFrameMember(seq,9/*line size*/,1));
		rLayout.add(new TranslationFrameMember(seq,9/*line size*/,2));
		rLayout.add(new TranslationFrameMember(seq,9/*line size*/,3));
        
		Writer writer = new StringWriter();
        try {
			Comparator comparator = CutSite.getComparator();
            for (start = 0; start <= seq.length(); 
                 start += RestrictionMapPanel.basesPerLine)  {
                end  = start + RestrictionMapPanel.basesPerLine;
                Vector lineCuts = findCutsInRange(cutters, start, end);
                Collections.sort(lineCuts,comparator);
                // Reversing after the sort prints the sites in the comparator's opposite order,
                // top to bottom.
                Collections.reverse(lineCuts);
                for(Iterator ii = lineCuts.iterator(); ii.hasNext(); ) {
                    CutSite  cutSite = (CutSite)ii.next();
                    String     name  = cutSite.getEnzymeName();
                    // Right-aligns the name over its pattern column: position 125 gives 125 % 60 =
                    // 5, and a five-letter name then gets 5 - 5 + 7 = 7 spaces.
                    int      spaces  = cutSite.getPatternPosition() % basesPerLine;

					// A pattern position that is a multiple of 60 maps to the block's last column,
					// not column zero.
					if(spaces == 0)  spaces = RestrictionMapPanel.basesPerLine;
					spaces -= name.length();
					spaces += 8 /* sequence num len */ - 1;
                    writer.write(F.f(" ", spaces, F.STRING_REPEAT));
                    writer.write(cutSite.getEnzymeName());
                    writer.write(" ");
                    writer.write(cutSite.getEnzymeSite());
                    writer.write(" ");
                    writer.write("\n");
                }
 	            rLayout.write(writer, start, end);
                writer.write("\n\n");
            }
			writer.flush();
        }
        catch (IOException ex) { }
        
		textArea.append(writer.toString());
		textArea.setCaretPosition(0);
    }

    /**
     * Collects cut sites whose cut position lies in (start, end]: with start 0 and end 60,
     * position 60 is included and 0 is not, so each positive position lands in only one block.
     */
    private Vector findCutsInRange(Vector cutters, int start, int end) {
        Vector   lineCuts = new Vector();
        for(Iterator ii = cutters.iterator(); ii.hasNext(); ) {
            EnzymeCuts group = (EnzymeCuts)ii.next();
            Vector sites = group.getCutSites();
                // Loop through each similar site
            for(Iterator si = sites.iterator(); si.hasNext(); ) {
                CutSite cutSite = (CutSite)si.next();
                int  cutSitePos = cutSite.getCutPosition();
                    if (cutSitePos > start && cutSitePos <= end)
                        lineCuts.addElement(cutSite);
            }
        }
        return lineCuts;
    }
	
}
