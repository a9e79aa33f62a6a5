/*
 * Stand-in for ch.randelshofer.quaqua.JSheet (Quaqua), which no registry serves: Mac
 * "sheets" become plain modal dialogs here. A JSheet is a document-modal JDialog that keeps
 * SheetListeners in listenerList for subclasses to notify; the static sheets show a
 * JFileChooser or a JOptionPane input dialog modally and then report the option chosen
 * to the listener before returning.
 */
package ch.randelshofer.quaqua;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

public class JSheet extends JDialog
{
	private static final long serialVersionUID = 1L;

	/** The SheetListeners added, under SheetListener.class, for subclasses to notify. */
	protected EventListenerList listenerList = new EventListenerList();

	// True while show() is going through setVisible, so that the show() that setVisible
	// calls back does the real showing.
	private boolean inShow = false;

	public JSheet(Frame owner)
	{
		super(owner, ModalityType.DOCUMENT_MODAL);
	}

	public void addSheetListener(SheetListener l)
	{
		listenerList.add(SheetListener.class, l);
	}

	/**
	 * Shows the sheet through setVisible(true), so that a subclass's setVisible (which may
	 * position the sheet) also runs when show() is called; blocks until the sheet is hidden.
	 */
	@Override
	@Deprecated
	public void show()
	{
		if (inShow)
		{
			super.show();
			return;
		}
		inShow = true;
		try
		{
			setVisible(true);
		}
		finally
		{
			inShow = false;
		}
	}

	/** Shows the chooser's open dialog modally, then reports the JFileChooser option chosen. */
	public static void showOpenSheet(JFileChooser chooser, Component parent, SheetListener l)
	{
		int option = chooser.showOpenDialog(parent);
		report(l, new SheetEvent(chooser, option, chooser, Integer.valueOf(option), null));
	}

	/** Shows the chooser's save dialog modally, then reports the JFileChooser option chosen. */
	public static void showSaveSheet(JFileChooser chooser, Component parent, SheetListener l)
	{
		int option = chooser.showSaveDialog(parent);
		report(l, new SheetEvent(chooser, option, chooser, Integer.valueOf(option), null));
	}

	/**
	 * Asks for one line of text in a modal input dialog. OK reports value and option
	 * JOptionPane.OK_OPTION (0) with the text as input value; Cancel or closing the dialog
	 * reports JOptionPane.CANCEL_OPTION with no input value.
	 */
	public static void showInputSheet(Component parent, Object message, SheetListener l)
	{
		JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		pane.setWantsInput(true);
		JDialog dialog = pane.createDialog(parent, UIManager.getString("OptionPane.inputDialogTitle"));
		pane.selectInitialValue();
		dialog.setVisible(true);
		dialog.dispose();

		Object value = pane.getValue();
		Object input = pane.getInputValue();
		int option = JOptionPane.CANCEL_OPTION;
		Object text = null;
		if (value instanceof Integer && ((Integer) value).intValue() == JOptionPane.OK_OPTION
				&& input != JOptionPane.UNINITIALIZED_VALUE)
		{
			option = JOptionPane.OK_OPTION;
			text = input;
		}
		report(l, new SheetEvent(pane, option, null, Integer.valueOf(option), text));
	}

	private static void report(SheetListener l, SheetEvent evt)
	{
		if (l != null)
		{
			l.optionSelected(evt);
		}
	}
}
