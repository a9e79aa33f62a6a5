/*
 * Turns a stream of SAX element events into a gene map: the Hybrid element fills a table of draw
 * styles, DNAClone sizes and adds two panels to the MapView, and the later elements build tiles
 * and glyphs inside them. The handler keeps the current gene, cDNA and EST tiles in fields. Start
 * events create or fill them, and end events attach each finished tile to its parent. So the order
 * must be Hybrid, then DNAClone, then Gene, then cDNA, then EST, or the style lookups and tile
 * references are still null.
 */
package com.rentalix.giv;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class NorthXMLHandler extends DefaultHandler {
	private static final int kNoPCDATA = 0;
	private static final double kEdgeBorder = 0.05;   // 5% buffer at ends of all panels
	
	/**
	 * Maps element names such as "Gene" or "HSP" to their ElementStyle, filled only by
	 * doInitialize, so a glyph built before Hybrid is seen gets a null style.
	 */
	private final Hashtable elementStyleTable = new Hashtable();
	String xmlSource;
	private MapView mapView;
	/**
	 * Both panels are created once here and only configured and added to the view when a DNAClone
	 * element arrives.
	 */
	private final MapPanel bacMapPanel = new MapPanel();
	private final MapPanel estMapPanel = new MapPanel();
	
	// maintain references to the currently active tiles
	private MapTile clusterTile;
	private MapTile consensusTile;
	private MapTile exonTile;
	private MapTile ebTile;
	private MapTile cDnaTile;
	private MapTile estTile;

	/**
	 * Create a NorthXMLHandler
	 */
	NorthXMLHandler(MapView mapView) {
		this.mapView = mapView;
	}
	

/*****************************************************************************/
/**                         Interface ErrorHandler                          **/
/*****************************************************************************/

	public void setXMLSource(String xmlSource) {
		this.xmlSource = xmlSource;
	}

/*****************************************************************************/
/**                        Interface ContentHandler                          **/
/*****************************************************************************/

	/**
	 * A startDocument event signals the beginning of
	 * the XML data.
	 */
	public void startDocument() {
	}

	/**
	 * Character data is ignored, so every value this handler reads comes from attributes.
	 */
	public void characters(char[] ch,int start,int len) {
		return;
	}

	/**
	 * Dispatches on the element name alone. Exons and HSP share one builder, and mRNAspan and
	 * Consensus share another. A name not listed here is skipped without error.
	 */
	public void startElement(String name,Attributes attributes) {
		if (name.equals("Hybrid")) {
			doInitialize(attributes);
		} else
		if (name.equals("DNAClone")) {
			doDNAClone(attributes);
		} else
		if (name.equals("Gene")) {
			doGene(attributes);
		} else
		if (name.equals("cDNA")) {
			doCDNA(attributes);
		} else
		if (name.equals("PlusFrameEST")) {
			addEST(attributes,"+ Frame EST");
		} else
		if (name.equals("MinusFrameEST")) {
			addEST(attributes,"- Frame EST");
		} else
		if (name.equals("Exons")) {
			addHSP(attributes);
		} else
		if (name.equals("HSP")) {
			addHSP(attributes);
		} else
		if (name.equals("mRNAspan")) {
			doRNAspan(attributes);
		} else
		if (name.equals("Consensus")) {
			doRNAspan(attributes);
		} else
		if (name.equals("Coding")) {
			doRNA("Exon",attributes);
		} else
		if (name.equals("NonCoding")) {
			doRNA("Intron",attributes);
		} else
		if (name.equals("ExonBoundary")) {
			doExonBoundary(attributes);
		}
	}

	/**
	 * Attaches finished tiles from the inside out: an EST tile joins its cDNA tile, the cDNA tile
	 * joins the gene cluster, and the cluster joins the EST panel. A tile is therefore not in the
	 * view until its closing tag is seen.
	 */
	public void endElement(String name) {
		if (name.equals("Gene")) {
			estMapPanel.add(clusterTile);
		} else
		if (name.equals("cDNA")) {
			clusterTile.add(cDnaTile);
		} else
		if (name.equals("PlusFrameEST")) {
			cDnaTile.add(estTile);
		} else
		if (name.equals("MinusFrameEST")) {
			cDnaTile.add(estTile);
		}
	}

	public void endDocument() {
	}

/*****************************************************************************/
/**                      Interface NorthXMLHandler                           **/
/*****************************************************************************/

	/**
	 * Initialize the element style table.
	 */
	private void doInitialize(Attributes attributes) {

		// The last argument is the bar height. The label text "Always" or "Never" and the position
		// "Above" or "Below" are turned into ElementStyle constants by addStyleFor.
		addStyleFor("DNAClone","Navy",
			"Always",
			"Below",
			15);

		addStyleFor("mRNA Span","Orange",
			"Never",
			"Below",
			4);

		addStyleFor("Exon","Blue",
			"Never",
			"Below",
			4);

		addStyleFor("Intron","Black",
			"Never",
			"Below",
			3);

		addStyleFor("ExonBoundary","Blue",
			"Never",
			"Below",
			10);

		addStyleFor("Gene","Magenta",
			"Always",
			"Above",
			7);

		addStyleFor("HSP","Blue",
			"Never",
			"Below",
			5);

		// Reads the title attribute without storing it, so it has no effect on the map.
		attributes.getValue("title");
	}

	
	private void createBACpanel(int readStart, int readEnd) {
		String panelColor = "Apricot";
		// The BAC and EST panels are set up the same way and get the same extent, so their
		// coordinates line up.
		bacMapPanel.setBuoyancy("Floating",0,1);
		bacMapPanel.setWallpaper(GIVColors.getColor(panelColor));
		bacMapPanel.setTitle("BAC");
		bacMapPanel.setExtent(readStart,readEnd);
		mapView.add(bacMapPanel);
	}

	
	private void createESTpanel(int readStart, int readEnd) {
		String panelColor = "Apricot";
		estMapPanel.setBuoyancy("Floating",0,1);
		estMapPanel.setWallpaper(GIVColors.getColor(panelColor));
		estMapPanel.setTitle("EST");
		estMapPanel.setExtent(readStart,readEnd);
		mapView.add(estMapPanel);
	}
	

	private void addStyleFor(String element,String elementColor,
			String labelDisplayText,String positionText,int barHeight) 
	{
		ElementStyle elStyle = new ElementStyle();
		// If the label text is not recognised, the style falls back to always drawing the label,
		// and an unrecognised position falls back to below the bar. The text is matched without
		// regard to case.
		int labelDisplayLevel = ElementStyle.kAlwaysDrawLabel;
		if (labelDisplayText.equalsIgnoreCase("Always")) {
			labelDisplayLevel = ElementStyle.kAlwaysDrawLabel;
		} else if (labelDisplayText.equalsIgnoreCase("Bigger")) {
			labelDisplayLevel = ElementStyle.kDrawLabelWhenBarIsBigger;
		} else if (labelDisplayText.equalsIgnoreCase("Never")) {
			labelDisplayLevel = ElementStyle.kNeverDrawLabel;
		}
		elStyle.labelDisplay(labelDisplayLevel);
		int labelPositionLevel = ElementStyle.kLabelBelowBar;
		if (positionText.equalsIgnoreCase("Below")) {
			labelPositionLevel = ElementStyle.kLabelBelowBar;
		} else
		if (positionText.equalsIgnoreCase("Above")) {
			labelPositionLevel = ElementStyle.kLabelAboveBar;
		}
		elStyle.labelPosition(labelPositionLevel);
		elStyle.barHeight(barHeight);
		elStyle.setColor(GIVColors.getColor(elementColor));
		// A second call for the same element name replaces the earlier style.
		elementStyleTable.put(element,elStyle);
	}
	
	
	private void doDNAClone(Attributes attributes) {
		String bacName = attributes.getValue("name");
		int bacLength = Integer.parseInt(attributes.getValue("length"));
		// add 5% to each end to get some white space between the end of the panel
		// and the sequence
		int fromBase = -(int) (bacLength * kEdgeBorder);
		int toBase = (int) (bacLength * (1.0 + kEdgeBorder));
		
		createBACpanel(fromBase,toBase);
		createESTpanel(fromBase,toBase);

		ElementStyle elStyle = (ElementStyle) elementStyleTable.get("DNAClone");
		// The clone glyph covers bases 1 to bacLength, which leaves the 5% margins empty on each
		// side.
		MapGlyph mapGlyph = new MapGlyph(bacName,1.0F,bacLength,elStyle);
		bacMapPanel.add(mapGlyph);
	}

	private void doGene(Attributes attributes) {
		String geneNumber = attributes.getValue("number");
		int geneStart = Integer.parseInt(attributes.getValue("from"));
		int geneEnd = Integer.parseInt(attributes.getValue("to"));
		
		// The cluster stacks its children downward. The consensus, exon and boundary tiles are
		// added now in that order, while cDNA tiles are added later, when each cDNA element ends.
		clusterTile = new MapTile("StackDown",0,8);
		String name = "Gene "+geneNumber;
		String clName = name+" Cluster";
		clusterTile.setName(clName);
		
		String tileLayout = "Floating";
		
		consensusTile = new MapTile(tileLayout,0,2);
		clusterTile.add(consensusTile);
		
		// this is where exons, introns, and no-hybrid frame coverage goes
		int hGap = 0;
		int vGap = 0;
		exonTile = new MapTile(tileLayout,hGap,vGap);
		exonTile.setName("Exon, Introns, and No EST Coverage group");
		clusterTile.add(exonTile);

		// this is where exon boundaries go
		hGap = 0;
		vGap = 0;
		ebTile = new MapTile(tileLayout,hGap,vGap);
		ebTile.setName("Exon boundaries group");
		clusterTile.add(ebTile);
		
		ElementStyle elStyle = (ElementStyle) elementStyleTable.get("Gene");
		// The gene glyph is added after the three group tiles, so it comes after them among the
		// cluster's children.
		MapGlyph mapGlyph = new MapGlyph(name,geneStart,geneEnd,elStyle);
		clusterTile.add(mapGlyph);
	}
	
	private void doCDNA(Attributes attributes) {
		String cDnaNumber = attributes.getValue("id");
		String cDnaName = attributes.getValue("name");
		String panelName = attributes.getValue("src");
		String url = attributes.getValue("url");

		String tileType = "Floating";
		String tileColor = "AGA 06";
		// Only the src and name attributes are used. The tile name "src:name" is also the prefix
		// for the names of its EST and mRNA span glyphs.
		cDnaTile = new MapTile(tileType,0,1);
		cDnaTile.setBkgColor(GIVColors.getColor(tileColor));
		cDnaTile.setName(panelName+":"+cDnaName);
	}
	
	/**
	 * The frame argument picks the tile colour; any other text leaves the default background.
	 */
	private void addEST(Attributes attributes,String frame) {
		estTile = new MapTile("Floating",0,2);
		if (frame.equals("+ Frame EST")) {
			estTile.setBkgColor(GIVColors.getColor("Red"));
		} else
		if (frame.equals("- Frame EST")) {
			estTile.setBkgColor(GIVColors.getColor("Green"));
		}
		// A missing dir attribute gives null, and equals then throws. The value "NA" leaves the
		// cDNA name unchanged, while for example "F" gives "src:name F".
		String direction = attributes.getValue("dir");
		StringBuffer estName = new StringBuffer();
		if (direction.equals("NA")) {
			estName.append(cDnaTile.getName());
		} else {
			estName.append(cDnaTile.getName()).append(" ").append(direction);
		}
		estTile.setName(estName.toString());
	}
	
	private void addHSP(Attributes attributes) {
		// A missing or non-numeric from or to attribute makes parseInt throw
		// NumberFormatException, and the same holds in the other builders.
		int hspStart = Integer.parseInt(attributes.getValue("from"));
		int hspEnd = Integer.parseInt(attributes.getValue("to"));
		String elName = "HSP";
		ElementStyle elStyle = (ElementStyle) elementStyleTable.get(elName);
		StringBuffer mapGlyphName = new StringBuffer(255);
		// The glyph is named after the EST tile it belongs to, so Exons and HSP elements both give
		// names ending in " HSP".
		mapGlyphName.append(estTile.getName()).append(" ").append(elName);
		MapGlyph mapGlyph = new MapGlyph(mapGlyphName.toString(),hspStart,hspEnd,elStyle);
		estTile.add(mapGlyph);
	}
	
	// add an exon or intron glyph
	private void doRNA(String rnaType,Attributes attributes) {
		// the rnaType string is either 'Exon' or 'Intron'
		int rnaStart = Integer.parseInt(attributes.getValue("from"));
		int rnaEnd = Integer.parseInt(attributes.getValue("to"));
		ElementStyle elStyle = (ElementStyle) elementStyleTable.get(rnaType);
		MapGlyph mapGlyph = new MapGlyph(rnaType,rnaStart,rnaEnd,elStyle);		
		exonTile.add(mapGlyph);
	}

	private void doExonBoundary(Attributes attributes) {
		int rnaStart = Integer.parseInt(attributes.getValue("at"));
		// A boundary is a single base, so the glyph starts and ends at the same position.
		int rnaEnd = rnaStart;
		String rnaType = "ExonBoundary";
		ElementStyle elStyle = (ElementStyle) elementStyleTable.get(rnaType);
		MapGlyph mapGlyph = new MapGlyph(rnaType,rnaStart,rnaEnd,elStyle);		
		ebTile.add(mapGlyph);
		
	}
	
	private void doRNAspan(Attributes attributes) {
		int estStart = Integer.parseInt(attributes.getValue("from"));
		int estEnd = Integer.parseInt(attributes.getValue("to"));
		String elName = "mRNA Span";
		// Both mRNAspan and Consensus elements use the "mRNA Span" style and go into the gene's
		// consensus tile. They are named after the current cDNA tile, which must already exist.
		ElementStyle elStyle = (ElementStyle) elementStyleTable.get(elName);
		
		StringBuffer mapGlyphName = new StringBuffer();
		mapGlyphName.append(cDnaTile.getName());
		mapGlyphName.append(" mRNA span");
		MapGlyph mapGlyph = new MapGlyph(mapGlyphName.toString(),estStart,estEnd,elStyle);
		consensusTile.add(mapGlyph);
	}
	
	
/*****************************************************************************/
/**                          Interface ErrorHandler                          **/
/*****************************************************************************/

	public void error(SAXParseException e) throws SAXException {
		// Prints to standard output and returns without throwing, so this handler does not stop
		// the parse itself.
		System.out.println("XML Parsing Error: "+e.getMessage());
		System.out.println("       XML source: "+xmlSource);
	}

	public void warning(SAXParseException e) throws SAXException {
		System.out.println("XML Parsing Warning: "+e.getMessage());
		System.out.println("         XML source: "+xmlSource);
	}

}
