/*
 * Builds and shows an ORF map. buildORFmap hands an XML string to ORFXMLParser and installs the
 * resulting MapView into a newly created GIVPanel, which sits in the CENTER of a BorderLayout with
 * a status label in the SOUTH. installMapView attaches an ORFGlyphListener to the map, built from
 * the constructor's PropertyChangeListener and that label. clear and buildORFmap both replace the
 * GIVPanel, so any earlier map is dropped.
 */
package com.rentalix.sa.orf;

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
import javax.swing.JToolBar;

public class ORFViewerPanel extends JPanel
{

	// -- constants -----------------------------------------------------------
	private static final double kEdgeBorder = 0.05;


	// -- ivars ---------------------------------------------------------------
	GIVPanel givPanel = new GIVPanel ( true , true , true );

	JPanel emptyPanel = new JPanel();

	PropertyChangeListener listener;

	private final JLabel reporterLabel = new JLabel();

	private JPanel toolsPanel;
	private final JToolBar buttonBar = new JToolBar();
	private final JToolBar tilingBar = new JToolBar();

	private Vector tiles;
	private Vector glyphs;

	ORFViewerPanel( PropertyChangeListener listener)
	{
		// Kept for installMapView, which passes it to each ORFGlyphListener it creates.
		this.listener = listener;
		buildUI();
		wireUI();
	}

	void clear()
	{
		// Removing the old viewer before adding the new one keeps a single component in the CENTER
		// slot.
		remove( givPanel );
		givPanel = new GIVPanel ( true , true , true );
		add( givPanel , BorderLayout.CENTER );
	}

	public void initialZoom()
	{
		givPanel.initialZoom();
	}


	// --- UI building methods -------------------------------------------------
	void buildUI()
	{

		this.setLayout( new BorderLayout() );
		this.setBackground( Color.lightGray );

//		 centrate panel
		this.setLayout( new BorderLayout() );
		this.add( givPanel , BorderLayout.CENTER );

		this.add( reporterLabel , BorderLayout.SOUTH );
	}

	void wireUI()
	{

	}

	boolean buildORFmap ( String orfXml )
	{

		// The viewer is replaced before parsing, so if parsing fails the panel shows an empty
		// viewer rather than the previous map.
		remove( givPanel );
		givPanel = new GIVPanel ( true , true , true );
		add( givPanel , BorderLayout.CENTER );

		StringReader orf = new StringReader( orfXml );
		MapView mapView = null;
		ORFXMLParser orfParser = new ORFXMLParser ( orf );
		try
		{
			mapView = orfParser.parseXML();
		}
		catch ( IOException ex )
		{
			// The dialog has no parent component; mapView stays null afterwards, so the method
			// returns false.
			JOptionPane.showMessageDialog( null , ex.getMessage() );
		}
		if ( mapView == null )
		{
			return false;
		}
		installMapView( mapView );
		return true;
	}

	void installMapView( MapView mapView )
	{

		if ( mapView ==  null)
		{
			return;
		}
		givPanel.installMapView( mapView );
		// These are read from givPanel only after installMapView has run, so they reflect the new
		// map.
		glyphs = givPanel.getGlyphs();
		tiles = givPanel.getTiles();

		mapView.addGlyphListener( new ORFGlyphListener( listener,
														reporterLabel ) );
	}

}
