/*
 * Pattern-search panel for a sequence: the user keeps a list of regular expressions in a combo
 * box, and each add, change, remove, overlap toggle, resize or sequence change calls graphIt.
 * graphIt copies the sequence, pattern list and overlap setting on the calling thread. It then
 * finds every match on a worker thread and writes the matches as PATTERNS XML. The viewer parses
 * that XML into a map with one panel per pattern. Glyph clicks come back through propertyChange
 * and are passed on as selection and translate events. The shared "hasPatterns" state enables the
 * combo box and the change, remove and remove-all buttons only while the list has items.
 */
package com.rentalix.sa.pattern;

import com.rentalix.Sequence;
import com.rentalix.StateMonitor;
import com.rentalix.Util;
import com.rentalix.sa.AnalysisPanel;
import com.rentalix.sa.ImagePrinter;
import com.rentalix.sa.SAObject;
import com.rentalix.sa.SequenceAnalysis;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

@SuppressWarnings("serial")
public class PatternPanel extends AnalysisPanel {
	
	/**
	 * Holds the "hasPatterns" state, which the button handlers set after each change to the list.
	 */
	private final StateMonitor stateMonitor = new StateMonitor();
	
	final JComboBox		patternsComboBox = new JComboBox();
	final JTextField	patternTextField = new JTextField(20);
	final JCheckBox		overlapChbx = new JCheckBox("Allow Overlapping Patterns", true);
	final JButton		addBtn = new JButton("Add");
	final JButton		changeBtn = new JButton("Change");
	final JButton		removeBtn = new JButton("Remove");
	final JButton		removeAllBtn = new JButton("Remove All");
	
    /**
     * The viewer is given this panel as its property-change listener, so glyph events from the map
     * arrive in propertyChange below.
     */
    private final PatternViewerPanel viewerPanel = new PatternViewerPanel(this);
    
    public static String getAnalysisName() { return "Pattern"; }
    
    public PatternPanel() {
		buildUI();
		wireUI();
    }
    
	/**
	 * Passes viewer events on to this panel's own listeners: a glyph selection becomes
	 * "selectionChanged" carrying the 0-based range, and an ORF double click becomes
	 * "action.translate". Both are dropped while no sequence is loaded.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		String prop = evt.getPropertyName();
		if ( prop.equals("orfSelectionChanged") ) {
			if ( sequence == null ) return;
			pcs.firePropertyChange("selectionChanged", null, evt.getNewValue());
		} else if ( prop.equals("orfDoubleClicked") ) {
			if ( sequence == null ) return;
			pcs.firePropertyChange("action.translate", null, null);
		}
	}
	
	@Override public boolean ignorePropertyChangeEvents() { return false; }
	
//---------------------------------------------------------------------------------------	Interface AnalysisPanel
	@Override public void changeSequence(SAObject saObject, int[] neighborhood) {
		this.saObject = saObject;
		this.sequence = saObject.getSequence();
		graphIt();
	}
	/**
	 * Drops the current map by giving the viewer a fresh, empty map component.
	 */
	@Override public void sequenceUnavailable() {
		this.saObject = null;
		this.sequence = null;
		this.workThread = null;
		this.viewerPanel.clear();
	}
	@Override public void sequenceChanged(SAObject saObject) {
		this.saObject = saObject;
		this.sequence = saObject.getSequence();
		graphIt();
	}
	@Override public void selectionChanged(int[] range) {}
	@Override public void selectionCancelled() {}
	@Override public void cursorPositionChanged(int position) {}
	/**
	 * Paints the viewer into an offscreen image of its current on-screen size and saves that
	 * image. With no sequence loaded, the UID passed along is an empty string.
	 */
	@Override public void savePanel() {
		int width = viewerPanel.getSize().width;
		int height = viewerPanel.getSize().height;
		Image image = viewerPanel.createImage(width, height);
		Graphics gc = image.getGraphics();
		viewerPanel.paintAll(gc);
		gc.dispose();
		String uid = (sequence != null) ? sequence.getUID() : "";
		SequenceAnalysis.saveImage(Util.thisFrame(this), image, uid, getAnalysisName());
	}
	/**
	 * Uses the same offscreen rendering as savePanel, but sends the image to the printer.
	 */
	@Override public void printPanel() {
		ImagePrinter ip = new ImagePrinter();
		int width = viewerPanel.getSize().width;
		int height = viewerPanel.getSize().height;
		Image image = viewerPanel.createImage(width, height);
		Graphics gc = image.getGraphics();
		viewerPanel.paintAll(gc);
		gc.dispose();
		ip.setImage(image);
		ip.print();
	}
	
//--------------------------------------------------------	Private
	private void buildUI() {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		int top = 10;
		int left = 5;
		int bottom = 5;
		int right = 10;

		c.insets = new Insets(top, left, bottom, right);
		int row = 0;
		int col = 0;
		JPanel configPanel = new JPanel(layout);
		// Pattern Panel
		Util.buildConstraints(c, col++, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL);
		JPanel patternPanel = buildPatternPanel();
		layout.setConstraints(patternPanel, c);
		configPanel.add(patternPanel, c);
		// Vertical divider
		Util.buildConstraints(c, col++, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL);
		JSeparator vertDivider = new JSeparator(JSeparator.VERTICAL);
		layout.setConstraints(vertDivider, c);
		configPanel.add(vertDivider);
		// Button Panel
		Util.buildConstraints(c, col++, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE);
		JPanel buttonsPanel = buildButtonsPanel();
		layout.setConstraints(buttonsPanel, c);
		configPanel.add(buttonsPanel, c);
		// Glue Panel
		Util.buildConstraints(c, col++, row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.CENTER);
		JPanel gluePanel = new JPanel();
		layout.setConstraints(gluePanel, c);
		configPanel.add(gluePanel);

		setLayout(new BorderLayout());
		add(configPanel, BorderLayout.NORTH);

		viewerPanel.setBackground(Color.white);
		add(viewerPanel, BorderLayout.CENTER);
	}

	private JPanel buildPatternPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add( new JLabel("Patterns:"), BorderLayout.NORTH);
		panel.add(patternsComboBox, BorderLayout.CENTER);
		panel.add(patternTextField, BorderLayout.SOUTH);
		return panel;
	}

	private JPanel buildButtonsPanel() {
		JPanel panel = new JPanel(new BorderLayout(3, 3));
		final JPanel pnlAddRemove = new JPanel(new BorderLayout(3, 3));
		final JPanel pnlChangeRemove = new JPanel(new BorderLayout(3, 3));

		overlapChbx.setAlignmentX(0.5f);
		panel.add(overlapChbx, BorderLayout.NORTH);

		pnlAddRemove.add(removeBtn,BorderLayout.NORTH);
		pnlChangeRemove.add(removeAllBtn,BorderLayout.NORTH);
		pnlAddRemove.add(addBtn, BorderLayout.SOUTH);
		pnlChangeRemove.add(changeBtn, BorderLayout.SOUTH);

		panel.add(pnlAddRemove, BorderLayout.WEST);
		panel.add(pnlChangeRemove, BorderLayout.EAST);
		return panel;
	}

	private void wireUI() {
		stateMonitor.associate(changeBtn, "hasPatterns");
		stateMonitor.associate(patternsComboBox, "hasPatterns");
		stateMonitor.associate(removeBtn, "hasPatterns");
		stateMonitor.associate(removeAllBtn, "hasPatterns");

		// Pressing Enter in the text field adds its text as a new pattern.
		patternTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addBtn.doClick();
			}
		});

		// Copies the chosen pattern into the text field so it can be edited and then applied with
		// Change.
		patternsComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The selection becomes empty when the last item is removed
				Object selected = patternsComboBox.getSelectedItem();
				if (selected != null)
					patternTextField
							.setText(selected.toString());
			}
		});

		overlapChbx.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				graphIt();
			}
		});

		// Inserts the text just after the selected item, or at the top when nothing is selected.
		// For example, with index 2 selected, the new pattern goes to index 3 and is then
		// selected. Duplicates are allowed.
		addBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				final int index = patternsComboBox.getSelectedIndex();
				final int indexToShow = index == -1 ? 0 : index+1; 
				patternsComboBox.insertItemAt(patternTextField.getText(),
						indexToShow);
				patternsComboBox.setSelectedItem(patternTextField.getText());
				stateMonitor.changeState("hasPatterns", true);
				graphIt();
			}
		});

		// Replaces the selected item in place. The new text is inserted at the selected index,
		// which pushes the old item to index + 1, and that item is then removed.
		changeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				final int index = patternsComboBox.getSelectedIndex();
				patternsComboBox.insertItemAt(patternTextField.getText(),
						index);
				patternsComboBox.removeItemAt(index + 1);
				patternsComboBox.setSelectedItem(patternTextField.getText());
				graphIt();
			}
		});

		removeBtn.addActionListener(new ActionListener() {

			// Removes only the selected item. "hasPatterns" stays true while any items remain, so
			// the buttons are disabled only when the list becomes empty.
			public void actionPerformed(ActionEvent evt) {
				patternsComboBox.removeItemAt(patternsComboBox
						.getSelectedIndex());
				patternTextField.setText("");
				stateMonitor.changeState("hasPatterns", patternsComboBox
						.getItemCount() > 0);
				graphIt();
			}
		});

		removeAllBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				patternsComboBox.removeAllItems();
				patternTextField.setText("");
				stateMonitor.changeState("hasPatterns", false);
				graphIt();
			}
		});

		// The map is rebuilt on every resize, not just rescaled.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				graphIt();
			}
		});
	}

	/**
	 * Copies the combo box items in display order into an array. The worker thread in graphIt
	 * reads this array, not the Swing model.
	 */
	String[] getPatterns() {
		final int count = patternsComboBox.getItemCount();
		
		final String[] patterns = new String[count];
		for ( int i = 0; i < count; ++i ) {
			patterns[i] = (String)patternsComboBox.getItemAt(i);
		}
		
		return patterns;
	}
	
	/**
	 * Runs off the event thread on the sequence and patterns of the moment; only the newest run's
	 * map is shown.
	 */
	public void graphIt() {
		// Copies the sequence and reads the UI state here, on the calling thread, so the worker
		// uses fixed inputs even if the user keeps editing.
		if ( sequence == null ) return;
		final Sequence sequence = this.sequence.createClone();
		final String[] patterns = getPatterns();
		final boolean overlap = overlapChbx.isSelected();
		workThread = new Thread() {
			@Override
			public void run() {
				// Build the pattern match XML and feed it to the viewer
				final StringBuffer sb = new StringBuffer();
				final int length = sequence.getLength();
				
				sb.append("<?xml version=\"1.0\" standalone=\"yes\"?>");
				// Writes the whole sequence length into the root element. The parser uses it to
				// set the map's extent before any panel is read.
				sb.append("<PATTERNS name=\"").append("").append("\" length=\"").append(length).append("\">");
				
				for (int i = 0; i < patterns.length; ++i) {
					String patternString = patterns[i];
					// Blank patterns get no panel at all, so the map can have fewer panels than
					// the list has items.
					if (StringUtils.isBlank(patternString)) continue;
					
					// The sequence is upper-cased and the pattern compiled to ignore case, so matching
					// ignores case and escapes such as \d or \s keep their meaning.
					final String source = sequence.getSequence().toUpperCase();
					
					final Pattern pattern;
					final Matcher matcher;
					// Pattern text is XML-escaped, so quotes, ampersands or angle brackets in a
					// regex cannot break the attribute.
					try {
					    pattern = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
					    sb.append("<panel label=\"").append(StringEscapeUtils.escapeXml(patternString)).append("\">");
					} catch (PatternSyntaxException e) {
						sb.append("<panel label=\"").append(StringEscapeUtils.escapeXml(patternString)).append(" - ");
						sb.append(StringEscapeUtils.escapeXml(e.getDescription()));
						sb.append("\">");
						sb.append("</panel>");
						continue;
					}
					matcher = pattern.matcher(source);
					
					int startPosition = 0;
					// An empty match ends where it starts, so the search goes on one past its start,
					// until it passes the end of the sequence.
					while (startPosition <= source.length() && matcher.find(startPosition)) {
						int start = matcher.start();
						int end = matcher.end();
						// Positions are written 1-based and inclusive. For example, a match at
						// [3,6) is written as from=4 to=6. An empty match has no range to write.
						if (end > start) {
							sb.append("<match from=\"").append(start+1).append("\" ");
							sb.append("to=\"").append(end).append("\"></match>");
						}
						// With overlap on, the next search starts one past the match start;
						// otherwise it starts at the match end. For "AA" in "AAAA", overlap gives
						// [0,2), [1,3) and [2,4), three matches, while no overlap gives [0,2) and
						// [2,4). An empty match always moves on by one, so the loop cannot stall.
						startPosition = (overlap || end == start) ? start+1 : end;
					}
					sb.append("</panel>");
				}
				sb.append("</PATTERNS>");
				showIfNewest(new Runnable() {
					public void run() {
						viewerPanel.buildPatternMap(sb.toString());
						viewerPanel.initialZoom();

						viewerPanel.invalidate();
						revalidate();
					}
				});
			}
		};
		// The worker is stored in workThread before it starts. sequenceUnavailable clears that
		// field when the sequence goes away.
		try { workThread.start(); } catch (Exception e) { e.printStackTrace(System.err); }
	}
}
