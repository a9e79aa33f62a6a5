/*
 * Stand-in for net.roydesign.event.ApplicationEvent (MRJ Adapter), which no registry serves:
 * an ActionEvent that names the file an application event is about.
 */
package net.roydesign.event;

import java.awt.event.ActionEvent;
import java.io.File;

public class ApplicationEvent extends ActionEvent
{
	private static final long serialVersionUID = 1L;

	private final File file;

	public ApplicationEvent(Object source, File file)
	{
		super(source, ACTION_PERFORMED, file == null ? null : file.getPath());
		this.file = file;
	}

	/** The file the event is about, or null. */
	public File getFile()
	{
		return file;
	}
}
