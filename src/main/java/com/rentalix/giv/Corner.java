package com.rentalix.giv;

import java.awt.Graphics;

import javax.swing.JComponent;

 /**
  * Corner panel.
  * This is a simple panel that contains nothing but provides a colored
  * panel.
  */

class Corner extends JComponent {
	
	/**
	 * Fills the whole component with the shared ruler color, so it matches the rulers beside it.
	 */
	public void paintComponent( Graphics g ) {
		g.setColor(MapRuler.rulerColor);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

}
