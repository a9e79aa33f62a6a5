/*
 * Stand-in for net.roydesign.ui.JScreenMenuBar (MRJ Adapter), which no registry serves:
 * a plain JMenuBar.
 */
package net.roydesign.ui;

import javax.swing.JMenuBar;

public class JScreenMenuBar extends JMenuBar
{
	private static final long serialVersionUID = 1L;

	public JScreenMenuBar()
	{
		super();
	}
}
