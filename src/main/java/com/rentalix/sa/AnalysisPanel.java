package com.rentalix.sa;

import com.rentalix.Sequence;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base class for analysis specific panels.
 */
public abstract class AnalysisPanel extends JPanel 
implements PropertyChangeListener {

	/**
	 * Listener registry built lazily on the first property change event not ignored.
	 */
	protected PropertyChangeSupport pcs = null;
	protected SAObject saObject = null;
	protected Sequence sequence = null;
	protected int selection[] = null;
	protected Thread workThread = null;

	public abstract void changeSequence(SAObject sequence, int selection[]);
	
	public abstract void sequenceUnavailable();

	public abstract void sequenceChanged(SAObject sequence);
	
	public abstract void selectionChanged(int selection[]);

	public abstract void selectionCancelled();

	public abstract void cursorPositionChanged(int position);

	public abstract void printPanel();
	
	public abstract void savePanel();

	public abstract boolean ignorePropertyChangeEvents();
	
	public static String getAnalysisName() {
		return "Analysis";
	}
	
	public static String getAnalysisLongName() {
		return getAnalysisName();
	}
	
	/**
	 * Called by a work thread with what it found: show runs on the event thread, and the work
	 * thread is cleared, only if the calling thread is still the newest one; a thread that a newer
	 * request (or sequenceUnavailable) has replaced shows nothing.
	 */
	protected void showIfNewest(final Runnable show) {
		final Thread worker = Thread.currentThread();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (workThread != worker) return;
				show.run();
				workThread = null;
			}
		});
	}

	/**
	 * Only a null object is forwarded, as a change with no selection; non-null arguments are
	 * ignored here.
	 */
	public void changeSequence(SAObject saObject) {
		if(saObject==null) {
			changeSequence(saObject, null);
		}
	}

	/**
	 * Listener add and remove requests arrive as property events whose new value is the listener;
	 * other property names are ignored.
	 */
	public void propertyChange(PropertyChangeEvent pce) {

		// When ignoring events, add and remove requests are also dropped.
		if(ignorePropertyChangeEvents()) return;

		if(pcs == null) {
			pcs = new PropertyChangeSupport(this);
		}

		String property = pce.getPropertyName();

		if(property.equals("addPropertyChangeListener")) {
			PropertyChangeListener propertyChangeListener =
				(PropertyChangeListener)pce.getNewValue();
			if(propertyChangeListener!=null) {
				pcs.addPropertyChangeListener(propertyChangeListener);
			}
		}
		else if(property.equals("removePropertyChangeListener")) {
			PropertyChangeListener propertyChangeListener =
				(PropertyChangeListener)pce.getNewValue();
			if(propertyChangeListener!=null) {
				pcs.removePropertyChangeListener(propertyChangeListener);
			}
		}
	}
}
