/*
 * Turns clicks on pattern-map glyphs into text and events. A single click shows the glyph's label
 * and stored region in the reporter label and sends an "orfSelectionChanged" event to the
 * listener. A double click sends "orfDoubleClicked" only for a glyph labelled exactly "ORF" whose
 * region start is above zero.
 */
package com.rentalix.sa.pattern;

import com.rentalix.giv.MapGlyph;
import com.rentalix.giv.MapGlyphListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

public class PatternGlyphListener implements MapGlyphListener {
	JLabel reporterLabel;
	PropertyChangeListener listener;

	public PatternGlyphListener(PropertyChangeListener l, JLabel reporterLabel) {
		this.reporterLabel = reporterLabel;
		this.listener = l;
	}

	public void glyphSelected(MapGlyph glyph) {
		StringBuffer sb = new StringBuffer();
		// With no glyph, no event is sent and the label is set to an empty string.
		if (glyph != null) {
			sb.append(glyph.getLabel()).append(", ");
			int region[] = (int[]) glyph.getClientProperty("region");
			sb.append(region[0]);
			sb.append("-");
			sb.append(region[1]);
			// The region holds 1-based inclusive bounds. Subtracting one from the start gives a
			// 0-based start with an exclusive end. For example, region {4, 6} becomes {3, 6}.
			listener.propertyChange(new PropertyChangeEvent(this, "orfSelectionChanged", null, new int[] {region[0]-1, region[1]}));
		}
		if (reporterLabel != null) {
			reporterLabel.setText(sb.toString());
		}
	}

	public void glyphLaunched(MapGlyph glyph) {
		if (glyph != null) {
			if ( glyph.getLabel().equals("ORF") ) {
				int region[] = (int[]) glyph.getClientProperty("region");
				if ( region[0] > 0 )
					listener.propertyChange(new PropertyChangeEvent(this, "orfDoubleClicked", null, null));
			}
		}
	}
}
