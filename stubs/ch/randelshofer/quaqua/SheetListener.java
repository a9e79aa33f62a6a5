/*
 * Stand-in for ch.randelshofer.quaqua.SheetListener (Quaqua), which no registry serves:
 * told which option closed a sheet.
 */
package ch.randelshofer.quaqua;

import java.util.EventListener;

public interface SheetListener extends EventListener
{
	void optionSelected(SheetEvent evt);
}
