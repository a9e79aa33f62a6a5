/*
 * Checks that a selection made while the panel's run is held on the sequence shows up in the FASTA
 * text once the run finishes, and that the full sequence does not.
 */
package com.rentalix.sa.format;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentalix.sa.HeldSequence;
import com.rentalix.sa.SAObject;

import java.util.prefs.Preferences;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class FormatPanelTest {
    @Test
    public void showsTheSelectionMadeDuringARun() throws Exception {
        Preferences.userNodeForPackage(FormatPanel.class).put("format", "FASTA");
        FormatPanel panel = new FormatPanel();
        HeldSequence held = new HeldSequence("ATGGCCAAGTTT");
        held.setUID("X1");
        held.setTitle("test");
        panel.changeSequence(new SAObject(held), null);
        // awaitHeld returns once the run is blocked on the sequence, so the selection below lands
        // in the middle of the run; release then lets it end.
        held.awaitHeld();
        SwingUtilities.invokeAndWait(() -> panel.selectionChanged(new int[] {3, 9}));
        held.release(panel);
        final String[] text = new String[1];
        SwingUtilities.invokeAndWait(() ->
            text[0] = ((JTextArea) ((JScrollPane) panel.getComponent(1)).getViewport().getView()).getText());
        // The selection {3, 9} covers 0-based residues 3..8 of ATGGCCAAGTTT, which is GCCAAG, and
        // it is shown 1-based in the header as 4-9.
        assertTrue(text[0], text[0].startsWith(">X1 test (4-9)\nGCCAAG"));
        assertFalse(text[0], text[0].contains("ATGGCCAAGTTT"));
    }
}
