/*
 * Exercises the features panel and the remote fetch against a local efetch server that serves
 * record files from the folder of the test resources. Before any test runs, ncbi.host is pointed
 * at that server, and afterwards the property is cleared. One test renders a record's features
 * through the GBX stylesheet, then checks the glyph ranges, the map extent and the selection a
 * click makes. The other test checks that an unknown ID brings up a message dialog and gives back
 * null.
 */
package com.rentalix.sa.giv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentalix.Sequence;
import com.rentalix.giv.MapGlyph;
import com.rentalix.giv.MapView;
import com.rentalix.sa.FarFetch;
import com.rentalix.sa.SAObject;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import ncbi.EfetchServer;

public class FeaturesPanelTest {
    private static HttpServer server;

    @BeforeClass
    public static void startEfetch() throws Exception {
        // Resolves the folder that holds ZZ000001.xml, so the server can serve every record file
        // next to it.
        File folder = new File(FeaturesPanelTest.class.getResource("/ncbi/ZZ000001.xml").toURI()).getParentFile();
        // Port 0 lets the system pick a free port, and that port is read back from the server's
        // address.
        server = EfetchServer.start(0, folder);
        System.setProperty("ncbi.host", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopEfetch() {
        // The property is cleared before the server stops, so no later fetch in this run is left
        // pointing at a closed port.
        System.clearProperty("ncbi.host");
        server.stop(0);
    }

    // SAFrameTest fetches this record through the menu; here its features are read from the file
    @Test
    public void featuresSpanTheirRangesAndAClickSelectsOne() throws Exception {
        String record = Files.readString(new File(FeaturesPanelTest.class.getResource("/ncbi/ZZ000001.xml").toURI()).toPath());
        String stylesheet;
        try (InputStream in = FeaturesPanel.class.getResourceAsStream("/com/rentalix/sa/giv/Nucleotide-GBX.xsl")) {
            stylesheet = new String(in.readAllBytes(), "UTF-8");
        }
        SAObject sao = new SAObject(new Sequence());
        // The record is turned into features XML with the stylesheet that is packaged next to
        // FeaturesPanel.
        sao.setFeaturesXML(FeaturesPanel.transformGBX(record, stylesheet));
        FeaturesPanel panel = new FeaturesPanel();
        panel.changeSequence(sao, null);

        List<String> ranges = new ArrayList<String>();
        for (Object o : panel.theGIVPanel.getGlyphs()) {
            MapGlyph glyph = (MapGlyph) o;
            ranges.add(glyph.getElementType() + " " + (int) glyph.mStart + ".." + (int) glyph.mStop);
        }
        assertEquals(List.of("source 1..180", "gene 21..119", "CDS 21..119", "misc_feature 140..165"), ranges);
        MapGlyph cds = (MapGlyph) panel.theGIVPanel.getGlyphs().get(2);
        MapView map = (MapView) SwingUtilities.getAncestorOfClass(MapView.class, cds);
        // The source feature spans 1..180, and the map's extent runs from 0 to 181.
        assertEquals(0, map.getMinExtent());
        assertEquals(181, map.getMaxExtent());

        final int[][] selection = new int[1][];
        // The panel takes listeners through a property change named "addPropertyChangeListener"
        // whose new value is the listener. The listener here keeps only the last selectionChanged
        // value.
        panel.propertyChange(new PropertyChangeEvent(this, "addPropertyChangeListener", null, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("selectionChanged")) selection[0] = (int[]) evt.getNewValue();
            }
        }));
        cds.dispatchEvent(new MouseEvent(cds, MouseEvent.MOUSE_RELEASED, 0L, 0, 1, 1, 1, false));
        // CDS 21..119 is selected as {20, 119}: the start moves to 0-based and the end stays,
        // which gives a half-open range over the same 99 residues.
        assertArrayEquals(new int[] {20, 119}, selection[0]);
        assertEquals(cds, map.getSelectedGlyph());
    }

    @Test
    public void unknownIdShowsTheMessageAndGivesNoSequence() throws Exception {
        final String[] shown = new String[1];
        // FarFetch says so in a modal message; close it as a user would.
        Timer closer = new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    shown[0] = String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                    w.dispose();
                }
            }
        });
        closer.start();
        try {
            // fetchViaGID gives null when the server has no record for the ID.
            assertNull(FarFetch.fetchViaGID("ZZ999999"));
        } finally {
            // The timer is stopped in finally, so it does not keep polling after a failed
            // assertion.
            closer.stop();
        }
        assertEquals("Could not fetch sequence via ID: ZZ999999", shown[0]);
    }
}
