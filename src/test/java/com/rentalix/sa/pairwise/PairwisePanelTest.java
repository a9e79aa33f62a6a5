/*
 * Drives PairwisePanel as its frame would: both sequences are announced with "sequenceAdded", then
 * the current one and its selection are handed over. The comparison sequence, scoring table and
 * method are picked in the combo boxes. The report is read once the align button is enabled again
 * and the event queue has been flushed. The tests cover global DNA scoring, a sequence changed
 * during a held run, and local matches for DNA and protein.
 */
package com.rentalix.sa.pairwise;

import static org.junit.Assert.assertTrue;

import com.rentalix.Sequence;
import com.rentalix.sa.HeldSequence;
import com.rentalix.sa.SAObject;

import java.beans.PropertyChangeEvent;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class PairwisePanelTest {
    private static SAObject object(String uid, String residues) {
        Sequence sequence = new Sequence(residues);
        sequence.setUID(uid);
        return new SAObject(sequence);
    }

    // As SAFrame does: every sequence of the window is announced, then the current one is handed over.
    private static PairwisePanel panel(SAObject current, int[] selection, SAObject other, int table, int method) {
        PairwisePanel panel = new PairwisePanel();
        panel.propertyChange(new PropertyChangeEvent(panel, "sequenceAdded", null, current));
        panel.propertyChange(new PropertyChangeEvent(panel, "sequenceAdded", null, other));
        panel.changeSequence(current, selection);
        panel.vsSequenceComboBox.setSelectedItem(other);
        panel.tableComboBox.setSelectedIndex(table);
        panel.methodComboBox.setSelectedIndex(method);
        return panel;
    }

    private static String align(PairwisePanel panel) throws Exception {
        panel.doAlignment();
        return report(panel);
    }

    // the report, once the alignment has ended
    private static String report(PairwisePanel panel) throws Exception {
        // Waits up to 500 × 10 ms for doAlignmentBtn to be enabled again, which is taken as the
        // sign that the alignment has ended.
        for (int i = 0; i < 500 && !panel.doAlignmentBtn.isEnabled(); i++)
            Thread.sleep(10);
        // An empty task on the event thread runs after any pending updates, so the output text is
        // complete when it is read.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        String text = panel.outputArea.getText();
        assertTrue(text, text.contains("vs.\n" + panel.vsSequence.getDescription()));
        return text;
    }

    @Test
    public void alignsADNASelectionGloballyWithTheScoresOfTheFields() throws Exception {
        Preferences preferences = Preferences.userNodeForPackage(PairwisePanel.class);
        String[] keys = {"match", "mismatch", "gap"};
        // The match, mismatch and gap preferences are saved here and written back in finally, so
        // the values typed below do not stay in the user node.
        int[] saved = {preferences.getInt("match", 1), preferences.getInt("mismatch", -1), preferences.getInt("gap", -1)};
        try {
            PairwisePanel panel = panel(object("dna1", "ttttacgtacgttagcatgcaagtgg"), new int[] {4, 24},
                    object("dna2", "ACGTACGTTCGCATGCAAGT"), 0, 0);
            panel.matchFld.setText("2");
            panel.mismatchFld.setText("-3");
            panel.gapFld.setText("-4");
            // With match 2 and mismatch -3, 19 × 2 − 3 gives 35, and 19 of 20 columns gives 95.0%.
            String text = align(panel);
            // 19 matches and one mismatch, numbered from the selection, in the sequence's own case
            assertTrue(text, text.contains("\n    Score:    35\n Identity:  95.0%"));
            // Selection {4, 24} covers residues 5..24 of dna1, so the row is numbered 5 to 24.
            assertTrue(text, text.contains("\n 5 acgtacgttagcatgcaagt 24\n"));
        } finally {
            for (int i = 0; i < keys.length; i++)
                preferences.putInt(keys[i], saved[i]);
        }
    }

    @Test
    public void reportsTheSequenceAndSelectionTheAlignmentWasAskedFor() throws Exception {
        HeldSequence held = new HeldSequence("ttttacgtacgttagcatgcaagtgg");
        held.setUID("dna1");
        PairwisePanel panel = panel(new SAObject(held), new int[] {4, 24}, object("dna2", "ACGTACGTTCGCATGCAAGT"), 0, 0);
        panel.doAlignment();
        // The wait happens after doAlignment, because only the alignment's run reads the held
        // sequence.
        held.awaitHeld();
        // another sequence is chosen while the alignment runs
        SwingUtilities.invokeAndWait(() -> panel.changeSequence(object("dna3", "GG"), null));
        held.release(panel);
        String text = report(panel);
        // The report names the held sequence it was asked for, not dna3, which was chosen while it
        // ran.
        assertTrue(text, text.startsWith(held.getDescription() + "\n"));
        assertTrue(text, text.contains("\n 5 acgtacgttagcatgcaagt 24\n"));
    }

    @Test
    public void placesALocalMatchOfASelectionInsideTheSelection() throws Exception {
        String text = align(panel(object("dna1", "gattacacccccGATTACA"), new int[] {12, 19},
                object("dna2", "TTGATTACATT"), 0, 1));
        // Method 1 is local. GATTACA lies at 13..19 of dna1, inside selection {12, 19}, and at
        // 3..9 of TTGATTACATT.
        assertTrue(text, text.contains("\n    Local: 13-19...3-9\n"));
        assertTrue(text, text.contains("\n13 GATTACA 19\n"));
    }

    @Test
    public void alignsAProteinLocallyWithTheMatrixAndTellsWhereTheMatchLies() throws Exception {
        String text = align(panel(object("prot1", "PPPPPMKTAYIAKQRQISFVKSHFSPPP"), null,
                object("prot2", "WWWMKTAYVAKQRQISFVKSHFSWW"), 2, 1));
        // PAM 30 scores the match; the flanks are left out, and each row is numbered from its own start
        assertTrue(text, text.contains("\n    Local: 6-25...4-23\n    Score:   147\n"));
        // The match MKTAY...HFS starts after five P's in prot1 (6..25) and after three W's in
        // prot2 (4..23), and it runs 20 residues.
        assertTrue(text, text.contains("\n 4 MKTAYVAKQRQISFVKSHFS 23\n"));
    }
}
