/*
 * Checks the pattern panel. A pattern is added through its text field and Add button, the panel is
 * run on a sequence, and the regions of the glyphs drawn in the viewer are read, along with the
 * selection a release on the first glyph fires. The work thread is joined by reflection first. The
 * tests cover lower-case patterns and escape classes, a pattern added during a held run, and
 * patterns that can match empty text, with overlap off and on.
 */
package com.rentalix.sa.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentalix.Sequence;
import com.rentalix.giv.MapGlyph;
import com.rentalix.sa.AnalysisPanel;
import com.rentalix.sa.HeldSequence;
import com.rentalix.sa.SAObject;

import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class PatternPanelTest {
    /** Returns the regions matched, and the selection a click on the first match makes. */
    private static String match(String pattern, boolean overlap, String residues) throws Exception {
        PatternPanel panel = new PatternPanel();
        panel.overlapChbx.setSelected(overlap);
        panel.patternTextField.setText(pattern);
        panel.addBtn.doClick();
        final Vector events = new Vector();
        // Every event this panel fires is expected to carry an int[] value.
        panel.propertyChange(new PropertyChangeEvent(panel, "addPropertyChangeListener", null,
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    events.add(e.getPropertyName() + Arrays.toString((int[]) e.getNewValue()));
                }
            }));
        panel.changeSequence(new SAObject(new Sequence(residues)), null);

        // The viewer is the panel's second child, and its glyphs are read on the event thread once
        // the work has ended.
        final PatternViewerPanel viewer = (PatternViewerPanel) panel.getComponent(1);
        waitForWork(panel);
        final Vector glyphs = new Vector();
        final Vector regions = new Vector();
        SwingUtilities.invokeAndWait(() -> {
            glyphs.addAll(viewer.givPanel.getGlyphs());
            for (int i = 0; i < glyphs.size(); i++) {
                regions.add(Arrays.toString((int[]) ((MapGlyph) glyphs.elementAt(i)).getClientProperty("region")));
            }
        });
        assertTrue(!glyphs.isEmpty());
        final MapGlyph first = (MapGlyph) glyphs.elementAt(0);
        SwingUtilities.invokeAndWait(() ->
            first.dispatchEvent(new MouseEvent(first, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false)));
        return regions + " " + events;
    }

    @Test
    public void aPatternAddedDuringARunIsDrawn() throws Exception {
        PatternPanel panel = new PatternPanel();
        panel.patternTextField.setText("GCA");
        panel.addBtn.doClick();
        HeldSequence held = new HeldSequence("TGCATGTAC");
        panel.changeSequence(new SAObject(held), null);
        held.awaitHeld();
        SwingUtilities.invokeAndWait(() -> {
            panel.patternTextField.setText("GTA");
            panel.addBtn.doClick();
        });
        held.release(panel);
        final Vector regions = new Vector();
        SwingUtilities.invokeAndWait(() -> {
            Vector glyphs = ((PatternViewerPanel) panel.getComponent(1)).givPanel.getGlyphs();
            for (int i = 0; i < glyphs.size(); i++) {
                regions.add(Arrays.toString((int[]) ((MapGlyph) glyphs.elementAt(i)).getClientProperty("region")));
            }
        });
        // GCA is found at 2..4 of TGCATGTAC and GTA at 6..8, so the pattern added mid-run is drawn
        // as well.
        assertEquals("[[2, 4], [6, 8]]", regions.toString());
    }

    /** Waits for the panel's work thread: it fills the map, then hooks the map's listener. */
    private static void waitForWork(AnalysisPanel panel) throws Exception {
        Field field = AnalysisPanel.class.getDeclaredField("workThread");
        field.setAccessible(true);
        Thread work = (Thread) field.get(panel);
        // The join is capped at 5 s, and nothing is joined when no run was started.
        if (work != null) work.join(5000);
    }

    @Test
    public void mapsTheMatchesAndAClickSelectsOne() throws Exception {
        // The lower-case g.a matches the upper-case GCA and GTA. The first match, 2..4, selects
        // [1, 4].
        assertEquals("[[2, 4], [6, 8]] [selectionChanged[1, 4]]", match("g.a", true, "TGCATGTAC"));
        // a lower-case escape class keeps its meaning
        assertEquals("[[2, 4], [6, 8]] [selectionChanged[1, 4]]", match("g\\wa", true, "TGCATGTAC"));
    }

    /** A pattern that can match empty text neither hangs (overlap off) nor throws past the end (on). */
    @Test
    public void emptyMatchesAreSkipped() throws Exception {
        // On AACAG, A* matches AA at 1..2 and A at 4, and the empty matches before C and G are
        // dropped. With overlap on, the search also restarts inside AA and finds [2, 2].
        assertEquals("[[1, 2], [4, 4]] [selectionChanged[0, 2]]", match("A*", false, "AACAG"));
        assertEquals("[[1, 2], [2, 2], [4, 4]] [selectionChanged[0, 2]]", match("A*", true, "AACAG"));
    }
}
