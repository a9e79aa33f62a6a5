/*
 * Stand-in for net.roydesign.ui.JScreenMenu (MRJ Adapter), which no registry serves:
 * a plain JMenu.
 */
package net.roydesign.ui;

import javax.swing.JMenu;

public class JScreenMenu extends JMenu
{
	private static final long serialVersionUID = 1L;

	public JScreenMenu(String text)
	{
		super(text);
	}
}
