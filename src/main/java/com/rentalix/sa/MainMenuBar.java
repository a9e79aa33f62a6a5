/*
 * Builds the main menu bar: File, Edit, Modify and Sequence menus left empty here and held in
 * public final fields for other code to fill, then a Window menu.
 */
package com.rentalix.sa;

import javax.swing.JMenuItem;

import net.roydesign.ui.JScreenMenu;
import net.roydesign.ui.JScreenMenuBar;
import net.roydesign.ui.JScreenMenuItem;

public class MainMenuBar extends JScreenMenuBar {

	private static final long serialVersionUID = 1532069402072044547L;

	// File, Edit, Modify, Sequence
	public final JScreenMenu fileMenu = new JScreenMenu("File");
	public final JScreenMenu editMenu = new JScreenMenu("Edit");
	public final JScreenMenu modifyMenu = new JScreenMenu("Modify");
	public final JScreenMenu sequencesMenu = new JScreenMenu("Sequence");
	
	// Window
	public final JScreenMenu windowMenu = new JScreenMenu("Window");
	public final JScreenMenuItem newWindowMenuItem = new JScreenMenuItem("New Window");
	
	public MainMenuBar() {
		
		super();
		
		add(fileMenu);
		add(editMenu);
		add(modifyMenu);
		add(sequencesMenu);
		
		// Minimize and Close are added disabled and kept in no field, unlike New Window, which is
		// public.
		JMenuItem wm;
		wm = new JScreenMenuItem("Minimize");
		wm.setEnabled(false);
		windowMenu.add(wm);
		wm = new JScreenMenuItem("Close");
		wm.setEnabled(false);
		windowMenu.add(wm);
		windowMenu.add(newWindowMenuItem);
		// Added last, so Window follows the other four menus.
		add(windowMenu);
		
	}
}
