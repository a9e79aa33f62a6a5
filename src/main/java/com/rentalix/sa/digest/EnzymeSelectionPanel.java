/*
 * Lets the user pick enzymes from a list: one checkbox per enzyme from Enzymes.getAllEnzymes,
 * sorted by name in a five-column scrolling grid. Each checkbox is tied to its Enzyme through the
 * "enzyme" client property, and its checked state is saved in Preferences as "<name>.selected". A
 * filter combo and the unambiguous-sites box decide which checkboxes are enabled, and
 * getSelectedEnzymes returns only those both enabled and checked. Changes go to
 * DigestPanel.enzymeSelectionChanged, with waitOnBroadcasting holding back per-checkbox reports
 * during bulk updates. The digest panel calls sequenceChanged and selectionChanged so the filters
 * that digest the sequence run again.
 */
package com.rentalix.sa.digest;

import com.rentalix.Sequence;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EnzymeSelectionPanel extends JPanel{

		/**
		 * Holds the per-enzyme "<name>.selected" flags written by the checkbox listener; the
		 * forget and REBASE buttons also remove "REBASE.<name>" keys from this node.
		 */
		private final Preferences preferences = Preferences.userNodeForPackage(
				this.getClass());

		private static final int COLS = 5;

		/**
		 * These values must equal the positions of the items added in buildButtonPanel, because
		 * doEnableEnzymes and sequenceChanged compare them with getSelectedIndex.
		 */
		private static final int ALL_ENZYMES = 0;
		private static final int FOUR_CUTTERS = 1;
		private static final int SIX_CUTTERS = 2;
		private static final int UNIQUE_CUTTERS = 3;
		private static final int FLANKING_CUTTERS = 4;

		private final JPanel buttonPanel = new JPanel();

		private JPanel enzymePanel;
		private GridLayout enzymeLayout;
		private JScrollPane enzymesScrollPane;

		private final JComboBox availableChoice = new JComboBox();
		private final JButton selectAllBtn = new JButton("Select All");
		private final JButton unselectAllBtn = new JButton("Unselect All");
		private final JCheckBox perfectChkBox = new JCheckBox(
				"Unambiguous Recognition Sites Only", false);
		private final JButton importEnzymesBtn = new JButton(
				"Import REBASE file");
		private final JButton forgetEnzymesBtn = new JButton(
				"Forget Unselected Enzymes");
		private final JButton defaultEnzymesBtn = new JButton("Use REBASE");

		/**
		 * While true, the shared checkbox listener still saves each checkbox's state but does not
		 * notify the digest panel; bulk operations raise it and send a single notification
		 * afterwards.
		 */
		boolean waitOnBroadcasting = false;
		/**
		 * The same Vector is cleared and refilled by each getSelectedEnzymes call, so a list
		 * returned earlier changes its contents on the next call.
		 */
		Vector selectedEnzymes = new Vector();

		private DigestPanel digestPanel;

		public EnzymeSelectionPanel(DigestPanel digestPanel){
			super();

			this.digestPanel = digestPanel;

			buildUI();
			wireUI();

			// Must follow buildUI, which adds the combo items this index refers to.
			availableChoice.setSelectedIndex(0); // All Enzymes
		}

		/**
		 * Configure the user interface
		 */
		void buildUI(){
			setLayout(new BorderLayout());
			add(buildButtonPanel(), BorderLayout.NORTH);
			buildEnzymePanel();
		}

		void enzymeSelectionChanged(){
			digestPanel.enzymeSelectionChanged();
		}

		/**
		 * Connect the user interface
		 */
		void wireUI(){

			// An item change fires a DESELECTED event for the old entry and a SELECTED event for
			// the new one; filtering only on SELECTED runs doEnableEnzymes once per choice.
			availableChoice.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent event){
					EnzymeSelectionPanel.this
							.setCursor(Cursor
									.getPredefinedCursor(Cursor.WAIT_CURSOR));
					if (event.getStateChange() == ItemEvent.SELECTED) {
						doEnableEnzymes();
					}
					EnzymeSelectionPanel.this
							.setCursor(Cursor
									.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}

			});

			// Toggling the unambiguous-only box reruns whatever filter is chosen, since every
			// enable method checks perfectChkBox.
			perfectChkBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					EnzymeSelectionPanel.this
							.setCursor(Cursor
									.getPredefinedCursor(Cursor.WAIT_CURSOR));
					doEnableEnzymes();
					EnzymeSelectionPanel.this
							.setCursor(Cursor
									.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			});

			selectAllBtn.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent event){
					waitOnBroadcasting = true;
					EnzymeSelectionPanel.this
							.setCursor(Cursor
									.getPredefinedCursor(Cursor.WAIT_CURSOR));

					Component[] components = enzymePanel.getComponents();
					for (int i = 0; i < components.length; i++) {
						// The cast holds because buildEnzymePanel adds nothing but checkboxes to
						// enzymePanel.
						JCheckBox checkBox = (JCheckBox) components[i];
						// Only enabled checkboxes change, so enzymes hidden by the current filter
						// keep their checked state.
						if (checkBox.isEnabled()) {
							checkBox.setSelected(true);
						}
					}

					waitOnBroadcasting = false;
					EnzymeSelectionPanel.this
							.setCursor(Cursor
									.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					enzymeSelectionChanged();
				}
			});

			unselectAllBtn.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent event){
					waitOnBroadcasting = true;
					EnzymeSelectionPanel.this
							.setCursor(Cursor
									.getPredefinedCursor(Cursor.WAIT_CURSOR));

					Component[] components = enzymePanel.getComponents();
					for (int i = 0; i < components.length; i++) {
						JCheckBox checkBox = (JCheckBox) components[i];
						if (checkBox.isEnabled()) {
							checkBox.setSelected(false);
						}
					}

					waitOnBroadcasting = false;
					EnzymeSelectionPanel.this
							.setCursor(Cursor
									.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					enzymeSelectionChanged();
				}
			});

			// Removes both preference keys for every unchecked enzyme, including ones disabled by
			// the filter, since isSelected is tested without isEnabled.
			forgetEnzymesBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					waitOnBroadcasting = true;
					EnzymeSelectionPanel.this
							.setCursor(Cursor
									.getPredefinedCursor(Cursor.WAIT_CURSOR));

					Component[] components = enzymePanel.getComponents();
					for (int i = 0; i < components.length; i++) {
						JCheckBox checkBox = (JCheckBox) components[i];
						if (!checkBox.isSelected()) {
							Enzyme enzyme = (Enzyme) checkBox
									.getClientProperty("enzyme");
							preferences.remove("REBASE." + enzyme.getName());
							preferences.remove(enzyme.getName() + ".selected");
						}
					}

					// The grid is rebuilt from a fresh Enzymes.getAllEnzymes call: the old scroll
					// pane is removed, a new one is added, revalidate lays it out, and
					// doEnableEnzymes reapplies the filter and notifies the digest panel.
					Enzymes.clear();
					dismantleEnzymePanel();
					buildEnzymePanel();
					revalidate();
					doEnableEnzymes();
					EnzymeSelectionPanel.this
							.setCursor(Cursor
									.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					// The enable methods called through doEnableEnzymes already reset the flag to
					// false themselves; this line leaves it false either way.
					waitOnBroadcasting = false;
				}
			});

			// Removes the keys for every listed enzyme, checked or not, so each rebuilt checkbox
			// falls back to the default true in buildEnzymePanel and starts checked.
			defaultEnzymesBtn.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent event){
					waitOnBroadcasting = true;
					EnzymeSelectionPanel.this
							.setCursor(Cursor
									.getPredefinedCursor(Cursor.WAIT_CURSOR));
					Component[] components = enzymePanel.getComponents();
					for (int i = 0; i < components.length; i++) {
						Enzyme enzyme = (Enzyme) ((JCheckBox) components[i])
								.getClientProperty("enzyme");
						preferences.remove("REBASE." + enzyme.getName());
						preferences.remove(enzyme.getName() + ".selected");
					}

					Enzymes.clear();
					Enzymes.getAllEnzymes();
					dismantleEnzymePanel();
					buildEnzymePanel();
					revalidate();
					doEnableEnzymes();
					EnzymeSelectionPanel.this
							.setCursor(Cursor
									.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					waitOnBroadcasting = false;
				}
			});

			importEnzymesBtn.setEnabled(false);
			// The button label gets the version string from Enzymes appended to it.
			defaultEnzymesBtn.setText("Use REBASE " + Enzymes.getREBASEVersion());
		}

		/**
		 * Construct the button panel
		 * 
		 * @return button panel
		 */
		JPanel buildButtonPanel(){
			// The order of these items fixes the index constants: 0 All, 1 Four, 2 Six, 3 Unique,
			// 4 Flanking.
			availableChoice.addItem("All Enzymes");
			availableChoice.addItem("Four Cutters");
			availableChoice.addItem("Six Cutters");
			availableChoice.addItem("Unique Sites");
			availableChoice.addItem("Selection Flanking Sites");

			JPanel actionPnl = new JPanel();
			actionPnl.add(availableChoice);
			actionPnl.add(selectAllBtn);
			actionPnl.add(unselectAllBtn);

			JPanel panelLeft = new JPanel(new BorderLayout());
			panelLeft.add(actionPnl, BorderLayout.CENTER);
			panelLeft.add(perfectChkBox, BorderLayout.SOUTH);
			panelLeft.add(new JSeparator(SwingConstants.VERTICAL),
					BorderLayout.EAST);

			buttonPanel.setLayout(new BorderLayout());
			buttonPanel.add(panelLeft, BorderLayout.CENTER);

			JPanel panelRight = new JPanel(new BorderLayout());
			panelRight.add(forgetEnzymesBtn, BorderLayout.CENTER);
			panelRight.add(defaultEnzymesBtn, BorderLayout.SOUTH);

			buttonPanel.add(panelRight, BorderLayout.EAST);

			return buttonPanel;
		}

		/**
		 * Remove the enzyme panel
		 */
		void dismantleEnzymePanel(){
			// Null before the first build; afterwards the old pane is hidden and removed so the
			// next build adds its own at CENTER.
			if (enzymesScrollPane != null) {
				enzymesScrollPane.setVisible(false);
				remove(enzymesScrollPane);
			}
		}

		/**
		 * Construct the enzyme panel
		 */
		void buildEnzymePanel(){
			// One listener is shared by all checkboxes. A Swing button fires ChangeEvents for any
			// model change, including setEnabled, which is why the enable methods raise
			// waitOnBroadcasting before toggling checkboxes.
			ChangeListener changeListener = new ChangeListener() {

				public void stateChanged(ChangeEvent event){

					JCheckBox checkBox = (JCheckBox) event.getSource();
					Enzyme enzyme = (Enzyme) checkBox
							.getClientProperty("enzyme");
					preferences.putBoolean(enzyme.getName() + ".selected",
							checkBox.isSelected());

					if (!waitOnBroadcasting) {
						enzymeSelectionChanged();
					}
				}
			};

			Vector enzymes = Enzymes.getAllEnzymes();
			// Sorts the returned Vector in place by name, ignoring one leading '*'.
			Collections.sort(enzymes, Enzyme.getComparator());

			int numberEnzymes = enzymes.size();

			enzymePanel = new JPanel();
			// Zero rows lets GridLayout add as many rows as needed for five columns: 12 enzymes
			// give 3 rows, the last holding 2.
			enzymeLayout = new GridLayout(0, COLS, 3, 3);
			enzymePanel.setLayout(enzymeLayout);

			enzymesScrollPane = new JScrollPane(enzymePanel,
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

			for (int i = 0; i < numberEnzymes; i++) {
				Enzyme enzyme = (Enzyme) enzymes.elementAt(i);
				String name = enzyme.getName();
				JCheckBox checkBox = new JCheckBox(name, true);
				// A stored flag wins; an enzyme with no stored flag starts checked.
				checkBox.setSelected(preferences.getBoolean(name + ".selected",
						true));
				// The filters, both removal buttons and getSelectedEnzymes read the Enzyme back
				// from this property.
				checkBox.putClientProperty("enzyme", enzyme);
				checkBox.addChangeListener(changeListener);
				enzymePanel.add(checkBox);
			}

			add(enzymesScrollPane, BorderLayout.CENTER);

		}

		/**
		 * Retrieve a list of currently selected enzymes
		 * 
		 * @return list of selected enzymes
		 */
		public Vector getSelectedEnzymes(){
			selectedEnzymes.clear();
			Component[] components = enzymePanel.getComponents();
			for (int i = 0; i < components.length; i++) {
				JCheckBox checkBox = (JCheckBox) components[i];
				// A checked but disabled enzyme is left out, so a filter hides it from the digest
				// without clearing its saved check.
				if (checkBox.isEnabled() && checkBox.isSelected()) {
					Enzyme enzyme = (Enzyme) checkBox
							.getClientProperty("enzyme");

					if (enzyme != null) {
						selectedEnzymes.addElement(enzyme);
					}
				}
			}

			return selectedEnzymes;
		}

		/**
		 * Notify panel that the sequence has changed.
		 */
		public void sequenceChanged(){
			// Only the unique and flanking filters depend on the sequence; the other filters use
			// fixed enzyme properties and need no update. This method does not notify the digest
			// panel itself.
			int value = availableChoice.getSelectedIndex();
			if (value == UNIQUE_CUTTERS) {
				enableUniqueCutters();
			} else if (value == FLANKING_CUTTERS) {
				enableFlankingCutters();
			}
		}

		/**
		 * Notify panel that the selection has changed.
		 * 
		 * @return true if the flanking filter was reapplied
		 */
		public boolean selectionChanged(){
			// Only the flanking filter depends on the selected range. The true result tells the
			// caller that the enabled set may have changed, since this method sends no
			// notification.
			if (availableChoice.getSelectedIndex() == FLANKING_CUTTERS) {
				enableFlankingCutters();
				return true;
			}

			return false;
		}

		/**
		 * Helper to enable or disable enzymes based on filter selection.
		 */
		private void doEnableEnzymes(){

			switch (availableChoice.getSelectedIndex()) {
			case ALL_ENZYMES:
				enableAllEnzymes();
				break;

			case UNIQUE_CUTTERS:
				enableUniqueCutters();
				break;

			case FLANKING_CUTTERS:
				enableFlankingCutters();
				break;

			case SIX_CUTTERS:
				enableSixCutters();
				break;

			case FOUR_CUTTERS:
				enableFourCutters();
				break;

			}
			enzymeSelectionChanged();
		}

		/**
		 * Disable all enzymes.
		 */
		private void disableAllEnzymes(){
			// The unique-cutter filter starts from this state, so enzymes missing from the digest
			// result stay disabled.
			Component[] components = enzymePanel.getComponents();
			for (int i = 0; i < components.length; i++) {
				((JCheckBox) components[i]).setEnabled(false);
			}
		}

		/**
		 * Hook for resetting disabled checkboxes; currently does nothing.
		 */
		private void resetDisabledCheckboxes(){
		}

		/**
		 * Enable all enzymes, or only the perfect ones when requested.
		 */
		private void enableAllEnzymes(){
			waitOnBroadcasting = true;
			Component[] components = enzymePanel.getComponents();
			for (int i = 0; i < components.length; i++) {
				JCheckBox checkBox = ((JCheckBox) components[i]);
				Enzyme enzyme = (Enzyme) checkBox.getClientProperty("enzyme");
				if (perfectChkBox.isSelected()) {
					// perfect is true when every code of the site from Sequence.toBinary is 0, 1,
					// 2, 4 or 8.
					checkBox.setEnabled(enzyme.isPerfect());
				} else {
					checkBox.setEnabled(true);
				}
			}

			resetDisabledCheckboxes();
			waitOnBroadcasting = false;
		}

		/**
		 * Enable all enzymes that cut the sequence only once.
		 */
		private void enableUniqueCutters(){
			waitOnBroadcasting = true;
			disableAllEnzymes();
			// With no sequence, every checkbox is left disabled.
			Sequence sequence = digestPanel.getSequence();
			// With no sequence, no enzyme cuts: all stay disabled.
			if (sequence == null) {
				waitOnBroadcasting = false;
				return;
			}
			// The digest runs over all enzymes, not just the checked ones, so the filter does not
			// depend on what the user has already ticked.
			Digest digest = new Digest(sequence, Enzymes.getAllEnzymes());
			digest.doDigest();

			Component[] components = enzymePanel.getComponents();
			Vector cuts = digest.getUniqueCutters();
			Iterator iterator = cuts.iterator();
			while (iterator.hasNext()) {
				EnzymeCuts enzymeCuts = (EnzymeCuts) iterator.next();
				Enzyme enzyme = enzymeCuts.getEnzyme();
				String name = enzyme.getName();

				// Checkboxes are matched by their label, which buildEnzymePanel sets to the enzyme
				// name.
				for (int i = 0; i < components.length; i++) {
					JCheckBox checkBox = (JCheckBox) components[i];
					if (name.equals(checkBox.getText())) {
						if (perfectChkBox.isSelected()) {
							// Only an enzyme with exactly one cut is enabled; any other count
							// leaves it disabled.
							checkBox.setEnabled(enzyme.isPerfect()
									&& enzymeCuts.getCutCount() == 1);
						} else {
							checkBox.setEnabled(enzymeCuts.getCutCount() == 1);
						}
					}
				}
			}

			resetDisabledCheckboxes();
			waitOnBroadcasting = false;
		}

		/**
		 * Enable all enzymes that don't cut the current selection.
		 */
		private void enableFlankingCutters(){

			// Starts by disabling every checkbox; only enzymes in digest.getCutters are enabled
			// again, so an enzyme with no cut entry there stays disabled.
			waitOnBroadcasting = true;
			Component[] components = enzymePanel.getComponents();

			for (int i = 0; i < components.length; i++) {
				((JCheckBox) components[i]).setEnabled(false);
			}

			Sequence sequence = digestPanel.getSequence();
			// Read before the sequence check; a null range is handled in the loop below.
			int[] selectedRange = digestPanel.getSelection();
			if (sequence == null) {
				waitOnBroadcasting = false;
				return;
			}

			Digest digest = new Digest(sequence, Enzymes.getAllEnzymes());
			digest.doDigest();

			Vector cuts = digest.getCutters();
			Iterator iterator = cuts.iterator();
			while (iterator.hasNext()) {
				boolean flanking = true;
				EnzymeCuts enzymeCuts = (EnzymeCuts) iterator.next();

				Iterator cutSiteIterator = enzymeCuts.getCutSites().iterator();
				// With a null range the loop never runs and flanking stays true, so every enzyme
				// in the cutter list is enabled.
				while (selectedRange != null && cutSiteIterator.hasNext()) {
					CutSite cutSite = (CutSite) cutSiteIterator.next();
					// The cut position is 1-based (the first base after the cut); less one it is
					// the 0-based index the selection uses. Both ends are inclusive: for a
					// selection [10, 20], a cut before index 10 or 20 excludes the enzyme and a
					// cut before index 21 does not.
					int index = cutSite.getCutPosition() - 1;
					if ((index >= selectedRange[0])
							&& (index <= selectedRange[1])) {
						flanking = false;
						break;
					}
				}
				if (flanking) {
					Enzyme enzyme = enzymeCuts.getEnzyme();
					String name = enzyme.getName();
					for (int i = 0; i < components.length; i++) {
						JCheckBox checkBox = (JCheckBox) components[i];
						if (name.equals(checkBox.getText())) {
							if (perfectChkBox.isSelected()) {
								checkBox.setEnabled(enzyme.isPerfect());
							} else {
								checkBox.setEnabled(true);
							}

						}
					}
				}
			}
			waitOnBroadcasting = false;
		}

		/**
		 * Enable only those enzymes that cut with a four base pattern.
		 */
		private void enableFourCutters(){
			// isFourCutter counts the nonzero codes kept in pattern, not the length of the site
			// text, so a '/' in the site does not count when it maps to 0.
			waitOnBroadcasting = true;
			Component[] components = enzymePanel.getComponents();
			for (int i = 0; i < components.length; i++) {
				JCheckBox checkBox = ((JCheckBox) components[i]);
				Enzyme enzyme = (Enzyme) checkBox.getClientProperty("enzyme");
				if (perfectChkBox.isSelected()) {
					checkBox.setEnabled(enzyme.isPerfect()
							&& enzyme.isFourCutter());
				} else {
					checkBox.setEnabled(enzyme.isFourCutter());
				}

			}

			resetDisabledCheckboxes();
			waitOnBroadcasting = false;
		}

		/**
		 * Enable only those enzymes that cut with a six base pattern.
		 */
		private void enableSixCutters(){
			// Same as the four-cutter filter, with a pattern length of six.
			waitOnBroadcasting = true;
			Component[] components = enzymePanel.getComponents();
			for (int i = 0; i < components.length; i++) {
				JCheckBox checkBox = ((JCheckBox) components[i]);
				Enzyme enzyme = (Enzyme) checkBox.getClientProperty("enzyme");
				if (perfectChkBox.isSelected()) {
					checkBox.setEnabled(enzyme.isPerfect()
							&& enzyme.isSixCutter());
				} else {
					checkBox.setEnabled(enzyme.isSixCutter());
				}

			}

			resetDisabledCheckboxes();
			waitOnBroadcasting = false;
		}

	}
