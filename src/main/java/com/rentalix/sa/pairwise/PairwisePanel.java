/*
 * Runs a pairwise sequence alignment between the analysed sequence and a second sequence the user
 * picks, and shows a formatted report. The first sequence and its selection arrive through the
 * AnalysisPanel callbacks. The second comes from a combo box that is filled and emptied by
 * "sequenceAdded" and "sequenceRemoved" property events. A StateMonitor state named "okToAlign"
 * gates the Do Alignment button: it holds while both sequences exist and share a type. doAlignment
 * stores the chosen settings, clones both sequences and runs align on a new thread. align builds a
 * neobio scoring scheme and algorithm from the combo indexes, then posts progress and the report
 * to the text area through SwingUtilities.invokeLater.
 */
package com.rentalix.sa.pairwise;

import com.rentalix.F;
import com.rentalix.Sequence;
import com.rentalix.StateMonitor;
import com.rentalix.Util;
import com.rentalix.report.GappedSequenceMember;
import com.rentalix.report.LayoutMember;
import com.rentalix.report.ReportLayout;
import com.rentalix.sa.AnalysisPanel;
import com.rentalix.sa.ComparisonTable;
import com.rentalix.sa.PanelPrinter;
import com.rentalix.sa.SAObject;
import com.rentalix.sa.SequenceAnalysis;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.prefs.Preferences;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import neobio.alignment.BasicScoringScheme;
import neobio.alignment.CrochemoreLandauZivUkelsonGlobalAlignment;
import neobio.alignment.CrochemoreLandauZivUkelsonLocalAlignment;
import neobio.alignment.IncompatibleScoringSchemeException;
import neobio.alignment.InvalidScoringMatrixException;
import neobio.alignment.InvalidSequenceException;
import neobio.alignment.NeedlemanWunsch;
import neobio.alignment.PairwiseAlignment;
import neobio.alignment.PairwiseAlignmentAlgorithm;
import neobio.alignment.ScoringMatrix;
import neobio.alignment.ScoringScheme;
import neobio.alignment.SmithWaterman;

import org.apache.commons.lang.StringUtils;

/**
 * Pairwise sequence alignment analysis.
 */
public class PairwisePanel extends AnalysisPanel {


	/**
	 * Holds the keys match, mismatch, gap, method and table; the constructor reads them and
	 * doAlignment writes them back.
	 */
	private final Preferences				preferences = Preferences.userNodeForPackage(getClass());
	/**
	 * wireUI ties this monitor to doAlignmentBtn, and every change of "okToAlign" in this class
	 * goes through it.
	 */
	private final StateMonitor				stateMonitor = new StateMonitor();

	/**
	 * align switches on the selected index of this box and of tableComboBox, so the item order in
	 * createChoices is part of the contract.
	 */
	final JComboBox							methodComboBox = new JComboBox();
	final JComboBox							tableComboBox = new JComboBox();

	/**
	 * These three fields are parsed as int, and only when the table box is at index 0
	 * (Match/Mismatch/Gap).
	 */
	final JTextField						matchFld = new JTextField("1", 4);
	final JTextField						mismatchFld = new JTextField("-1", 4);
	final JTextField						gapFld = new JTextField("-1", 4);

	/**
	 * Items are the SAObject values from sequenceAdded events; setVsSequence takes the chosen
	 * item's sequence.
	 */
	JComboBox								vsSequenceComboBox = new JComboBox();

	final JButton							useDefaultsBtn = new JButton("Use Defaults");
	final JButton							doAlignmentBtn = new JButton("Do Alignment");

	ByteArrayOutputStream					mOutputStr;
	/**
	 * Every write goes through the invokeLater helpers at the end of the class, because align runs
	 * off the event thread.
	 */
	JTextArea								outputArea = new JTextArea(80, 80);

	Sequence								sequence;
	/**
	 * A [start, end) index pair into the first sequence, used with substring; null means the whole
	 * sequence.
	 */
	int[]									selection;
	Sequence								vsSequence;
	/**
	 * Set and cleared by the alignment thread around each run.
	 */
	boolean									threadIsRunning = false;


	/**
	 * Returns the analysis panel name.
	 */
	public static String getAnalysisName() {
		return "Pairwise";
	}

	/**
	 * Creates a Pairwise panel.
	 */
	public PairwisePanel() {
		// Components are built and listeners wired before the saved values are applied. The
		// restored table choice therefore reaches the table listener, which enables or disables
		// the score fields to match. The saved method and table strings must equal item text
		// exactly for setSelectedItem to select them.
		buildUI();
		wireUI();
		matchFld.setText(Integer.toString(this.preferences.getInt("match", 1)));
		mismatchFld.setText(Integer.toString(this.preferences.getInt("mismatch", -1)));
		gapFld.setText(Integer.toString(this.preferences.getInt("gap", -1)));
		methodComboBox.setSelectedItem(this.preferences.get("method", "Needleman & Wunsch (global)"));
		tableComboBox.setSelectedItem(this.preferences.get("table", "Match/Mismatch/Gap"));

	}


	/*
	 * Inherited from PropertyChangeListener
	 */

	public void propertyChange(PropertyChangeEvent event) {
		// The superclass handles the event first; this panel then keeps its list of comparison
		// sequences in step.
		super.propertyChange(event);
		String eventName = event.getPropertyName();

		if (eventName.equals("sequenceAdded")) {
			addSequence((SAObject)event.getNewValue());
		}
		else if (eventName.equals("sequenceRemoved")) {
			// For this event the new value carries the object being removed.
			removeSequence((SAObject)event.getNewValue());
		}
	}

	/*
	 * Inherited from AnalysisPanel
	 */

	public boolean ignorePropertyChangeEvents() {
		return false;
	}

	/**
	 * Don't need cursor positions.
	 */
	public void cursorPositionChanged(int position) {
	}

	/**
	 * A new sequence can change the type match with vsSequence, so the gate is re-evaluated.
	 */
	public void changeSequence(SAObject saObject, int[] selection) {
		this.saObject = saObject;
		this.sequence = saObject.getSequence();
		this.selection = selection;
		this.stateMonitor.changeState("okToAlign", checkState());
	}

	/**
	 * Clears the report and closes the gate until a sequence returns.
	 */
	public void sequenceUnavailable() {
		this.saObject = null;
		this.sequence = null;
		this.selection = null;
		writeToOutputArea("");
		this.stateMonitor.changeState("okToAlign", false);
	}

	/**
	 * The old selection is dropped, so the next run aligns the whole new sequence.
	 */
	public void sequenceChanged(SAObject saObject) {
		this.saObject = saObject;
		this.sequence = saObject.getSequence();
		this.selection = null;
		this.stateMonitor.changeState("okToAlign", checkState());
	}

	/**
	 * The gate is left alone, since checkState does not look at the selection.
	 */
	public void selectionChanged(int[] selection) {
		this.selection = selection;
	}

	public void selectionCancelled() {
		this.selection = null;
	}

	/**
	 * Prints the report text at 10 points.
	 */
	public void printPanel() {
		String		text = this.outputArea.getText();
		PanelPrinter	printer = new PanelPrinter(text);
		printer.setPointSize(10);
		printer.print();
	}

	public void savePanel() {
		// The file name joins both UIDs, e.g. "A12 vs B7.txt"; a missing sequence adds an empty
		// part.
		String uid = this.sequence != null ? this.sequence.getUID() : "";
		String vsUid = this.vsSequence != null ? this.vsSequence.getUID() : "";
		String baseName = uid + " vs " + vsUid;
		SequenceAnalysis.saveText(Util.thisFrame(this), this.outputArea.getText(), baseName + ".txt");
	}


	/*
	 * Private Methods
	 */

	// Make sure we have two sequences to compare of the same type
	private boolean checkState() {
		// The selection is not checked here; only presence and equal types of both sequences
		// count.
		if (this.sequence == null || vsSequence == null) {
			return false;
		} 
		return this.sequence.getType() == vsSequence.getType();
	}

	void buildUI() {
		// Four control rows are stacked at the top, and the scrolling report fills the remaining
		// space.
		setBackground(Color.lightGray);
		JPanel container = new JPanel();
		{
			container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
			container.add(createChoices());
			container.add(createParameters());
			container.add(createVersusChoice());
			container.add(createButtons());
		}
		setLayout(new BorderLayout());
		add(container, BorderLayout.NORTH);
		add(createAlignmentArea(), BorderLayout.CENTER);
	}

	void wireUI() {
		this.stateMonitor.associate(this.doAlignmentBtn, "okToAlign");

			this.methodComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
				}
			});

		// Index 0 is Match/Mismatch/Gap, the only choice that uses the three score fields; any
		// matrix choice disables them.
		this.tableComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				adjustBasicFields(tableComboBox.getSelectedIndex() == 0);
			}
		});

		this.vsSequenceComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setVsSequence(vsSequenceComboBox.getSelectedIndex());
			}
		});

		this.useDefaultsBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				doDefaults();
			}
		});

		this.doAlignmentBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				doAlignment();
			}
		});

		this.useDefaultsBtn.setToolTipText("Button to reset defaults");
		this.doAlignmentBtn.setToolTipText("Button to initiate alignment");
	}

	/**
	 * Item order must match the index switches in align. doDefaults relies on index 0 being the
	 * Needleman & Wunsch and Match/Mismatch/Gap entries.
	 */
	JPanel createChoices() {
		JPanel	container;

		container = new JPanel(new FlowLayout(FlowLayout.LEFT));
		{
			this.methodComboBox.addItem("Needleman & Wunsch (global)");
			this.methodComboBox.addItem("Smith & Waterman (local)");
			this.methodComboBox.addItem("Crochemore, Landau & Ziv-Ukelson (global)");
			this.methodComboBox.addItem("Crochemore, Landau & Ziv-Ukelson (local)");
			container.add(this.methodComboBox);

			this.tableComboBox.addItem("Match/Mismatch/Gap");
			this.tableComboBox.addItem("DNA Matrix");
			this.tableComboBox.addItem("PAM 30");
			this.tableComboBox.addItem("PAM 70");
			this.tableComboBox.addItem("PAM 250");
			this.tableComboBox.addItem("BLOSUM 45");
			this.tableComboBox.addItem("BLOSUM 62");
			this.tableComboBox.addItem("BLOSUM 80");
			container.add(this.tableComboBox);
		}
		return container;
	}

	/**
	 * Three label and field pairs on one left-aligned row, spaced 10 pixels apart.
	 */
	JPanel createParameters() {
		JPanel	labels;
		JPanel	aPanel;

		labels = new JPanel();
		{
			labels.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 2));
			aPanel = new JPanel();
			{
				aPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
				aPanel.add(new JLabel("Match:"));
				aPanel.add(this.matchFld);
			}
			labels.add(aPanel);

			aPanel = new JPanel();
			{
				aPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
				aPanel.add(new JLabel("Mismatch:"));
				aPanel.add(this.mismatchFld);
			}
			labels.add(aPanel);

			aPanel = new JPanel();
			{
				aPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
				aPanel.add(new JLabel("Gap:"));
				aPanel.add(this.gapFld);
			}
			labels.add(aPanel);
		}
		return labels;

	}

	JPanel createVersusChoice() {
		JPanel container = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		{
			container.add(new JLabel("Against Sequence:"));
			container.add(this.vsSequenceComboBox);
		}
		return container;
	}

	JPanel createButtons() {
		JPanel	container;

		container = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		{
			container.add(this.useDefaultsBtn);
			container.add(this.doAlignmentBtn);
		}
		return container;
	}

	private void adjustBasicFields(boolean state) {
		this.matchFld.setEnabled(state);
		this.mismatchFld.setEnabled(state);
		this.gapFld.setEnabled(state);
	}

	private void setVsSequence(int idx) {
		// getItemAt gives null for an out-of-range index, such as -1 when the box is empty. In
		// that case vsSequence and the gate stay unchanged.
		SAObject sao = (SAObject)this.vsSequenceComboBox.getItemAt(idx);
		if (sao == null) return;
		this.vsSequence = sao.getSequence();
		this.stateMonitor.changeState("okToAlign", checkState());
	}

	Component createAlignmentArea() {
		// Courier is monospaced, so the aligned columns line up; size 10 on Windows and 12
		// elsewhere.
		int		size = Util.isWindows() ? 10 : 12;
		this.outputArea.setFont(new Font("Courier", Font.PLAIN, size));
		this.outputArea.setBackground(Color.white);

		return new JScrollPane(this.outputArea,
						JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	/**
	 * Resets to the field initializer values. Selecting table index 0 fires the table listener and
	 * re-enables the score fields. Nothing is stored until the next doAlignment.
	 */
	void doDefaults() {
		this.methodComboBox.setSelectedIndex(0);
		this.tableComboBox.setSelectedIndex(0);
		this.matchFld.setText("1");
		this.mismatchFld.setText("-1");
		this.gapFld.setText("-1");
	}

	private void addSequence(SAObject sao) {
		this.vsSequenceComboBox.addItem(sao);
	}

	private void removeSequence(SAObject sao) {
		// The removed item may be the current vsSequence; vsSequence itself is kept unless the
		// box's selection change replaces it.
		this.vsSequenceComboBox.removeItem(sao);
		// After a removal, alignment is allowed only while at least one sequence remains to
		// compare against, of the current sequence's type.
		this.stateMonitor.changeState("okToAlign", this.vsSequenceComboBox.getItemCount() != 0 && checkState());
	}


	/**
	 * Run an alignment.
	 */
	public void doAlignment() {

		try {
			// All three ints share one try, so one bad field also skips the fields after it. For
			// example, a bad match value leaves mismatch and gap unsaved as well.
			this.preferences.putInt("match", Integer.parseInt(this.matchFld.getText()));
			this.preferences.putInt("mismatch", Integer.parseInt(this.mismatchFld.getText()));
			this.preferences.putInt("gap", Integer.parseInt(this.gapFld.getText()));
		} catch (NumberFormatException e) {
			// Invalid values are reported by align()
		}
		// The method and table choices are always stored, even when the run below is refused.
		this.preferences.put("method", (String)this.methodComboBox.getSelectedItem());
		this.preferences.put("table", (String)this.tableComboBox.getSelectedItem());

		// The run is refused silently; the button should already be disabled in this state.
		if (!checkState()) return;
		// Keeps the button off while the thread works; the thread turns it back on through
		// checkState when done.
		this.stateMonitor.changeState("okToAlign", false);
		// The run works on the sequences and selection of the moment; later changes in the window
		// do not reach it.
		final Sequence sequence = this.sequence.createClone();
		final int[] selection = this.selection;
		final Sequence vsSequence = this.vsSequence.createClone();
		// The thread reads the combo boxes and fields again inside align, so changes made before
		// it reaches them do take effect.
		Thread thread = new Thread() {
			public void run() {
				threadIsRunning = true;
				align(sequence, selection, vsSequence);
				// Runs after every return path of align, including errors, and re-checks against
				// the current fields, which may have changed during the run.
				stateMonitor.changeState("okToAlign", checkState());
				threadIsRunning = false;
			}
		};

		try {
			thread.start();
		} catch(Exception e) {
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Steps: build the scoring scheme, pick the algorithm, load both sequences, compute the
	 * alignment, then write the header, the score lines and the alignment in 60-column blocks.
	 * Each failure posts a message and returns early.
	 */
	private void align(Sequence sequence, int[] selection, Sequence vsSequence) {

		int						matchResult;
		int						mismatchResult;
		int						gapResult;
		int						methodSelected;
		int						tableSelected;
		ScoringMatrix			matrix;
		InputStream				is;
		InputStreamReader		isReader;
		PairwiseAlignment		alignment;
		ScoringScheme			scheme = null;
		PairwiseAlignmentAlgorithm	algorithm = null;

		System.gc();
		
		// Indexes are read once here; the report header reads the method's text again later.
		methodSelected = this.methodComboBox.getSelectedIndex();
		tableSelected = this.tableComboBox.getSelectedIndex();

		writeToOutputArea("");
		// Index 1 and any index without a case use the DNA matrix; indexes 2 to 7 map to the PAM
		// and BLOSUM files in list order.
		if (tableSelected != 0) {

			String	resourceName;
			switch (tableSelected) {
			case 2:
				resourceName = "/com/rentalix/sa/pairwise/pam30.txt";
				break;
			case 3:
				resourceName = "/com/rentalix/sa/pairwise/pam70.txt";
				break;
			case 4:
				resourceName = "/com/rentalix/sa/pairwise/pam250.txt";
				break;
			case 5:
				resourceName = "/com/rentalix/sa/pairwise/blosum45.txt";
				break;
			case 6:
				resourceName = "/com/rentalix/sa/pairwise/blosum62.txt";
				break;
			case 7:
				resourceName = "/com/rentalix/sa/pairwise/blosum80.txt";
				break;
			case 1:
			default:
				resourceName = "/com/rentalix/sa/pairwise/dnamatrix.txt";
				break;
			}
			is = getClass().getResourceAsStream(resourceName);
			isReader = new InputStreamReader(is);
			writeToOutputArea("Loading matrix file... ");
			try {
				try {
					// The finally closes the reader on success and on an invalid matrix alike. An
					// IOException from parsing or from closing lands in the outer catch.
					matrix = new ScoringMatrix(isReader);
					appendToOutputArea("OK");
					scheme = matrix;
				}
				catch (InvalidScoringMatrixException e) {
					appendToOutputArea("\n" + "Invalid matrix file \"" + resourceName + "\".");
					return;
				}
				finally {
					isReader.close();
				}
			}
			catch (IOException e) {
				appendToOutputArea("\n" + "Error reading file.");
				return;
			}
		} else {
			// Any field that is not an int aborts the run with one message.
			writeToOutputArea("Creating scoring scheme... ");
			try {
				matchResult = Integer.parseInt(this.matchFld.getText());
				mismatchResult = Integer.parseInt(this.mismatchFld.getText());
				gapResult = Integer.parseInt(this.gapFld.getText());
				scheme= new BasicScoringScheme(matchResult, mismatchResult, gapResult);
				appendToOutputArea("OK");
			}
			catch (NumberFormatException e) {
				appendToOutputArea("\n" + "Invalid scoring arguments.");
				return;
			}
		}
		// The cases follow the item order of methodComboBox.
		switch (methodSelected) {
		case 0:			// Needleman & Wunsch (global)
			algorithm = new NeedlemanWunsch();
			break;
		case 1:			// Smith & Waterman (local)
			algorithm = new SmithWaterman();
			break;
		case 2:			// Crochemore, Landau & Ziv-Ukelson (global)	
			algorithm = new CrochemoreLandauZivUkelsonGlobalAlignment();
			break;
		case 3:			// Crochemore, Landau & Ziv-Ukelson (local)
			algorithm = new CrochemoreLandauZivUkelsonLocalAlignment();
			break;
		}

		algorithm.setScoringScheme(scheme);

		appendToOutputArea("\n\nLoading sequences... ");

		// The aligner sees upper-cased text. A selection {10, 20} passes the 10 residues at
		// indexes 10 to 19. The second sequence is always used whole.
		String	subString = sequence.getSequence().toUpperCase();
		if (selection != null) {	// Use a substring of the sequence
			subString = subString.substring(selection[0], selection[1]);
		}
		StringReader	reader1 = new StringReader(subString);
		StringReader	reader2 = new StringReader(vsSequence.getSequence().toUpperCase());
		try {
			// This time covers only loadSequences; the alignment itself is timed separately below.
			long	startTime = System.currentTimeMillis();
			algorithm.loadSequences(reader1, reader2);
			long	elapsedTime = System.currentTimeMillis() - startTime;
			appendToOutputArea("OK");
			appendToOutputArea("\n[ Elapsed time: " + elapsedTime + " milliseconds ]");
		}
		catch (InvalidSequenceException e) {
			appendToOutputArea("\n" + "Invalid sequence files.");
			return;
		}
		catch (IOException e) {
			appendToOutputArea("\n" + "Error reading sequence files.");
			return;
		}
		finally {
			reader1.close();
			reader2.close();				
		}

		appendToOutputArea("\n\nRunning " + this.methodComboBox.getSelectedItem() + "... ");

		try {
			long	startTime = System.currentTimeMillis();
			alignment = algorithm.getPairwiseAlignment();
			long	elapsedTime = System.currentTimeMillis() - startTime;
			appendToOutputArea("OK");
			appendToOutputArea("\n[ Elapsed time: " + elapsedTime + " milliseconds ]");
		}
		catch (IncompatibleScoringSchemeException e) {
			appendToOutputArea("\n" + "Scoring matrix is not compatible with loaded sequences.");
			return;
		}
		catch (OutOfMemoryError e) {
			// The references are dropped and a collection is requested before the message is
			// posted, so memory can be reclaimed after the failed attempt.
			algorithm = null;
			matrix = null;
			scheme = null;
			System.gc();
			appendToOutputArea("\n" + "Insufficient memory to compute an alignment");
			return;
		}
		// Clears the progress lines so that the report starts on an empty area.
		writeToOutputArea("");
		appendToOutputArea(sequence.getDescription());
		appendToOutputArea("\n       vs.\n");
		appendToOutputArea(vsSequence.getDescription());
		appendToOutputArea("\n\n------------------------------------------------------------------\n");
		appendToOutputArea((String)this.methodComboBox.getSelectedItem());
		// Score values are listed only for the basic scheme, since a matrix file supplies its own.
		if (tableSelected == 0) {
			appendToOutputArea("\n   Match: " + this.matchFld.getText() + "\n");
			appendToOutputArea("Mismatch: " + this.mismatchFld.getText() + "\n");
			appendToOutputArea("     Gap: " + this.gapFld.getText());
		}

		String	gappedSequence1 = alignment.getGappedSequence1();
		String	tagLine = alignment.getScoreTagLine();
		String	gappedSequence2 = alignment.getGappedSequence2();

		// These are 1-based start positions used to number the printed rows.
		int		sequenceOffset1 = 1;
		int		sequenceOffset2 = 1;
		switch (methodSelected) {
			// For a global alignment the second sequence starts at 1. The first starts at the
			// selection start plus 1, e.g. selection {10, 20} gives 11.
			case 0: // Global alignment
			case 2:
				if (selection != null) {
					sequenceOffset1 = selection[0] + 1;
				}
				break;
			case 1: // Local alignment	
			case 3:
				// Local alignments may start anywhere. The gaps are stripped, and the first match
				// of the residues in the upper-cased sequence, from the selection's start, gives a
				// 1-based start. For example, "AC-G" becomes "ACG", found at index 4, so the
				// offset is 5.
				String subSequence1 = StringUtils.replaceChars(gappedSequence1, "-", null);
				sequenceOffset1 = StringUtils.indexOf(sequence.getSequence().toUpperCase(), subSequence1,
						(selection != null) ? selection[0] : 0) + 1;

				// The second sequence is searched from its beginning, as it never has a selection.
				String subSequence2 = StringUtils.replaceChars(gappedSequence2, "-", null);
				sequenceOffset2 = StringUtils.indexOf(vsSequence.getSequence().toUpperCase(), subSequence2) + 1;
				// Prints each local range as start-end. For example, offset 5 with 3 residues
				// gives 5-7.
				appendToOutputArea("\n\n    Local: ");
				appendToOutputArea(Integer.toString(sequenceOffset1));
				appendToOutputArea("-");
				appendToOutputArea(Integer.toString(sequenceOffset1 + subSequence1.length() - 1));
				appendToOutputArea("...");
				appendToOutputArea(Integer.toString(sequenceOffset2));
				appendToOutputArea("-");
				appendToOutputArea(Integer.toString(sequenceOffset2 + subSequence2.length() - 1));
				break;
		}

		appendToOutputArea("\n    Score: ");
		appendToOutputArea(F.f(Integer.toString(alignment.getScore()),5));

		// The percentage comes from the gapped strings as the aligner returned them, upper-cased.
		double	identity = ComparisonTable.identity(gappedSequence1, gappedSequence2);
		appendToOutputArea("\n Identity: " + F.f(identity, 5, 1) + "%");

		appendToOutputArea("\n\n");

		// Digits needed for the longer sequence's positions. For example, lengths 1000 and 820
		// give 4.
		int		numDigits = Integer.toString(Math.max(sequence.getLength(), vsSequence.getLength())).length();

		// Each non-gap column takes the next residue of the original-case text, starting at offset
		// - 1, and gaps stay. For example, gapped "AC-G" with offset 5 over "ggttacgt" reads
		// indexes 4, 5 and 6 and gives "ac-g".
		subString = sequence.getSequence();
		StringBuffer	sb = new StringBuffer(gappedSequence1.length());
		int				j = sequenceOffset1 - 1;
		for (int i = 0; i < gappedSequence1.length(); i++) {
			if (gappedSequence1.charAt(i) != '-') {
				// Rebuild the gapped sequence from the original residues
				sb.append(subString.charAt(j++));
			}
			else {
				sb.append('-');
			}
		}
		gappedSequence1 = sb.toString();

		// Does the same for the second sequence, from its own offset.
		sb = new StringBuffer(gappedSequence2.length());
		// Now do the second sequence
		subString = vsSequence.getSequence();
		j = sequenceOffset2 - 1;
		for (int i = 0; i < gappedSequence2.length(); i++) {
			if (gappedSequence2.charAt(i) != '-') {
				// Rebuild the gapped sequence from the original residues
				sb.append(subString.charAt(j++));
			}
			else {
				sb.append('-');
			}
		}
		gappedSequence2 = sb.toString();

		// Three rows are built: sequence one, the score tag line, and sequence two. The sequence
		// rows get numDigits and their start offsets. The tag line gets a prefix built from
		// numDigits + 1, keeping it in step with them.
		ReportLayout	layout = new ReportLayout();
		layout.add(new GappedSequenceMember(gappedSequence1, sequenceOffset1, numDigits));
		LayoutMember	lm = new LayoutMember(tagLine);
		lm.setPrefix(F.f(" ", numDigits + 1, F.STRING_REPEAT));
		layout.add(lm);
		layout.add(new GappedSequenceMember(gappedSequence2, sequenceOffset2, numDigits));
		try {
			// The loop writes 60 columns per block, starting at 0, 60, 120 and so on while the
			// start does not exceed the length. A gapped length of 130 gives blocks at 0, 60 and
			// 120.
			StringWriter	sw = new StringWriter(3*tagLine.length());
			int				lineLength = 60;
			for (int i = 0; i <= gappedSequence1.length(); i += lineLength) {
				layout.write(sw, i, i + lineLength);
				sw.write("\n\n");
			}
			appendToOutputArea(sw.toString());
		}
		catch (IOException e) {
		}
		// Queued after all the appends, so the caret moves only once the report text is in place.
		toTopOfOutputArea();
		// Drops the large alignment objects before requesting a collection.
		algorithm = null;
		matrix = null;
		scheme = null;
		System.gc();
	}

	/**
	 * Posts the append to the event thread. Calls from the alignment thread run there in the order
	 * they were made.
	 */
	void appendToOutputArea(final String result) {
		try {
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						outputArea.append(result);
					}
				}
			);
		}
		catch (Exception e) {
			System.err.println(e);
		}
	}

	/**
	 * Replaces the whole text and puts the caret at the start; an empty string clears the area.
	 */
	void writeToOutputArea(final String result) {
		try {
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						outputArea.selectAll();
						outputArea.replaceSelection(result);
						outputArea.setCaretPosition(0);
					}
				}
			);
		}
		catch (Exception e) {
			System.err.println(e);
		}
	}

	/**
	 * Queued like the writes, so it runs after any text posted before it.
	 */
	void toTopOfOutputArea() {
		try {
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						outputArea.setCaretPosition(0);
					}
				}
			);
		}
		catch (Exception e) {
			System.err.println(e);
		}
	}
}
