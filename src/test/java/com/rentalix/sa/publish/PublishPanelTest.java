/*
 * Drives a PublishPanel through its Swing controls and checks the text it writes into its output
 * area and its legend window. Each test builds a panel with fixed settings and hands it a sequence
 * with changeSequence. It then polls the output on the event thread until an expected fragment
 * shows up, since the text may arrive after changeSequence returns. The legend tests open
 * publishLegend with legendBtn and search its content pane for the editor pane or button they
 * need. They dispose the window in a finally block so it does not outlive a failing test.
 */
package com.rentalix.sa.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentalix.Sequence;
import com.rentalix.sa.HeldSequence;
import com.rentalix.sa.SAObject;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PublishPanelTest {
    /**
     * Fixed settings every test starts from: block size 3 matches the three-letter groups the
     * assertions look for, and "s+ra  " is the string the legend's default button is expected to
     * put back.
     */
    private static PublishPanel panel(boolean useCursor) {
        PublishPanel panel = new PublishPanel();
        panel.mFormatSpecField.setText("s+ra  ");
        panel.blockSizeSlider.setValue(3);
        panel.lineSizeSlider.setValue(60);
        panel.obeyStopCodonsChbx.setSelected(false);
        panel.useStartPositionChbx.setSelected(useCursor);
        return panel;
    }

    // The text is read on the event thread, where the panel writes it, and under the document's
    // read lock (render), as the legend's page is loaded on a thread of its own.
    private static String text(final javax.swing.text.JTextComponent pane, String expected) throws Exception {
        // A one-element array, because the anonymous Runnable cannot assign a local variable.
        final String[] text = new String[1];
        final Runnable read = new Runnable() { public void run() { text[0] = pane.getText(); } };
        // Polls at most 300 times, 10 ms apart (about three seconds); the last text read is
        // returned even if it never contains expected, so the caller's assertion fails with that
        // text as its message.
        for (int i = 0; i < 300 && (text[0] == null || !text[0].contains(expected)); i++) {
            Thread.sleep(10);
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { pane.getDocument().render(read); } });
        }
        return text[0];
    }

    private static String output(PublishPanel panel, String expected) throws Exception {
        return text(panel.outputArea, expected);
    }

    private static JEditorPane editorPane(Container container) {
        // Depth first in component order; returns the first editor pane found, or null when the
        // tree holds none.
        for (Component c : container.getComponents()) {
            if (c instanceof JEditorPane) return (JEditorPane) c;
            if (c instanceof Container && editorPane((Container) c) != null) return editorPane((Container) c);
        }
        return null;
    }

    private static JButton button(Container container, String text) {
        for (Component c : container.getComponents()) {
            // Matches the button's text exactly, searching depth first like editorPane.
            if (c instanceof JButton && ((JButton) c).getText().equals(text)) return (JButton) c;
            if (c instanceof Container && button((Container) c, text) != null) return button((Container) c, text);
        }
        return null;
    }

    @Test
    public void showsTheFormattedSequenceAndTheLegend() throws Exception {
        PublishPanel panel = panel(false);
        panel.changeSequence(new SAObject(new Sequence("ATGAAACCCGGGTTTTGA")), null);
        String text = output(panel, "Met");
        // Forward strand of ATGAAACCCGGGTTTTGA in groups of three, each group followed by a space.
        assertTrue(text, text.contains(" ATG AAA CCC GGG TTT TGA \n"));
        // The complementary strand: each base replaced by its pair, so ATG reads TAC and TGA reads
        // ACT.
        assertTrue(text, text.contains(" TAC TTT GGG CCC AAA ACT \n"));
        assertTrue(text, text.contains(" Met Lys Pro Gly Phe "));

        // Opening the legend creates publishLegend, which the finally block disposes.
        panel.legendBtn.doClick();
        try {
            JEditorPane legend = editorPane(panel.publishLegend.getContentPane());
            String legendText = text(legend, "complementary strand");
            assertTrue(legendText, legendText.contains("complementary strand"));
        } finally {
            panel.publishLegend.dispose();
        }
    }

    @Test
    public void theLegendPutsBackTheDefaultString() throws Exception {
        PublishPanel panel = panel(false);
        SwingUtilities.invokeAndWait(() -> {
            panel.mFormatSpecField.setText("s");
            panel.legendBtn.doClick();
        });
        try {
            // The method reference evaluates button(...) on the test thread when it is built; only
            // doClick runs on the event thread, and a missing button fails here with a
            // NullPointerException.
            SwingUtilities.invokeAndWait(button(panel.publishLegend.getContentPane(), "Set Default String")::doClick);
            // The field was set to "s" just before, so this shows the button wrote "s+ra  " back.
            assertEquals("s+ra  ", panel.mFormatSpecField.getText());
        } finally {
            panel.publishLegend.dispose();
        }
    }

    @Test
    public void aProteinChosenDuringARunShowsItsMessage() throws Exception {
        PublishPanel panel = panel(false);
        HeldSequence held = new HeldSequence("ATGAAACCCGGGTTTTGA");
        panel.changeSequence(new SAObject(held), null);
        // Order matters: the protein is handed over only after awaitHeld returns, so it arrives
        // while the first sequence is still held; release then lets that first run go on.
        held.awaitHeld();
        Sequence protein = new Sequence("MKPGF");
        protein.setProtein();
        panel.changeSequence(new SAObject(protein), null);
        held.release(panel);
        // The whole output must equal the message, so no text from the held nucleic acid run may
        // remain.
        assertEquals("Publish currently uses nucleic acid sequences only.", output(panel, "nucleic acid sequences only"));
    }

    @Test
    public void translatesASelectionFromTheCursorInsideIt() throws Exception {
        PublishPanel panel = panel(true);
        // The cursor position is given before the sequence and selection are.
        panel.cursorPositionChanged(4);
        // Selection {1, 13} of GATGAAACCCTGAAAA is ATGAAACCCTGA; reading from cursor 4 gives AAA
        // CCC TGA, hence Lys, Pro and a stop shown as ***.
        panel.changeSequence(new SAObject(new Sequence("GATGAAACCCTGAAAA")), new int[] {1, 13});
        String text = output(panel, "ATG AAA CCC TGA");
        assertTrue(text, text.contains(" ATG AAA CCC TGA \n"));
        // the cursor is on the fourth base of the selection: translation starts there
        assertTrue(text, text.contains(" Lys Pro *** "));
    }
}
