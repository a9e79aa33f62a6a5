package com.rentalix.sa.pairwise;

import static org.junit.Assert.assertTrue;

import com.rentalix.Sequence;
import com.rentalix.sa.SAObject;

import java.beans.PropertyChangeEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class PairwisePanelTest {
    private static SAObject object(String uid, String residues) {
        Sequence sequence = new Sequence(residues);
        sequence.setUID(uid);
        return new SAObject(sequence);
    }

    // As SAFrame does: every sequence of the window is announced, then the current one is handed over.
    private static void alignsWith(SAObject current, SAObject other, int[] tables) throws Exception {
        PairwisePanel panel = new PairwisePanel();
        panel.propertyChange(new PropertyChangeEvent(panel, "sequenceAdded", null, current));
        panel.propertyChange(new PropertyChangeEvent(panel, "sequenceAdded", null, other));
        panel.changeSequence(current, null);
        panel.vsSequenceComboBox.setSelectedItem(other);
        for (int table : tables) {
            for (int method = 0; method < panel.methodComboBox.getItemCount(); method++) {
                panel.tableComboBox.setSelectedIndex(table);
                panel.methodComboBox.setSelectedIndex(method);
                panel.doAlignment();
                for (int i = 0; i < 500 && !panel.doAlignmentBtn.isEnabled(); i++)
                    Thread.sleep(10);
                SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
                String text = panel.outputArea.getText();
                String which = panel.tableComboBox.getSelectedItem() + ", " + panel.methodComboBox.getSelectedItem() + ":\n" + text;
                assertTrue(which, text.contains("vs.\n" + other.getSequence().getDescription()));
                // One substitution in 20 residues, aligned end to end.
                assertTrue(which, text.contains("Identity:  95.0%"));
                assertTrue(which, text.contains(" " + other.getSequence().getSequence() + " "));
            }
        }
    }

    @Test
    public void alignsTheCurrentSequenceAgainstAnotherWithEachMatrixAndMethod() throws Exception {
        alignsWith(object("dna1", "ACGTACGTTAGCATGCAAGT"), object("dna2", "ACGTACGTTCGCATGCAAGT"), new int[] {0, 1});
        alignsWith(object("prot1", "MKTAYIAKQRQISFVKSHFS"), object("prot2", "MKTAYVAKQRQISFVKSHFS"), new int[] {0, 2, 3, 4, 5, 6, 7});
    }
}
