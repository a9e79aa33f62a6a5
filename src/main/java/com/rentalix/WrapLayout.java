package com.rentalix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A simple variant of FlowLayout which wraps components
 * onto multiple rows. 
 *  
 */
public class WrapLayout extends FlowLayout { 	
 
    /**
     * Copies of the constructor values, read by the size calculations below.
     */
    int align ; 
    int hgap ; 
    int vgap ; 
    /**
     * Flipped on every layoutContainer call; minimumLayoutSize computes the wrapped size only
     * while it is true.
     */
    boolean doAgain ; 
    
    public WrapLayout() { 
        this( FlowLayout.CENTER, 5, 5); 
    } 
 
    public WrapLayout(int align) { 
        this( align, 5, 5); 
    } 
     
    public WrapLayout( int theAlign, int theHgap, int theVgap) { 
        super( theAlign, theHgap, theVgap); 
        align = theAlign ; 
        hgap = theHgap ; 
        vgap = theVgap ; 
        doAgain = false ; 
     } 
	
    /*
     * Determines the preferred layout size by wrapping the visible 
     * components into rows that fit the container's current width. 
     * 
     */ 
    
	@Override
	public Dimension preferredLayoutSize( Container target) { 
		Dimension dim = new Dimension( 0, 0) ;
        Insets insets = target.getInsets(); 
        int rowWidth = 0 ; 
        int rowHeight = 0 ;
        // Available row width is the container's current width less insets and a gap on each side,
        // so the result depends on the width from the last layout; a container of width 0 puts
        // each component on its own row.
        int maxWidth = (target.getSize().width) - ( insets.left + insets.right + hgap * 2) ; 
        int nmembers = target.getComponentCount() ; 
        Component m ;
		for ( int i = 0 ; i < nmembers; i ++) { 
            m = target.getComponent(i) ; 
			if ( m.isVisible()) {
				Dimension d = m.getPreferredSize() ;  
				// A row always takes its first component even if that component alone is wider
				// than maxWidth.
				if ( rowWidth == 0 || rowWidth + hgap + d.width <= maxWidth ) { 
					if ( rowWidth > 0) { 
						rowWidth += hgap ;
					} 
					rowWidth += d.width ; 
					dim.width = Math.max( dim.width, rowWidth) ; 
					rowHeight = Math.max( rowHeight, d.height) ; 
        		} else { 
        			// start new row 
					dim.height += rowHeight + vgap ; 
					// Once any row wraps, the preferred width becomes the full available width.
					dim.width = maxWidth ; 
					rowWidth = d.width ; 
					rowHeight = d.height ; 
        		}
			}
		} 
	    
	    // The last row's height is added here since rows are only closed when a new one starts.
	    dim.height += rowHeight ; 
	    // Example: insets of 0 with hgap 5 add 10 to the width.
	    dim.width += insets.left + insets.right + hgap * 2; 
	    dim.height +=  insets.top + insets.bottom + vgap * 2;
	   
	    return dim ; 
	} 
  
	/*
	 * On alternate passes returns FlowLayout's minimum size; otherwise 
	 * computes the height needed when the visible components are wrapped 
	 * into rows that fit the container's current width. 
	 *  
  	 * @return the minimum size required to lay out the components within 
	 * the parent container. 
	 */ 
	
	@Override
	public Dimension minimumLayoutSize( Container target) { 
		// Every other call returns FlowLayout's single-row minimum.
		if (!doAgain) {
			return super.minimumLayoutSize( target) ;
		}
		Dimension dim = new Dimension( 0, 0) ;
        Insets insets = target.getInsets(); 
        int rowWidth = 0 ; 
        // rowHeight reaches from the top of the first row to the bottom of the current one, which
        // starts at rowTop.
        int rowHeight = 0 ;
        int rowTop = 0 ;
        int maxWidth = (target.getSize().width) - ( insets.left + insets.right + hgap * 2) ; 
        int nmembers = target.getComponentCount() ; 
        Component m ;
		for ( int i = 0 ; i < nmembers; i ++) { 
            m = target.getComponent(i) ; 
			if ( m.isVisible()) {
			    Dimension d = m.getMinimumSize() ;  
				// Unlike preferredLayoutSize, the gap is not counted when testing whether the next
				// component fits.
				if ( rowWidth == 0 || rowWidth + d.width <= maxWidth ) { 
					if ( rowWidth > 0) { 
						rowWidth += hgap ;
					} 
					rowWidth += d.width ; 
					rowHeight = Math.max( rowHeight, rowTop + d.height) ; 
					dim.height = Math.max( dim.height, rowHeight) ; 
					dim.width = Math.max( dim.width, rowWidth) ; 
        		} else { 
        			// start new row 
					rowTop = rowHeight + vgap ; 
					dim.height = rowHeight + vgap + d.height ; 
					dim.width = maxWidth ; 
					rowWidth = d.width ; 
					rowHeight = dim.height ; 
        		}
			}
		} 
	    
	    dim.width += insets.left + insets.right + hgap * 2; 
	    dim.height +=  insets.top + insets.bottom + vgap * 2;
	   
	    return dim ; 
	} 
	
	/**
	 * Lays out as FlowLayout does, then toggles doAgain so that
	 * every other call to minimumLayoutSize computes the wrapped size.
	 */
	@Override
	public void layoutContainer( Container target) {
		// Components are placed by FlowLayout; this class changes only the reported sizes.
		super.layoutContainer( target) ;
		doAgain = !doAgain ;
		if (doAgain) { 
			// walk up to the top-level container
			Container aFrame = target ;
			while ( aFrame.getParent() != null) {
				aFrame = aFrame.getParent() ;	
			}
        }
	}	
}
