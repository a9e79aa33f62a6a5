/*
 * Stand-in for net.roydesign.app.Application (MRJ Adapter), which no registry serves:
 * the base class of the application object. No operating-system application events
 * (open, reopen, open document, print document) reach a Java program on this platform,
 * so this class only keeps the name, listeners, menu items and menu bar it is given.
 */
package net.roydesign.app;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class Application
{
	private String name;

	private final List<ActionListener> openApplicationListeners = new ArrayList<>();
	private final List<ActionListener> reopenApplicationListeners = new ArrayList<>();
	private final List<ActionListener> openDocumentListeners = new ArrayList<>();
	private final List<ActionListener> printDocumentListeners = new ArrayList<>();

	private JMenuItem aboutItem;
	private JMenuItem preferencesItem;
	private JMenuItem quitItem;

	private JMenuBar framelessMenuBar;

	public Application()
	{
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * In this stub the four listener lists are filled but never called. MRJ Adapter calls them
	 * when Mac OS sends the matching application event.
	 */
	public void addOpenApplicationListener(ActionListener l)
	{
		openApplicationListeners.add(l);
	}

	public void addReopenApplicationListener(ActionListener l)
	{
		reopenApplicationListeners.add(l);
	}

	public void addOpenDocumentListener(ActionListener l)
	{
		openDocumentListeners.add(l);
	}

	public void addPrintDocumentListener(ActionListener l)
	{
		printDocumentListeners.add(l);
	}

	/** The About item, created on first use and the same object afterwards. */
	public JMenuItem getAboutJMenuItem()
	{
		if (aboutItem == null)
		{
			aboutItem = new JMenuItem(name == null ? "About" : "About " + name);
		}
		return aboutItem;
	}

	/** The Preferences item, created on first use and the same object afterwards. */
	public JMenuItem getPreferencesJMenuItem()
	{
		if (preferencesItem == null)
		{
			preferencesItem = new JMenuItem("Preferences...");
		}
		return preferencesItem;
	}

	/** The Quit item, created on first use and the same object afterwards. */
	public JMenuItem getQuitJMenuItem()
	{
		if (quitItem == null)
		{
			quitItem = new JMenuItem("Quit");
		}
		return quitItem;
	}

	/** Keeps the menu bar meant for when no window is open. */
	public void setFramelessJMenuBar(JMenuBar menuBar)
	{
		framelessMenuBar = menuBar;
	}
}
