/*
 * Parses a small GIV document into a MapView and installs it in a GIVPanel, then checks the
 * results. The panel is laid out inside a JFrame that is realized but never made visible. The
 * tests cover the zoom widths, the zoom-button states, the replacement of glyphs and tiles when a
 * second view is installed, colour-name lookup, and the row packing of a Floating group. A model
 * built by hand checks how mouse events on a glyph and on a tile reach the view's listeners.
 */
package com.rentalix.giv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class MapViewTest {

    /**
     * There are three elements over the extent 1..100, with no edge and no gaps. 1..40 overlaps
     * 30..60, which overlaps 50..90, but 1..40 and 50..90 do not overlap each other, so packing
     * needs two rows.
     */
    private static final String GIV =
        "<giv name='t'><view from='1' to='100' edge='0'/>"
        + "<map-panel label='p' buoyancy='StackDown'>"
        + "<group label='g' buoyancy='Floating' h-gap='0' v-gap='0'>"
        + "<element from='1' to='40'/><element from='30' to='60'/><element from='50' to='90'/>"
        + "</group></map-panel></giv>";

    private static MapGlyph glyph(Vector glyphs, int i) {
        return (MapGlyph) glyphs.elementAt(i);
    }

    private JFrame frame;

    @After
    public void closeFrame() {
        // Only tests that call show create a frame; for the others frame stays null and nothing is
        // disposed.
        if (frame != null) frame.dispose();
    }

    private void show(GIVPanel panel) {
        frame = new JFrame();
        frame.add(panel);
        frame.setSize(600, 400);
        // addNotify makes the frame displayable without showing it, so validate can lay the panel
        // out and give the viewport a real width.
        frame.addNotify();
        frame.validate();
    }

    /** Asked before layout, as the ORF and Pattern tabs do, the zoom fits the viewport; Zoom In and Out scale it. */
    @Test
    public void zoomsTheMapToTheViewportAndInAndOut() throws Exception {
        MapView view = GIVXMLParser.parse(GIV);
        GIVPanel panel = new GIVPanel(true, true, true);
        panel.installMapView(view);
        // initialZoom is asked before the panel is shown, so the fit must still come out right
        // once layout gives the viewport its width.
        panel.initialZoom();
        show(panel);

        int fit = panel.scrollPane.getViewport().getWidth();
        assertTrue(fit > 0);
        MapGlyph first = glyph(panel.getGlyphs(), 0);
        // 1..40 over the extent 1..100 spans 39 of its 99 units.
        assertEquals(39 * fit / 99, first.getWidth(), 2);

        // doZooming returns the new map width. One step in is the fit width times 1.7, cut to an
        // int; validate then lays the glyphs out at that width.
        int in = panel.doZooming(1, false);
        frame.validate();
        assertEquals((int) (fit * 1.7), in);
        assertEquals(in, view.getWidth());
        assertEquals(39 * in / 99, first.getWidth(), 2);

        // One step out must return exactly the fit width. Dividing the truncated width by 1.7
        // could fall short of it by one.
        assertEquals(fit, panel.doZooming(-1, false));
    }

    private static JButton button(GIVPanel panel, String text) {
        // The buttons are searched among the children of the panel's first component's first
        // component; if GIVPanel's component tree changes, this throws the AssertionError below.
        for (Component c : ((Container) ((Container) panel.getComponent(0)).getComponent(0)).getComponents()) {
            if (c instanceof JButton && text.equals(((JButton) c).getText())) return (JButton) c;
        }
        throw new AssertionError("no button " + text);
    }

    /** After each zoom button, the buttons enabled are those that can still change the zoom it made. */
    @Test
    public void zoomButtonsFollowTheZoomJustMade() throws Exception {
        GIVPanel panel = new GIVPanel(true, true, true);
        panel.installMapView(GIVXMLParser.parse(GIV));
        show(panel);
        panel.initialZoom();
        JButton fit = button(panel, "Fit to width"), in = button(panel, "Zoom in"), out = button(panel, "Zoom out");
        // Right after a fit, only Zoom in is enabled. After a Zoom in, all three buttons are
        // enabled.
        assertEquals("fit in out: false true false", states(fit, in, out));
        in.doClick();
        assertEquals("fit in out: true true true", states(fit, in, out));
        fit.doClick();
        assertEquals("fit in out: false true false", states(fit, in, out));
        in.doClick();
        assertEquals("fit in out: true true true", states(fit, in, out));
        out.doClick();
        assertEquals("fit in out: false true false", states(fit, in, out));
    }

    private static String states(JButton fit, JButton in, JButton out) {
        return "fit in out: " + fit.isEnabled() + " " + in.isEnabled() + " " + out.isEnabled();
    }

    /** A second view installed in the panel replaces the glyphs and tiles of the first. */
    @Test
    public void aSecondViewReplacesTheGlyphsAndTilesOfTheFirst() throws Exception {
        GIVPanel panel = new GIVPanel(false, false, true);
        panel.installMapView(GIVXMLParser.parse(GIV));
        // The tile count after one install is the baseline that the second install must match, not
        // add to.
        int tiles = panel.getTiles().size();
        MapView second = GIVXMLParser.parse(GIV);
        panel.installMapView(second);
        // Three glyphs, one for each element. Each glyph and tile listed must belong to the second
        // view, not to the first.
        assertEquals(3, panel.getGlyphs().size());
        assertEquals(tiles, panel.getTiles().size());
        for (Object c : panel.getGlyphs()) assertTrue(SwingUtilities.isDescendingFrom((Component) c, second));
        for (Object c : panel.getTiles()) assertTrue(SwingUtilities.isDescendingFrom((Component) c, second));
    }

    /** Java's colour names that the Crayola table lacks give their colour, not black; the others keep the Crayola shade. */
    @Test
    public void colourNamesGiveTheirColour() {
        // Cyan, pink, dark gray and light gray resolve to the java.awt.Color constants; lookup
        // ignores case and accepts the spaced names.
        assertEquals(Color.cyan, GIVColors.getColor("Cyan"));
        assertEquals(Color.pink, GIVColors.getColor("pink"));
        assertEquals(Color.darkGray, GIVColors.getColor("Dark Gray"));
        assertEquals(Color.lightGray, GIVColors.getColor("Light Gray"));
        // Red resolves to the table's own shade, 224,0,0, rather than Color.red.
        assertEquals(new Color(224, 0, 0), GIVColors.getColor("Red"));
    }

    /** A glyph keeps the x its position gives; one overlapping another drops to a lower row. */
    @Test
    public void floatingTilePacksOverlapsIntoRows() throws Exception {
        MapView view = GIVXMLParser.parse(GIV);
        GIVPanel panel = new GIVPanel(false, false, true);
        panel.installMapView(view);
        // A width of 990 over 99 units gives 10 pixels per unit. The starts 1, 30 and 50 therefore
        // land at x 0, 290 and 490, each by (from - 1) * 10.
        view.zoom(990);
        show(panel);
        Vector glyphs = panel.getGlyphs();
        MapGlyph a = glyph(glyphs, 0), b = glyph(glyphs, 1), c = glyph(glyphs, 2);
        assertEquals(0, a.getX());
        assertEquals(290, b.getX());
        assertEquals(490, c.getX());
        // The first glyph spans 0..390, which ends before 490, so the third glyph shares its row.
        // The second glyph, at 290..590, overlaps both of its neighbours.
        assertEquals(a.getY(), c.getY());
        assertTrue(b.getY() >= a.getY() + a.getHeight());
    }

    /** Selections reach the view's listeners once, though the tile was added twice, and the tile shows it is selected. */
    @Test
    public void selectionReachesTheViewsListenersOnce() {
        // The model is built by hand with no GIVPanel or window; the events are dispatched
        // straight to the components.
        MapView view = new MapView();
        MapPanel panel = new MapPanel();
        view.add(panel);
        MapTile tile = new MapTile("Collapsed", 0, 0);
        MapGlyph glyph = new MapGlyph("g", 1, 5);
        tile.add(glyph);
        panel.add(tile);
        // The same tile is added a second time, which must not make it report each event twice.
        panel.add(tile);
        final Vector events = new Vector();
        view.addGlyphListener(new MapGlyphListener() {
            public void glyphSelected(MapGlyph g) { events.add("selected " + g.getName()); }
            public void glyphLaunched(MapGlyph g) { events.add("launched " + g.getName()); }
        });
        view.addTileListener(new MapTileListener() {
            public void tileSelected(MapTile t) { events.add("tile " + t.getName()); }
            public void tileLaunched(MapTile t) { events.add("tile launched " + t.getName()); }
        });
        // setLabel is what gives the tile the name t that its event prints.
        tile.setLabel("t");

        // A release with a click count of 1 selects the glyph; a click with a count of 2 launches
        // it.
        glyph.dispatchEvent(new MouseEvent(glyph, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
        glyph.dispatchEvent(new MouseEvent(glyph, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
        assertSame(glyph, view.getSelectedGlyph());
        // A release on the tile then makes the tile the view's selection, and the glyph's
        // mSelected flag is cleared.
        tile.dispatchEvent(new MouseEvent(tile, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
        assertSame(tile, view.getSelectedTile());
        assertTrue(tile.selected);
        assertFalse(glyph.mSelected);
        // Each event arrives once and in the order it happened.
        assertEquals("[selected g, launched g, tile t]", events.toString());
    }
}
