/*
 * Hosts the map component and a reporter label below it. buildPatternMap parses the PATTERNS XML
 * from PatternPanel into a map view and installs it. installMapView attaches a glyph listener that
 * reports clicks in the label and passes them to the owning panel.
 */
package com.rentalix.sa.pattern;

import com.rentalix.giv.GIVPanel;
import com.rentalix.giv.MapView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class PatternViewerPanel extends JPanel {
	private static final double kEdgeBorder = 0.05;
	GIVPanel givPanel = new GIVPanel(true, true, true);
	PropertyChangeListener listener;
	private final JLabel reporterLabel = new JLabel();
	
    private Vector tiles;
    private Vector glyphs;

	PatternViewerPanel(PropertyChangeListener listener) {
		this.listener = listener;
		buildUI();
		wireUI();
	}
	
	/**
	 * Swaps in a fresh map component instead of emptying the old one, so the old map and its
	 * listeners leave the display together.
	 */
	void clear() {
		remove(givPanel);
		givPanel = new GIVPanel(true, true, true);
		add(givPanel, BorderLayout.CENTER);
	}

    public void initialZoom() {
        givPanel.initialZoom();
    }

	void buildUI() {
		setLayout(new BorderLayout());
		setBackground(Color.lightGray);
		setLayout(new BorderLayout());
		add(givPanel, BorderLayout.CENTER);
		add(reporterLabel, BorderLayout.SOUTH);
	}

	void wireUI() {
	}

	/**
	 * Returns false and shows the parse error in a dialog when the XML cannot be parsed; the
	 * current map then stays as it is.
	 */
	boolean buildPatternMap(String definition) {
		StringReader inputSource = new StringReader(definition);
		MapView view = null;

		PatternXMLParser parser = new PatternXMLParser(inputSource);
		try {
			view = parser.parseXML();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
		if (view == null)
			return false;
		installMapView(view);
		return true;
	}

	/**
	 * Each installed view gets its own glyph listener, tied to the same reporter label and owning
	 * panel. The glyph and tile lists are read after installation, from the component's current
	 * contents.
	 */
	void installMapView(MapView view) {
		if (view == null)
			return;
		givPanel.installMapView(view);
        glyphs = givPanel.getGlyphs();
        tiles = givPanel.getTiles();

        view.addGlyphListener(new PatternGlyphListener(listener, reporterLabel));
	}
}
