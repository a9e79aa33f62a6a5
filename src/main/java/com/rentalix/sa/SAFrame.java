/*
 * Main window of the sequence analysis application: a sequence editor above a row of analysis
 * tabs, with menus that create, open, save, transform and remove sequences. Each loaded sequence
 * lives in a radio item of the Sequence menu, whose client properties hold its SAObject, source
 * SequenceFile and derived flag. Clicking an item makes it current through selectSequenceObject,
 * which feeds the editor, the labels and the active panel. Editor events arrive in propertyChange
 * and go to the single AnalysisPanel chosen by activatePanel. A StateMonitor holds named states
 * that menu items are tied to.
 */
package com.rentalix.sa;

import ch.randelshofer.quaqua.JSheet;
import ch.randelshofer.quaqua.SheetEvent;
import ch.randelshofer.quaqua.SheetListener;

import com.rentalix.CODATAFile;
import com.rentalix.DNASISFile;
import com.rentalix.DNAStarFile;
import com.rentalix.DNAStriderFile;
import com.rentalix.EMBLFile;
import com.rentalix.FASTAFile;
import com.rentalix.GCGFile;
import com.rentalix.GenBANKFile;
import com.rentalix.MacVectorFile;
import com.rentalix.PIRFile;
import com.rentalix.RAWFile;
import com.rentalix.Sequence;
import com.rentalix.SequenceFile;
import com.rentalix.StateMonitor;
import com.rentalix.Util;
import com.rentalix.sa.composition.CompositionPanel;
import com.rentalix.sa.dialogs.LengthDialog;
import com.rentalix.sa.dialogs.SampledDialog;
import com.rentalix.sa.dialogs.SequenceInfoDialog;
import com.rentalix.sa.digest.DigestPanel;
import com.rentalix.sa.format.FormatPanel;
import com.rentalix.sa.giv.FeaturesPanel;
import com.rentalix.sa.orf.ORFAnalysisPanel;
import com.rentalix.sa.pI.IsoElectricPointPanel;
import com.rentalix.sa.pairwise.PairwisePanel;
import com.rentalix.sa.pattern.PatternPanel;
import com.rentalix.sa.primerdesign.PrimerDesignPanel;
import com.rentalix.sa.publish.PublishPanel;
import com.rentalix.sa.structure.StructurePanel;
import com.rentalix.sequence.editor.Editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.roydesign.io.SpecialFolder;
import net.roydesign.mac.MRJAdapter;
import net.roydesign.ui.JScreenMenu;
import net.roydesign.ui.JScreenMenuBar;
import net.roydesign.ui.JScreenMenuItem;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;

/**
 * A main-window frame for the <code>SequenceAnalysis</code> application.
 * This frame module implements a nucleic acid and protein
 * sequence analysis environment, containing specific tabbed panels
 * in which the many analyses are organized, together with a sequence
 * editor and menus that open and save a variety of sequence file formats.
 * The analyses are implemented as <code>AnalysisPanel</code> instances
 * that are notified of the current sequence and editor selection.
 */
public class SAFrame extends JFrame implements PropertyChangeListener {
	private final static long		serialVersionUID		= -8104373208510333245L;
	public final static int			WINDOW_FONTSIZE			= 10;
	public final static int			MACOS_FONTSIZE			= 12;
	/**
	 * Owning application, asked to open new windows, close this one, show the about box and quit.
	 */
	private final SequenceAnalysis	application;
	/**
	 * Holds named states such as hasSequences, saveableBackToFile, finiteNucleic and
	 * panelCanPrint. wireUI ties menu items to these states, and each name passed to associate
	 * there is set somewhere in this class through enterState, exitState or changeState. A
	 * misspelled name is not caught by the compiler.
	 */
	private final StateMonitor		stateMonitor			= new StateMonitor();
	// screenmenu stuff...
	private final JScreenMenuBar	menubar					= new JScreenMenuBar();
	/**
	 * Per-user preferences node for this package, shared by every frame of this class. It
	 * remembers the last directory used (SA.defaultDirectory) and the last lengths and alphabets
	 * chosen for generated sequences.
	 */
	private final Preferences		preferences				= Preferences.userNodeForPackage(this.getClass());
	private static int				randomSequenceID		= 1;
	/**
	 * Static, so the numbers in "Sampled n" keep rising across every window in the JVM. Both the
	 * uniform and the sampled generators draw from this counter.
	 */
	private static int				sampledSequenceID		= 1;
	/**
	 * Static counter shared by the "Untitled-n" sequences typed into an empty editor and the
	 * "UID-n" default offered by New sequence. It advances even when the New dialog is cancelled.
	 */
	private static int				untitledSequenceID		= 1;
	// file menu
	private final JScreenMenu		fileMenu				= new JScreenMenu("File");
	private final JScreenMenuItem	newMenuItem				= new JScreenMenuItem("New sequence");
	private final JScreenMenuItem	farfetchMenuItem		= new JScreenMenuItem("Fetch from NCBI");
	private final JScreenMenu		randomMenu				= new JScreenMenu("Generate Random...");
	private final JScreenMenuItem	randomNucleicMenuItem	= new JScreenMenuItem("Nucleic Acid Sequence");
	private final JScreenMenuItem	randomProteinMenuItem	= new JScreenMenuItem("Protein Sequence");
	private final JScreenMenu		sampledMenu				= new JScreenMenu("Generate Sampled...");
	private final JScreenMenuItem	sampledNucleicMenuItem	= new JScreenMenuItem("Nucleic Acid Sequence");
	private final JScreenMenuItem	sampledProteinMenuItem	= new JScreenMenuItem("Protein Sequence");
	private final JScreenMenu		openMenu				= new JScreenMenu("Open");
	private final JScreenMenuItem	rawMenuItem				= new JScreenMenuItem("sequence-only file...");
	private final JScreenMenuItem	fastaMenuItem			= new JScreenMenuItem("FASTA file...");
	private final JScreenMenuItem	gcgMenuItem				= new JScreenMenuItem("GCG file...");
	private final JScreenMenuItem	pirMenuItem				= new JScreenMenuItem("PIR file...");
	private final JScreenMenuItem	dnastarMenuItem			= new JScreenMenuItem("DNA Star file...");
	private final JScreenMenuItem	striderMenuItem			= new JScreenMenuItem("DNA Strider file...");
	private final JScreenMenuItem	dnasisMenuItem			= new JScreenMenuItem("DNASIS file...");
	private final JScreenMenuItem	macvectorMenuItem		= new JScreenMenuItem("MacVector file...");
	private final JScreenMenuItem	saveMenuItem			= new JScreenMenuItem("Save");
	private final JScreenMenu		saveAsMenu				= new JScreenMenu("Save As");
	private final JScreenMenuItem	asRawMenuItem			= new JScreenMenuItem("sequence-only file...");
	private final JScreenMenuItem	asFastaMenuItem			= new JScreenMenuItem("FASTA file...");
	private final JScreenMenuItem	asGCGMenuItem			= new JScreenMenuItem("GCG file...");
	private final JScreenMenuItem	asPIRMenuItem			= new JScreenMenuItem("PIR file...");
	private final JScreenMenuItem	asDnastarMenuItem		= new JScreenMenuItem("DNA Star file...");
	private final JScreenMenuItem	asStriderMenuItem		= new JScreenMenuItem("DNA Strider file...");
	private final JScreenMenuItem	asDNasisMenuItem		= new JScreenMenuItem("DNASIS file...");
	private final JScreenMenuItem	asMacVectorMenuItem		= new JScreenMenuItem("MacVector file...");
	private final JScreenMenuItem	asGenBANKMenuItem		= new JScreenMenuItem("GenBANK file...");
	private final JScreenMenuItem	asEMBLMenuItem			= new JScreenMenuItem("EMBL/IBI file...");
	private final JScreenMenuItem	asCODATAMenuItem		= new JScreenMenuItem("CODATA file...");
	private final JScreenMenuItem	revertToFileMenuItem	= new JScreenMenuItem("Revert");
	private final JScreenMenuItem	printMenuItem			= new JScreenMenuItem("Print");
	private final JScreenMenuItem	savePanelMenuItem		= new JScreenMenuItem("Save Panel");
	// edit menu
	private final JScreenMenu		editMenu				= new JScreenMenu("Edit");
	private final JScreenMenu		modifyMenu				= new JScreenMenu("Modify");
	private final JScreenMenuItem	editSequenceMenuItem	= new JScreenMenuItem("Change UID/Title");
	private final JScreenMenuItem	toDNAMenuItem			= new JScreenMenuItem("RNA to DNA");
	private final JScreenMenuItem	toRNAMenuItem			= new JScreenMenuItem("DNA to RNA");
	private final JScreenMenuItem	ucMenuItem				= new JScreenMenuItem("To uppercase");
	private final JScreenMenuItem	lcMenuItem				= new JScreenMenuItem("To lowercase");
	private final JScreenMenuItem	xlateMenuItem			= new JScreenMenuItem("Translate to Protein");
	private final JScreenMenuItem	rcMenuItem				= new JScreenMenuItem("Reverse complement");
	private final JScreenMenuItem	shuffleMenuItem			= new JScreenMenuItem("Shuffle");
	private final JScreenMenuItem	revertMenuItem			= new JScreenMenuItem("Revert to Original");
	private final JScreenMenuItem	prefsMenuItem			= new JScreenMenuItem("Preferences");
	// sequences menu (global data management)
	private final JScreenMenu		sequencesMenu			= new JScreenMenu("Sequence");
	private final JScreenMenuItem	removeSequenceMenuItem	= new JScreenMenuItem("Remove this sequence");
	private final JScreenMenuItem	removeDerivedMenuItem	= new JScreenMenuItem("Remove derived sequences");
	private final JScreenMenuItem	removeAllMenuItem		= new JScreenMenuItem("Remove all sequences");
	/**
	 * Keeps one sequence item selected at a time. Its elements are exactly the loaded sequences,
	 * while sequencesMenu also holds the three remove items and a separator.
	 */
	private final ButtonGroup		sequencesButtonGroup	= new ButtonGroup();
	// window menu
	private final JScreenMenu		windowMenu				= new JScreenMenu("Window");
	private final JScreenMenuItem	minimizeMenuItem		= new JScreenMenuItem("Minimize");
	private final JScreenMenuItem	closeMenuItem			= new JScreenMenuItem("Close ");
	private final JScreenMenuItem	newWindowMenuItem		= new JScreenMenuItem("New Window");
	/**
	 * One listener shared by all sequence radio items. It is assigned in wireUI, which runs after
	 * buildUI, and it is detached from each item as that item is removed.
	 */
	private ActionListener			sequenceMenuListener;
	// processing...
	private SequenceInfoDialog		infoDialog				= null;
	private LengthDialog			lengthDialog			= null;
	private SampledDialog			sampledDialog			= null;
	/**
	 * Radio item of the current sequence, or null when there is none. Save, Revert, Change
	 * UID/Title and the derive actions read the item's client properties rather than
	 * currentSAObject.
	 */
	private JMenuItem				selectedMenuItem		= null;
	/**
	 * SAObject shown in the editor. It is null until a sequence is added and again once all are
	 * removed, and propertyChange treats null as the cue to turn typed text into an untitled
	 * sequence.
	 */
	private SAObject				currentSAObject			= null;
	/**
	 * The labels start as, and are reset to, a single space rather than empty, so the north panel
	 * keeps its two text rows.
	 */
	private final JLabel			descriptionLbl			= new JLabel(" ");
	private final JLabel			titleLbl				= new JLabel(" ");
	private final Editor			editor					= new Editor();
	private final JSplitPane		splitPane				= new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	private final JButton			closeBtn				= new JButton("Quit");
	private final JTabbedPane		tabbedPane				= new JTabbedPane();
	private ORFAnalysisPanel		orfAnalysisPanel;
	private FeaturesPanel			featuresPanel;
	private StructurePanel			structurePanel;
	private PatternPanel			patternPanel;
	private FormatPanel				formatPanel;
	private PublishPanel			publishPanel;
	/**
	 * The only panel that receives sequenceAdded and sequenceRemoved events. While it is still
	 * null those broadcasts are dropped, and the loader thread replays the additions once the
	 * panel exists.
	 */
	private PairwisePanel			pairwisePanel;
	private CompositionPanel		compositionPanel;
	private IsoElectricPointPanel	isoElectricPointPanel;
	private PrimerDesignPanel		primer3Panel;
	private DigestPanel				digestPanel;
	// used to keep track of the sequence changed events
	PropertyChangeListener			currentListener			= null;
	/**
	 * The same active panel seen as an AnalysisPanel. Every editor event forwarded by
	 * propertyChange goes to this one panel.
	 */
	AnalysisPanel					currentAnalysisPanel	= null;
	// used to keep track of the order in which tabs are defined/installed
	private int						nextTabPosition			= 0;

	/**
	 * Constructs the frame.
	 */
	SAFrame(SequenceAnalysis application) {
		super("Sequence Analysis");
		this.application = application;
		// buildUI creates the menus and placeholder tabs and starts the panel loader. wireUI then
		// attaches the listeners, including sequenceMenuListener, which every sequence radio item
		// needs.
		this.buildUI();
		this.wireUI();
	}

	/**
	 * Implements <code>PropertyChangeListener</code> so we get notified when
	 * editor changes sequence or changes selection.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Dispatches on the event name. Names other than the five handled here are ignored.
		String property = evt.getPropertyName();
		if (property.equals("editorTextChanged")) {
			String text = (String) evt.getNewValue();
			// With no current sequence, typed text becomes a new untitled sequence only once it
			// reaches 20 characters. A 19-character paste stays in the editor without creating
			// anything, and the next keystroke that makes it 20 creates "Untitled-n".
			if (this.currentSAObject == null) {
				if (text.length() >= 20) {
					Sequence seq = new Sequence(text);
					seq.setUID("Untitled-" + untitledSequenceID++);
					seq.setTitle("Untitled " + ((seq.isNucleic()) ? "nucleic acid" : "protein") + " sequence");
					// addSequence clicks the new item, which passes the sequence back into the
					// editor. The caret position is saved first and restored afterwards so typing
					// continues where it was.
					int position = this.editor.getPosition();
					this.addSequence(seq);
					this.editor.setPosition(position);
				}
				return;
			}
			// update current sequence...
			this.currentSAObject.update(text);
			Sequence seq = this.currentSAObject.getSequence();
			if (seq != null) {
				this.stateMonitor.changeState("finiteProtein", (seq.getLength() > 0 && seq.isProtein()));
				this.stateMonitor.changeState("finiteNucleic", (seq.getLength() > 0 && seq.isNucleic()));
				this.stateMonitor.changeState("finiteSequence", (seq.getLength() > 0));
			}
			if (this.currentAnalysisPanel != null) {
				this.currentAnalysisPanel.sequenceChanged(this.currentSAObject);
			}
		} else if (property.equals("editorSelectionChanged")) {
			if (this.currentAnalysisPanel == null) {
				return;
			}
			// The value is a start/end pair, or null. Equal ends such as [5, 5] mean a bare caret,
			// so the panel gets selectionCancelled followed by cursorPositionChanged(5). A range
			// such as [5, 12] goes to selectionChanged.
			int[] positions = (int[]) evt.getNewValue();
			if (positions == null) {
				this.currentAnalysisPanel.selectionCancelled();
			} else if (positions[0] == positions[1]) {
				this.currentAnalysisPanel.selectionCancelled();
				this.currentAnalysisPanel.cursorPositionChanged(positions[0]);
			} else {
				this.currentAnalysisPanel.selectionChanged(positions);
			}
		} else if (property.equals("editorCaretPositionChanged")) {
			int pos = ((Integer) evt.getNewValue()).intValue();
			if (this.currentAnalysisPanel != null) {
				this.currentAnalysisPanel.cursorPositionChanged(pos);
			}
		} else if (property.equals("editorIsEmpty")) {
			this.currentAnalysisPanel.sequenceUnavailable();
		} else if (property.equals("action.translate")) {
			// Lets a component request a translation over the same event channel. translate reads
			// the editor selection just as the menu item does.
			translate();
		}
	}

	/**
	 * Adds a new sequence to the menu. Takes the sequence to add.
	 */
	public void addSequence(Sequence sequence) {
		// Not derived and with no source file, so the click inside addSequence sets
		// saveableBackToFile false for it.
		this.addSequence(sequence, null);
	}

	/**
	 * Adds a new sequence to the menu. Takes the sequence to add and its annotation XML.
	 */
	public void addSequence(Sequence sequence, String xmlAnnotationStandOff) {
		this.addSequence(sequence, xmlAnnotationStandOff, null, false);
	}

	/**
	 * Adds a new sequence to the menu. Takes the sequence and derived flag.
	 */
	public void addSequence(Sequence sequence, boolean derivedFlag) {
		this.addSequence(sequence, null, null, derivedFlag);
	}

	/**
	 * Adds a new sequence given from a file.
	 */
	public void addSequence(SequenceFile newFile) {
		try {
			// read runs before the private addSequence, so a failed read adds no menu item. The
			// file is closed here on failure because the success path closes it inside
			// addSequence.
			this.addSequence(newFile.read(), null, newFile, false);
		} catch (UncheckedIOException e) {
			newFile.close();
			SequenceAnalysis.showMessage("The file could not be read: " + e.getCause().getMessage());
		}
	}

	/**
	 * Adds a new sequence to the menu. Takes the sequence, a string containing potential
	 * annotation information for the Features panel, an associated
	 * SequenceFile instance that the sequence came from (or null) and a derived flag for the sequence.
	 * A derived sequence is one that the user derived, like a revcomp or a translation. The user
	 * can remove derived sequences from the set in one action.
	 */
	private void addSequence(Sequence sequence, String annotation, SequenceFile sequenceFile, boolean derived) {
		// A null sequence adds no item and changes no state.
		if (sequence == null) {
			return;
		}
		// The menu label falls back from UID to title to description. When all three are null or
		// empty, the label is the description as it stands.
		String uid = sequence.getUID();
		if (uid == null || uid.equals("")) {
			uid = sequence.getTitle(); // UID is optional
		}
		if (uid == null || uid.equals("")) {
			uid = sequence.getDescription();
		}
		JRadioButtonMenuItem mi = new JRadioButtonMenuItem(uid);
		mi.addActionListener(this.sequenceMenuListener);
		SAObject object = new SAObject(sequence);
		object.setFeaturesXML(annotation);
		// These three client properties are the only record of the sequence. Save, Revert,
		// removal, the derive actions and the panel loader all read them back from the item.
		mi.putClientProperty("sequence.file", sequenceFile);
		mi.putClientProperty("sequence.object", object);
		mi.putClientProperty("sequence.derived", Boolean.valueOf(derived));
		if (derived) {
			this.stateMonitor.changeState("hasDerivedSequences", true);
		}
		// The reader is closed once its content sits in the SAObject. The SequenceFile object
		// stays on the item, so Save can write through it and Revert can read it again.
		if (sequenceFile != null) {
			this.stateMonitor.changeState("saveableBackToFile", true);
			sequenceFile.close(); // close that object, we're done with it
		}
		this.sequencesMenu.add(mi);
		this.sequencesButtonGroup.add(mi);
		// Runs before the click below, so the pairwise panel, if already built, knows the sequence
		// before it becomes current.
		this.broadcastSequenceAdded(mi.getClientProperty("sequence.object"));
		this.stateMonitor.enterState("hasSequences");
		// The click fires sequenceMenuListener. That listener records the item, shows the sequence
		// through selectSequenceObject and resets saveableBackToFile according to whether a file
		// is attached.
		mi.doClick();
		// The Sequence menu holds three remove items and a separator ahead of the sequences, so
		// subtracting 4 gives the sequence count. After the first addition the menu has 5 entries
		// and the title ends in ":1".
		this.setTitle(SequenceAnalysis.getApplicationName() + ":" + (this.sequencesMenu.getItemCount() - 4));
	}

	/**
	 * Creates and positions menubar and tabbed window and registers listeners.
	 */
	private void buildUI() {
		this.assignMenuAccelerators();
		this.buildMenuBar();
		Container c = this.getContentPane();
		c.setLayout(new BorderLayout());
		c.add(this.buildNorthPanel(), BorderLayout.NORTH);
		this.splitPane.setTopComponent(this.editor);
		this.splitPane.setBottomComponent(this.tabbedPane);
		this.splitPane.setOneTouchExpandable(true);
		this.splitPane.setContinuousLayout(true);
		c.add(this.splitPane, BorderLayout.CENTER);
		// Each enabled analysis gets a disabled placeholder tab now. The loader thread below fills
		// the tabs in this same order and under the same flags, so both lists must be changed
		// together or a panel lands in the wrong tab.
		if (SequenceAnalysis.loadORF()) {
			this.addNewTab(ORFAnalysisPanel.getAnalysisName(), null);
		}
		if (SequenceAnalysis.loadFeatures()) {
			this.addNewTab(FeaturesPanel.getAnalysisName(), (SequenceAnalysis.showTabIcons()) ? "GIV" : null);
		}
		if (SequenceAnalysis.loadPSEM()) {
			this.addNewTab(StructurePanel.getAnalysisName(), (SequenceAnalysis.showTabIcons()) ? "Structure" : null);
		}
		if (SequenceAnalysis.loadPattern()) {
			this.addNewTab(PatternPanel.getAnalysisName(), null);
		}
		if (SequenceAnalysis.loadFormat()) {
			this.addNewTab(FormatPanel.getAnalysisName(), (SequenceAnalysis.showTabIcons()) ? "Format" : null);
		}
		if (SequenceAnalysis.loadPublish()) {
			this.addNewTab(PublishPanel.getAnalysisName(), null);
		}
		if (SequenceAnalysis.loadPairwise()) {
			this.addNewTab(PairwisePanel.getAnalysisName(), (SequenceAnalysis.showTabIcons()) ? "Pairwise" : null);
		}
		if (SequenceAnalysis.loadComposition()) {
			this.addNewTab(CompositionPanel.getAnalysisName(), null);
		}
		if (SequenceAnalysis.loadPI()) {
			this.addNewTab(IsoElectricPointPanel.getAnalysisName(), (SequenceAnalysis.showTabIcons()) ? "pI" : null);
		}
		if (SequenceAnalysis.loadPrimer3()) {
			this.addNewTab(PrimerDesignPanel.getAnalysisName(), (SequenceAnalysis.showTabIcons()) ? "Primers" : null);
		}
		if (SequenceAnalysis.loadDigest()) {
			this.addNewTab(DigestPanel.getAnalysisName(), (SequenceAnalysis.showTabIcons()) ? "Digest" : null);
		}
		// Builds the real panels on a separate thread one priority step below the caller, so the
		// frame can be laid out before the panels are constructed.
		Thread loader = new Thread() {
			public void run() {
				// Counts only the tabs whose flag is on, matching the indices addNewTab assigned.
				// With loadORF off, for example, the features panel goes to index 0.
				int panelIndex = 0;
				if (SequenceAnalysis.loadORF()) {
					SAFrame.this.orfAnalysisPanel = new ORFAnalysisPanel();
					SAFrame.this.tabbedPane.setComponentAt(panelIndex, SAFrame.this.orfAnalysisPanel);
					SAFrame.this.tabbedPane.setEnabledAt(panelIndex++, true);
				}
				if (SequenceAnalysis.loadFeatures()) {
					SAFrame.this.featuresPanel = new FeaturesPanel();
					SAFrame.this.tabbedPane.setComponentAt(panelIndex, SAFrame.this.featuresPanel);
					SAFrame.this.tabbedPane.setEnabledAt(panelIndex++, true);
				}
				if (SequenceAnalysis.loadPSEM()) {
					SAFrame.this.structurePanel = new StructurePanel();
					SAFrame.this.tabbedPane.setComponentAt(panelIndex, SAFrame.this.structurePanel);
					SAFrame.this.tabbedPane.setEnabledAt(panelIndex++, true);
				}
				if (SequenceAnalysis.loadPattern()) {
					SAFrame.this.patternPanel = new PatternPanel();
					SAFrame.this.tabbedPane.setComponentAt(panelIndex, SAFrame.this.patternPanel);
					SAFrame.this.tabbedPane.setEnabledAt(panelIndex++, true);
				}
				if (SequenceAnalysis.loadFormat()) {
					SAFrame.this.formatPanel = new FormatPanel();
					SAFrame.this.tabbedPane.setComponentAt(panelIndex, SAFrame.this.formatPanel);
					SAFrame.this.tabbedPane.setEnabledAt(panelIndex++, true);
				}
				if (SequenceAnalysis.loadPublish()) {
					SAFrame.this.publishPanel = new PublishPanel();
					SAFrame.this.tabbedPane.setComponentAt(panelIndex, SAFrame.this.publishPanel);
					SAFrame.this.tabbedPane.setEnabledAt(panelIndex++, true);
				}
				if (SequenceAnalysis.loadPairwise()) {
					SAFrame.this.pairwisePanel = new PairwisePanel();
					SAFrame.this.tabbedPane.setComponentAt(panelIndex, SAFrame.this.pairwisePanel);
					SAFrame.this.tabbedPane.setEnabledAt(panelIndex++, true);
				}
				if (SequenceAnalysis.loadComposition()) {
					SAFrame.this.compositionPanel = new CompositionPanel();
					SAFrame.this.tabbedPane.setComponentAt(panelIndex, SAFrame.this.compositionPanel);
					SAFrame.this.tabbedPane.setEnabledAt(panelIndex++, true);
				}
				if (SequenceAnalysis.loadPI()) {
					SAFrame.this.isoElectricPointPanel = new IsoElectricPointPanel();
					SAFrame.this.tabbedPane.setComponentAt(panelIndex, SAFrame.this.isoElectricPointPanel);
					SAFrame.this.tabbedPane.setEnabledAt(panelIndex++, true);
				}
				if (SequenceAnalysis.loadPrimer3()) {
					SAFrame.this.primer3Panel = new PrimerDesignPanel();
					SAFrame.this.tabbedPane.setComponentAt(panelIndex, SAFrame.this.primer3Panel);
					SAFrame.this.tabbedPane.setEnabledAt(panelIndex++, true);
				}
				if (SequenceAnalysis.loadDigest()) {
					SAFrame.this.digestPanel = new DigestPanel();
					SAFrame.this.tabbedPane.setComponentAt(panelIndex, SAFrame.this.digestPanel);
					SAFrame.this.tabbedPane.setEnabledAt(panelIndex++, true);
				}
				// let all the newly loaded panels know about any active sequences...
				for (Enumeration e = SAFrame.this.sequencesButtonGroup.getElements(); e.hasMoreElements();) {
					JMenuItem mi = (JMenuItem) e.nextElement();
					SAFrame.this.broadcastSequenceAdded(mi.getClientProperty("sequence.object"));
				}
				// The panel of the tab shown is activated: the first loaded one, the ORF panel
				// unless loadORF is false.
				SAFrame.this.activatePanel(SAFrame.this.tabbedPane.getSelectedComponent());
			}
		};
		loader.setPriority(Thread.currentThread().getPriority() - 1);
		loader.start();
		if (SequenceAnalysis.showQuitBtn()) {
			c.add(this.buildSouthPanel(), BorderLayout.SOUTH);
		}
	}

	/**
	 * Registers event listeners.
	 */
	private void wireUI() {
		// Registers the frame with the editor through the same add-listener event convention that
		// activatePanel uses for panels. This is how the editor's text, selection and caret events
		// reach propertyChange.
		this.editor.propertyChange(new PropertyChangeEvent(this, "addPropertyChangeListener", null, this));
		this.editor.setEditable(true);
		// update handler
		this.stateMonitor.associate(this.editSequenceMenuItem, "hasSequences");
		this.stateMonitor.associate(this.removeSequenceMenuItem, "hasSequences");
		this.stateMonitor.associate(this.removeAllMenuItem, "hasSequences");
		this.stateMonitor.associate(this.removeDerivedMenuItem, "hasDerivedSequences");
		this.stateMonitor.associate(this.saveMenuItem, "saveableBackToFile");
		this.stateMonitor.associate(this.saveAsMenu, "hasSequences");
		this.stateMonitor.associate(this.revertToFileMenuItem, "saveableBackToFile");
		this.stateMonitor.associate(this.toDNAMenuItem, "finiteRNA");
		this.stateMonitor.associate(this.toRNAMenuItem, "finiteDNA");
		this.stateMonitor.associate(this.ucMenuItem, "finiteSequence");
		this.stateMonitor.associate(this.lcMenuItem, "finiteSequence");
		this.stateMonitor.associate(this.xlateMenuItem, "finiteNucleic");
		this.stateMonitor.associate(this.rcMenuItem, "finiteNucleic");
		this.stateMonitor.associate(this.shuffleMenuItem, "finiteSequence");
		this.stateMonitor.associate(this.revertMenuItem, "hasSequences");
		this.stateMonitor.associate(this.printMenuItem, "panelCanPrint");
		this.stateMonitor.associate(this.savePanelMenuItem, "panelCanSave");
		// hookup listeners...
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				SAFrame.this.closeWindow();
			}
		});
		this.closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.closeWindow();
			}
		});
		this.newMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.createNewSequence();
			}
		});
		this.farfetchMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doFarFetch();
			}
		});
		this.randomNucleicMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Defaults are 500 residues drawn from the four letters given for nucleic acid and
				// 200 from the twenty letters given for protein. The preference key holds the last
				// length chosen.
				SAFrame.this.doRandomMenuItem("nucleic acid", 500, "ACGT", "SA.nucleic.length");
			}
		});
		this.randomProteinMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doRandomMenuItem("protein", 200, "ACDEFGHIKLMNPQRSTVWY", "SA.protein.length");
			}
		});
		this.sampledNucleicMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Sampled generation also lets the user edit the alphabet, which is stored under
				// its own key. It uses the same length keys as the uniform generator, so each
				// dialog offers the last length chosen in either.
				SAFrame.this.doSampledMenuItem("nucleic acid", 500, "ACGT", "SA.nucleic.length", "SA.nucleic.alphabet");
			}
		});
		this.sampledProteinMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doSampledMenuItem("protein", 200, "ACDEFGHIKLMNPQRSTVWY", "SA.protein.length",
						"SA.protein.alphabet");
			}
		});
		this.rawMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doOpenFile(new RAWFile());
			}
		});
		this.dnasisMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doOpenFile(new DNASISFile());
			}
		});
		this.fastaMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doOpenFile(new FASTAFile());
			}
		});
		this.gcgMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doOpenFile(new GCGFile());
			}
		});
		this.pirMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doOpenFile(new PIRFile());
			}
		});
		this.dnastarMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doOpenFile(new DNAStarFile());
			}
		});
		this.striderMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doOpenFile(new DNAStriderFile());
			}
		});
		this.macvectorMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doOpenFile(new MacVectorFile());
			}
		});
		this.saveMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Writes back through the SequenceFile the sequence was opened from. Items with no
				// file attached are skipped.
				if (SAFrame.this.selectedMenuItem == null) {
					return;
				}
				SAObject saObject = (SAObject) SAFrame.this.selectedMenuItem.getClientProperty("sequence.object");
				Sequence seq = saObject.getSequence();
				SequenceFile record = (SequenceFile) SAFrame.this.selectedMenuItem
						.getClientProperty("sequence.file");
				if (seq != null && record != null) {
					try {
						record.write(seq);
					} catch (UncheckedIOException e) {
						SequenceAnalysis.showMessage("The sequence could not be saved: " + e.getCause().getMessage());
					}
				}
			}
		});
		this.asRawMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// These formats get a fixed extension for the proposed file name. For example, a
				// sequence with UID "Seq1" is offered as "Seq1.fasta" by the FASTA item.
				SAFrame.this.doSaveAs(new RAWFile(), ".seq");
			}
		});
		this.asFastaMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doSaveAs(new FASTAFile(), ".fasta");
			}
		});
		this.asGCGMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doSaveAs(new GCGFile(), ".gcg");
			}
		});
		this.asPIRMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doSaveAs(new PIRFile(), ".pir");
			}
		});
		this.asDnastarMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// No fixed extension here: the one-argument doSaveAs picks .seq or .pro from the
				// sequence type.
				SAFrame.this.doSaveAs(new DNAStarFile());
			}
		});
		this.asStriderMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doSaveAs(new DNAStriderFile());
			}
		});
		this.asDNasisMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doSaveAs(new DNASISFile(), ".dnasis");
			}
		});
		this.asMacVectorMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doSaveAs(new MacVectorFile());
			}
		});
		this.asGenBANKMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doSaveAs(new GenBANKFile(), ".genbank");
			}
		});
		this.asEMBLMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doSaveAs(new EMBLFile(), ".embl");
			}
		});
		this.asCODATAMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doSaveAs(new CODATAFile(), ".codata");
			}
		});
		this.revertToFileMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (SAFrame.this.selectedMenuItem == null) {
					return;
				}
				SequenceFile record = (SequenceFile) SAFrame.this.selectedMenuItem
						.getClientProperty("sequence.file");
				// Rereads the file and replaces the item's SAObject, discarding edits, conversions
				// and the derived flag. The same SequenceFile is stored again for later saves.
				if (record != null) {
					Sequence seq;
					try {
						seq = record.read();
					} catch (UncheckedIOException e) {
						SequenceAnalysis.showMessage("The file could not be read: " + e.getCause().getMessage());
						return;
					}
					SAObject saObject = new SAObject(seq);
					SAFrame.this.selectedMenuItem.putClientProperty("sequence.file", record);
					SAFrame.this.selectedMenuItem.putClientProperty("sequence.object", saObject);
					SAFrame.this.selectedMenuItem.putClientProperty("sequence.derived", Boolean.valueOf(false));
					// setSelected fires no action event, so the new object is shown through
					// selectSequenceObject directly rather than through sequenceMenuListener.
					SAFrame.this.selectedMenuItem.setSelected(true);
					SAFrame.this.selectSequenceObject(saObject);
				}
			}
		});
		this.printMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Print and Save Panel are handed to whichever panel is active. Whether the menu
				// items are on comes from the panelCanPrint and panelCanSave states set in
				// activatePanel.
				if (SAFrame.this.currentAnalysisPanel != null) {
					SAFrame.this.currentAnalysisPanel.printPanel();
				}
			}
		});
		this.savePanelMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (SAFrame.this.currentAnalysisPanel != null) {
					SAFrame.this.currentAnalysisPanel.savePanel();
				}
			}
		});
		this.closeMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.closeWindow();
			}
		});
		this.newWindowMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.application.createNewWindow();
			}
		});
		// Runs for every click on a sequence item, including the doClick calls made by addSequence
		// and by the removal methods.
		this.sequenceMenuListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.selectedMenuItem = (JMenuItem) evt.getSource();
				SAFrame.this.selectSequenceObject((SAObject) SAFrame.this.selectedMenuItem
						.getClientProperty("sequence.object"));
				boolean fromFile = (SAFrame.this.selectedMenuItem.getClientProperty("sequence.file") != null);
				// Save and Revert are enabled only for sequences that came from a file.
				SAFrame.this.stateMonitor.changeState("saveableBackToFile", fromFile);
			}
		};
		this.removeSequenceMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.removeSelectedSequence();
			}
		});
		this.removeAllMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.removeAllSequences();
			}
		});
		this.removeDerivedMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.removeDerivedSequences();
			}
		});
		this.editSequenceMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.editSequenceInfo();
			}
		});
		this.toRNAMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.toRNA();
			}
		});
		this.toDNAMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.toDNA();
			}
		});
		this.rcMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.reverseComplement();
			}
		});
		this.shuffleMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.doShuffle();
			}
		});
		this.xlateMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.translate();
			}
		});
		this.lcMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.editor.doLowercase();
			}
		});
		this.ucMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.editor.doUppercase();
			}
		});
		this.revertMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.revertToOriginal(SAFrame.this.selectedMenuItem);
			}
		});
		this.prefsMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			}
		});
		this.minimizeMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SAFrame.this.setState(Frame.ICONIFIED);
			}
		});
		// Switching tabs wires the newly shown panel. Tabs stay disabled until the loader has put
		// their real panel in, so the user cannot pick a placeholder JPanel.
		this.tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				SAFrame.this.activatePanel(SAFrame.this.tabbedPane.getSelectedComponent());
			}
		});
		// tool tips
		this.closeBtn.setToolTipText("Quit the Application");
	}

	/**
	 * Creates and adds a new tab to the tabbedpane.
	 */
	private void addNewTab(String title, String iconName) {
		// Icons load from the icons folder as <name>.gif. A null name gives a tab with text only.
		ImageIcon icn = null;
		if (iconName != null) {
			icn = new ImageIcon(this.getClass().getResource("/com/rentalix/sa/icons/" + iconName + ".gif"));
		}
		if (icn != null) {
			this.tabbedPane.addTab(title, icn, new JPanel());
		} else {
			this.tabbedPane.addTab(title, new JPanel());
		}
		// Disabled here; the loader later swaps in the real panel with setComponentAt and enables
		// the same index.
		this.tabbedPane.setEnabledAt(this.nextTabPosition++, false);
	}

	/**
	 * Selects the current sequence and passes it to the editor and any visible analysis panel.
	 */
	/* default */void selectSequenceObject(SAObject sequenceObject) {
		// Needs a non-null object. It updates the labels and all five length and type states
		// before handing the sequence to the editor, then gives the active panel the sequence with
		// the editor's current selection range.
		this.currentSAObject = sequenceObject;
		Sequence seq = this.currentSAObject.getSequence();
		this.descriptionLbl.setText(seq.getUID());
		this.titleLbl.setText(seq.getTitle());
		this.stateMonitor.changeState("finiteProtein", (seq.getLength() > 0 && seq.isProtein()));
		this.stateMonitor.changeState("finiteNucleic", (seq.getLength() > 0 && seq.isNucleic()));
		this.stateMonitor.changeState("finiteRNA", (seq.getLength() > 0 && seq.isRNA()));
		this.stateMonitor.changeState("finiteDNA", (seq.getLength() > 0 && seq.isDNA()));
		this.stateMonitor.changeState("finiteSequence", (seq.getLength() > 0));
		this.editor.setSequence(seq);
		if (this.currentAnalysisPanel != null) {
			this.currentAnalysisPanel.changeSequence(this.currentSAObject, this.editor.getSelectionRange());
		}
	}

	/**
	 * Selects the current tabbed panel and passes it the current sequence and editor info.
	 */
	/* default */void activatePanel(Component panel) {
		// The component must be an AnalysisPanel that is also a PropertyChangeListener, since both
		// casts are made on it.
		this.currentAnalysisPanel = (AnalysisPanel) panel;
		// notify the last listener that it is about to go off-line...
		if (this.currentListener != null) {
			this.currentListener.propertyChange(new PropertyChangeEvent(this, "removePropertyChangeListener", null,
					this));
			this.currentListener.propertyChange(new PropertyChangeEvent(this, "removePropertyChangeListener", null,
					this.editor));
		}
		this.currentListener = ((PropertyChangeListener) panel);
		this.currentListener.propertyChange(new PropertyChangeEvent(this, "addPropertyChangeListener", null, this));
		this.currentListener.propertyChange(new PropertyChangeEvent(this, "addPropertyChangeListener", null,
				this.editor));
		// A panel shown before any sequence exists is told sequenceUnavailable rather than being
		// given a null object.
		if (this.currentSAObject != null) {
			this.currentAnalysisPanel.changeSequence(this.currentSAObject, this.editor.getSelectionRange());
		} else {
			this.currentAnalysisPanel.sequenceUnavailable();
		}
		// Both states are reset first, then turned on by panel type. FeaturesPanel sets them false
		// and StructurePanel is not listed, so for those two Print and Save Panel stay off.
		this.stateMonitor.changeState("panelCanPrint", false);
		this.stateMonitor.changeState("panelCanSave", false);
		if (this.currentListener instanceof FormatPanel) {
			this.stateMonitor.changeState("panelCanSave", true);
			this.stateMonitor.changeState("panelCanPrint", true);
		} else if (this.currentListener instanceof FeaturesPanel) {
			this.stateMonitor.changeState("panelCanSave", false);
			this.stateMonitor.changeState("panelCanPrint", false);
		} else if (this.currentListener instanceof PatternPanel) {
			this.stateMonitor.changeState("panelCanSave", true);
			this.stateMonitor.changeState("panelCanPrint", true);
		} else if (this.currentListener instanceof PublishPanel) {
			this.stateMonitor.changeState("panelCanSave", true);
			this.stateMonitor.changeState("panelCanPrint", true);
		} else if (this.currentListener instanceof CompositionPanel) {
			this.stateMonitor.changeState("panelCanPrint", true);
			this.stateMonitor.changeState("panelCanSave", true);
		} else if (this.currentListener instanceof DigestPanel) {
			this.stateMonitor.changeState("panelCanSave", true);
			this.stateMonitor.changeState("panelCanPrint", true);
		} else if (this.currentListener instanceof PrimerDesignPanel) {
			this.stateMonitor.changeState("panelCanPrint", true);
			this.stateMonitor.changeState("panelCanSave", true);
		} else if (this.currentListener instanceof PairwisePanel) {
			this.stateMonitor.changeState("panelCanPrint", true);
			this.stateMonitor.changeState("panelCanSave", true);
		} else if (this.currentListener instanceof IsoElectricPointPanel) {
			this.stateMonitor.changeState("panelCanPrint", true);
			this.stateMonitor.changeState("panelCanSave", true);
		} else if (this.currentListener instanceof ORFAnalysisPanel) {
			this.stateMonitor.changeState("panelCanPrint", true);
			this.stateMonitor.changeState("panelCanSave", true);
		}
	}

	/**
	 * Closes the current window.
	 */
	private void closeWindow() {
		// The window-close event, the Quit button and the Close menu item all route through here,
		// leaving the closing itself to the application.
		this.application.closeWindow(this);
	}

	/**
	 * Constructs the panel that appears at the top of the frame showing the
	 * UID and title of the current sequence.
	 */
	private JPanel buildNorthPanel() {
		JPanel pn = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		pn.setLayout(gridbag);
		GridBagConstraints c = new GridBagConstraints();
		int rowIndex = 0;
		int colIndex = 0;
		// Two rows in one column, UID label on top and title below, both left-aligned. A weightx
		// of 1.0 lets the column take the spare width.
		Util.buildConstraints(c, colIndex++, rowIndex, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE);
		c.insets = new Insets(4, 4, 0, 4);
		gridbag.setConstraints(this.descriptionLbl, c);
		pn.add(this.descriptionLbl);
		rowIndex++;
		colIndex = 0;
		Util.buildConstraints(c, colIndex++, rowIndex, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE);
		// The insets give 4 pixels around the pair but none between the two rows: (4,4,0,4) above
		// and (0,4,4,4) below.
		c.insets = new Insets(0, 4, 4, 4);
		gridbag.setConstraints(this.titleLbl, c);
		pn.add(this.titleLbl);
		return pn;
	}

	/**
	 * Constructs the panel that appears at the bottom of the frame with the
	 * close button.
	 */
	private JPanel buildSouthPanel() {
		JPanel pn = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		int rowIndex = 0;
		int colIndex = 0;
		Util.buildConstraints(c, colIndex++, rowIndex, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE);
		// Right-aligned button with 20 pixels of space on its right and 5 on the other sides.
		c.insets = new Insets(5, 5, 5, 20);
		pn.add(this.closeBtn, c);
		return pn;
	}

	/**
	 * Assigns all the menu accelerators.
	 */
	private void assignMenuAccelerators() {
		// Each shortcut is Meta plus a letter. Save Panel and New Window add Shift so they do not
		// clash with Save and New, which use the same letters.
		this.newMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.META_MASK));
		this.saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.META_MASK));
		this.printMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.META_MASK));
		this.savePanelMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.SHIFT_MASK | Event.META_MASK));
		this.minimizeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, Event.META_MASK));
		this.closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Event.META_MASK));
		this.newWindowMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.SHIFT_MASK | Event.META_MASK));
	}

	/**
	 * Builds the menubar for the frame.
	 */
	private void buildMenuBar() {
		// build an Application menu only when the platform does not supply one
		if (!MRJAdapter.isSwingUsingScreenMenuBar()) {
			JScreenMenu applicationMenu = new JScreenMenu("Application");
			if (!MRJAdapter.isAboutAutomaticallyPresent()) {
				JScreenMenuItem aboutMenuItem = new JScreenMenuItem("About " + SequenceAnalysis.getApplicationName());
				aboutMenuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						SAFrame.this.application.doAboutBox();
					}
				});
				applicationMenu.add(aboutMenuItem);
			}
			if (!MRJAdapter.isPreferencesAutomaticallyPresent()) {
				JScreenMenuItem preferencesMenuItem = new JScreenMenuItem("Preferences...");
				preferencesMenuItem.setEnabled(false);
				applicationMenu.add(preferencesMenuItem);
			}
			if (!MRJAdapter.isQuitAutomaticallyPresent()) {
				JScreenMenuItem quitMenuItem = new JScreenMenuItem("Quit");
				quitMenuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						SAFrame.this.application.doQuit();
					}
				});
				applicationMenu.add(quitMenuItem);
			}
			this.menubar.add(applicationMenu);
		}
		// then build the rest of the menu bar
		this.fileMenu.add(this.newMenuItem);
		this.fileMenu.add(this.farfetchMenuItem);
		this.fileMenu.add(this.randomMenu);
		this.randomMenu.add(this.randomNucleicMenuItem);
		this.randomMenu.add(this.randomProteinMenuItem);
		this.fileMenu.add(this.sampledMenu);
		this.sampledMenu.add(this.sampledNucleicMenuItem);
		this.sampledMenu.add(this.sampledProteinMenuItem);
		this.fileMenu.addSeparator();
		this.fileMenu.add(this.openMenu);
		this.openMenu.add(this.rawMenuItem);
		this.openMenu.add(this.fastaMenuItem);
		this.openMenu.add(this.gcgMenuItem);
		this.openMenu.add(this.pirMenuItem);
		this.openMenu.add(this.dnastarMenuItem);
		this.openMenu.add(this.striderMenuItem);
		this.openMenu.add(this.dnasisMenuItem);
		this.openMenu.add(this.macvectorMenuItem);
		this.fileMenu.add(this.saveMenuItem);
		this.fileMenu.add(this.saveAsMenu);
		this.saveAsMenu.add(this.asRawMenuItem);
		this.saveAsMenu.add(this.asFastaMenuItem);
		this.saveAsMenu.add(this.asGCGMenuItem);
		this.saveAsMenu.add(this.asPIRMenuItem);
		this.saveAsMenu.add(this.asDnastarMenuItem);
		this.saveAsMenu.add(this.asStriderMenuItem);
		this.saveAsMenu.add(this.asDNasisMenuItem);
		this.saveAsMenu.add(this.asMacVectorMenuItem);
		this.saveAsMenu.addSeparator();
		this.saveAsMenu.add(this.asGenBANKMenuItem);
		this.saveAsMenu.add(this.asEMBLMenuItem);
		this.saveAsMenu.add(this.asCODATAMenuItem);
		this.fileMenu.addSeparator();
		this.fileMenu.add(this.revertToFileMenuItem);
		this.fileMenu.addSeparator();
		this.fileMenu.add(this.printMenuItem);
		this.fileMenu.add(this.savePanelMenuItem);
		this.menubar.add(this.fileMenu);
		this.menubar.add(this.editMenu);
		this.modifyMenu.add(this.editSequenceMenuItem);
		this.modifyMenu.addSeparator();
		this.modifyMenu.add(this.toDNAMenuItem);
		this.modifyMenu.add(this.toRNAMenuItem);
		this.modifyMenu.add(this.rcMenuItem);
		this.modifyMenu.add(this.ucMenuItem);
		this.modifyMenu.add(this.lcMenuItem);
		this.modifyMenu.add(this.xlateMenuItem);
		this.modifyMenu.add(this.shuffleMenuItem);
		this.modifyMenu.addSeparator();
		this.modifyMenu.add(this.revertMenuItem);
		this.menubar.add(this.modifyMenu);
		// These four fixed entries come before all sequence items. addSequence subtracts exactly
		// four for the title count, and removeAllSequences rebuilds the same four.
		this.sequencesMenu.add(this.removeSequenceMenuItem);
		this.sequencesMenu.add(this.removeDerivedMenuItem);
		this.sequencesMenu.add(this.removeAllMenuItem);
		this.sequencesMenu.addSeparator();
		this.menubar.add(this.sequencesMenu);
		this.windowMenu.add(this.minimizeMenuItem);
		this.windowMenu.add(this.closeMenuItem);
		this.windowMenu.add(this.newWindowMenuItem);
		this.menubar.add(this.windowMenu);
		this.setJMenuBar(this.menubar);
	}

	/*
	 * Creates a new sequence by fetching from NCBI.
	 */
	private void doFarFetch() {
		JSheet.showInputSheet(this, "NCBI GID or Accession number:", new SheetListener() {
			public void optionSelected(SheetEvent evt) {
				if (((Integer) evt.getValue()).intValue() == 0) { // 0 is OK
					String uid = (String) evt.getInputValue();
					if (uid != null) {
						// The fetch runs inside the sheet callback, with a wait cursor set before
						// it and reset after on both the empty and the success paths.
						SAFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						Sequence seq = FarFetch.fetchViaGID(uid);
						if (seq == null) {
							SAFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							return; // nothing was fetched
						}
						// The fetched record is turned into annotation XML with a stylesheet
						// chosen by sequence type: Protein-GBX.xsl for protein, Nucleotide-GBX.xsl
						// otherwise. addSequence then attaches that XML to the SAObject for the
						// Features panel.
						String gbx = FarFetch.fetchGBXViaGID(uid);
						String xslSheetName = "Default-GBX.xsl";
						if (seq.isProtein()) {
							xslSheetName = "Protein-GBX.xsl";
						} else {
							xslSheetName = "Nucleotide-GBX.xsl";
						}
						String xml = FeaturesPanel.transformGBX(gbx, SAFrame.this.fetchXSL(xslSheetName));
						// Not derived and with no file, so Save and Revert stay off for a fetched
						// sequence.
						SAFrame.this.addSequence(seq, xml);
						SAFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
			}
		});
	}

	/* 
	 * Reads the named XSL stylesheet resource for transforming a GenBank document (*-GBX.xsl).
	 */
	public String fetchXSL(String fileName) {
		// Reads the whole resource one character at a time, decoding with the platform default
		// charset. On an IOException, the text read so far is returned.
		InputStream inputStream = this.getClass().getResourceAsStream("/com/rentalix/sa/giv/" + fileName);
		InputStreamReader isr = new InputStreamReader(inputStream);
		int c;
		StringWriter sw = new StringWriter();
		try {
			while ((c = isr.read()) != -1) {
				sw.write(c);
			}
			isr.close();
		} catch (IOException e) {
			// nop
		}
		return sw.toString();
	}

	/*
	 * Creates a uniformly distributed sequence sampled from a supplied alphabet.
	 */
	private void doRandomMenuItem(final String type, int defaultSize, final String alphabet, final String lengthKey) {
		// show the length dialog...
		if (this.lengthDialog == null) {
			this.lengthDialog = new LengthDialog(this);
			this.lengthDialog.addSheetListener(new SheetListener() {
				public void optionSelected(SheetEvent evt) {
					try {
						if (SAFrame.this.lengthDialog.isOK()) {
							SAFrame.this.doCreateSampledSequence(
									"Sampled " + (SAFrame.sampledSequenceID++),
									"Uniformly distributed " + type + " sequence",
									alphabet,
									SAFrame.this.lengthDialog.getLength());
							// Stored only after a successful creation, so the next dialog opens
							// with this length, for example 300 instead of the 500 default.
							SAFrame.this.preferences.putInt(lengthKey, SAFrame.this.lengthDialog.getLength());
						}
					} catch (NumberFormatException e) {
						// a length that is no number makes no sequence
					}
					// Disposed and cleared on every answer, OK or cancel, which forces a fresh
					// dialog on the next call.
					SAFrame.this.lengthDialog.dispose();
					SAFrame.this.lengthDialog = null;
				}
			});
		}
		// Refilled on each call from the preference under the caller's key, with the caller's
		// default when none is stored.
		this.lengthDialog.setLength(this.preferences.getInt(lengthKey, defaultSize));
		this.lengthDialog.interact();
	}

	/*
	 * Creates a sequence sampled at random from the supplied alphabet.
	 */
	private void doSampledMenuItem(final String type, int defaultSize, final String defaultAlphabet, final String lengthKey, final String alphabetKey) {
		if (this.sampledDialog == null) {
			this.sampledDialog = new SampledDialog(this, defaultAlphabet);
			this.sampledDialog.addSheetListener(new SheetListener() {
				public void optionSelected(SheetEvent evt) {
					try {
						if (SAFrame.this.sampledDialog.isOK()) {
							SAFrame.this.doCreateSampledSequence(
									"Sampled " + (SAFrame.sampledSequenceID++),
									"Sampled " + type + " sequence",
									SAFrame.this.sampledDialog.getAlphabet(),
									SAFrame.this.sampledDialog.getLength());
							SAFrame.this.preferences.put(alphabetKey, SAFrame.this.sampledDialog.getAlphabet());
							SAFrame.this.preferences.putInt(lengthKey, SAFrame.this.sampledDialog.getLength());
						}
					} catch (NumberFormatException e) {
						// a length that is no number makes no sequence
					}
					SAFrame.this.sampledDialog.dispose();
					SAFrame.this.sampledDialog = null;
				}
			});
		}
		// The alphabet and length come from preferences with the caller's defaults, so a protein
		// call after a nucleic one shows the protein values.
		this.sampledDialog.setAlphabet(this.preferences.get(alphabetKey, defaultAlphabet));
		this.sampledDialog.setLength(this.preferences.getInt(lengthKey, defaultSize));
		this.sampledDialog.interact();
	}

	/*
	 * Creates a new sequence interactively.
	 */
	private void createNewSequence() {
		// Taken and advanced before the dialog shows, so a cancelled dialog still uses up a
		// number. Cancelling UID-3 leaves the next offer at UID-4.
		final String uid = "UID-" + untitledSequenceID++;
		final String title = "";
		// show the sequence info dialog...
		if (this.infoDialog == null) {
			this.infoDialog = new SequenceInfoDialog(this);
			this.infoDialog.addSheetListener(new SheetListener() {
				public void optionSelected(SheetEvent evt) {
					if (SAFrame.this.infoDialog.isOK()) {
						// Created empty with the chosen UID, title and type. The user then types
						// residues into the editor, and propertyChange keeps the object updated.
						Sequence seq = new Sequence();
						seq.setUID(SAFrame.this.infoDialog.getUID());
						seq.setTitle(SAFrame.this.infoDialog.getSequenceTitle());
						seq.setType(SAFrame.this.infoDialog.getSequenceType());
						SAFrame.this.addSequence(seq);
					}
					SAFrame.this.infoDialog.dispose();
					SAFrame.this.infoDialog = null;
				}
			});
		}
		this.infoDialog.setUID(uid);
		this.infoDialog.setSequenceTitle(title);
		this.infoDialog.setTitle("Create a new sequence");
		// Defaults to DNA with the type choice enabled. editSequenceInfo shows the same dialog
		// with the type locked.
		this.infoDialog.setSequenceType(Sequence.DNA);
		this.infoDialog.setTypeEnabled(true);
		this.infoDialog.interact();
	}

	/*
	 * Opens up a sequence file of a specific type in an interactive dialog.
	 */
	private void doOpenFile(final SequenceFile genericSequenceFile) {
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(genericSequenceFile.getFileFilter());
		try {
			// Starts in the last directory used for open or save, otherwise the desktop. If the
			// desktop path cannot be resolved, the chooser is given null, which JFileChooser takes
			// as the user's default directory.
			String startDir = this.preferences.get("SA.defaultDirectory", SpecialFolder.getDesktopFolder().getCanonicalPath());
			fc.setCurrentDirectory(new File(startDir));
		} catch (IOException ex) {
			fc.setCurrentDirectory(null);
		}
		JSheet.showOpenSheet(fc, this, new SheetListener() {
			public void optionSelected(SheetEvent evt) {
				if (evt.getOption() == JFileChooser.APPROVE_OPTION) {
					JFileChooser chooser = evt.getFileChooser();
					File file = chooser.getSelectedFile();
					if (file != null) {
						// The parent directory is remembered for the next open or save sheet.
						SAFrame.this.preferences.put("SA.defaultDirectory", file.getParentFile().getAbsolutePath());
						// Each click of an Open item creates a fresh reader instance. This one
						// receives the chosen file and is read and closed by addSequence.
						genericSequenceFile.setFile(file);
						SAFrame.this.addSequence(genericSequenceFile);
					}
				}
			}
		});
	}

	/*
	 * Handles external Open Document requests from the application.
	 */
	void openDocument(File file) {
		String docType = null;
		try {
			// The file's type code picks the reader. A lookup error, a missing code or a code not
			// matched below opens nothing.
			docType = MRJAdapter.getFileType(file);
		} catch (IOException ex) {
			return;
		}
		if (docType == null) {
			return;
		}
		SequenceFile seqFile = null;
		if (docType.equals("NUCL") || docType.equals("PROT")) {
			seqFile = new MacVectorFile(file);
		} else if (docType.equals("SEQA") || docType.equals("SEQU")) {
			seqFile = new DNAStarFile(file);
		} else if (docType.equals("xDNA") || docType.equals("xRNA") || docType.equals("xPRT")) {
			seqFile = new DNAStriderFile(file);
		}
		if (seqFile != null) {
			this.addSequence(seqFile);
		}
	}

	/*
	 * Saves the currently selected sequence in an interactive dialog.
	 */
	private void doSaveAs(SequenceFile genericSequenceFile) {
		if (this.currentSAObject == null) {
			return;
		}
		// Nucleic sequences get .seq, others .pro.
		this.doSaveAs(genericSequenceFile, (this.currentSAObject.getSequence().isNucleic()) ? ".seq" : ".pro");
	}

	/*
	 * Saves the currently selected sequence in an interactive dialog.
	 */
	private void doSaveAs(final SequenceFile genericSequenceFile, String extension) {
		if (this.currentSAObject == null) {
			return;
		}
		JFileChooser fc = new JFileChooser();
		String sequenceName = this.currentSAObject.getSequence().getUID();
		String baseName = (sequenceName != null) ? sequenceName : "UNTITLED";
		// Builds the proposed name from the UID. For example, "My seq (1-10, 10 na)" is cut before
		// "(", trimmed to "My seq", then becomes "My_seq" plus the extension. A null UID gives
		// "UNTITLED".
		baseName = StringUtils.substringBefore(baseName, "(").trim();
		baseName = baseName.replace(' ', '_');
		baseName += extension;
		try {
			String startDir = this.preferences.get("SA.defaultDirectory", SpecialFolder.getDesktopFolder().getCanonicalPath());
			// Pre-fills the chooser with the remembered or desktop directory plus the proposed
			// name.
			fc.setSelectedFile(new File(startDir, baseName));
		} catch (IOException ex) {
			// As in doOpenFile, an unresolvable desktop path leaves the chooser at its default
			// directory without a proposed file.
			fc.setCurrentDirectory(null);
		}
		JSheet.showSaveSheet(fc, this, new SheetListener() {
			public void optionSelected(SheetEvent evt) {
				if (evt.getOption() == JFileChooser.APPROVE_OPTION) {
					JFileChooser chooser = evt.getFileChooser();
					File file = chooser.getSelectedFile();
					if (file != null) {
						SAFrame.this.preferences.put("SA.defaultDirectory", file.getParentFile().getAbsolutePath());
						genericSequenceFile.setFile(file);
						try {
							// Writes whichever sequence is current when the sheet is approved. A
							// write failure is reported with the cause's message.
							genericSequenceFile.write(SAFrame.this.currentSAObject.getSequence());
						} catch (UncheckedIOException e) {
							SequenceAnalysis.showMessage("The sequence could not be saved: " + e.getCause().getMessage());
						}
					}
				}
			}
		});
	}

	/*
	 * Removes all the derived sequences (revcomp, translations, samples, etc.).
	 */
	private void removeDerivedSequences() {
		Enumeration elements = this.sequencesButtonGroup.getElements();
		JRadioButtonMenuItem lastItem = null;
		while (elements.hasMoreElements()) {
			JRadioButtonMenuItem item = (JRadioButtonMenuItem) elements.nextElement();
			if (((Boolean) item.getClientProperty("sequence.derived")).booleanValue()) {
				this.sequencesMenu.remove(item);
				this.sequencesButtonGroup.remove(item);
				// Clearing selectedMenuItem keeps later actions from acting on an item that is no
				// longer in the menu.
				if (this.selectedMenuItem == item) {
					this.selectedMenuItem = null;
				}
				item.removeActionListener(this.sequenceMenuListener);
				if (lastItem != null) {
					lastItem.doClick(); // select the preceding remaining sequence
				}
				this.broadcastSequenceRemoval(item.getClientProperty("sequence.object"));
				// Removal changes the group, so the walk restarts from the first item, and kept
				// items are visited again with lastItem set anew. For A, B*, C* (starred derived):
				// B goes and A is clicked, the walk restarts, then C goes and A is clicked again,
				// ending with the title ":1".
				elements = this.sequencesButtonGroup.getElements(); // start over
			} else {
				lastItem = item;
			}
		}
		int count = this.sequencesButtonGroup.getButtonCount();
		this.setTitle(SequenceAnalysis.getApplicationName() + ":" + count);
		// A removed current sequence with no kept item before it hands over to the first kept one,
		// or, with none kept, leaves the editor and labels empty.
		if (count == 0) {
			this.clearCurrentSequence();
		} else if (this.selectedMenuItem == null) {
			((JMenuItem) this.sequencesButtonGroup.getElements().nextElement()).doClick();
		}
		// hasDerivedSequences is cleared because every derived item is now gone.
		this.stateMonitor.changeState("hasSequences", (count > 0));
		this.stateMonitor.changeState("hasDerivedSequences", false);
	}

	/*
	 * Removes the currently selected sequence.
	 */
	private void removeSelectedSequence() {
		Enumeration elements = this.sequencesButtonGroup.getElements();
		JMenuItem lastItem = null;
		while (elements.hasMoreElements()) {
			JMenuItem item = (JMenuItem) elements.nextElement();
			if (!item.isSelected()) {
				lastItem = item;
				continue;
			}
			// Only the first selected item is removed; the item before it (or, for the first item,
			// the one after it) is then clicked so a sequence remains current.
			this.sequencesButtonGroup.remove(item);
			this.sequencesMenu.remove(item);
			this.broadcastSequenceRemoval(item.getClientProperty("sequence.object"));
			if (this.selectedMenuItem == item) {
				this.selectedMenuItem = null;
			}
			item.removeActionListener(this.sequenceMenuListener);
			// When the removed item was the first one, the new first item is clicked instead.
			// Removing A from A, B, C makes B current.
			if (lastItem == null && this.sequencesButtonGroup.getButtonCount() > 0) {
				lastItem = (JMenuItem) this.sequencesButtonGroup.getElements().nextElement();
			}
			if (lastItem != null) {
				lastItem.doClick(); // select the preceding sequence
			}
			break;
		}
		// Derived status is recomputed by scanning the remaining items, since the removed item may
		// have been the last derived one.
		this.stateMonitor.changeState("hasDerivedSequences", false);
		for (elements = this.sequencesButtonGroup.getElements(); elements.hasMoreElements();) {
			JRadioButtonMenuItem item = (JRadioButtonMenuItem) elements.nextElement();
			if (((Boolean) item.getClientProperty("sequence.derived")).booleanValue()) {
				this.stateMonitor.changeState("hasDerivedSequences", true);
			}
		}
		int count = this.sequencesButtonGroup.getButtonCount();
		// With nothing left, clearCurrentSequence empties the editor and labels and exits
		// hasSequences.
		if (count == 0) {
			this.clearCurrentSequence();
		} else {
			this.stateMonitor.changeState("hasSequences", (count > 0));
		}
		this.setTitle(SequenceAnalysis.getApplicationName() + ":" + count);
	}

	/*
	 * Empties the editor and labels once no sequence is left.
	 */
	private void clearCurrentSequence() {
		// Resets the editor, the labels and both current-sequence fields, so the next typed text
		// can again start an untitled sequence in propertyChange.
		this.editor.setSequence(null);
		this.descriptionLbl.setText(" ");
		this.titleLbl.setText(" ");
		this.currentSAObject = null;
		this.selectedMenuItem = null;
		this.stateMonitor.exitState("hasSequences");
	}

	/*
	 * Broadcasts a sequence added event to the pairwise panel, if loaded.
	 */
	private void broadcastSequenceAdded(Object pendingSAObject) {
		// Only the pairwise panel receives this event; before the loader has built it, the event
		// goes nowhere.
		PropertyChangeEvent e = new PropertyChangeEvent(this, "sequenceAdded", null, pendingSAObject);
		if (this.pairwisePanel != null) {
			this.pairwisePanel.propertyChange(e);
		}
	}

	/*
	 * Broadcasts a sequence removed event to the pairwise panel, if loaded.
	 */
	private void broadcastSequenceRemoval(Object pendingSAObject) {
		PropertyChangeEvent e = new PropertyChangeEvent(this, "sequenceRemoved", null, pendingSAObject);
		if (this.pairwisePanel != null) {
			this.pairwisePanel.propertyChange(e);
		}
	}

	/*
	 * Removes all sequences.
	 */
	private void removeAllSequences() {
		// removeAll also takes out the three remove items and the separator. They are added back
		// after the loop, so the menu again starts with its four fixed entries.
		this.sequencesMenu.removeAll();
		// The group's elements are copied into a list first, so removing items from the group does
		// not disturb this walk.
		for (Enumeration elements = Collections.enumeration(Collections.list(this.sequencesButtonGroup.getElements())); elements.hasMoreElements();) {
			JMenuItem item = (JMenuItem) elements.nextElement();
			item.removeActionListener(this.sequenceMenuListener);
			this.sequencesButtonGroup.remove(item);
			this.sequencesMenu.remove(item);
			this.broadcastSequenceRemoval(item.getClientProperty("sequence.object"));
		}
		this.sequencesMenu.add(this.removeSequenceMenuItem);
		this.sequencesMenu.add(this.removeDerivedMenuItem);
		this.sequencesMenu.add(this.removeAllMenuItem);
		this.sequencesMenu.addSeparator();
		this.editor.setSequence(null);
		this.descriptionLbl.setText(" ");
		this.titleLbl.setText(" ");
		this.currentSAObject = null;
		this.selectedMenuItem = null;
		this.setTitle(SequenceAnalysis.getApplicationName() + ":0");
		this.stateMonitor.exitState("hasSequences");
		this.stateMonitor.changeState("hasDerivedSequences", false);
	}

	/*
	 * Edits the sequence info for the selected sequence.
	 */
	private void editSequenceInfo() {
		if (this.selectedMenuItem == null) {
			return;
		}
		final SAObject saObject = (SAObject) this.selectedMenuItem.getClientProperty("sequence.object");
		// Edits go to the sequence from getEditableSequence. On OK, the menu text takes the new
		// UID and the object is reselected, so the labels and the active panel show the change.
		final Sequence sequence = saObject.getEditableSequence();
		// show the sequence info dialog...
		if (this.infoDialog == null) {
			this.infoDialog = new SequenceInfoDialog(this);
			this.infoDialog.addSheetListener(new SheetListener() {
				public void optionSelected(SheetEvent evt) {
					if (SAFrame.this.infoDialog.isOK()) {
						sequence.setUID(SAFrame.this.infoDialog.getUID());
						sequence.setTitle(SAFrame.this.infoDialog.getSequenceTitle());
						SAFrame.this.selectedMenuItem.setText(SAFrame.this.infoDialog.getUID());
						SAFrame.this.selectSequenceObject(saObject);
					}
					SAFrame.this.infoDialog.dispose();
					SAFrame.this.infoDialog = null;
				}
			});
		}
		// The dialog opens with the present UID, title and type, and the type is locked.
		this.infoDialog.setUID(sequence.getUID());
		this.infoDialog.setSequenceTitle(sequence.getTitle());
		this.infoDialog.setTitle("Edit sequence UID/Title");
		this.infoDialog.setSequenceType(sequence.getType());
		this.infoDialog.setTypeEnabled(false);
		this.infoDialog.interact();
	}

	/*
	 * Converts the current selection or selected sequence to reverse complement
	 * depending on editor selection status.
	 */
	private void reverseComplement() {
		if (this.selectedMenuItem == null) {
			return;
		}
		SAObject saObject = (SAObject) this.selectedMenuItem.getClientProperty("sequence.object");
		Sequence seq = saObject.getSequence();
		if (seq == null || seq.isProtein()) {
			return;
		}
		// Works on the selected residues when there is a selection, else on the whole editor text,
		// so edits not yet saved are included.
		String s = (this.editor.hasSelection()) ? this.editor.getSelection() : this.editor.getText();
		Sequence cseq = new Sequence(s);
		cseq.revComp();
		StringBuffer strBuffer = new StringBuffer(this.selectedMenuItem.getText());
		strBuffer.append(" (");
		if (this.editor.hasSelection()) {
			int[] positions = this.editor.getSelectionRange();
			// The selection starts zero-based and ends exclusive, so a range of 0 to 10 is
			// labelled "1-10", as the status bar shows it.
			strBuffer.append(positions[0] + 1).append("-").append(positions[1]);
		} else {
			strBuffer.append("RevComp");
		}
		strBuffer.append(", ");
		// The count is the derived sequence's own length. Without a selection the label reads, for
		// example, "Seq1 (RevComp, 250 na)".
		strBuffer.append(cseq.getLength());
		strBuffer.append(" na)");
		cseq.setUID(strBuffer.toString());
		cseq.setTitle("Reverse Complement from " + this.selectedMenuItem.getText());
		// Added as derived, so it becomes current and Remove derived sequences takes it out.
		this.addSequence(cseq, true);
	}

	/*
	 * Shuffles the current selection or selected sequence depending on editor selection status.
	 */
	private void doShuffle() {
		if (this.selectedMenuItem == null) {
			return;
		}
		SAObject saObject = (SAObject) this.selectedMenuItem.getClientProperty("sequence.object");
		Sequence sequence = saObject.getSequence();
		if (sequence == null) {
			return;
		}
		String s = (this.editor.hasSelection()) ? this.editor.getSelection() : this.editor.getText();
		// repeatedly move a randomly chosen residue from the source to the result
		StringBuffer shuffle = new StringBuffer();
		int length = 0, index = 0;
		String beforeStr = null;
		String afterStr = null;
		// Each pass moves one randomly chosen residue from s to the result, so every residue is
		// used once and the composition is kept. Tracing "ACG": taking index 1 gives "C" and
		// leaves "AG"; index 0 gives "CA" and leaves "G"; the result is "CAG".
		while (s.length() > 0) {
			length = s.length();
			index = (int) (Math.random() * length);
			// Keeps the index inside the string if the product ever reaches length.
			if (index > length - 1) {
				index = 0;
			}
			shuffle.append(s.charAt(index));
			beforeStr = s.substring(0, index);
			afterStr = s.substring(index + 1, s.length());
			s = beforeStr + afterStr;
		}
		Sequence cseq = new Sequence(shuffle.toString());
		StringBuffer strBuffer = new StringBuffer(this.selectedMenuItem.getText());
		strBuffer.append(" (");
		if (this.editor.hasSelection()) {
			int[] positions = this.editor.getSelectionRange();
			strBuffer.append(positions[0] + 1).append("-").append(positions[1]);
		} else {
			strBuffer.append("Shuffle");
		}
		strBuffer.append(", ");
		strBuffer.append(cseq.getLength());
		// The unit follows the source sequence, aa for protein and na otherwise, for example "Seq1
		// (Shuffle, 120 na)".
		strBuffer.append(" ").append((sequence.isProtein()) ? "aa" : "na").append(")");
		cseq.setUID(strBuffer.toString());
		cseq.setTitle("Shuffle from " + this.selectedMenuItem.getText());
		this.addSequence(cseq, true);
	}

	/*
	 * Creates a sequence sampled randomly from alphabet supplied.
	 */
	private void doCreateSampledSequence(String uid, String title, String alphabet, int size) {
		// Each position is drawn on its own from the characters of alphabet, so a letter listed
		// twice is drawn twice as often. A size of 0 gives an empty sequence.
		String sampledSequence = RandomStringUtils.random(size, alphabet);
		Sequence seq = new Sequence();
		seq.setSequence(sampledSequence, alphabet);
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(uid);
		strBuffer.append(" (");
		strBuffer.append(seq.getLength()).append(" ").append((seq.isProtein()) ? "aa" : "na");
		strBuffer.append(")");
		// For example, UID "Sampled 3 (500 na)" with the title "Sampled nucleic acid sequence
		// using ACGT".
		seq.setUID(strBuffer.toString());
		seq.setTitle(title + " using " + alphabet);
		this.addSequence(seq, true);
	}

	/*
	 * Translates the current selection or selected sequence to protein
	 * depending on editor selection status.
	 */
	private void translate() {
		if (this.selectedMenuItem == null) {
			return;
		}
		SAObject saObject = (SAObject) this.selectedMenuItem.getClientProperty("sequence.object");
		Sequence seq = saObject.getSequence();
		if (seq == null || seq.isProtein()) {
			return;
		}
		String s = (this.editor.hasSelection()) ? this.editor.getSelection() : this.editor.getText();
		Sequence cseq = new Sequence(s);
		// The length in the label is read from the translated sequence, so it counts amino acids
		// rather than bases, for example "Seq1 (Xlated, 83 aa)".
		cseq.nucToProtein();
		StringBuffer strBuffer = new StringBuffer(this.selectedMenuItem.getText());
		strBuffer.append(" (");
		if (this.editor.hasSelection()) {
			int[] positions = this.editor.getSelectionRange();
			strBuffer.append(positions[0] + 1).append("-").append(positions[1]);
		} else {
			strBuffer.append("Xlated");
		}
		strBuffer.append(", ");
		strBuffer.append(cseq.getLength());
		strBuffer.append(" aa)");
		cseq.setUID(strBuffer.toString());
		cseq.setTitle("Translated ORF from " + this.selectedMenuItem.getText());
		this.addSequence(cseq, true);
	}

	/*
	 * Converts the currently selected sequence to DNA sequence.
	 */
	private void toDNA() {
		if (this.currentSAObject == null) {
			return;
		}
		if (this.currentSAObject.getSequence().isProtein()) {
			return;
		}
		// Folds the editor's latest text into the SAObject first, so the conversion does not work
		// on older residues. Reselecting then reloads the editor and refreshes finiteRNA and
		// finiteDNA, the states the two conversion items are tied to.
		this.currentSAObject.update(this.editor.getText());
		this.currentSAObject.getSequence().RNAtoDNA();
		this.selectSequenceObject(this.currentSAObject);
	}

	/*
	 * Converts the currently selected sequence to RNA sequence.
	 */
	private void toRNA() {
		if (this.currentSAObject == null) {
			return;
		}
		if (this.currentSAObject.getSequence().isProtein()) {
			return;
		}
		// Same order as toDNA: take the editor text, convert, then reselect so the editor and the
		// RNA and DNA states follow.
		this.currentSAObject.update(this.editor.getText());
		this.currentSAObject.getSequence().DNAtoRNA();
		this.selectSequenceObject(this.currentSAObject);
	}

	/*
	 * Reverts the current sequence to original state.
	 */
	private void revertToOriginal(JMenuItem menuItem) {
		if (menuItem == null) {
			return;
		}
		SAObject saObject = (SAObject) menuItem.getClientProperty("sequence.object");
		// Restores the object's original residues through revert, then reselects to show them and
		// refresh the states. Unlike Revert in the File menu, no file is read.
		saObject.revert();
		selectSequenceObject(saObject);
	}
}
