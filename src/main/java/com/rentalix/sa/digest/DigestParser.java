/*
 * Builds a MapView from digest XML through SAX callbacks. A digest element sets the view's extent
 * and the glyph styles, and each enzyme element opens a titled MapPanel frame with a fresh cuts
 * tile. Selection and cut elements add glyphs to that enzyme's tiles, and the end of the enzyme
 * adds its tiles to the frame. The current frame and tiles live in fields, so elements must arrive
 * in that nesting: a selection or cut before any enzyme finds no frame or tile. An enzyme before
 * the digest element gets the default extent of -5 to 105 and no styles.
 */
package com.rentalix.sa.digest;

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

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class DigestParser extends DefaultHandler {
  private static final int kNoPCDATA = 0;
  private static final double kEdgeBorder = 0.05;
  
  private int minExtent = -5, maxExtent = 105;

  private MapView mapView;

  private MapPanel framePanel = null;
  private MapTile selectionTile;
  private MapTile cutsTile;
  private final Color defaultBkgColor = GIVColors.getColor( "AGA 06" );

  private final Hashtable elementStyleTable = new Hashtable();

  Reader reader;
  String enzymeName = null;

  public DigestParser(Reader r) {
    reader = r;
  }

  /**
   * Every failure reaches the caller as an IOException. FileNotFoundException is caught before
   * IOException because it is a subclass of it, and IOException is caught before Exception so it
   * passes through with its own message.
   */
  public MapView parseXML() 
  throws IOException {
    mapView = new MapView();

    try {
      XMLReader parser = SequenceAnalysis.getXMLReader();
      parser.setErrorHandler( SequenceAnalysis.getSAXErrorHandler() );
      parser.setContentHandler( this );

      // do not resolve external entities
      try {
        parser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
        parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
      } catch( SAXException ignored ) {
        // feature not supported by this parser
      }

      parser.parse( new InputSource( reader ) );
    } catch( FileNotFoundException fnfe ) {
      throw new IOException( "File not Found:  " + fnfe.getMessage() );
    } catch( IOException ioe ) {
      throw ioe;
    } catch( SAXException sax ) {
      throw new IOException( "Fatal SAX Error:  " + sax.getMessage() );
    } catch( Exception e ) {
      throw new IOException( "Exception:  " + e.getMessage() );
    }

    return mapView;
  }


  //          --- virtual methods of DefaultHandler ---

  public void startDocument() 
  throws SAXException {
  }

  public void characters( char ch[], int start, int length ) 
  throws SAXException {
  }

  public void startElement( String uri, String localName,
                            String qName, Attributes attributes ) 
  throws SAXException {
    // Elements are matched on localName, and any other element name is ignored. Attributes are
    // read by name without checks, so a missing number attribute makes Integer.parseInt throw.
    if( localName.equals( "digest" ) ) {
      doInitialize( attributes );
    } else if( localName.equals( "enzyme" ) ) {
      doEnzyme( attributes );
    } else if( localName.equals( "selection" ) ) {
      doSelection( attributes );
    } else if( localName.equals( "cut" ) ) {
      createCutGlyph( attributes, "cut" );
    } else if( localName.equals( "unique-cut" ) ) {
      createCutGlyph( attributes, "unique-cut" );
    } else if( localName.equals( "selection-cut" ) ) {
      createCutGlyph( attributes, "selection-cut" );
    }
  }

  public void endElement( String uri, String localName, String qName ) 
  throws SAXException {
    // add the tiles to the frame when the enzyme ends
    if( localName.equals( "enzyme" ) ) {      
      if( selectionTile != null) framePanel.add(selectionTile);
      
      // the cuts tile is added even when the enzyme had no cuts
      framePanel.add(cutsTile);
    }
  }

  public void endDocument() 
  throws SAXException {
  }


  //                --- Private Methods ---

  private void doInitialize( Attributes attributes ) {
    addStyleFor( "selection", "Green", "Never", "Below", 8 );
    addStyleFor( "cut", "Navy", "Always", "Below", 10 );
    addStyleFor( "unique-cut", "Turquoise", "Always", "Below", 10 );
    addStyleFor( "selection-cut", "Red", "Always", "Below", 10 );    

    // set the mapview extent with a border on each side
    int length = Integer.parseInt( attributes.getValue( "length" ) );
    
    // With the 5% border, length 1000 gives -50 to 1050. Length 10 gives 0 to 10, which the checks
    // below widen to -1 to 12.
    minExtent = -(int)(length * kEdgeBorder);
    maxExtent = (int)(length * (1 + kEdgeBorder));
    
    // extents are at least -1 and length + 2
    minExtent = minExtent < -1 ? minExtent : -1;
    maxExtent = maxExtent > length + 2 ? maxExtent : length + 2;
    
    // now set extent of mapview
    mapView.setExtent(minExtent, maxExtent);    
  }

  private void doEnzyme( Attributes attributes ) {
    // Create a new frame for this enzyme and add it to the view.
    enzymeName = attributes.getValue( "label" );
    // Every enzyme frame gets the same wallpaper and StackDown buoyancy, and copies the extent set
    // by the digest element.
    String wallpaperName = "Peach";
    String buoyancyName = "StackDown";
    int buoyancyX = 0;
    int buoyancyY = 2;

    framePanel = new MapPanel();
    framePanel.setBuoyancy( buoyancyName, buoyancyX, buoyancyY );
    framePanel.setWallpaper( GIVColors.getColor( wallpaperName ) );
    framePanel.setTitle( enzymeName );
    framePanel.setExtent( minExtent, maxExtent );

    mapView.add( framePanel );

    selectionTile = null;  // don't always have a selection
    // Each enzyme starts a new cuts tile, so cut glyphs never carry over into the next enzyme's
    // frame.
    cutsTile = new MapTile("Floating", 0, 0);
  }

  /** 
   * styleName is the tag key into the style table
   * colorName is a color name from GIVColors
   * dis is tag label display, must be 'Never', 'Bigger' or 'Always'
   * pos is attribute for label position, must be 'Below' or 'Above'
   * barHeight is the style's bar height
   */
  private void addStyleFor( String styleName, String colorName,
                            String dis, String pos, int barHeight ) {
    ElementStyle s = new ElementStyle();

    // Label display maps Always to 0, Bigger to 1 and Never to 2, and any other text falls back to
    // 0, the same as Always. Position likewise maps Below to 0, Above to 1 and anything else to 0.
    int ds = 0;
    if( dis.equalsIgnoreCase( "Always" ) ) {
      ds = 0;
    } else if( dis.equalsIgnoreCase( "Bigger" ) ) {
      ds = 1;
    } else if( dis.equalsIgnoreCase( "Never" ) ) {
      ds = 2;
    }
    s.labelDisplay( ds );

    ds = 0;
    if( pos.equalsIgnoreCase( "Below" ) ) {
      ds = 0;
    } else if( pos.equalsIgnoreCase( "Above" ) ) {
      ds = 1;
    }
    s.labelPosition( ds );

    s.barHeight(barHeight);
    
    s.setColor( GIVColors.getColor( colorName ) );
    elementStyleTable.put( styleName, s );
  }

  private void doSelection( Attributes attributes ) {
    int from = Integer.parseInt( attributes.getValue( "from" ) );
    int to = Integer.parseInt( attributes.getValue( "to" ) );
    ElementStyle s = (ElementStyle)elementStyleTable.get( "selection" );
    // The glyph ends at to + 1, so a selection from 5 to 9 spans 5 to 10.
    MapGlyph glyph = new MapGlyph( "Selection", from, to+1, s );

    // The selection tile is created with the first selection in an enzyme. doEnzyme resets it to
    // null, so endElement skips it for enzymes without a selection.
    if(selectionTile == null) {
      selectionTile = new MapTile("StackDown", 0, 3);
      framePanel.add(selectionTile);
    }
    selectionTile.add( glyph );
  }

  private void createCutGlyph( Attributes attributes, String styleName) {
    int at = Integer.parseInt(attributes.getValue("at"));
    int end = at;
    
    ElementStyle s = (ElementStyle)elementStyleTable.get( styleName );
    // A cut is a zero-width glyph at its position, labelled with that position. styleName picks
    // its colour: Navy for cut, Turquoise for unique-cut and Red for selection-cut.
    MapGlyph glyph = new MapGlyph(Integer.toString(at), at, end, s);
    
    cutsTile.add(glyph);
  }

}
