/*
 * Checks the composition report that CompositionPanel writes to its outputArea for a sequence and
 * an optional selection. Each check hands the panel an SAObject through changeSequence, then polls
 * the text on the event thread until an expected closing line appears. The test then looks for the
 * selection line, residue counts, the translation of a DNA selection, molecular weights and
 * percentages. One test changes the selection while a run is still held open, and expects the
 * report to follow it.
 */
package com.rentalix.sa.composition;

import static org.junit.Assert.assertTrue;

import com.rentalix.F;
import com.rentalix.Sequence;
import com.rentalix.sa.HeldSequence;
import com.rentalix.sa.SAObject;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class CompositionPanelTest {
    private static String report(String residues, int[] selection, String last) throws Exception {
        final CompositionPanel panel = new CompositionPanel();
        panel.changeSequence(new SAObject(new Sequence(residues)), selection);
        return text(panel, last);
    }

    // read on the event thread, where the panel writes the report
    private static String text(final CompositionPanel panel, String last) throws Exception {
        final String[] text = new String[1];
        // This polls up to 300 times at 10 ms, about three seconds. If the expected line never
        // shows, it still returns the last text read, so the caller's assertion fails and prints
        // that text.
        for (int i = 0; i < 300 && (text[0] == null || !text[0].contains(last)); i++) {
            Thread.sleep(10);
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { text[0] = panel.outputArea.getText(); } });
        }
        return text[0];
    }

    @Test
    public void reportsTheSelectionMadeDuringARun() throws Exception {
        CompositionPanel panel = new CompositionPanel();
        HeldSequence held = new HeldSequence("ATGAAACCCGGGTTTTGA");
        panel.changeSequence(new SAObject(held), null);
        held.awaitHeld();
        // The selection changes between awaitHeld and release, so it lands while the run begun by
        // changeSequence is still under way.
        SwingUtilities.invokeAndWait(() -> panel.selectionChanged(new int[] {0, 12}));
        held.release(panel);
        String report = text(panel, "Hydrophilic amino acids");
        assertTrue(report, report.contains("Selection: 1-12, 12bp"));
    }

    private static String count(String label, int n) {
        // The expected count goes through the same formatting call, so the assertions do not
        // depend on its padding.
        return label + ": " + F.f(n, 10, (short) 2);
    }

    @Test
    public void reportsADNASelectionAndAProtein() throws Exception {
        String dna = report("ATGAAACCCGGGTTTTGA", new int[] {0, 12}, "Hydrophilic amino acids");
        assertTrue(dna, dna.contains("Selection: 1-12, 12bp"));
        // The selection {0, 12} covers ATGAAACCCGGG and is reported 1-based as 1-12. It holds A 4,
        // C 3, G 4 and T 1.
        assertTrue(dna, dna.contains(count("A", 4) + "  " + count("C", 3) + "  " + count("G", 4) + "  " + count("T", 1)));
        assertTrue(dna, dna.contains("Nucleic acid selection as protein:"));
        // ATG AAA CCC GGG reads as Met Lys Pro Gly, so there is one K and no S.
        assertTrue(dna, dna.contains(count("K (Lys)", 1) + "  " + count("S (Ser)", 0)));
        // the weights are the selection's
        assertTrue(dna, dna.contains(" Molecular weight,ss: " + F.f(new Sequence("ATGAAACCCGGG").molwt(), 12, 1).trim() + " Daltons"));
        String part = report("ACDEFGHIKLMN", new int[] {0, 5}, "Hydrophilic amino acids");
        assertTrue(part, part.contains("    Molecular weight: " + F.f(new Sequence("ACDEF").molwt(), 12, 1).trim() + " Daltons"));

        String protein = report("MKTAYIAKQRQISFVKSHFS", null, "Hydrophilic amino acids");
        assertTrue(protein, protein.contains(count("C (Cys)", 0) + "  " + count("K (Lys)", 3) + "  " + count("S (Ser)", 3)));
        // MKTAYIAKQRQISFVKSHFS has three K and one R, which is 4 of 20 residues, or 20.0%.
        assertTrue(protein, protein.contains("       4  20.0% Basic(+) amino acids, (K,R)"));
    }
}
