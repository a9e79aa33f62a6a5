/*
 * Checks that StructurePanel draws the values its structure analyzers compute, and checks some
 * analyzers and GraphPanel directly. The panel's analysis choice is stored under
 * "Structure.analysis" in the user preferences node of its package. Each test therefore saves that
 * value first and restores it after, and panel() writes the wanted analysis before building a
 * panel. Once a sequence is handed over, the analysis runs apart from the caller. drawn() waits
 * until the analysis combo box is enabled again and then reads the graph canvas data. The tests
 * compare that data exactly with a fresh analyzer's result for the same residues.
 */
package com.rentalix.sa.structure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.rentalix.Sequence;
import com.rentalix.sa.HeldSequence;
import com.rentalix.sa.SAObject;

import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StructurePanelTest {
    /**
     * Seventy-five residues, with a run of 17 leucines at 20..36 and twelve alanines followed by
     * five glycines at 58..74, which the ALOM tests refer to by index.
     */
    static final String TM_PROTEIN = "MSDNKRQESTGKDEPSNQRKLLLLLLLLLLLLLLLLLKDERSTNQGHDEKRSPNTEDKAAAAAAAAAAAAGGGGG";
    /**
     * The filter setting each expected array is computed with.
     */
    static final int AVERAGE = SmoothingFilter.RUNNING_AVERAGE;

    private final Preferences preferences = Preferences.userNodeForPackage(StructurePanel.class);
    private String saved;

    @Before
    public void save() {
        // Falls back to Hydrophilic when nothing is stored, in which case restore writes
        // Hydrophilic.
        saved = preferences.get("Structure.analysis", "Hydrophilic");
    }

    @After
    public void restore() {
        preferences.put("Structure.analysis", saved);
    }

    // the panel's graph data once its analysis has ended
    private static double[] drawn(StructurePanel panel) throws InterruptedException {
        // At most 200 polls, 20 ms apart (about four seconds); the combo box being enabled again
        // is taken as the end of the analysis.
        for (int i = 0; i < 200 && !panel.mAnalysisChoice.isEnabled(); i++)
            Thread.sleep(20);
        assertTrue("the analysis ends", panel.mAnalysisChoice.isEnabled());
        // Component 1 of the panel is taken to be its GraphPanel.
        return ((GraphPanel) panel.getComponent(1)).mGraphCanvas.mGraphData;
    }

    // a panel showing the analysis, handed the sequence afterwards
    private StructurePanel panel(String analysis, SAObject object, int[] selection) {
        // Written before the panel is built so that the new panel starts on this analysis.
        preferences.put("Structure.analysis", analysis);
        StructurePanel panel = new StructurePanel();
        panel.changeSequence(object, selection);
        return panel;
    }

    @Test
    public void drawsEachScaleWithItsOwnAnalyzer() throws Exception {
        SequenceAnalyzer[] scales = {new ALOM(), new AlphaHelix(AVERAGE), new BetaSheet(AVERAGE), new BetaTurn(AVERAGE),
                new Antigenicity(AVERAGE), new Hydrophilic(AVERAGE), new Hydropathy(AVERAGE), new FractionBuried(AVERAGE),
                new FreeEnergy(AVERAGE)};
        // ALOM is the item the combo box shows at first.
        StructurePanel panel = panel("ALOM", new SAObject(new Sequence(TM_PROTEIN)), null);
        // The scales array must list the analyses in the combo box's item order, since item i is
        // compared with scales[i].
        assertEquals(scales.length, panel.mAnalysisChoice.getItemCount());
        for (int i = 0; i < scales.length; i++) {
            final int scale = i;
            // Selecting runs on the event thread; drawn() then waits for the analysis to end
            // before reading the data.
            SwingUtilities.invokeAndWait(() -> panel.mAnalysisChoice.setSelectedIndex(scale));
            // Exact comparison (delta 0), with the item's name as the failure message.
            assertArrayEquals(panel.mAnalysisChoice.getItemAt(i), scales[i].analyze(TM_PROTEIN), drawn(panel), 0);
        }
    }

    @Test
    public void drawsTheTranslationOfADNASelection() throws Exception {
        StringBuilder dna = new StringBuilder("GG");
        StringBuilder protein = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            dna.append("ATGCTGCTGAAAGATTTT");
            protein.append("MLLKDF");
        }
        // 2 + 20 × 18 = 362 bases; selection {2, 362} skips the leading GG and covers 120 codons,
        // ATG CTG CTG AAA GAT TTT repeated, which read M L L K D F, so the graph must match that
        // 120-residue protein.
        StructurePanel panel = panel("Hydrophilic", new SAObject(new Sequence(dna.toString())), new int[] {2, 362});
        assertArrayEquals(new Hydrophilic(AVERAGE).analyze(protein.toString()), drawn(panel), 0);
    }

    @Test
    public void aSequenceChosenDuringARunIsTheOneDrawn() throws Exception {
        HeldSequence held = new HeldSequence(TM_PROTEIN);
        StructurePanel panel = panel("Hydrophilic", new SAObject(held), null);
        // The second sequence arrives while the first is held; after release the drawn data must
        // come from the second.
        held.awaitHeld();
        String other = "MKTAYIAKQRQISFVKSHFSRQLEERLGLIEVQ";
        panel.changeSequence(new SAObject(new Sequence(other)), null);
        held.release(panel);
        assertArrayEquals(new Hydrophilic(AVERAGE).analyze(other), drawn(panel), 0);
    }

    @Test
    public void aClickOnABarPutsTheCursorBeforeItsResidue() throws Exception {
        StructurePanel panel = panel("Hydrophilic", new SAObject(new Sequence(TM_PROTEIN)), null);
        final List<Object> positions = new ArrayList<>();
        // A property change named addPropertyChangeListener, carrying a listener as its new value,
        // is how the panel is given a listener; each reported position lands in positions.
        panel.propertyChange(new PropertyChangeEvent(this, "addPropertyChangeListener", null,
            (PropertyChangeListener) e -> positions.add(e.getNewValue())));
        drawn(panel);
        GraphCanvas canvas = ((GraphPanel) panel.getComponent(1)).mGraphCanvas;
        SwingUtilities.invokeAndWait(() -> {
            // one column of 4 pixels for each residue and one more
            canvas.setSize(4 * (TM_PROTEIN.length() + 1) + 2, 100);
            // For the 75 residues the canvas is 4 × 76 + 2 = 306 pixels wide.
            canvas.setHscale();
            for (int bar : new int[] {0, 5}) {
                // x = 4 × bar + 2 is the middle of that bar's 4-pixel column, 2 for bar 0 and 22
                // for bar 5; the listener must receive 0 and 5, the position before each residue.
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, 4 * bar + 2, 50, 1, false));
            }
        });
        assertEquals(List.of(0, 5), positions);
    }

    @Test
    public void alomRunsStartedOneAfterAnotherDrawTheLastSequence() throws Exception {
        StringBuilder first = new StringBuilder(), last = new StringBuilder();
        // Forty copies make long sequences; first is 3000 residues, making each run long.
        for (int i = 0; i < 40; i++) {
            first.append(TM_PROTEIN);
            last.append("KDERSTNQGHDEKRSPNTEDKLLLLLLLLLLLLLLLLLLLLAAAAGG");
        }
        StructurePanel panel = panel("ALOM", new SAObject(new Sequence(first.toString())), null);
        for (int i = 0; i < 10; i++) {
            // Odd i uses last, so the tenth call (i = 9) hands over last, and only its result may
            // end up drawn.
            panel.changeSequence(new SAObject(new Sequence((i % 2 == 1 ? last : first).toString())), null);
        }
        assertArrayEquals(new ALOM().analyze(last.toString()), drawn(panel), 0);
    }

    @Test
    public void theLastFullWindowIsAveragedWithKyteAndDoolittlesGln() {
        // nine glutamines close the protein: the last window's centre is the fifth from the end
        double[] result = new Hydropathy(AVERAGE).analyze("AAAAAAAAAAQQQQQQQQQ");
        // The window of nine centred on 14 spans 10..18, all glutamine, so the average is Gln's
        // Kyte and Doolittle value, -3.5.
        assertEquals(-3.5, result[14], 1e-9);
        // Position 15 has no full window around it and stays 0.
        assertEquals(0, result[15], 0);
    }

    @Test
    public void alomMarksAWeakerPeakEndingAtTheLastResidue() {
        double[] result = new ALOM().analyze(TM_PROTEIN);
        // One value per residue.
        assertEquals(TM_PROTEIN.length(), result.length);
        // The alanine and glycine stretch runs to the last residue, 74, and is still marked; 30
        // lies in the leucine run.
        assertNotEquals(0, result[TM_PROTEIN.length() - 1], 0);
        assertNotEquals(0, result[30], 0);
    }

    @Test
    public void alomMarksAWeakerPeakOverItsWindowOnly() {
        // the weaker peak, twelve alanines and five glycines at 58..74, now has residues after it
        double[] result = new ALOM().analyze(TM_PROTEIN + "KDERSTNQ");
        // 57 is the lysine before the alanines and 75 the first appended residue; both must stay
        // 0, so the mark covers 58..74 only.
        assertEquals(0, result[57], 0);
        assertNotEquals(0, result[58], 0);
        assertNotEquals(0, result[74], 0);
        assertEquals(0, result[75], 0);
    }

    @Test
    public void theValueUnderTheMouseIsTruncatedToTwoPlainDecimals() {
        GraphPanel graph = new GraphPanel("Hydrophilic");
        graph.reportPosition(3, 7.40148683083437E-17);
        // 7.4e-17 would print in exponent form as a plain double; truncated to two decimals it
        // reads 0.00.
        assertEquals("0.00", graph.mValue.getText());
        graph.reportPosition(4, -7.031412489292651E-17);
        // A tiny negative value keeps its sign after truncation: -0.00.
        assertEquals("-0.00", graph.mValue.getText());
        graph.reportPosition(5, -1.8);
        assertEquals("-1.80", graph.mValue.getText());
        // The position label shows the last position reported.
        assertEquals("5", graph.mPosition.getText());
    }
}
