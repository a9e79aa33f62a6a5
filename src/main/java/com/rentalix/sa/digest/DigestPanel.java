/*
 * Hosts the digest tabs and keeps them current. Sequence, selection and enzyme-selection events
 * all lead to doDigest, which builds a new Digest from the current sequence and the enzymes chosen
 * in the Enzymes tab. It hands that digest, with the selection, to the panel of the visible tab
 * only. Switching tabs calls activatePanel, which gives the newly shown panel the latest digest
 * and selection, so hidden panels catch up when opened. currentAnalysisPanel stays null until a
 * tab whose component is a DigestAnalysisPanel is chosen.
 */
package com.rentalix.sa.digest;

import com.rentalix.Sequence;
import com.rentalix.Util;
import com.rentalix.sa.AnalysisPanel;
import com.rentalix.sa.SAObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DigestPanel extends AnalysisPanel {
  final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);

  private RestrictionMapPanel            mapCard;     
  private AllCuttersPanel                allSitesCard;
  private UniqueCuttersPanel             uniqueSitesCard;
  private NonCuttersPanel                absentSitesCard;
  private SiteUsagePanel                 siteUsageCard;
  private EnzymeSelectionPanel           enzymesSelectionPanel;
  private FragmentsPanel                 fragmentsPanel;

  boolean enzymeSelectionChanged = false;

  Digest digest;

  /** true while the threaded algorithm is running. */
  private boolean threadIsRunning = false;

  DigestAnalysisPanel currentAnalysisPanel = null;

  public static String getAnalysisName() {
    return "Digest";
  }
  
  public DigestPanel() {
    buildUI();
    wireUI();
    // Index 6 is the Enzymes tab in the order buildParameterCards adds them. wireUI runs first so
    // that this change of selection away from tab 0 reaches activatePanel.
    tabbedPane.setSelectedIndex(6);
  }

  public boolean ignorePropertyChangeEvents() {
    return true;
  }

  /**
   * The sequence and the selection have changed; redo the digest.
   * @param saObject the object holding the new sequence.
   * @param selection the new selection.
   */
  public void changeSequence(SAObject saObject, int[] selection) {
    this.saObject = saObject;
    this.sequence = saObject.getSequence();
    this.selection = selection;
    // The Enzymes tab is told of the new sequence before doDigest reads its selected enzymes.
    enzymesSelectionPanel.sequenceChanged();
    doDigest();
  }

  public void sequenceUnavailable() {
    this.saObject = null;
    this.sequence = null;
    this.selection = null;
    // With no sequence, doDigest drops the digest and clears every report tab.
    doDigest();
  }

  /**
   * A new sequence is available; redo the digest.
   */
  public void sequenceChanged(SAObject saObject) {
    this.saObject = saObject;

    this.sequence = saObject.getSequence();
    enzymesSelectionPanel.sequenceChanged();
    doDigest();
  }

  /**
   * New selection.  Redo the digest or pass the selection on to the current panel.
   * @param selection the new selection.
   */
  public void selectionChanged(int[] selection) {
    this.selection = selection;
    // A true result from the Enzymes tab rebuilds the digest, which also forwards the selection. A
    // false one forwards the selection only to the visible panel, and hidden panels receive it
    // when activated.
    if (enzymesSelectionPanel.selectionChanged()) {
      doDigest();
    } else if (currentAnalysisPanel != null) {
      currentAnalysisPanel.selectionChanged(selection);
    }
  }

  public void selectionCancelled() {
    // null is no selection
    selectionChanged( null );
  }

  public void cursorPositionChanged(int position) {
  }

  /** Print the view. */
  public void printPanel() { 
    if (currentAnalysisPanel != null) currentAnalysisPanel.printPanel();
  }

  /** Save the panel to a file. */
  public void savePanel() {
    if (currentAnalysisPanel != null) currentAnalysisPanel.savePanel();
  }

  void enzymeSelectionChanged() {
    doDigest();
  }

  void buildUI() {
    setLayout(new BorderLayout());
    add(buildParameterCards(), BorderLayout.CENTER);
  }

  /**
   * Activate the panel of the selected tab whenever the tab changes.
   */
  void wireUI() {
    tabbedPane.addChangeListener( new ChangeListener() {
        public void stateChanged(ChangeEvent ce) {
          activatePanel(tabbedPane.getSelectedComponent());
        }
      });
  }

  JPanel buildParameterCards() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    // The titles are consumed in the same order as the addTab calls below, so the two lists must
    // stay aligned. The index 6 chosen in the constructor depends on that order.
    String[] tabTitles = { 
      "Map", "Fragments", "All Sites", "Unique Sites", 
      "Absent Sites", "Site Usage", "Enzymes" 
    };

    Util.buildConstraints(c, 0, 0, 0, 0, 1, 1, 
                          GridBagConstraints.CENTER, GridBagConstraints.BOTH);
    panel.add(tabbedPane, c);

    int titleIndex = 0;
    tabbedPane.addTab( tabTitles[titleIndex++], createMapCard() );
    tabbedPane.addTab( tabTitles[titleIndex++], createFragmentsCard() );
    tabbedPane.addTab( tabTitles[titleIndex++], createAllSitesCard() );
    tabbedPane.addTab( tabTitles[titleIndex++], createUniqueSitesCard() );
    tabbedPane.addTab( tabTitles[titleIndex++], createAbsentSitesCard() );
    tabbedPane.addTab( tabTitles[titleIndex++], createSiteUsageCard() );
    tabbedPane.addTab( tabTitles[titleIndex++], createEnzymesCard() );

    // There is one call per tab, and setEnabledAt throws for an index past the last tab, so this
    // count must match the seven tabs added.
    int index = 0;
    tabbedPane.setEnabledAt( index++, true );
    tabbedPane.setEnabledAt( index++, true );
    tabbedPane.setEnabledAt( index++, true );
    tabbedPane.setEnabledAt( index++, true );
    tabbedPane.setEnabledAt( index++, true );
    tabbedPane.setEnabledAt( index++, true );
    tabbedPane.setEnabledAt( index++, true );

    return panel;
  }

  private JPanel createMapCard() {
    mapCard = new RestrictionMapPanel();
    return mapCard;    
  }
  
  private JPanel createAllSitesCard() {
    allSitesCard = new AllCuttersPanel();
    return allSitesCard;    
  }

  private JPanel createFragmentsCard() {
    fragmentsPanel = new FragmentsPanel();
    return fragmentsPanel;
  }
  
  private JPanel createUniqueSitesCard() {
    uniqueSitesCard = new UniqueCuttersPanel();
    return uniqueSitesCard;    
  }
  
  private JPanel createAbsentSitesCard() {
    absentSitesCard = new NonCuttersPanel();
    return absentSitesCard;
  }

  private JPanel createSiteUsageCard() {
    siteUsageCard = new SiteUsagePanel();
    return siteUsageCard;
  }

  private JPanel createEnzymesCard() {
    enzymesSelectionPanel = new EnzymeSelectionPanel(this);
    return enzymesSelectionPanel;
  }
  
  void activatePanel( Component pane ) {
    if( pane instanceof DigestAnalysisPanel ) {
      currentAnalysisPanel = (DigestAnalysisPanel)pane;
      // digest is null until a nucleotide sequence has been digested, so a tab opened before then
      // keeps whatever it already shows.
      if( digest != null ) {
        currentAnalysisPanel.digestChanged( digest );
        currentAnalysisPanel.selectionChanged( selection );
      }
    }
  }

  public Sequence getSequence() {
    return this.sequence;
  }

  public int[] getSelection() {
    return this.selection;
  }

  public void doDigest() {
    // A run already in progress skips the digest; protein sequences and a missing sequence have
    // none, so every report card is emptied.
    if( threadIsRunning ) return;
    if( sequence == null || sequence.isProtein() ) {
      digest = null;
      // Only DigestReportPanel tabs have a text area to clear; other tabs keep their contents.
      for (int i = 0; i < tabbedPane.getTabCount(); i++) {
        if (tabbedPane.getComponentAt(i) instanceof DigestReportPanel)
          ((DigestReportPanel) tabbedPane.getComponentAt(i)).textArea.setText("");
      }
      return;
    }

    // A fresh Digest is built on each run from the enzymes selected in the Enzymes tab at this
    // moment. Its doDigest does nothing if that enzyme list is null.
    digest = new Digest(sequence, enzymesSelectionPanel.getSelectedEnzymes());
    digest.doDigest();
    // Only the visible panel is updated here; the others get this digest from activatePanel when
    // their tab is selected.
    if( currentAnalysisPanel != null ) {
      currentAnalysisPanel.digestChanged( digest );
      currentAnalysisPanel.selectionChanged( selection );
    }
  }
}
