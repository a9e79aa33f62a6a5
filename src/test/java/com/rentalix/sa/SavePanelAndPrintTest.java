package com.rentalix.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.infocom.print.PFParagraph;
import com.rentalix.Sequence;
import com.rentalix.sa.composition.CompositionPanel;
import com.rentalix.sa.digest.DigestPanel;
import com.rentalix.sa.format.FormatPanel;
import com.rentalix.sa.orf.ORFAnalysisPanel;
import com.rentalix.sa.orf.ORFViewerPanel;
import com.rentalix.sa.pI.IsoElectricGraph;
import com.rentalix.sa.pI.IsoElectricPointPanel;
import com.rentalix.sa.pairwise.PairwisePanel;
import com.rentalix.sa.pattern.PatternPanel;
import com.rentalix.sa.pattern.PatternViewerPanel;
import com.rentalix.sa.primerdesign.PrimerDesignPanel;
import com.rentalix.sa.publish.PublishPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.AttributedString;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;
import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > Save Panel and File > Print on each tab that offers them, with the panel in a frame fed
 * as SAFrame feeds it.
 */
public class SavePanelAndPrintTest {
    /**
     * Each test gets a fresh folder, which is deleted afterwards, so saved files never meet those
     * of another test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private JFrame frame;

    @After
    public void closeFrame() {
        // The frame is null for tests that never show a panel.
        if (frame != null) frame.dispose();
    }

    private static SAObject saObject(String uid, String residues) {
        Sequence seq = new Sequence(residues);
        seq.setUID(uid);
        seq.setTitle("test sequence");
        return new SAObject(seq);
    }

    private static final String DNA = "ATGGCCAAATTTGGGCCCTAAGAATTCGGATCCAAGCTTATGCGCGCGTATATATAGCTAGCTAGCATCGAT"
            + "CGATGCTAGCTAGTCGATCGATCGTAGCTAGCTAGCTAGCTGATCGATCGATGCTAGTCGATCGATCGATGCTAGCTAGCTAGTCGATCG";

    /** Shows the panel in a frame, then gives it sequence X1 as SAFrame.activatePanel does. */
    private <T extends AnalysisPanel> T show(final T panel) throws Exception {
        // The frame is shown first so the panel is on screen and sized before it gets a sequence.
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.add(panel);
            frame.setSize(800, 600);
            frame.setVisible(true);
        });
        // This is a separate call so events queued while showing the frame are handled before the
        // sequence arrives.
        SwingUtilities.invokeAndWait(() -> panel.changeSequence(saObject("X1", DNA), null));
        return panel;
    }

    /** The first component of that type in c, or null. */
    private static <T> T find(Container c, Class<T> type) {
        // The search is depth first in component order, and c itself is never tested.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            T found = (child instanceof Container) ? find((Container) child, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The button with that text in c, or null. */
    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
            AbstractButton found = (child instanceof Container) ? button((Container) child, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Waits until the condition, checked on the event thread, holds; then lets the event thread catch up. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        final boolean[] holds = new boolean[1];
        // 200 checks 50 ms apart give the condition about 10 seconds before the assertion fails.
        for (int wait = 0; wait < 200; wait++) {
            SwingUtilities.invokeAndWait(() -> holds[0] = condition.getAsBoolean());
            if (holds[0]) break;
            Thread.sleep(50);
        }
        assertTrue(holds[0]);
        // Each empty call drains what was queued before it, and the second also drains events
        // posted while the first ran.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Waits until the panel's report holds the text, and returns the report. */
    private static String report(Container panel, String text) throws Exception {
        JTextArea area = find(panel, JTextArea.class);
        // Panels with no text area are read through their text pane.
        final JTextComponent report = (area != null) ? area : find(panel, JTextPane.class);
        waitFor(() -> report.getText().contains(text));
        final String[] read = new String[1];
        SwingUtilities.invokeAndWait(() -> read[0] = report.getText());
        return read[0];
    }

    /** Waits for a dialog that holds a component of that type, and returns the component. */
    private static <T> T dialogWith(Class<T> type) throws Exception {
        for (int wait = 0; wait < 200; wait++) {
            for (Window w : Window.getWindows()) {
                T found = (w instanceof JDialog && w.isShowing()) ? find(w, type) : null;
                if (found != null) return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with a " + type.getSimpleName());
    }

    /**
     * Calls savePanel as File > Save Panel does; in the save sheet it opens, checks the file name
     * suggested, points the chooser at the temp folder and approves. Returns the file written.
     */
    private File save(final AnalysisPanel panel, String name) throws Exception {
        final CountDownLatch saved = new CountDownLatch(1);
        // savePanel blocks in the modal chooser until this thread approves it, so invokeAndWait
        // here would never return. The latch marks its return instead.
        SwingUtilities.invokeLater(() -> { panel.savePanel(); saved.countDown(); });
        final JFileChooser chooser = dialogWith(JFileChooser.class);
        // The suggested name is read before the folder changes, so the file keeps the name the
        // panel chose.
        String suggested = chooser.getSelectedFile().getName();
        final File file = new File(folder.getRoot(), suggested);
        SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
        // The file is read only after savePanel has returned, when the write is over.
        assertTrue(saved.await(10, TimeUnit.SECONDS));
        assertEquals(name, suggested);
        return file;
    }

    private static String text(File file) throws Exception {
        // The saved text is decoded as UTF-8.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** Checks the file is a PNG of the view: its size, and more than one colour drawn. */
    private static void assertPicture(File file, Component view) throws Exception {
        BufferedImage image = ImageIO.read(file);
        // The image must have the view's size in pixels.
        assertEquals(view.getSize(), new Dimension(image.getWidth(), image.getHeight()));
        // Every pixel is compared with the top-left one, so a blank image of any single colour
        // fails.
        int first = image.getRGB(0, 0);
        boolean drawn = false;
        for (int x = 0; x < image.getWidth() && !drawn; x++)
            for (int y = 0; y < image.getHeight() && !drawn; y++) drawn = image.getRGB(x, y) != first;
        assertTrue(drawn);
    }

    @Test
    public void formatSavesTheFormattedSequence() throws Exception {
        FormatPanel panel = show(new FormatPanel());
        // The test waits for the report to begin, so the save does not catch an empty area.
        String report = report(panel, ">X1 test sequence\nATGGCC");
        assertEquals(report, text(save(panel, "X1.fasta")));
    }

    @Test
    public void patternSavesTheMapOfMatches() throws Exception {
        final PatternPanel panel = new PatternPanel();
        // typing a pattern and pressing Enter adds it
        SwingUtilities.invokeAndWait(() -> {
            JTextField field = find(panel, JTextField.class);
            field.setText("GATC");
            field.postActionEvent();
        });
        // The pattern is added before the sequence arrives, so the first search already looks for
        // it.
        show(panel);
        waitFor(() -> panel.workThread == null);
        assertPicture(save(panel, "X1-Pattern.png"), find(panel, PatternViewerPanel.class));
    }

    @Test
    public void publishSavesTheSequenceNameAndTheLayout() throws Exception {
        final PublishPanel panel = new PublishPanel();
        // translation starts at the first base, whatever an earlier test left in the preferences
        SwingUtilities.invokeAndWait(() -> button(panel, "Use cursor position as start").setSelected(false));
        show(panel);
        String report = report(panel, "Met Ala Lys");
        // The saved file puts the UID, the title and a blank line before the report.
        assertEquals("X1\ntest sequence\n\n" + report, text(save(panel, "X1-Publish.txt")));
        // with no sequence, as after the last one is removed
        SwingUtilities.invokeAndWait(panel::sequenceUnavailable);
        // With no sequence the suggested name has nothing before "-Publish.txt" and the file is
        // empty.
        assertEquals("", text(save(panel, "-Publish.txt")));
    }

    @Test
    public void compositionSavesTheReport() throws Exception {
        CompositionPanel panel = show(new CompositionPanel());
        String report = report(panel, "UID: X1");
        assertEquals(report, text(save(panel, "X1-Composition.txt")));
    }

    @Test
    public void digestSavesTheReportOfTheTabShown() throws Exception {
        final DigestPanel panel = new DigestPanel();
        // The first tab is chosen before showing, and its report is what gets saved, under
        // "Map.txt".
        SwingUtilities.invokeAndWait(() -> find(panel, JTabbedPane.class).setSelectedIndex(0));
        show(panel);
        String report = report(panel, "EcoRI G/AATTC");
        assertEquals(report, text(save(panel, "Map.txt")));
    }

    @Test
    public void primersSavesThePairs() throws Exception {
        PrimerDesignPanel panel = show(new PrimerDesignPanel());
        String report = report(panel, "Primers for X1");
        assertEquals(report, text(save(panel, "X1-Primers.txt")));
    }

    @Test
    public void pairwiseSavesTheAlignmentUnderBothNames() throws Exception {
        PairwisePanel panel = new PairwisePanel();
        // Y2 is 110 bases of DNA from index 10, so the two sequences align with high identity. It
        // is added before X1 arrives through show.
        panel.propertyChange(new PropertyChangeEvent(this, "sequenceAdded", null, saObject("Y2", DNA.substring(10, 120))));
        show(panel);
        final AbstractButton align = button(panel, "Do Alignment");
        // doAlignment is called directly, and the button stays disabled while the worker runs.
        SwingUtilities.invokeAndWait(panel::doAlignment);
        // the worker enables the button again after it has queued the whole report
        waitFor(align::isEnabled);
        String report = report(panel, "Identity");
        assertEquals(report, text(save(panel, "X1 vs Y2.txt")));
    }

    @Test
    public void pISavesTheGraph() throws Exception {
        final IsoElectricPointPanel panel = show(new IsoElectricPointPanel());
        final IsoElectricGraph graph = find(panel, IsoElectricGraph.class);
        // The point stays NaN until the graph has been computed.
        waitFor(() -> !Double.isNaN(graph.getIsoElectricPoint()));
        assertPicture(save(panel, "X1-IsoelectricPoint.png"), graph);
    }

    @Test
    public void orfSavesTheMap() throws Exception {
        final ORFAnalysisPanel panel = show(new ORFAnalysisPanel());
        waitFor(() -> panel.workThread == null);
        assertPicture(save(panel, "X1-ORF.png"), find(panel, ORFViewerPanel.class));
    }

    /** Saves the panel as save does but into file, and returns the message the user is then shown. */
    private static String refusedSave(final AnalysisPanel panel, final File file) throws Exception {
        // No latch is used here, because savePanel returns only after the error message below has
        // been closed.
        SwingUtilities.invokeLater(panel::savePanel);
        final JFileChooser chooser = dialogWith(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
        final JOptionPane message = dialogWith(JOptionPane.class);
        // The message text is read after closing, since the pane outlives its window.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(message).dispose());
        return (String) message.getMessage();
    }

    @Test
    public void aReportOrPictureThatCannotBeWrittenIsSaidNotSaved() throws Exception {
        // A plain file used as the parent folder makes every write into it fail.
        File notAFolder = folder.newFile("not-a-folder");
        CompositionPanel composition = show(new CompositionPanel());
        report(composition, "UID: X1");
        assertTrue(refusedSave(composition, new File(notAFolder, "X1-Composition.txt")).startsWith("X1-Composition.txt was not saved"));
        // The first frame is closed before show replaces the field, as @After disposes only the
        // last.
        closeFrame();

        final IsoElectricPointPanel pI = show(new IsoElectricPointPanel());
        final IsoElectricGraph graph = find(pI, IsoElectricGraph.class);
        waitFor(() -> !Double.isNaN(graph.getIsoElectricPoint()));
        assertTrue(refusedSave(pI, new File(notAFolder, "X1.png")).startsWith("X1.png was not saved"));
    }

    /**
     * Runs the print job as File > Print does and returns the number of pages the print stand-in
     * was handed, which it gives in the message it shows when it finds no printer.
     */
    private static String print(Runnable job) throws Exception {
        // The test is skipped where a printer is installed, so no real job is sent. The page count
        // comes from the message shown when no printer is found.
        Assume.assumeTrue(PrinterJob.getPrinterJob().getPrintService() == null);
        SwingUtilities.invokeLater(job);
        final JOptionPane message = dialogWith(JOptionPane.class);
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(message).dispose());
        // If the message lacks "(" and " page(s))", this is null and the comparison fails.
        return StringUtils.substringBetween((String) message.getMessage(), "(", " page(s))");
    }

    @Test
    public void aLongReportPrintsOnSeveralPagesAndAGraphOnOne() throws Exception {
        // 57 lines, 18 of them empty, at 12 points: some 44 fit a page
        CompositionPanel composition = show(new CompositionPanel());
        report(composition, "UID: X1");
        assertEquals("2", print(composition::printPanel));
        closeFrame();

        IsoElectricPointPanel pI = show(new IsoElectricPointPanel());
        final IsoElectricGraph graph = find(pI, IsoElectricGraph.class);
        waitFor(() -> !Double.isNaN(graph.getIsoElectricPoint()));
        assertEquals("1", print(pI::printPanel));
    }

    @Test
    public void aReportThatFillsItsPagesLeavesNoBlankPage() throws Exception {
        PFParagraph line = new PFParagraph();
        AttributedString x = new AttributedString("x");
        x.addAttribute(TextAttribute.FONT, new Font("monospaced", Font.PLAIN, 10));
        line.setText(x);
        // 10 inches of a letter page lie inside the half-inch margins
        int perPage = (int) (10 / line.getTextHeight().getUnits());
        // The text fills exactly two pages, so a third, empty page would make the count "3".
        PanelPrinter printer = new PanelPrinter(StringUtils.repeat("x\n", 2 * perPage));
        assertEquals("2", print(printer::print));
    }
}
