package com.rentalix.sa.pI;

import com.rentalix.F;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A component which displays an Isoelectric Graph based on provided data
 *
 * @see JPanel
 */
public class IsoElectricGraph extends JPanel
{

	/**
	 * Font to use for the title
	 */
	static final Font titleFont = new Font( "SansSerif" , Font.BOLD , 16 );

	/**
	 * Font to use for the Graph portion of the IsoElectric Graph
	 */
	static final Font graphFont = new Font( "SansSerif" , Font.PLAIN , 12 );

	/**
	 * Rounds a boundary upwards
	 */
	private static final int UP = 1;

	/**
	 * Rounds a boundary downwards
	 */
	private static final int DOWN =  - 1;

	/**
	 * Title drawn on top of the graph
	 */
	private String title = null;

	/**
	 * A double dimension array where [0] is the pH and [1] is the value
	 * for that pH
	 */
	private double [][] data = null;

	/**
	 * Isoelectric point calculated from the data, NaN if unknown
	 */
	private double isoelectricPoint = Double.NaN;

	/**
	 * Constructor with default title
	 *
	 * @see java.awt.Graphics
	 */
	public IsoElectricGraph()
	{
		this( null );
	}

	/**
	 * Constructor with default title
	 *
	 * @param data
	 * @see java.awt.Graphics
	 */
	public IsoElectricGraph( double [][] data )
	{
		this( data , "Isoelectric Point Graph" );
	}

	/**
	 * Constructor
	 *
	 * @param data
	 * @param title
	 * @see java.awt.Graphics
	 */
	public IsoElectricGraph( double [][] data , String title )
	{
		setBackground( Color.white );
		setTitle( title );
		if ( data != null )
		{
			setData( data );
		}

	}

	/**
	 * Allows the user to set the title of the IsoElectric Graph
	 *
	 * @param title
	 */
	public void setTitle( String title )
	{
		this.title = title;
		repaint();
	}

	/**
	 * Allows the user to update the data being represented by the IsoElectric Graph
	 *
	 * @param data
	 */
	public void setData( double [][] data )
	{
		this.data = data;
		this.isoelectricPoint = calculateIsoelectric();
		repaint();
	}

	/**
	 * Method which returns the isoelectric point which is "calculated" at the time the data
	 * points are set in the graph.
	 *
	 * @return a double with the isoelectric point
	 */
	public double getIsoElectricPoint()
	{
		return isoelectricPoint;
	}

	/**
	 * Method overriding the getPreferredSize() method
	 *
	 * @return a Dimension with the preferred size for this panel
	 */
	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension( 200 , 350 );
	}

	/**
	 * Interpolates the pH where the value crosses zero.
	 *
	 * @return the isoelectric point, or NaN if it cannot be determined
	 */
	private double calculateIsoelectric()
	{
		double result = Double.NaN;
		if ( data == null )
		{
			return result;
		}
		// Only interpolates when the charge starts positive and ends negative, so there is a
		// crossing; otherwise the result is NaN.
		if ( data.length > 1 &&
			data[ 0 ][ 1 ] > 0.0 &&
			data [ data.length - 1 ][ 1 ] < 0.0 )
		{
			int i = 1;
			double x1 = data[ 0 ][ 0 ];
			double y1 = data[ 0 ][ 1 ];
			// Finds the first point with a charge that is not positive; the end condition makes
			// sure one exists.
			while ( data[ i ][ 1 ] > 0.0 )
			{
				x1 = data[ i ][ 0 ];
				y1 = data[ i ][ 1 ];
				i++;
			}
			double x = data[ i ][ 0 ] - x1;
			double y = data[ i ][ 1 ] - y1;

			try
			{
				// Linear interpolation to zero: from (5, 2) and (6, -2) the crossing is 5 -
				// 2*1/(-4) = 5.5.
				result = x1 - ( ( y1 * x ) / y );
			}
			catch ( Exception e )
			{
				//Do nothing; it is OK if this result is NaN.
			}
		}
		return result;
	}

	/**
	 * Finds the upper axis boundary for the given data column.
	 *
	 * @param index
	 * @return
	 */
	private int findMaxValue( int index )
	{
		if ( data == null )
		{
			return 10;
		}

		// Double.MIN_VALUE is the smallest positive value, not the most negative, so an
		// all-negative column still gives a maximum just above zero.
		double aux = Double.MIN_VALUE;
		for ( int i=0; i<data.length; i++ )
		{
			aux = aux < data[ i ][ index ] ? data[ i ][ index ] : aux;
		}
		return findBoundary( aux , UP );
	}

	/**
	 * Finds the lower axis boundary for the given data column.
	 *
	 * @param index
	 * @return
	 */
	private int findMinValue( int index )
	{
		if ( data == null )
		{
			return -10;
		}

		double aux = Double.MAX_VALUE;
		for ( int i=0; i<data.length; i++ )
		{
			aux = aux > data[ i ][ index ] ? data[ i ][ index ] : aux;
		}
		return findBoundary( aux , DOWN );

	}

	/**
	 * Rounds a value to a boundary at its order of magnitude.
	 *
	 * @param v
	 * @param increment
	 * @return
	 */
	private int findBoundary( double v , int increment )
	{
		// Rounds to the nearest power of ten whose quotient is at most 10, then moves one step
		// out: 237 gives (23 + 1) * 10 = 240, and -37 with DOWN gives (-3 - 1) * 10 = -40.
		int aux = 1;
		while ( Math.abs( v / aux ) > 10 )
		{
			aux *= 10;
		}
		return ( ( (int) ( v/aux ) ) + increment ) *  aux;

	}

	/**
	 *
	 * @param g
	 */
	@Override
	public void paintComponent( Graphics g )
	{
		super.paintComponent( g );
		Dimension dim = getSize();
		int margin = 15;
		int padding = 10;
		int increment = 0;
		int acTitleHeight = 5;
		int phUnitsShown = 14;
		FontMetrics fm = null;

		// Retrieves our max/min values to be used to generate the boundary
		// and markings on our vertical axis
		int min = findMinValue( 1 );
		int max = findMaxValue( 1 );

		// calculates the title height
		// and draws the title on the screen
		g.setFont( titleFont );
		fm = g.getFontMetrics();
		acTitleHeight += fm.getMaxAscent()+fm.getMaxDescent();
		g.drawString( title , ( dim.width - fm.stringWidth( title ) )/2 ,
			 padding + 2 + fm.getMaxAscent() );
		g.setFont( graphFont );
		fm = g.getFontMetrics();

		int acWidth = fm.stringWidth( Integer.toString( max ) );
		if ( acWidth < fm.stringWidth( Integer.toString( min ) ) )
			acWidth = fm.stringWidth( Integer.toString( min ) );
		acWidth += 5;
		int acHeight = fm.getMaxAscent() + fm.getMaxDescent() + 5;
		int acBoxWidth = ( dim.width - (2*margin) - acWidth );
		int acBoxHeight = ( dim.height - ( 2*padding ) - acHeight -
			 acTitleHeight );
		g.drawRect( margin + acWidth , padding + acTitleHeight ,
			 acBoxWidth , acBoxHeight );

		// vertical axis range
		int lowLevel = min;
		int highLevel = max;

		// determines the spacing of the vertical axis values
		int base = 0;
		int acValue = highLevel;
		int acIncrement = 1;
		// Finds the tick scale for each end of the axis; when they differ, the finer one is used
		// if it gives fewer than 16 ticks.
		while ( Math.abs( acValue/ acIncrement ) > 10 )
		{
			acIncrement = acIncrement * 10 ;
		}

		acValue = lowLevel;
		int lowIncrement = 1;
		while ( Math.abs( acValue/ lowIncrement ) > 10 )
		{
			lowIncrement = lowIncrement * 10 ;
		}

		if ( lowIncrement == acIncrement )
		{
			base = acIncrement;
		}
		else
		{
			int minScale =
				 acIncrement < lowIncrement ? acIncrement : lowIncrement;
			int maxScale =
				 acIncrement > lowIncrement ? acIncrement : lowIncrement;

			if ( ( ( highLevel - lowLevel ) / minScale ) < 16 )
			{
				base = minScale;
			}
			else if ( ( ( highLevel - lowLevel ) / maxScale ) > 5 )
			{
				base = maxScale;
			}
			else
			{
				base = maxScale/2;
			}
		}
		// this is to force a number that can be easily transformed to base
		if ( lowLevel % base != 0 )
		{
			lowLevel = lowLevel < 0 ? -base : 0;
		}

		// calculate number of ticks to be plotted
		// in the vertical axis
		increment = ( highLevel - lowLevel ) / base;

		int step = 0;
		int maxId = 0;
		// A box shorter than the tick count gives step 0, and the ticks then stack on the bottom
		// edge.
		step = acBoxHeight / increment;

		// loop to write the vertical axis values
		maxId = ( highLevel-lowLevel ) / base;

		int x = margin + acWidth;
		int y = padding + acBoxHeight + acTitleHeight;
		int topBox = padding + acTitleHeight;

		int tickLen = 3;
		int heightOffset = fm.getMaxAscent()/2;

		for ( int i = 1; i <= maxId; i++ )
		{
			y = topBox + acBoxHeight - ( i*step );
			acValue = i*base + lowLevel;
			g.drawLine( x , y , x + tickLen , y );
			g.drawString( Integer.toString( acValue ) ,
				 x - acWidth , y + heightOffset );
		}

		// draw pH scale
		int ph = 0;
		// The pH axis is fixed at 0 to 14 and does not depend on the data range.
		int phStep = ( acBoxWidth / phUnitsShown );
		x = margin + acWidth;
		y = padding + acBoxHeight + acTitleHeight;
		heightOffset = 2 ;
		String str = "0.0";
		while ( ph <= phUnitsShown )
		{
			str = Integer.toString( ph ) + ".0";
			tickLen = fm.stringWidth( str ) / 2;
			g.drawLine( x, y, x, y - 3 );
			g.drawString( str , x - tickLen,
				 y + fm.getMaxAscent() + heightOffset );
			x += phStep;
			ph++;
		}

		int acX = x;
		int startY1 = padding + acBoxHeight + acTitleHeight;

		int prevX = 0;
		int prevY = 0;

		if ( data != null )
		{
			for ( int k=0; k< data.length; k++ )
			{
				acX = (int)( ( data [ k ][ 0 ] * phStep ) +
																															(margin + acWidth ) );
				acValue = (int)( ( data[ k ][ 1 ] - lowLevel ) * step / base );
				y = startY1 - acValue;
				g.drawLine( acX - 3 , y , acX + 3 , y  );
				g.drawLine( acX , y - 3 , acX , y + 3 );

				if (k > 0)
				{
					g.drawLine(prevX, prevY, acX, y);
				}

				prevX = acX;
				prevY = y;
			}
			g.drawLine(prevX, prevY, acX, y);

			if (!Double.isNaN(isoelectricPoint)) {

				int isoX = (int)((isoelectricPoint * phStep) + (margin + acWidth));
				// The isoelectric line is drawn at charge zero, measured up from the low level.
				int isoY = startY1 - (int)((double)(-lowLevel) * step / base);

				g.setColor(Color.red);

				g.drawLine(margin + acWidth, isoY, isoX, isoY);
				g.drawLine(isoX,startY1,isoX, isoY);

				String label = "Isoelectric Point = " + F.f(isoelectricPoint, 4, 1);

				g.drawString(label, isoX - fm.stringWidth(label) - 3, isoY - 3);

			}

		}
	}


}
