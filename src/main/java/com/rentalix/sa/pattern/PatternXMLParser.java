/*
 * SAX handler that builds a map view from PATTERNS XML. The root element sets the view extent and
 * the match style. Each panel element adds a titled map panel that stacks down the view. Each
 * match element adds a glyph spanning its range to a floating tile, and endElement hands that tile
 * to the current panel. The root must come before any panel, because panels copy the extent that
 * the root sets.
 */
package com.rentalix.sa.pattern;

import com.rentalix.giv.ElementStyle;
import com.rentalix.giv.GIVColors;
import com.rentalix.giv.MapGlyph;
import com.rentalix.giv.MapPanel;
import com.rentalix.giv.MapTile;
import com.rentalix.giv.MapView;
import com.rentalix.sa.SequenceAnalysis;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class PatternXMLParser extends DefaultHandler {
	/**
	 * Static, so it is shared by all parser instances; each parseXML call replaces it with a new
	 * view.
	 */
	private static MapView mapView;
	private static String xmlSource = "Patterns";

	private static final int kNoPCDATA = 0;
	private static final double kEdgeBorder = 0.05;

	private String mapName = "Pattern Viewer";
	private int minExtent = -5;
	private int maxExtent = 105;

	private MapPanel framePanel = null;
	private MapTile matchTile;
	private Vector cDNAs = new Vector();
	private final Color defaultBkgColor = GIVColors.getColor("AGA 06");

	private final Hashtable elementStyleTable = new Hashtable();

	Reader reader;
	boolean forward = true;
	String panelName = "";

	public PatternXMLParser(Reader r) {
		this.reader = r;
	}

	/**
	 * Parses the whole document in one pass and returns the filled view. Every failure is reported
	 * as an IOException. FileNotFoundException is caught before IOException because it is a
	 * subclass of it. SAX and other errors get a message prefix.
	 */
	public MapView parseXML() throws IOException {
		mapView = new MapView();
		XMLReader p = null;

		try {
			p = SequenceAnalysis.getXMLReader();
			p.setErrorHandler(SequenceAnalysis.getSAXErrorHandler());
			p.setContentHandler(this);

			InputSource jobSource = new InputSource(reader);
			p.parse(jobSource);

		} catch (FileNotFoundException e) {
			throw new IOException("File not Found:  " + e.getMessage());
		} catch (IOException e) {
			throw e;
		} catch (SAXException e) {
			throw new IOException("Fatal SAX Error:  " + e.getMessage());
		} catch (Exception e) {
			throw new IOException("Exception:  " + e.getMessage());
		}

		return mapView;
	}

	public void startDocument() throws SAXException {
	}

	public void characters(char[] buf, int offset, int len) throws SAXException {
	}

	public void startElement(String namespaceURI, String sName,
			String qualifiedName, Attributes atts) throws SAXException {

		// Elements are matched by local name; any other element is ignored.
		if (sName.equals("PATTERNS"))
			doInitialize(atts);

		else if (sName.equals("panel"))
			doPanel(atts);

		else if (sName.equals("match"))
			doMatch(atts);
	}

	/**
	 * Runs for every closing tag, not only panel tags. While a panel has a match tile, that tile
	 * is passed to framePanel.add at each closing match and again at the closing panel. doPanel
	 * sets the tile to null, so a tile never reaches a later panel.
	 */
	public void endElement(String namespaceURI, String sName, String qualifiedName)
			throws SAXException {
		if (matchTile != null)
			framePanel.add(matchTile);
	}

	public void endDocument() throws SAXException {
	}

	/**
	 * Pads the extent by 5% of the length on each side, with at least -1 below and length + 2
	 * above. For length 1000, the extent is -50 to 1050. For length 10, the padding truncates to 0
	 * and 10, so the limits -1 and 12 are used.
	 */
	private void doInitialize(Attributes atts) {
		addStyleFor("match", "Blue Gray", "Never", "Below", 8);

		mapName = atts.getValue("name");

		int seqLength = Integer.parseInt(atts.getValue("length"));
		minExtent = -(int) (seqLength * kEdgeBorder);
		maxExtent = (int) (seqLength * (1.0 + kEdgeBorder));

		minExtent = (minExtent < -1) ? minExtent : -1;
		maxExtent = (maxExtent > seqLength + 2) ? maxExtent : seqLength + 2;

		mapView.setExtent(minExtent, maxExtent);
	}

	/**
	 * Every panel gets the same look and stacks down the view. Its title is the label attribute,
	 * which for a bad regex includes the error text.
	 */
	private void doPanel(Attributes atts) {
		panelName = atts.getValue("label");
		String bkg = "Peach";
		String buoyancy = "StackDown";
		int margin = 0;
		int spacing = 2;
		framePanel = new MapPanel();
		framePanel.setBuoyancy(buoyancy, margin, spacing);
		framePanel.setWallpaper(GIVColors.getColor(bkg));
		framePanel.setTitle(panelName);
		framePanel.setExtent(minExtent, maxExtent);
		mapView.add(framePanel);
		matchTile = null;
	}

	/**
	 * Turns display and position words, compared without case, into the numeric codes ElementStyle
	 * takes. An unknown word leaves the code at 0, the same as "Always" or "Below". The style is
	 * stored by label and found again by doMatch.
	 */
	private void addStyleFor(String label, String color, String display,
			String position, int height) {
		ElementStyle elementStyle = new ElementStyle();

		int elementLabelDisplay = 0;
		if (display.equalsIgnoreCase("Always")) {
			elementLabelDisplay = 0;
		} else if (display.equalsIgnoreCase("Bigger")) {
			elementLabelDisplay = 1;
		} else if (display.equalsIgnoreCase("Never")) {
			elementLabelDisplay = 2;
		}
		elementStyle.labelDisplay(elementLabelDisplay);

		int elementLabelPosition = 0;
		if (position.equalsIgnoreCase("Below")) {
			elementLabelPosition = 0;
		} else if (position.equalsIgnoreCase("Above")) {
			elementLabelPosition = 1;
		}
		elementStyle.labelPosition(elementLabelPosition);

		elementStyle.barHeight(height);
		elementStyle.setColor(GIVColors.getColor(color));
		elementStyleTable.put(label, elementStyle);
	}

	/**
	 * The from and to values are 1-based and inclusive. The glyph spans from to to + 1, so from=4
	 * to=6 covers 4 to 7. The region property keeps {4, 6}, which PatternGlyphListener reads when
	 * the glyph is clicked.
	 */
	private void doMatch(Attributes atts) {
		int from = Integer.parseInt(atts.getValue("from"));
		int to = Integer.parseInt(atts.getValue("to"));

		final ElementStyle elementStyle = (ElementStyle) elementStyleTable
				.get("match");
		final MapGlyph g = new MapGlyph(panelName, from, to + 1, elementStyle);

		final int[] r = new int[2];
		r[0] = from;
		r[1] = to;
		g.putClientProperty("region", r);

		// The tile is created at the first match of each panel, so panels without matches get no
		// tile.
		if (matchTile == null) {
			matchTile = new MapTile("Floating", 0, 3);
		}
		matchTile.add(g);
	}
}
