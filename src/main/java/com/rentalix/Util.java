package com.rentalix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.text.JTextComponent;

/**
 * <p>Utilities class</p>
 * 
 */

public class Util {
	
	// 
	// misc. stuff
	//
	
	public static boolean isMacintosh() {
		// Exact match, so "Mac OS X" does not count here.
		return System.getProperty( "os.name").equals( "Mac OS") ;
	}

	public static boolean isMacOSX() {
		return System.getProperty( "os.name").equals( "Mac OS X") ;
	}
	
	public static boolean isWindows() {
		return System.getProperty( "os.name").startsWith( "Windows") ;	
	}	

	/**
	 *
	 * Throws an exception if the required jvm version is not met
	 * 
	 * @param version String representing the jvm version required for this app (starting with 1.1, for example)
	 */
	
	public static void requiresJVM( String version) throws Exception {
		String jvmVersion = System.getProperty( "java.version") ;
		// Plain string comparison, character by character, not numeric version ordering.
		if( jvmVersion.compareTo( version) < 0) {
			throw new Exception( "This application requires JVM " + version + " or higher. JVM " + jvmVersion + " was found.") ;
		}
	}
	
	/**
	 * 
	 * Walks up a container tree until it finds the Frame containing the container
	 * @param aContainer
	 * @return the top-level container of aContainer, cast to a Frame
	 */
	
	public static Frame thisFrame( Container aContainer) {
		Container aFrame = aContainer ;
		// Assumes the root of the parent chain is a Frame; any other root makes the cast throw
		// ClassCastException.
		while ( aFrame.getParent() != null) {
		  aFrame = aFrame.getParent() ;	
		}
  		return (Frame) aFrame ;
 	}
		
	//
	// routines for laying out components
	//
	
	/**
	 * Returns the location which will center this dialog.
	 * 
	 */
	
	public static Point centerIt( Component largeComponent, Component smallComponent) {
		Dimension l = largeComponent.getSize() ;
		Dimension s = smallComponent.getSize() ;
		// getLocationOnScreen requires largeComponent to be showing, or it throws
		// IllegalComponentStateException.
		Point largeLoc = largeComponent.getLocationOnScreen();
		Point loc = new Point( 0,0) ;
		// Offsets are halved differences, so a smaller component on a larger one sits in the
		// middle. Example: 800 wide and 200 wide at x=100 gives x=400.
		loc.x = (l.width - s.width) / 2 + largeLoc.x ;
		loc.y = (l.height - s.height) / 2 + largeLoc.y ;
		return loc ;
	}	

	/**
	 * Returns the location which will center this dialog on the screen.
	 * 
	 */
	
	public static Point centerIt( Component aComponent) {
		// or convert to use setBounds of (screen/2 - dialog dimension/2 to screen/2 + dialogd/2)
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize() ;
		Dimension dialog = aComponent.getSize() ;
		Point loc = new Point( 0,0) ;
		loc.x = (screen.width - dialog.width) / 2 ;
		loc.y = (screen.height) / 2 - dialog.height / 2 ;
		return loc ;			
	}	
	
	
	/** 
	 * Wait until the image is loaded before continuing,
	 * using a MediaTracker to block on it.
	 * 
	 */

	public static void waitForImage( Component aComponent, Image theImage) {

		MediaTracker m = new MediaTracker( aComponent);
		
		try {
			// ID 0 is local to this fresh tracker; waitForID blocks until the image finishes
			// loading or fails.
			m.addImage( theImage, 0);
			m.waitForID( 0);
		} catch( InterruptedException ie) {
			// An interrupt is only printed; the method returns whether or not the image is loaded.
			ie.printStackTrace();
		}
	}	
	
	public static void wallPaper( Component aComponent, Graphics g, Image theImage) {
		Dimension aDimension = aComponent.getSize() ;
		// Width and height are read only after loading, since before that they can be -1.
		waitForImage( aComponent, theImage) ;
   		int w = theImage.getWidth(aComponent) ;
   		int h = theImage.getHeight(aComponent) ;
   		// An image that failed to load has no size to step by, so nothing is tiled.
   		if ( w <= 0 || h <= 0) {
   			return ;
   		}
   		// Tiles from the top-left; the last row and column may overhang the component and are
   		// clipped by the graphics.
   		for( int x = 0 ; x < aDimension.width ; x += w) {
 			for( int y = 0 ; y < aDimension.height ; y += h) {
    			g.drawImage( theImage, x, y, aComponent) ;
   			}
   		}	
	}	
	
	public static void paintWallpaper( Component aComponent, Graphics g, Color color) {
		g.setColor( color) ;
		g.fillRect( 0, 0, aComponent.getWidth(), aComponent.getHeight()) ;
	}
	
	/*
	 * Places a dialog horizontally centered, a third of the way down the screen.
	 * 
	 */
	
	public static Point dialogPosition( Component aComponent) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize() ;
		Dimension dialog = aComponent.getSize() ;
		Point loc = new Point( 0,0) ;
		loc.x = ((screen.width) - dialog.width) / 2 ;
		// Centers the dialog on the line one third down the screen.
		loc.y = ((screen.height) / 3) - (dialog.height / 2) ;
		// Keeps a dialog taller than two thirds of the screen from going off the top.
		loc.y = loc.y > 0 ? loc.y : 20 ;
		return loc ;
	}
	
	public static Point dialogPosition( Component largeComponent, Component smallComponent) {
		Dimension l = largeComponent.getSize() ;
		Dimension s = smallComponent.getSize() ;
		Point largeLoc = largeComponent.getLocationOnScreen();
		Point loc = new Point( 0,0) ;
		loc.x = (l.width - s.width) / 2 + largeLoc.x ;
		loc.y = (l.height - s.height) / 3 + largeLoc.y ;
		return loc ;
	}	
	
	// 
	// code to manage centering and cascading (for document) windows in a reasonable fashion
	// we cascade in the upper left to avoid conflicting with the position of 
	// any windows that get centered.
	//
	
	private static int nthWindow = 0 ;
	private static final int margin = 30 ;
	
	public static void windowDecorator( Window aWindow, int width, int height) {
		int x, y ;
		// Each call steps down and right by 20 pixels from the margin, cycling through six
		// positions (30, 50, ... 130) before returning to the first.
		x = nthWindow * 20 + margin ;
		y = nthWindow * 20 + margin ;
		Dimension dd = aWindow.getToolkit().getScreenSize() ;
		// Size defaults to whatever fills the screen from the position to a margin on the right
		// and bottom; a requested size is used only if positive and smaller.
		dd.width = dd.width - ( x + margin) ;
		dd.height = dd.height - ( y + margin) ;
		if ( width > 0 && width < dd.width) {
			dd.width = width ;
		}
		if ( height > 0 && height < dd.height) {
			dd.height = height ;
		}
		aWindow.setLocation( new Point( x, y)) ;
		aWindow.setSize( dd) ;		
		// Wraps to 0 after 5 so cascaded windows stay near the upper left.
		nthWindow = nthWindow < 5 ? nthWindow + 1 : 0 ;
	}
	
	
	public static void windowDecorator( Window aWindow, int x, int y, int width, int height) {
		int xp = x ;
		int yp = y ;
		int w = width ;
		int h = height ;
		Dimension oDim = aWindow.getToolkit().getScreenSize() ;
		Dimension dim = oDim ;
		dim.width = dim.width - 2 * margin ;
		dim.height = dim.height - 2 * margin ;
		// Off-screen or negative coordinates fall back to the current cascade position, without
		// advancing the cascade.
		if ( xp > dim.width || xp < 0) {
			xp = nthWindow * 20 + margin ;
		}
		if( yp > dim.height || yp < 0 ) {
			yp = nthWindow * 20 + margin ;				
		}
		// Requested size is capped at the screen minus a margin on each side.
		w = (width < dim.width) ? width : dim.width ;
		h = (height < dim.height) ? height : dim.height ;
		aWindow.setLocation( xp, yp) ;
		aWindow.setSize( w, h) ;			
	}
	
	
	public static void clampWindow( Window aWindow) {
		// pack first so getSize below reports the preferred size.
		aWindow.pack() ;
		Dimension oDim = aWindow.getToolkit().getScreenSize() ;
		Dimension dim = oDim ;
		// keep a margin around the window
		dim.width = dim.width - 2 * margin ;
		dim.height = dim.height - 2 * margin ;
		Dimension pDim = aWindow.getSize() ;
		if( pDim.width < dim.width) {
			dim.width = pDim.width ;
		}
		if ( pDim.height < dim.height) {
			dim.height = pDim.height ;
		}
		aWindow.setSize( dim) ;
		// Centered after sizing, since centerIt uses the window's current size.
		aWindow.setLocation( Util.centerIt( aWindow)) ;
	}
	
	/**
	 * 
	 * @return a dimension which should be no more than 90%
	 * of the screen size...
	 */
	
	public static Dimension maxSize() {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize() ;
		Dimension size = new Dimension() ;
		// Truncates toward zero. Example: a 1920 by 1080 screen gives 1728 by 972.
		size.width = (int) (screen.width * 0.90) ;
		size.height = (int) (screen.height * 0.90) ;
		return( size) ;	
	}	
	
	/** 
	 *  findAndReplace
	 * 
	 * utility routine to find and replace every occurrence
	 * of a substring within a string.
	 * 
	 */
	public static String findAndReplace( String baseString, String find, String replace) {
		if ( baseString == null || find == null || replace == null) {
			throw new NullPointerException( "Util.findAndReplace doesn't work on nulls.") ;
		}
		String processed = "" ;
		int find_len = find.length() ;
		// An empty search string would match everywhere, so the input is returned unchanged.
		if (find_len == 0) {
			return baseString ;
		}
		int idx = baseString.indexOf( find) ;
		while ( idx != -1) {
		   processed += baseString.substring( 0, idx) ;
		   processed += replace ;
		   // Searching resumes after the replaced text, so a replacement containing the search
		   // string is not replaced again.
		   baseString = baseString.substring( idx + find_len) ;
		   idx = baseString.indexOf( find) ;
		}
		processed += baseString ;
		return processed ;
	}	
		
	//
	// routines for managing layout in a Panel which needs Gridbag layout
	//
	
	public static void buildConstraints( GridBagConstraints gbc, int gx, int gy, int gw, int gh, double wx, double wy, int anchor, int fill) {
		gbc.gridx = gx ;
		gbc.gridy = gy ;
		gbc.gridwidth = gw ;
		gbc.gridheight = gh ;
		gbc.weightx = wx ;
		gbc.weighty = wy ;
		gbc.anchor = anchor ;
		gbc.fill = fill ;		
	}
	
	// 
	// atUNH
	//
	// checks whether the local host address is in 192.168.x.x
	// 

	public static boolean atUNH() {
		try {
			byte[] addressArray = (InetAddress.getLocalHost()).getAddress() ;
			// Bytes are signed in Java; masking with 0xff turns them into 0 to 255 before
			// comparing.
			if ( (addressArray[ 0] & 0xff) != 192 || (addressArray[ 1] & 0xff) != 168) {
				return false ;
			}
		 } catch ( UnknownHostException uhe) {
		 	return false ;
		 }
		return true ;
	}
	
	// checks whether the local host address is in 10.x.x.x
	public static boolean atHGS() {
		try {
			byte[] addressArray = (InetAddress.getLocalHost()).getAddress() ;
			if ( (addressArray[ 0] & 0xff) != 10) {
				return false ;
			}
		 } catch ( UnknownHostException uhe) {
		 	return false ;
		 }
		return true ;
	}

	// 
	// autoSpellCheck
	// 
	// try to enable Apple spell checking for text components on OSX...
	//
	
	public static void autoSpellCheck( JTextComponent aTextComponent) {
		Class class_JTextComponentDriver;
		
		try {
			// Looked up by name so this compiles and runs where the class is absent.
			class_JTextComponentDriver = Class.forName("com.apple.spell.ui.JTextComponentDriver");

			Object m_compDriver = class_JTextComponentDriver.newInstance();

			Class[] sa = { JTextComponent.class};
			Method m_realtimeChecking = class_JTextComponentDriver.getMethod("startRealtimeChecking", sa);

			Object[] oa = {aTextComponent};
			m_realtimeChecking.invoke(m_compDriver, oa);
		} catch (ClassNotFoundException cnfe) {
			// no spell checking available
			return;
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
}
