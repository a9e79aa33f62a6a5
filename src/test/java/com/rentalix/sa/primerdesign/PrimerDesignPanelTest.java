/*
 * Checks the primer-design panel's text report. Each call feeds the panel as its frame would and
 * polls the output area on the event thread until the text differs from what was there before.
 * Pair listings are parsed with OLIGO and checked against a 400-base template that is the same on
 * every run, because its random generator has a fixed seed. The messages are checked for a
 * protein, for a template too short to design on, and for an unavailable sequence.
 */
package com.rentalix.sa.primerdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentalix.Sequence;
import com.rentalix.sa.SAObject;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class PrimerDesignPanelTest {

    /**
     * Captures the oligo kind, its 1-based first-last range and its bases from a report line.
     */
    private static final Pattern OLIGO = Pattern.compile("  (Left|Internal|Right) +(\\d+)-(\\d+) .*  ([ACGT]+)");

    /** Feeds the panel as SAFrame does and waits for the report to change from the one before. */
    private static String report(PrimerDesignPanel panel, Runnable feed) throws Exception {
        // Every feed has to change the report, or the loop waits 200 × 50 ms (10 s) and then
        // fails.
        String before = text(panel);
        feed.run();
        for (int i = 0; i < 200; i++) {
            String text = text(panel);
            if (!text.equals(before)) return text;
            Thread.sleep(50);
        }
        throw new AssertionError("no report");
    }

    /** The report, read on the event thread, where the panel writes it. */
    private static String text(final PrimerDesignPanel panel) throws Exception {
        final String[] text = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { text[0] = panel.outputArea.getText(); } });
        return text[0];
    }

    private static String reverseComplement(String dna) {
        StringBuffer sb = new StringBuffer();
        // Complements by the position in "ACGT", mapping A→T, C→G, G→C and T→A, and reads from the
        // 3' end. Any other base gives indexOf -1 and throws.
        for (int i = dna.length() - 1; i >= 0; i--) sb.append("TGCA".charAt("ACGT".indexOf(dna.charAt(i))));
        return sb.toString();
    }

    private static Sequence dna(int length) {
        // Seed 3 makes the same template for every call, so dna(50) and dna(400) start with the
        // same bases.
        Random random = new Random(3);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) sb.append("ACGT".charAt(random.nextInt(4)));
        Sequence seq = new Sequence(sb.toString());
        seq.setUID("test");
        return seq;
    }

    @Test
    public void listsPairsThatFlankTheSelection() throws Exception {
        final Sequence seq = dna(400);
        final String template = seq.getSequence();
        final PrimerDesignPanel panel = new PrimerDesignPanel();
        assertTrue(report(panel, new Runnable() { public void run() {
            panel.changeSequence(new SAObject(seq), null); } }).contains("test-1  product"));

        String text = report(panel, new Runnable() { public void run() {
            panel.selectionChanged(new int[] { 150, 200 }); } });
        Matcher m = OLIGO.matcher(text);
        int left = 0, right = 0;
        while (m.find()) {
            int first = Integer.parseInt(m.group(2)), last = Integer.parseInt(m.group(3));
            String oligo = m.group(4);
            if (m.group(1).equals("Right")) {
                // A right primer reads the reverse complement of template bases first..last
                // (1-based, hence first - 1).
                assertEquals(oligo, reverseComplement(template.substring(first - 1, last)));
                // Right primers start past 200 and left primers end by 150, so each pair flanks
                // the selection {150, 200}.
                assertTrue(first > 200);
                right++;
            } else {
                assertEquals(oligo, template.substring(first - 1, last));
                if (m.group(1).equals("Left")) {
                    assertTrue(last <= 150);
                    left++;
                }
            }
        }
        assertTrue(left > 0);
        // Each pair lists one left and one right primer, so the two counts match.
        assertEquals(left, right);
    }

    @Test
    public void showsMessagesInsteadOfPairs() throws Exception {
        final PrimerDesignPanel panel = new PrimerDesignPanel();
        final Sequence protein = new Sequence("MKLVVLGLPWQRSTEEHHKLM");
        protein.setProtein();
        assertEquals("Primers need a nucleic acid sequence.", report(panel, new Runnable() { public void run() {
            panel.changeSequence(new SAObject(protein), null); } }));
        // A 50-base template is shorter than the smallest allowed product, so Primer3's message is
        // shown in place of pairs.
        assertEquals("Primer3: SEQUENCE_INCLUDED_REGION length < min PRIMER_PRODUCT_SIZE_RANGE",
            report(panel, new Runnable() { public void run() {
                panel.changeSequence(new SAObject(dna(50)), null); } }));
        assertEquals("Primers need a nucleic acid sequence.", report(panel, new Runnable() { public void run() {
            // sequenceUnavailable shows the same message as a protein does.
            panel.sequenceUnavailable(); } }));
    }
}
