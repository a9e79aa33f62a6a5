package com.rentalix.sa.orf;

import com.rentalix.giv.MapGlyph;
import com.rentalix.giv.MapGlyphListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

/**
 * This class implements event capturing for the ORF analysis.
 */
public class ORFGlyphListener implements MapGlyphListener {
	JLabel   reporterLabel;
	PropertyChangeListener 		listener;

	
	/**
	 * The listener is used to notify observers that a glyph has been examined
	 * via mouse click or double click.
	 * 
	 * @param pcl the listener to notify
	 * @param reporter the label showing the selected glyph, may be null
	 */
	public ORFGlyphListener(PropertyChangeListener pcl, JLabel reporter) {
		super();
		reporterLabel = reporter;
		listener = pcl;
	}


	/**
	 * Capture single clicks in the viewer and notify listeners.
	 *
	 * @param mg the glyph that was clicked
	 */
	public void glyphSelected( MapGlyph mg ) {
		StringBuffer sb = new StringBuffer();
		if ( mg != null ) {
			final boolean orf = mg.getLabel().equals("ORF");
			// region[0] holds the strand sign, and region[1..2] the 1-based from and to.
			final int[] region = (int[])mg.getClientProperty("region");
			sb.append(mg.getLabel()).append(", ");
			sb.append(region[1]);
			sb.append( region[0]>0 ? "->" : "<-");
			sb.append(region[2]);
			// Length counts both ends; len/3 drops a partial codon, so 10 bp reports 3 aa.
			int len = region[2] - region[1] + 1;
			if ( orf ) {
				sb.append(" (" + len + " bp");
				sb.append(", ").append((len/3) + " aa)");
			}
			//
			//	Notify listeners of selection. Span uses 0-based coords.
			//	
			int[] span = new int[2];
			// Turns the 1-based inclusive range into a 0-based start and an exclusive end; for
			// example 4..9 becomes 3..9.
			span[0] = region[1] - 1;
			span[1] = region[2];
			listener.propertyChange( new PropertyChangeEvent(this,"orfSelectionChanged",null,span) );
		}
		
		//
		//	Set the message
		//
		if ( reporterLabel != null ) reporterLabel.setText( sb.toString() );
	}


	/**
	 * Capture double clicks in the viewer and notify listeners.
	 *
	 * @param mg the glyph which was double clicked
	 */
	public void glyphLaunched( MapGlyph mg ) {
		if ( mg != null ) {
			// Only forward-strand ORFs raise the double-click event.
			if (mg.getLabel().equals("ORF") && (((int[]) mg.getClientProperty("region"))[0] > 0)) {
				listener.propertyChange( new PropertyChangeEvent(this,"orfDoubleClicked",null,null) );
			}
		}
	}
}
