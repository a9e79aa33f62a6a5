/*
 * Stand-in for net.roydesign.ui.JScreenMenuItem (MRJ Adapter), which no registry serves:
 * a plain JMenuItem.
 */
package net.roydesign.ui;

import javax.swing.JMenuItem;

public class JScreenMenuItem extends JMenuItem
{
	private static final long serialVersionUID = 1L;

	public JScreenMenuItem(String text)
	{
		super(text);
	}
}
