/*
 * Shows a nucleic acid sequence, or the selected part of it, as formatted text. The sequence is
 * cut into blocks and lines, a user-typed format spec drives the Publish formatter, and
 * translation can start at the cursor and obey stop codons. The framework callbacks and every
 * control listener update the shared sequence, selection or cursor state and then call writeIt.
 * writeIt starts a worker thread that reads the current control values, and the text reaches the
 * output area through the Swing event thread; each control value is also kept in per-user
 * Preferences and restored by the constructor.
 */
package com.rentalix.sa.publish;

import com.rentalix.Sequence;
import com.rentalix.Util;
import com.rentalix.sa.AnalysisPanel;
import com.rentalix.sa.PanelPrinter;
import com.rentalix.sa.SAObject;
import com.rentalix.sa.SequenceAnalysis;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Publishes results
 */

public class PublishPanel extends AnalysisPanel {
	
	public static String getAnalysisName () { return "Publish"; }

	/**
	 * Per-user preference node chosen by the package of the runtime class; the wireUI listeners
	 * store the keys format, blockSize, lineSize, useCursorAsStart and obeyStopCodons here, and
	 * the constructor reads them back.
	 */
	final Preferences preferences			= Preferences.userNodeForPackage(this.getClass());
	/**
	 * Format spec placed in the field at construction and used whenever no format has been stored
	 * in preferences yet.
	 */
	private static final String defaultContentString
											= "s+ra  ";
	// The slider goes one past this value to mean "No blocks"
	final int maxBlockSize					= 20;

	/**
	 * Block sizes run from 1 to 21 and start at 3; the top value 21 is the no-blocks setting,
	 * which writeIt turns into one block spanning the whole line.
	 */
	final JSlider blockSizeSlider 			= new JSlider(1, maxBlockSize+1, 3);
	/**
	 * Line length in bases, from 10 to 120 with a default of 60; writeIt derives blocks per line
	 * from it.
	 */
	final JSlider lineSizeSlider 			= new JSlider(10, 120, 60);
	final JLabel blockSizeLbl 				= new JLabel("3");
	final JLabel lineSizeLbl 				= new JLabel("60");
	final JTextField mFormatSpecField		= new JTextField(10);
	final JButton legendBtn					= new JButton("Legend");
	final JCheckBox useStartPositionChbx	= new JCheckBox("Use cursor position as start", false);		
	final JCheckBox obeyStopCodonsChbx		= new JCheckBox("Obey stop codons", false);
	JTextArea outputArea;
	PublishLegend publishLegend;
	/**
	 * Zero-based sequence offset of the cursor; writeIt turns it into a one-based translation
	 * start when the cursor checkbox is ticked.
	 */
	private int sequencePosition;
	
	public PublishPanel() {
		super();
		
		outputArea = new JTextArea("");
		
		sequencePosition = 1;
		buildUI();
		// The default format goes into the field before the listeners are attached, so this first
		// setText does not write back to preferences.
		useDefaultContentString();
		wireUI();
		
		// Get preferences
		mFormatSpecField.setText(preferences.get("format", defaultContentString));
		blockSizeSlider .setValue(preferences.getInt("blockSize", 3));
		lineSizeSlider .setValue(preferences.getInt("lineSize", 60));
		useStartPositionChbx.setSelected(preferences.getBoolean("useCursorAsStart", false));
		obeyStopCodonsChbx.setSelected(preferences.getBoolean("obeyStopCodons", false));
	}
	
	
	/*
	 * Overrides
	 */
	public boolean ignorePropertyChangeEvents() {return false;}
	
	/**
	 * @param object may be sequence or resultset object.
	 * @param range an array containing the selected sequence offsets.
	 * (0=start, 1=start+length)	
	 */
	public void changeSequence(SAObject object, int[] range) {
		saObject = object;
		
		sequence = saObject.getSequence();
		
		// The range is kept with the new sequence; writeIt later uses range[0] and range[1] as the
		// start and exclusive end of a substring.
		selection = range;
		writeIt();
	}
	
	public void sequenceUnavailable() {
		saObject = null;
		selection = null;
		sequence = null;
		workThread = null;
		// Clears the shown text; writeToOutputArea queues the change on the event thread.
		writeToOutputArea("");
	}
	
	/**
	 * @param object may be sequence or resultset object.
	 */
	public void sequenceChanged(SAObject object) {
		saObject = object;
		sequence = saObject.getSequence();
		// A new sequence from this callback drops any earlier selection, so the whole sequence is
		// formatted.
		selection = null;
		writeIt();
	}
	
	/**
	 * @param range an array containing the selected sequence offsets.
	 * (0=start, 1=start+length)
	 */
	public void selectionChanged(int[] range) {
		// While a range is selected the cursor-start checkbox cannot be toggled, but writeIt still
		// reads its current tick.
		useStartPositionChbx.setEnabled(false);
		selection = range;
		writeIt();
	}

	/**
	 * No parameters because there is no range.
	 */
	public void selectionCancelled() {
		// Cancelling the selection, like moving the cursor, makes the cursor-start checkbox usable
		// again.
		useStartPositionChbx.setEnabled(true);
		selection = null;
		writeIt();
	}

	/**
	 * @param offset is the zero-based index of the sequence position
	 * under the cursor.
	 */
	public void cursorPositionChanged(int offset) {
		useStartPositionChbx.setEnabled(true);
		sequencePosition = offset;
		writeIt();
	}


	/*
	 * Panel layout
	 * 
	 * Layout is: BorderLayout
	 *		 north: GridBagLayout
	 *			col 0: Slider panel
	 *  		col 1 separator
	 *			col 2: Translation panel
	 *  		col 3 separator
	 *			col 4: Content panel
	 *		center: outputArea	
	 *	 
	 */
	private void buildUI() {
		setLayout(new BorderLayout());
		
		GridBagLayout g1				= new GridBagLayout();
		GridBagConstraints c1			= new GridBagConstraints();
		int row							= 0;
		int col							= 0;
		JPanel top						= new JPanel(g1);

		// The same constraints object is refilled for each of the five columns as col++ advances;
		// the panels take horizontal weight 1.0 while the separators take vertical weight and fill
		// so they stretch to the row's height.
		Util.buildConstraints(c1, col++, row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL);
		JPanel sliderPanel				= buildSliderPanel();
		g1.setConstraints(sliderPanel, c1);
		top.add(sliderPanel, c1);

		Util.buildConstraints(c1, col++, row, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL);
		JSeparator separator			= new JSeparator(SwingConstants.VERTICAL);
		g1.setConstraints(separator, c1);
		top.add(separator);

		Util.buildConstraints(c1, col++, row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE);
		JPanel translationPanel			= buildTranslationPanel();
		g1.setConstraints(translationPanel, c1);
		top.add(translationPanel, c1);

		Util.buildConstraints(c1, col++, row, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL);
		JSeparator separator2			= new JSeparator(SwingConstants.VERTICAL);
		g1.setConstraints(separator2, c1);
		top.add(separator2);

		Util.buildConstraints(c1, col++, row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE);
		JPanel contentPanel				= buildContentPanel();
		g1.setConstraints(contentPanel, c1);
		top.add(contentPanel, c1);
		
		add(top, BorderLayout.NORTH);
		
		// A monospaced font keeps blocks and lines aligned in columns; the size is 10 on Windows
		// and 12 elsewhere.
		outputArea.setFont(new Font("Courier", Font.PLAIN, Util.isWindows() ? 10 : 12));
		outputArea.setBackground(Color.white);
		// The vertical scrollbar is always shown, the horizontal one only when a line is wider
		// than the view.
		add(new JScrollPane(outputArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, 
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
	}

	
	JPanel buildSliderPanel() {
		GridBagLayout gridbag			= new GridBagLayout();
		GridBagConstraints c			= new GridBagConstraints();
		JPanel panel					= null;
		int row							= 0;
		int col							= 0;
		
        panel							= new JPanel(gridbag);
		// Each slider gets two rows: a title label with its live value label beside it, then the
		// slider spanning both columns.
		Util.buildConstraints(c, col++, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE);
		JLabel blockSizeTitleLbl		= new JLabel("Block size: ");
		gridbag.setConstraints(blockSizeTitleLbl, c);
		panel.add(blockSizeTitleLbl);
		
		Util.buildConstraints(c, col++, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE);
		gridbag.setConstraints(blockSizeLbl, c);
		panel.add(blockSizeLbl);
		
		row++; col = 0;
		Util.buildConstraints(c, col++, row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE);
		// JSlider.isFilled is a Metal look-and-feel hint to fill the track up to the thumb.
		blockSizeSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
		blockSizeSlider.setSnapToTicks(true);
		gridbag.setConstraints(blockSizeSlider, c);
		panel.add(blockSizeSlider);
		
		row++; col = 0;
		Util.buildConstraints(c, col++, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE);
		JLabel lineSizeTitleLbl			= new JLabel("Line size: ");
		gridbag.setConstraints(lineSizeTitleLbl, c);
		panel.add(lineSizeTitleLbl);
		
		Util.buildConstraints(c, col++, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE);
		gridbag.setConstraints(lineSizeLbl, c);
		panel.add(lineSizeLbl);
		
		row++; col = 0;
		Util.buildConstraints(c, col, row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE);
		lineSizeSlider.putClientProperty( "JSlider.isFilled", Boolean.TRUE );
		lineSizeSlider.setSnapToTicks(true);
		gridbag.setConstraints(lineSizeSlider, c);
		panel.add(lineSizeSlider);
		
		return panel;
	}
	
	
	JPanel buildTranslationPanel() {
		GridBagLayout gridbag	= new GridBagLayout();
		GridBagConstraints c	= new GridBagConstraints();
		JPanel panel			= null;
		int row					= 0;
		int col					= 0;

        panel					= new JPanel(gridbag);
        Util.buildConstraints(c, col, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
        gridbag.setConstraints(useStartPositionChbx, c);
        panel.add(useStartPositionChbx);
        
        Util.buildConstraints(c, col, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
        // Starts unticked here; the constructor later applies the stored preference.
        obeyStopCodonsChbx.setSelected(false);
        gridbag.setConstraints(obeyStopCodonsChbx, c);
        panel.add(obeyStopCodonsChbx);
        
		return panel;
	}
	
	
	JPanel buildContentPanel() {
		GridBagLayout gridbag	= new GridBagLayout();
		GridBagConstraints c	= new GridBagConstraints();
		JPanel panel			= null;
		int row					= 0;
		int col					= 0;

		panel					= new JPanel(gridbag);
        Util.buildConstraints(c, col, row++, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        // Puts 10 pixels of space above the format field and 10 to its right.
        c.insets				= new Insets(10,
        							0, 
        							0,
        							10);
        mFormatSpecField.setBackground(Color.white);
        gridbag.setConstraints(mFormatSpecField, c);
        panel.add(mFormatSpecField, c);
        
        Util.buildConstraints(c, col, row++, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE);
        gridbag.setConstraints(legendBtn, c);
        panel.add(legendBtn, c);

		return panel;
	}
	
	
	void wireUI() {
		// Every listener in this method stores its control's new value in preferences and then
		// reformats through writeIt, so the output follows the controls and settings survive a
		// restart.
		useStartPositionChbx.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				preferences.putBoolean("useCursorAsStart", useStartPositionChbx.isSelected());
				writeIt();
			}
		});	
		obeyStopCodonsChbx.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				preferences.putBoolean("obeyStopCodons", obeyStopCodonsChbx.isSelected());
				writeIt();
			}
		});	
		
		// One handler serves all three document events; a setText call can arrive as a remove
		// followed by an insert, so saving and writeIt may run twice for one change.
		DocumentListener documentListener
								= new DocumentListener () {
			@Override
			public void changedUpdate(DocumentEvent docEvent) {
				setChanged(docEvent.getDocument());
			}
			@Override
			public void insertUpdate(DocumentEvent docEvent) {
				setChanged(docEvent.getDocument());
			}
			@Override
			public void removeUpdate(DocumentEvent docEvent) {
				setChanged(docEvent.getDocument());
			}
			private void setChanged(Document doc) {
				preferences.put("format", mFormatSpecField.getText());
				writeIt();
			}
		};
		mFormatSpecField.getDocument().addDocumentListener(documentListener);
		
		blockSizeSlider .addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int blockSize			= blockSizeSlider.getValue();
				// The value one past maxBlockSize, that is 21, is labelled No blocks instead of a
				// number.
				String labelText		= blockSize == maxBlockSize + 1 ? "No blocks" : Integer.toString(blockSize);
				blockSizeLbl.setText(labelText);
				preferences.putInt("blockSize", blockSize);
				writeIt();
			}
		});
		lineSizeSlider .addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				lineSizeLbl.setText(Integer.toString(lineSizeSlider.getValue()));
				preferences.putInt("lineSize", lineSizeSlider.getValue());
				writeIt();
			}
		});
		legendBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The legend window is built on the first click and reused afterwards.
				if (publishLegend == null) 
					publishLegend		= new PublishLegend(PublishPanel.this);
				publishLegend.setVisible(true);
			}
		});
		
	}
	
	/**
	 * Setting the text fires the format field's document listener, which saves the spec and
	 * reformats.
	 */
	void setContentString(String contentString) {
		mFormatSpecField.setText(contentString);
	}
	/**
	 * After wireUI, restoring the default is saved to preferences just like a typed change.
	 */
	void useDefaultContentString() {
		mFormatSpecField.setText(defaultContentString);
	}
	
	
	/**
	 * Do the heavy lifting in a separate thread so that control can return to the UI.
	 */
	void writeIt() {
		// Nothing is formatted until a sequence has been supplied.
		if (sequence == null)
			return;
		if (sequence.isProtein()) {
			// a pass still running for an earlier nucleic sequence shows nothing
			workThread = null;
			writeToOutputArea("Publish currently uses nucleic acid sequences only.");
			return;
		}
		// Every UI change starts a fresh formatting pass on the sequence and selection of the
		// moment. The earlier pass is interrupted, and only the newest pass writes its result.
		if (workThread != null) 
			workThread.interrupt();
		// The worker uses the result of createClone and the selection as they are at this call,
		// held in locals that shadow the fields.
		final Sequence sequence = this.sequence.createClone();
		final int[] selection = this.selection;
		
		workThread = new Thread() {
			public void run() {
				int blockSize			= blockSizeSlider.getValue();
				int lineSize			= lineSizeSlider.getValue();
				int blocksPerLine		= lineSize/blockSize;
				
				if (blockSize == maxBlockSize + 1) {
					blockSize			= lineSize;
					blocksPerLine		= 1;
				}
				// The translation position is one-based while the cursor offset is zero-based, so
				// offset 14 becomes 15.
				int translateFrom		= 1;
				if (useStartPositionChbx.isSelected()) 
					translateFrom		= sequencePosition + 1;
				
				String formatSpec		= mFormatSpecField.getText();
				String resultString		= "";
				// If any check fails the result stays empty and the output area is cleared, for
				// example with an empty format spec.
				if (blockSize > 0 && 
						blocksPerLine > 0 && 
						formatSpec.length() > 0 && 
						translateFrom > 0) {
					
					Publish publish		= new Publish(blockSize, blocksPerLine);
					// With a selection, only the bases from range[0] up to, not including,
					// range[1] are formatted.
					if (selection != null)
						publish.setSequence(sequence.getSequence().
								substring(selection[0], selection[1]));
					else
						publish.setSequence(sequence.getSequence());
					publish.setFormat(formatSpec);
					if (selection != null) {
						// Don't translate from a certain position if that position
						// is before the start of the selection
						int selectionTranslateFrom;
						// Maps the one-based start into the substring. Example: a selection
						// starting at offset 10 with the cursor at offset 14 gives translateFrom
						// 15, and 15 - 10 = 5 is the substring's fifth base, offset 14; a
						// selection starting at offset 20 gives 1, its first base.
						if (selection[0] > translateFrom)
							selectionTranslateFrom	= 1;
						else
							selectionTranslateFrom	= translateFrom - selection[0];
						publish.setTranslateFrom(selectionTranslateFrom);
					}
					else
						publish.setTranslateFrom(translateFrom);
					publish.setUseStopCodons(obeyStopCodonsChbx.isSelected());
					resultString		= publish.format();
				}
				
				// The worker thread never touches the text area directly: the update is handed to
				// the Swing event thread.
				final String result		= resultString;
				showIfNewest(new Runnable() {
					public void run() {
						writeToOutputArea(result);
					}
				});
			}
		};
		// If the thread cannot start, the error is only printed to standard error and the output
		// area keeps its previous text.
		try {
			workThread.start();
		}
		catch (Exception error) {
			error.printStackTrace(System.err);
		}
		return;
	}

	
	void writeToOutputArea(final String resultString) {
		try {
			// Runs on the Swing event thread whichever thread calls this; selecting all and
			// replacing the selection swaps the whole text in one edit.
			SwingUtilities.invokeLater(new Runnable() {				
				public void run() {
					outputArea.selectAll();
					outputArea.replaceSelection(resultString);
					outputArea.setCaretPosition(0);	// scroll to top
				}
			});
		} catch (Exception error) {
			System.err.println(error);
		}
	}
	
	public void printPanel () {
		// The printout is the sequence's UID, its title, a blank line and then the output text,
		// set at 9 points.
		StringBuffer buff		= new StringBuffer();
		// With no sequence loaded, only the output text is printed.
		if (sequence != null) {
			buff.append(sequence.getUID()).append("\n");
			buff.append(sequence.getTitle()).append("\n\n");		
		}
		buff.append(outputArea.getText());
		
		PanelPrinter panelPrinter			= new PanelPrinter(buff.toString());
		panelPrinter.setPointSize(9);
		panelPrinter.print();
	}

	
	public void savePanel () {
		StringBuffer buff		= new StringBuffer();
		// With no sequence the UID is empty, so no header is written and the suggested file name
		// is just -Publish.txt; otherwise it is the UID followed by -Publish.txt.
		String uid				= sequence != null ? sequence.getUID() : "";
		if (sequence != null) {
			buff.append(uid).append("\n");
			buff.append(sequence.getTitle()).append("\n\n");
		}
		buff.append(outputArea.getText());
		SequenceAnalysis.saveText(Util.thisFrame(this), buff.toString(), uid + "-Publish.txt");		
	}

}
