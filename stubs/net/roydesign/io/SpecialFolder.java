/*
 * Stand-in for net.roydesign.io.SpecialFolder (MRJ Adapter), which no registry serves:
 * finds the user's desktop folder with the JDK.
 */
package net.roydesign.io;

import java.io.File;

public class SpecialFolder
{
	private SpecialFolder()
	{
	}

	/** The user's Desktop folder, or the home folder where there is no Desktop folder. */
	public static File getDesktopFolder()
	{
		File home = new File(System.getProperty("user.home"));
		File desktop = new File(home, "Desktop");
		return desktop.isDirectory() ? desktop : home;
	}
}
