/*
 * Hosts the sequence formatter tool: a toolbar combo box picks one of seven output formats, its
 * index selects a SequenceFormatter subclass, and every sequence, selection or format change calls
 * writeIt. writeIt hands the current sequence, selection and formatter to a background thread that
 * fills in the formatter and calls format, and the text replaces the output area's contents on the
 * Swing event thread. The chosen format name is kept in user preferences and restored on
 * construction, and the same combo index picks the file extension when saving.
 */
package com.rentalix.sa.format;

import com.rentalix.Sequence;
import com.rentalix.Util;
import com.rentalix.sa.AnalysisPanel;
import com.rentalix.sa.PanelPrinter;
import com.rentalix.sa.SAObject;
import com.rentalix.sa.SequenceAnalysis;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * Creates the GUI for the sequence formatter tool.
 * 
 * <p>This class is responsible for managing the GUI for the format
 * panel.
 */
public class FormatPanel extends AnalysisPanel {
	
	/**
	 * Stores the last chosen format name under the key "format", per user and per package.
	 */
	final private Preferences preferences = Preferences.userNodeForPackage(getClass());
	
	// Panel-level interface objects
	final private 	JComboBox			mFormatChoice = new JComboBox();
	final private	JTextArea			outputArea = new JTextArea();
	
	// Formatter for the selected format
	private SequenceFormatter mFormatter;
	
	
	public static String getAnalysisName() {
		return "Format";
	}
	
	/**
	 * Creates a new instance of FormatPanel
	 */
	public FormatPanel() {
		super();
		buildUI();
		wireUI();		
		
		// The explicit doFormatChoice call is needed when no selection event fires, for instance
		// when the stored name is FASTA, already selected as the first item added; a name not in
		// the list leaves that selection in place.
		mFormatChoice.setSelectedItem(preferences.get("format", "FASTA"));
		doFormatChoice();		
	}
	
	public boolean ignorePropertyChangeEvents() {
		return true;
	}
	
	public void changeSequence(SAObject object, int[] selection) {
		saObject = object;
		sequence = object.getSequence();
		this.selection = selection;
		writeIt();
	}

	public void sequenceUnavailable() {
		saObject = null;
		sequence = null;
		selection = null;
		workThread = null;
		writeToOutputArea("");
	}
	public void sequenceChanged(SAObject object) {
		saObject = object;
		sequence = object.getSequence();
		selection = null;
		writeIt();
	}
	public void selectionChanged(int[] selection) {
		this.selection = selection;
		writeIt();
	}
	public void selectionCancelled() {
		this.selection = null;
		writeIt();
	}
	public void cursorPositionChanged( int position) {
		// No cursor displayed in this window
	}
	
	private void buildUI() {
		setLayout(new BorderLayout(5, 5));		
		
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		
		// The order of these items is the index order that doFormatChoice and savePanel switch on,
		// so adding or moving one means changing both switches.
		mFormatChoice.addItem("FASTA");
		mFormatChoice.addItem("GCG");
		mFormatChoice.addItem("GenBank and IBI");
		mFormatChoice.addItem("EMBL and SwissProt");
		mFormatChoice.addItem("NBRF PIR");
		mFormatChoice.addItem("CODATA");
		mFormatChoice.addItem("Sequence only");
		
		mFormatChoice.setMaximumSize(mFormatChoice.getPreferredSize()); // Fix size
		bar.add(mFormatChoice);		
		
		add(bar,BorderLayout.NORTH);
		
		outputArea.setFont(new Font("Courier", Font.PLAIN, Util.isWindows() ? 10 : 12));
		outputArea.setBackground(Color.white);
		
		JScrollPane sp = new JScrollPane(outputArea,
										  ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
										  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);		
		add(sp,BorderLayout.CENTER);
	}
	
	void wireUI() {
		
		mFormatChoice.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED events act; the DESELECTED event for the old item is ignored, so
				// each change formats once.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					doFormatChoice();
					preferences.put("format", (String)mFormatChoice.getSelectedItem());
				}
			}
		});		
	}
	
	private void doFormatChoice() {
		switch (mFormatChoice.getSelectedIndex())	{
			case 0:
				mFormatter = new FASTA();
				break;
			case 1:
				mFormatter = new GCG();
				break;
			case 2:
				mFormatter = new GenBank();
				break;
			case 3:
				mFormatter = new EMBL();
				break;
			case 4:
				mFormatter = new PIR();
				break;
			case 5:
				mFormatter = new CODATA();
				break;
			case 6:
				mFormatter = new Raw();
				break;
		}
		writeIt();
	}
	
	void writeIt() {
		if (sequence == null) return;
		
		// Cancel another format in progress
		if (workThread != null) workThread.interrupt();
		
		// Each thread formats the sequence, selection and format of the moment; threads sharing a
		// formatter take turns, and only the newest thread's text is shown.
		final Sequence sequence = this.sequence.createClone();
		final int[] selection = this.selection;
		final SequenceFormatter formatter = this.mFormatter;
		workThread = new Thread() {
			public void run() {
				final String text;
				synchronized (formatter) {
					formatter.setCodeword(sequence.getUID());
				
					if (selection != null) {
						StringBuffer buf = new StringBuffer();
						buf.append(sequence.getTitle() == null ? "" : sequence.getTitle());
						buf.append(sequence.getTitle() == null ? "Selection: " : " (");
						// selection[0] is a zero-based start and selection[1] an exclusive end, as
						// the substring calls show; so {9, 20} with title "pUC19" reads "pUC19
						// (10-20)", and without a title "Selection: 10-20".
						buf.append(selection[0] + 1).append("-").append(selection[1]);  // display offset                                      
						buf.append(sequence.getTitle() == null ? "" : ")");
						formatter.setTitle(buf.toString());
					}
					else {
						formatter.setTitle(sequence.getTitle());
					}
				
					if (selection != null) {
						String s = sequence.getSequence();						
						formatter.setSequence(s.substring(selection[0], selection[1]));
					}
					else  {
						formatter.setSequence(sequence.getSequence());
					}
				
					formatter.isProtein(sequence.isProtein());
				
					if (selection != null) {
						// The molecular weight of just the selected bases comes from a clone whose
						// sequence is set to the selected substring.
						Sequence s = sequence.createClone();
						s.setSequence(sequence.getSequence().substring(selection[0], selection[1]));
						formatter.setMolWt(s.molwt());
						s = null;
					}
					else  {
						formatter.setMolWt(sequence.molwt());
					}
				
					text = formatter.format();
				}
				showIfNewest(new Runnable() {
					public void run() {
						FormatPanel.this.writeToOutputArea(text);
					}
				});
			}
		};
		
		try {
			workThread.start();
		}
		catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
	
	void writeToOutputArea(final String text) {
		
		try {
			// Posting to the event thread lets this be called from the worker thread; selectAll
			// then replaceSelection swaps the whole text.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					outputArea.selectAll();
					outputArea.replaceSelection(text);
					outputArea.setCaretPosition(0);
				}
			});
		}
		catch (Exception e) {
			System.err.println(e);
		}
	}
	
	public void printPanel() {
		String text = outputArea.getText();
		PanelPrinter printer = new PanelPrinter(text);
		printer.setPointSize(10);
		printer.print();
	}	
	
	
	public void savePanel() {
		String text = outputArea.getText();
		String baseName = (sequence != null ? sequence.getUID() : "");
		String ext = ".seq";
		switch (mFormatChoice.getSelectedIndex())	{
			case 0:
				ext = ".fasta";
				break;
			case 1:
				ext = ".gcg";
				break;
			case 2:
				// GenBank and "Sequence only" save as .seq for nucleic sequences or when none is
				// loaded, .pro otherwise.
				ext = (sequence == null || sequence.isNucleic()) ? ".seq" : ".pro";
				break;
			case 3:
				ext = ".embl";
				break;
			case 4:
				ext = ".nbrf";
				break;
			case 5:
				ext = ".codata";
				break;
			case 6:
				ext = (sequence == null || sequence.isNucleic()) ? ".seq" : ".pro";
				break;
		}
		
		SequenceAnalysis.saveText(Util.thisFrame(this), text, baseName + ext);		
	}
}
