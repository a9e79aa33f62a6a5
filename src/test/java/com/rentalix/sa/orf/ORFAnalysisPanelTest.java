/*
 * Checks the ORF panel on a 26-residue RNA with one ORF on each strand. Listeners are registered
 * through an "addPropertyChangeListener" property change, and each event is logged as its name
 * plus any int[] value. Results are read only after the panel's work thread has been joined by
 * reflection and the glyphs have been gathered from the ORFViewerPanel on the event thread. The
 * second test holds the run on its sequence and changes the frame and size settings during it, to
 * show that the map uses the settings as they are when the run goes on.
 */
package com.rentalix.sa.orf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentalix.Sequence;
import com.rentalix.giv.MapGlyph;
import com.rentalix.sa.AnalysisPanel;
import com.rentalix.sa.HeldSequence;
import com.rentalix.sa.SAObject;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ORFAnalysisPanelTest {
    /**
     * RNA with an ORF on each strand: AUG AAA CCC UAA at 1..12 and, reverse-complemented,
     * AUG UUU GGG UAA on the other strand at 15..26.
     */
    @Test
    public void findsORFsOnBothStrandsAndClickingSelectsAndTranslates() throws Exception {
        ORFAnalysisPanel panel = new ORFAnalysisPanel();
        // All frames are searched, so the ORF on the reverse strand is found too, and the low
        // minimum size lets the three-codon ORFs through.
        panel.allFramesBtn.setSelected(true);
        panel.minORFSizeSlider.setValue(3);
        final Vector events = new Vector();
        panel.propertyChange(new PropertyChangeEvent(this, "addPropertyChangeListener", null,
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    Object value = e.getNewValue();
                    events.add(e.getPropertyName() + (value instanceof int[] ? Arrays.toString((int[]) value) : ""));
                }
            }));
        panel.changeSequence(new SAObject(new Sequence("AUGAAACCCUAAGGUUACCCAAACAU")), null);

        Vector orfs = new Vector();
        Vector regions = new Vector();
        Vector glyphs = glyphs(panel);
        for (int i = 0; i < glyphs.size(); i++) {
            MapGlyph glyph = (MapGlyph) glyphs.elementAt(i);
            if (glyph.getLabel().equals("ORF")) {
                orfs.add(glyph);
                regions.add(Arrays.toString((int[]) glyph.getClientProperty("region")));
            }
        }
        // Each region holds a strand sign (1 forward, -1 reverse) and then a 1-based range that
        // leaves out the stop codon. For example, 1..9 is AUG AAA CCC without the UAA at 10..12,
        // and 18..26 skips the reverse stop at 15..17.
        assertEquals("[[1, 1, 9], [-1, 18, 26]]", regions.toString());

        click((MapGlyph) orfs.elementAt(0), 2);
        click((MapGlyph) orfs.elementAt(1), 2);
        // Each region becomes a 0-based selection start with the same end: 1..9 gives [0, 9] and
        // 18..26 gives [17, 26]. Only the double click on the forward ORF adds action.translate to
        // the log.
        assertEquals("[selectionChanged[0, 9], action.translate, selectionChanged[17, 26]]", events.toString());
    }

    @Test
    public void settingsChosenDuringARunAreTheOnesDrawn() throws Exception {
        ORFAnalysisPanel panel = new ORFAnalysisPanel();
        panel.fwdFramesBtn.setSelected(true);
        panel.minORFSizeSlider.setValue(40);
        HeldSequence held = new HeldSequence("AUGAAACCCUAAGGUUACCCAAACAU");
        // The panel is started on forward frames with a minimum of 40, which on its own would find
        // neither ORF.
        panel.changeSequence(new SAObject(held), null);
        held.awaitHeld();
        SwingUtilities.invokeAndWait(() -> {
            panel.allFramesBtn.doClick();
            panel.minORFSizeSlider.setValue(3);
        });
        held.release(panel);
        Vector regions = new Vector();
        Vector glyphs = glyphs(panel);
        for (int i = 0; i < glyphs.size(); i++) {
            MapGlyph glyph = (MapGlyph) glyphs.elementAt(i);
            if (glyph.getLabel().equals("ORF")) regions.add(Arrays.toString((int[]) glyph.getClientProperty("region")));
        }
        // Both ORFs are drawn, which shows that the all-frames choice and the minimum of 3 made
        // during the held run were the ones applied.
        assertEquals("[[1, 1, 9], [-1, 18, 26]]", regions.toString());
    }

    /**
     * Sends a release, which selects the glyph, and then a click whose count decides whether it is
     * a double click.
     */
    private static void click(final MapGlyph glyph, final int count) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            glyph.dispatchEvent(new MouseEvent(glyph, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
            glyph.dispatchEvent(new MouseEvent(glyph, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, count, false));
        });
    }

    /** Waits for the panel's worker to put the map in its viewer and hook the map's listener. */
    private static Vector glyphs(ORFAnalysisPanel panel) throws Exception {
        // workThread is private to AnalysisPanel, so it is read by reflection. It is null when no
        // run was started, and joining it is capped at 5 s.
        Field field = AnalysisPanel.class.getDeclaredField("workThread");
        field.setAccessible(true);
        Thread work = (Thread) field.get(panel);
        if (work != null) work.join(5000);
        final Vector glyphs = new Vector();
        SwingUtilities.invokeAndWait(() -> {
            Component[] comps = panel.getComponents();
            for (int i = 0; i < comps.length; i++) {
                if (comps[i] instanceof ORFViewerPanel) glyphs.addAll(((ORFViewerPanel) comps[i]).givPanel.getGlyphs());
            }
        });
        // An empty list would mean the worker had not yet put its map in the viewer.
        assertTrue(!glyphs.isEmpty());
        return glyphs;
    }
}
