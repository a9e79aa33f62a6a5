/*
 * Stand-in for ch.randelshofer.quaqua.SheetEvent (Quaqua), which no registry serves:
 * what a sheet reports when it closes: the option chosen (a JFileChooser or JOptionPane
 * option), the file chooser of a file sheet, and the value and input value of an input sheet.
 */
package ch.randelshofer.quaqua;

import java.util.EventObject;

import javax.swing.JFileChooser;

public class SheetEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private final int option;
	private final JFileChooser fileChooser;
	private final Object value;
	private final Object inputValue;

	/** An event with no option (0), chooser, value or input value, as a plain sheet fires it. */
	public SheetEvent(Object source)
	{
		this(source, 0, null, null, null);
	}

	SheetEvent(Object source, int option, JFileChooser fileChooser, Object value, Object inputValue)
	{
		super(source);
		this.option = option;
		this.fileChooser = fileChooser;
		this.value = value;
		this.inputValue = inputValue;
	}

	/** The option chosen, e.g. JFileChooser.APPROVE_OPTION or JOptionPane.OK_OPTION. */
	public int getOption()
	{
		return option;
	}

	/** The file chooser of a file sheet, otherwise null. */
	public JFileChooser getFileChooser()
	{
		return fileChooser;
	}

	/** The option chosen as an Integer for the static sheets, otherwise null. */
	public Object getValue()
	{
		return value;
	}

	/** The text typed into an input sheet that was confirmed, otherwise null. */
	public Object getInputValue()
	{
		return inputValue;
	}
}
