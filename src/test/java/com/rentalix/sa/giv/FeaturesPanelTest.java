package com.rentalix.sa.giv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        File folder = new File(FeaturesPanelTest.class.getResource("/ncbi/ZZ000001.xml").toURI()).getParentFile();
        server = EfetchServer.start(0, folder);
        System.setProperty("ncbi.host", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopEfetch() {
        System.clearProperty("ncbi.host");
        server.stop(0);
    }

    private static String stylesheet(String name) throws Exception {
        try (InputStream in = FeaturesPanel.class.getResourceAsStream("/com/rentalix/sa/giv/" + name)) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void fetchedRecordShowsItsFeaturesAndAClickSelectsOne() throws Exception {
        Sequence seq = FarFetch.fetchViaGID("ZZ000001");
        assertEquals("ZZ000001.1", seq.getUID());
        assertEquals("Escherichia coli yfxA gene, complete cds", seq.getTitle());
        assertTrue(seq.isDNA());
        assertEquals(180, seq.getSequence().length());
        assertTrue(seq.getSequence().startsWith("CTTGCTGTGTCC"));

        SAObject sao = new SAObject(seq);
        sao.setFeaturesXML(FeaturesPanel.transformGBX(FarFetch.fetchGBXViaGID("900000001"), stylesheet("Nucleotide-GBX.xsl")));
        FeaturesPanel panel = new FeaturesPanel();
        panel.changeSequence(sao, null);

        List<String> features = new ArrayList<String>();
        for (Object o : panel.theGIVPanel.getGlyphs()) {
            MapGlyph glyph = (MapGlyph) o;
            features.add(glyph.getElementType() + " " + (int) glyph.mStart + ".." + (int) glyph.mStop + " " + glyph.getName());
        }
        assertEquals(List.of(
                "source 1..180 organism=Escherichia coli; mol_type=genomic DNA",
                "gene 21..119 gene=yfxA",
                "CDS 21..119 gene=yfxA; product=hypothetical protein",
                "misc_feature 140..165 note=putative terminator"), features);
        MapGlyph cds = (MapGlyph) panel.theGIVPanel.getGlyphs().get(2);
        MapView map = (MapView) SwingUtilities.getAncestorOfClass(MapView.class, cds);
        assertEquals(0, map.getMinExtent());
        assertEquals(181, map.getMaxExtent());

        final int[][] selection = new int[1][];
        panel.propertyChange(new PropertyChangeEvent(this, "addPropertyChangeListener", null, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("selectionChanged")) selection[0] = (int[]) evt.getNewValue();
            }
        }));
        cds.dispatchEvent(new MouseEvent(cds, MouseEvent.MOUSE_RELEASED, 0L, 0, 1, 1, 1, false));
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
            assertNull(FarFetch.fetchViaGID("ZZ999999"));
        } finally {
            closer.stop();
        }
        assertEquals("Could not fetch sequence via ID: ZZ999999", shown[0]);
    }
}
