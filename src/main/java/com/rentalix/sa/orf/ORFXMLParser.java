/*
 * Turns the ORF XML document into a MapView using SAX. parseXML creates a new MapView, registers
 * this object as the content handler and parses the reader. The root ORF element registers the
 * element styles and sets the map extent. Each frame element starts a MapPanel that is added to
 * the map. orf and peptide glyphs go into a "Floating" tile, and start and stop codon glyphs go
 * into a "Collapsed" tile; both tiles are created on demand. endElement adds these tiles to the
 * current frame panel. The forward flag and frame string from the latest frame element decide the
 * ORF style and the frame number stored on each glyph. The map being built is held in a static
 * field, so all instances share it.
 */
package com.rentalix.sa.orf;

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

/**
 * Parser for the ORF XML document.
 * Builds a MapView with one MapPanel per reading frame.
 */
public class ORFXMLParser extends DefaultHandler
{

	// -- class (static) variables ---------------------------------------------

	private static MapView mapView;

	private static String xmlSource = "ORF analyzer string";

	private static final int kNoPCDATA = 0;

	private static final double kEdgeBorder = 0.05;

	// -- ivars ----------------------------------------------------------------

	private String mapName = "ORF Viewer";

	/**
	 * These defaults are used by frame panels only until an ORF element sets the extent from the
	 * sequence length.
	 */
	private int minExtent = -5;

	private int maxExtent = 105;

	private MapPanel framePanel = null;

	private MapTile orfTile;

	private MapTile codonTile;

	private Vector cDNAs = new Vector();

	private final Color defaultBkgColor = GIVColors.getColor( "AGA 06" );

	/**
	 * Maps the style keys registered in doInitialize ("peptide", "forward frame orf", "reverse
	 * frame orf", "start", "stop") to their ElementStyle.
	 */
	private final Hashtable elementStyleTable = new Hashtable();


	Reader reader;

	boolean forward = true;

	/**
	 * Set by doFrame. A leading '+' marks a forward frame. The element handlers parse the frame
	 * number from this string, dropping the '+' for forward frames.
	 */
	String frame = null;

	public ORFXMLParser ( Reader reader )
	{
		// -- reader is used as an InputSource in parseXML()
		this.reader = reader;
	}

	public MapView parseXML() throws IOException
	{
		// The map must exist before parsing starts, because the handler callbacks add panels to it
		// and set its extent.
		mapView = new MapView();

		try
		{

			XMLReader parser = SequenceAnalysis.getXMLReader ();
			// When no reader is available the method returns null, and ORFViewerPanel treats that
			// as a failed parse.
			if ( parser == null )
			{
				return null;
			}

			// Set up XML parser
			parser.setErrorHandler( SequenceAnalysis.getSAXErrorHandler () );
			parser.setContentHandler( this );

			// start parsing...
			parser.parse( new InputSource ( reader ) );
		}
		catch ( FileNotFoundException fnfe )
		{
			throw new IOException ( "File not Found:  " + fnfe.getMessage() );
		}
		catch ( IOException ioe )
		{
			throw ioe;
		}
		catch ( SAXException se )
		{
			// Any SAX exception, possibly wrapping another exception
			se.printStackTrace( System.out );
			throw new IOException ( "Fatal SAX Error:  " + se.getMessage() );
		}
		catch ( Exception e )
		{
			// Runtime errors raised in the handlers also end up here as IOException. One example
			// is a NumberFormatException from a missing or non-numeric attribute.
			throw new IOException (  "Exception:  " + e.getMessage() );
		}

		// return mapView
		return ( mapView );
	}

	/** SAX DocumentHandler methods **/

	/**
	Gets called on document parse start (immediately before first
	"startElement" call).
	**/

	@Override
	public void startDocument () throws SAXException
	{
		// nothing to do
	}

	@Override
	public void characters ( char [] ch, int start, int length ) throws SAXException
	{
		// nothing to do
	}

	/**
	Gets called on the following structure:
	<tag attribute1="value1" attribute2="value2">
	Or
	<tag attribute1="value1" attribute2="value2"/>
	**/

	@Override
	public void startElement ( String namespaceURI, String sName, // simple name
				   String qName, // qualified name
				   Attributes attrs ) throws SAXException
	{
		// Dispatch is on the local name and is case-sensitive: "ORF" is the root element, and
		// "orf" is a single open reading frame.
		if ( sName.equals( "ORF" ) )
		{
			doInitialize( attrs );
		}
		else if ( sName.equals( "frame" ))
		{
			doFrame( attrs );
		}
		else if ( sName.equals( "orf" ))
		{
			doORF( attrs );
		}
		else if ( sName.equals( "peptide" ))
		{
			doPeptide( attrs );
		}
		else if ( sName.equals( "start-codon" ))
		{
			doStartCodon( attrs );
		}
		else if ( sName.equals( "stop-codon" ))
		{
			doStopCodon( attrs );
		}
	}


	/**
	Gets called on the following structure:
	</tag>
	**/

	@Override
	public void endElement ( String namespaceURI, String sName, // simple name
				 String qName  // qualified name
	)
	throws SAXException
	{
		//assume that frame element was just closed.
		if ( codonTile != null )
		{
			// This runs for every closing tag. It adds the current tiles to the panel opened by
			// the latest frame element.
			framePanel.add( codonTile );
		}
		if ( orfTile != null )
		{
			framePanel.add( orfTile );
		}
	}


	@Override
	public void endDocument () throws SAXException
	{
	}

	// ..end of SAX DocumentHandler methods



	// .. Helper Methods of SAX DocumentHandler

	private void doInitialize ( Attributes attrs )
	{
		// The styles exist only after the root ORF element has been seen. The element handlers
		// look them up by these keys.
		addStyleFor( "peptide" , "Blue Gray" , "Never" , "Below" , 8);
		addStyleFor( "forward frame orf" , "Green" , "Never" , "Below" , 8 );
		addStyleFor( "reverse frame orf" , "Red" , "Never" , "Below" , 8 );
		addStyleFor( "start" , "Navy" , "Bigger" , "Below" , 10 );
		addStyleFor( "stop" , "Magenta" , "Bigger" , "Below" , 10 );
		mapName = attrs.getValue ( "name" );
		int length = Integer.parseInt( attrs.getValue( "length" ));

		// For example, length 1000 gives minExtent -50 and maxExtent 1050. For length 10, (int)0.5
		// gives 0 and (int)10.5 gives 10, so the clamps below raise them to -1 and 12.
		minExtent = -(int)( length * kEdgeBorder );
		maxExtent = (int)( length * ( 1.0 + kEdgeBorder ));
		minExtent = minExtent < -1 ? minExtent : -1;
		// The clamps keep the extent at least from -1 to length+2, so short sequences still get a
		// margin.
		maxExtent = maxExtent > ( length + 2 )? maxExtent : length + 2;

		mapView.setExtent ( minExtent , maxExtent );
	}

	private void doFrame( Attributes attrs )
	{
		String label = attrs.getValue( "label" );
		frame = attrs.getValue( "frame" );
		// peach
		String color = "Peach";
		String buoyancy = "StackDown";
		int margin = 0;
		int spacing = 2;


		framePanel = new MapPanel ( );
		framePanel.setBuoyancy( buoyancy , margin , spacing );
		framePanel.setWallpaper ( GIVColors.getColor( color ));
		framePanel.setTitle( label );
		framePanel.setExtent ( minExtent , maxExtent );

		forward = frame.startsWith( "+" );

		mapView.add( framePanel );

		// The tiles are reset so that glyphs of this frame never join tiles that belong to the
		// previous frame.
		codonTile = null;
		orfTile = null;

	}

	private void addStyleFor( String  element , String  color , String labelDisplay ,
								String labelPosition , int barHeight )
	{
		ElementStyle elementStyle = new ElementStyle();
		// label display: 0 = always, 1 = bigger, 2 = never
		int labelDisp = 0;
		// Matching ignores case. Unrecognised text leaves 0, the "Always" code.
		if ( labelDisplay.equalsIgnoreCase( "Always" ))
		{
			labelDisp = 0;
		}
		else if ( labelDisplay.equalsIgnoreCase( "Bigger" ))
		{
			labelDisp = 1;
		}
		else if ( labelDisplay.equalsIgnoreCase( "Never" ))
		{
			labelDisp = 2;
		}
		elementStyle.labelDisplay( labelDisp );

		// label position: 0 = below, 1 = above
		int labelPos = 0;
		// Unrecognised text leaves 0, the "Below" code.
		if ( labelPosition.equalsIgnoreCase( "Below" ))
		{
			labelPos = 0;
		}
		else if ( labelPosition.equalsIgnoreCase( "Above" ))
		{
			labelPos = 1;
		}
		elementStyle.labelPosition( labelPos );
		elementStyle.barHeight( barHeight );
		Color elemColor = GIVColors.getColor( color );
		elementStyle.setColor( elemColor );

		// A repeated key replaces the earlier style.
		elementStyleTable.put( element , elementStyle );
	}

	private void doPeptide( Attributes attrs )
	{
		int from = Integer.parseInt( attrs.getValue( "from" ));
		int to = Integer.parseInt( attrs.getValue( "to" ));
		ElementStyle elementStyle = ( ElementStyle )elementStyleTable.get( "peptide" );
		// The glyph ends at to + 1, so the inclusive "to" base is covered. For example, from 10 to
		// 20 gives a glyph spanning 10 to 21 with region {frame, 10, 20}.
		MapGlyph orfGlyph = new MapGlyph( "Peptide" , from , to + 1 , elementStyle );
		int [] region = new int[3];
		// For example, "+2" gives 2 after the '+' is dropped, and "-1" parses directly to -1.
		region [ 0 ] = Integer.parseInt( forward ? frame.substring ( 1 ) : frame );
		region [ 1 ] = from;
		region [ 2 ] = to;
		orfGlyph.putClientProperty( "region" , region );
		if ( orfTile == null )
		{
			orfTile = new MapTile( "Floating" , 0 , 3 );
		}
		orfTile.add( orfGlyph );
	}

	private void doORF( Attributes attrs )
	{
		int from = Integer.parseInt( attrs.getValue( "from" ));
		int to = Integer.parseInt( attrs.getValue( "to" ));
		// Forward and reverse frames get different colours: the forward style is registered as
		// "Green" and the reverse as "Red".
		ElementStyle elementStyle = ( ElementStyle )elementStyleTable.get( forward?
													"forward frame orf" :
													"reverse frame orf" );
		MapGlyph orfGlyph = new MapGlyph( "ORF" , from , to + 1 , elementStyle );
		int [] region = new int[3];
		region [ 0 ] = Integer.parseInt( forward ? frame.substring ( 1 ) : frame );
		region [ 1 ] = from;
		region [ 2 ] = to;
		orfGlyph.putClientProperty( "region" , region );
		if ( orfTile == null )
		{
			orfTile = new MapTile( "Floating" , 0 , 3 );
		}
		orfTile.add( orfGlyph );
	}

	private void doStartCodon( Attributes attrs )
	{
		int at = Integer.parseInt( attrs.getValue( "at" ));
		ElementStyle elementStyle = ( ElementStyle )elementStyleTable.get( "start" );
		// A codon spans three bases. For example, at 100 gives a glyph spanning 100 to 103 and an
		// inclusive region of 100 to 102.
		MapGlyph startGlyph = new MapGlyph( "Start" , at , at + 3 , elementStyle );
		int [] region = new int[3];
		region [ 0 ] = Integer.parseInt( forward ? frame.substring ( 1 ) : frame );
		region [ 1 ] = at;
		region [ 2 ] = at + 2;
		startGlyph.putClientProperty( "region" , region );
		if ( codonTile == null )
		{
			// The tile is only created here. endElement adds it to the frame panel.
			codonTile = new MapTile( "Collapsed" , 0 , 0 );
		}
		codonTile.add( startGlyph );
	}

	private void doStopCodon( Attributes attrs )
	{
		int at = Integer.parseInt( attrs.getValue( "at" ));
		ElementStyle elementStyle = ( ElementStyle )elementStyleTable.get( "stop" );
		MapGlyph stopGlyph = new MapGlyph( "Stop" , at , at + 3  , elementStyle );
		int [] region = new int[3];
		region [ 0 ] = Integer.parseInt( forward ? frame.substring ( 1 ) : frame );
		region [ 1 ] = at;
		region [ 2 ] = at + 2;
		stopGlyph.putClientProperty( "region" , region );
		if ( codonTile == null )
		{
			codonTile = new MapTile( "Collapsed" , 0 , 0 );
			framePanel.add( codonTile );
		}
		codonTile.add( stopGlyph );
	}
}
