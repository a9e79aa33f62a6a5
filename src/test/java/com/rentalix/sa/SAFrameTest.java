/*
 * Starts the whole program once for the class and keeps its first window in a static field that
 * every test shares. Each test begins by removing every sequence and ends by disposing every other
 * window still showing. Menu items are found by their text path and clicked on the event thread.
 * Items that open a modal dialog are clicked later; the test then polls for the dialog by its
 * title and fills its fields, presses its buttons or answers its file chooser. Waits poll a
 * condition every 10 ms and then flush the event queue, so assertions read settled Swing state.
 */
package com.rentalix.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentalix.giv.MapGlyph;
import com.rentalix.sa.structure.GraphCanvas;
import com.rentalix.sequence.editor.Editor;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import ncbi.EfetchServer;

import net.roydesign.event.ApplicationEvent;
import net.roydesign.ui.StandardMacAboutFrame;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the main window as a user does: menu clicks, then the dialog or file chooser that
 * follows. Quit and Window > Close on the last window end the JVM, so they are not run here.
 */
public class SAFrameTest {
    /**
     * A 21-base reading frame from ATG to TAA. It translates to MAKFGS and reverse-complements to
     * TTAGGATCCAAACTTGGCCAT, as the Modify test expects.
     */
    private static final String DNA = "ATGGCCAAGTTTGGATCCTAA";

    /**
     * Gives each test a fresh folder for the files it writes and reads, and deletes that folder
     * after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Static so that one program start serves every test; each test must leave this window usable
     * by the next one.
     */
    private static SAFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        // main with no files opens one window. The wait below holds the tests back until every tab
        // of that window is enabled.
        SequenceAnalysis.main(new String[0]);
        frame = newestFrame();
        waitFor(() -> {
            JTabbedPane tabs = tabs(frame);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (!tabs.isEnabledAt(i)) return false;
            }
            return true;
        });
    }

    @AfterClass
    public static void stop() throws Exception {
        for (Frame f : Frame.getFrames()) {
            // Also disposes the windows opened by New Window or by main with files; dispose runs
            // on the event thread and is waited for.
            SwingUtilities.invokeAndWait(f::dispose);
        }
    }

    @Before
    public void removeAll() throws Exception {
        // click asserts that the item is enabled, and this item is disabled when there are no
        // sequences, so it is checked first.
        if (item(frame, "Sequence", "Remove all sequences").isEnabled()) {
            click(frame, "Sequence", "Remove all sequences");
        }
    }

    // a test that fails midway leaves no dialog or other window for the next one
    @After
    public void closeOtherWindows() throws Exception {
        for (Window w : Window.getWindows()) {
            // The main frame is kept; invokeAndWait makes sure the windows are gone before the
            // next test starts.
            if (w != frame && w.isShowing()) SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    // --- helpers

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls up to 2000 times at 10 ms each, about twenty seconds, then checks once more so
        // that a timeout fails the test.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
        idle();
    }

    // lets the event thread finish what is queued
    private static void idle() throws Exception {
        // invokeAndWait returns only after every event queued ahead of this empty task has been
        // handled.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            // Depth-first, with parents before their children, so get(0) is the first match in
            // that order. A matching component that is a container is searched as well.
            if (child instanceof Container) found.addAll(all((Container) child, type));
        }
        return found;
    }

    private static SAFrame newestFrame() throws Exception {
        SAFrame newest = null;
        for (Frame f : Frame.getFrames()) {
            // The last displayable SAFrame in the list that getFrames returns is taken as the
            // newest one.
            if (f instanceof SAFrame && f.isDisplayable()) newest = (SAFrame) f;
        }
        assertNotNull(newest);
        waitFor(newest::isShowing);
        // the panel loader ends by activating the ORF panel, whose last act enables File > Save Panel
        SAFrame loaded = newest;
        waitFor(() -> loaded.currentAnalysisPanel != null && item(loaded, "File", "Save Panel").isEnabled());
        return newest;
    }

    private static JTabbedPane tabs(SAFrame f) {
        // Takes the first tabbed pane found in depth-first order.
        return all(f.getContentPane(), JTabbedPane.class).get(0);
    }

    private static Editor editor(SAFrame f) {
        return all(f.getContentPane(), Editor.class).get(0);
    }

    // the first menu item at that path of menu texts
    private static JMenuItem item(SAFrame f, String... path) {
        // Walks the menu bar one text at a time, taking the first item with that exact text. For a
        // menu, it then descends into getMenuComponents, because a JMenu keeps its items in its
        // popup. For example, File, Open, FASTA file... goes from the bar to File's items, then to
        // Open's items, then to the FASTA item. A step that finds no item fails, with the text as
        // the message.
        Component[] items = f.getJMenuBar().getComponents();
        JMenuItem item = null;
        for (String text : path) {
            item = null;
            for (int i = 0; i < items.length && item == null; i++) {
                if (items[i] instanceof JMenuItem && text.equals(((JMenuItem) items[i]).getText())) item = (JMenuItem) items[i];
            }
            assertNotNull(text, item);
            if (item instanceof JMenu) items = ((JMenu) item).getMenuComponents();
        }
        return item;
    }

    private static void click(SAFrame f, String... path) throws Exception {
        JMenuItem item = item(f, path);
        // doClick on a disabled item does nothing, so the test would not notice a disabled item
        // unless it asserts that the item is enabled.
        assertTrue(Arrays.toString(path) + " enabled", item.isEnabled());
        // invokeAndWait returns after the item's handler has run; idle then also runs whatever
        // that handler queued.
        SwingUtilities.invokeAndWait(item::doClick);
        idle();
    }

    // for an item that opens a modal dialog: the click stays running on the event thread
    private static void clickLater(SAFrame f, String... path) {
        JMenuItem item = item(f, path);
        assertTrue(Arrays.toString(path) + " enabled", item.isEnabled());
        // invokeLater returns at once. With invokeAndWait, the test thread would wait for the
        // modal dialog to close, and only the test can close it.
        SwingUtilities.invokeLater(item::doClick);
    }

    private static JDialog dialog(String title) throws Exception {
        JDialog[] found = new JDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // If several showing dialogs share the title, the last one listed wins; the
                // one-element array lets the lambda store it.
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) found[0] = (JDialog) w;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void press(Container c, String text) throws Exception {
        // Matches any button in the tree, menu items included, by its exact text, and clicks the
        // first match on the event thread.
        for (AbstractButton b : all(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                SwingUtilities.invokeAndWait(b::doClick);
                idle();
                return;
            }
        }
        fail("no button " + text);
    }

    private static void type(Container c, int field, String text) throws Exception {
        // field counts the text fields in depth-first order, so 0 is the first field of the
        // dialog; the text is set on the event thread.
        JTextField f = all(c, JTextField.class).get(field);
        SwingUtilities.invokeAndWait(() -> f.setText(text));
    }

    // approves the file in the chooser that the title's dialog shows, or cancels it for null
    private static JFileChooser choose(String title, File file) throws Exception {
        // The chooser sits inside the dialog that carries the title. The chooser is returned so
        // that a test can read the file it proposed, even after a cancel.
        JFileChooser chooser = all(dialog(title).getContentPane(), JFileChooser.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            if (file == null) {
                chooser.cancelSelection();
            } else {
                // Setting the file and then approving acts like choosing a file and pressing the
                // button; approving or cancelling closes the dialog.
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        idle();
        return chooser;
    }

    // the sequences of the Sequence menu, the chosen one marked with '*'
    private static List<String> sequences(SAFrame f) {
        List<String> names = new ArrayList<>();
        for (Component c : ((JMenu) item(f, "Sequence")).getMenuComponents()) {
            // Only radio-button items name sequences; the menu's command items are other item
            // types and are skipped.
            if (c instanceof JRadioButtonMenuItem) {
                names.add((((JRadioButtonMenuItem) c).isSelected() ? "*" : "") + ((JRadioButtonMenuItem) c).getText());
            }
        }
        return names;
    }

    // UID and title shown above the editor
    private static String labels(SAFrame f) {
        List<JLabel> labels = all(f.getContentPane(), JLabel.class);
        // The first two labels in depth-first order are the UID and the title. With no sequence,
        // each holds a single space, which reads as "  /  ".
        return labels.get(0).getText() + " / " + labels.get(1).getText();
    }

    private File fasta(String name, String uid, String residues) throws Exception {
        File file = folder.newFile(name);
        // The header is '>' followed by the UID and the title "test sequence", with the residues
        // on one line after it; labels later show that title.
        Files.writeString(file.toPath(), ">" + uid + " test sequence\n" + residues + "\n");
        return file;
    }

    private static void open(String format, File file) throws Exception {
        // Each format's Open item shows a dialog titled Open that holds the chooser; a null file
        // cancels it.
        clickLater(frame, "File", "Open", format);
        choose("Open", file);
    }

    // --- the jobs

    @Test
    public void startShowsTheEditorAndEveryAnalysisTab() {
        JTabbedPane tabs = tabs(frame);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
            // Every tab must be enabled and must hold an AnalysisPanel, and the expected list
            // fixes the order of the tabs.
            assertTrue(tabs.isEnabledAt(i));
            assertTrue(tabs.getComponentAt(i) instanceof AnalysisPanel);
        }
        assertEquals(List.of("ORF", "Features", "Structure", "Pattern", "Format", "Publish", "Pairwise",
                "Composition", "pI", "Primers", "Digest"), titles);
        assertEquals(1, all(frame.getContentPane(), Editor.class).size());
        List<String> menus = new ArrayList<>();
        for (Component c : frame.getJMenuBar().getComponents()) {
            // Every child of the menu bar is cast to JMenu, so any other kind of component on the
            // bar fails this test.
            menus.add(((JMenu) c).getText());
        }
        assertEquals(List.of("Application", "File", "Edit", "Modify", "Sequence", "Window"), menus);
    }

    @Test
    public void aboutShowsTheIconAndTheCredits() throws Exception {
        click(frame, "Application", "About Sequence Analysis");
        StandardMacAboutFrame about = null;
        for (Frame f : Frame.getFrames()) {
            // About shows a frame, not a JDialog, so dialog() cannot find it; it is searched for
            // among the frames by its type instead.
            if (f instanceof StandardMacAboutFrame && f.isShowing()) about = (StandardMacAboutFrame) f;
        }
        assertNotNull(about);
        assertNotNull(all(about.getContentPane(), JLabel.class).get(0).getIcon());
        assertTrue(all(about.getContentPane(), JEditorPane.class).get(0).getText().contains("DNA and protein sequence analysis"));
        SwingUtilities.invokeAndWait(about::dispose);
    }

    @Test
    public void newSequenceAndChangeUIDTitleAskInADialogAndCancelChangesNothing() throws Exception {
        clickLater(frame, "File", "New sequence");
        press(dialog("Create a new sequence"), "Cancel");
        // Cancel must add no sequence, so the Sequence menu has no radio items.
        assertEquals(List.of(), sequences(frame));

        clickLater(frame, "File", "New sequence");
        JDialog d = dialog("Create a new sequence");
        // Field 0 holds the UID and field 1 the title. The new sequence becomes the chosen one,
        // marked with '*'.
        type(d, 0, "pMine");
        type(d, 1, "my plasmid");
        press(d, "OK");
        assertEquals(List.of("*pMine"), sequences(frame));
        assertEquals("pMine / my plasmid", labels(frame));
        // The number after the colon is the count of sequences: 1 here, 0 after all have been
        // removed, and 4 at the end of the random-sequence test.
        assertEquals("Sequence Analysis:1", frame.getTitle());

        clickLater(frame, "Modify", "Change UID/Title");
        d = dialog("Edit sequence UID/Title");
        assertEquals("pMine", all(d, JTextField.class).get(0).getText());
        press(d, "Cancel");
        assertEquals("pMine / my plasmid", labels(frame));

        // after a cancel, the next dialog answers for its own menu item
        clickLater(frame, "File", "New sequence");
        d = dialog("Create a new sequence");
        // Only the UID is typed; the title field keeps whatever the dialog shows.
        type(d, 0, "pOther");
        press(d, "OK");
        assertEquals(List.of("pMine", "*pOther"), sequences(frame));

        clickLater(frame, "Modify", "Change UID/Title");
        d = dialog("Edit sequence UID/Title");
        type(d, 0, "pYours");
        type(d, 1, "your plasmid");
        press(d, "OK");
        // The current sequence is renamed in place: the menu keeps two entries, and the second now
        // reads pYours.
        assertEquals(List.of("pMine", "*pYours"), sequences(frame));
        assertEquals("pYours / your plasmid", labels(frame));
    }

    @Test
    public void generateRandomAndSampledAskLengthAndAlphabet() throws Exception {
        clickLater(frame, "File", "Generate Random...", "Nucleic Acid Sequence");
        press(dialog("Length of new sequence"), "Cancel");
        assertEquals(List.of(), sequences(frame));

        clickLater(frame, "File", "Generate Random...", "Protein Sequence");
        JDialog d = dialog("Length of new sequence");
        type(d, 0, "30");
        press(d, "OK");
        // A random protein of length 30 is named "Sampled <number> (30 aa)" and contains only the
        // twenty standard amino-acid letters.
        assertTrue(sequences(frame).get(0).matches("\\*Sampled \\d+ \\(30 aa\\)"));
        assertTrue(editor(frame).getText().matches("[ACDEFGHIKLMNPQRSTVWY]{30}"));

        clickLater(frame, "File", "Generate Random...", "Nucleic Acid Sequence");
        d = dialog("Length of new sequence");
        type(d, 0, "60");
        press(d, "OK");
        // A random nucleic acid uses only A, C, G and T and is marked "na"; as the second
        // sequence, it sits at index 1.
        assertTrue(sequences(frame).get(1).matches("\\*Sampled \\d+ \\(60 na\\)"));
        assertTrue(editor(frame).getText().matches("[ACGT]{60}"));

        // closing the dialog's window cancels it as well
        clickLater(frame, "File", "Generate Sampled...", "Protein Sequence");
        JDialog closed = dialog("Create Sampled Sequence");
        // A WINDOW_CLOSING event stands for the window's close box, and the count must stay at
        // two.
        SwingUtilities.invokeAndWait(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
        idle();
        assertEquals(2, sequences(frame).size());

        clickLater(frame, "File", "Generate Sampled...", "Nucleic Acid Sequence");
        d = dialog("Create Sampled Sequence");
        type(d, 0, "40");
        // The second field is the alphabet to sample from. With AT, every residue is A or T, and
        // the title records that alphabet.
        type(d, 1, "AT");
        press(d, "OK");
        assertTrue(sequences(frame).get(2).matches("\\*Sampled \\d+ \\(40 na\\)"));
        assertTrue(editor(frame).getText().matches("[AT]{40}"));
        assertTrue(labels(frame).endsWith(" / Sampled nucleic acid sequence using AT"));

        // a length that is no number makes no sequence, and the next item asks anew
        clickLater(frame, "File", "Generate Random...", "Nucleic Acid Sequence");
        d = dialog("Length of new sequence");
        type(d, 0, "");
        // An empty length is not a number, so OK adds nothing and the count stays at three; the
        // protein dialog that follows must still work.
        press(d, "OK");
        assertEquals(3, sequences(frame).size());
        clickLater(frame, "File", "Generate Random...", "Protein Sequence");
        d = dialog("Length of new sequence");
        type(d, 0, "50");
        press(d, "OK");
        assertTrue(sequences(frame).get(3).matches("\\*Sampled \\d+ \\(50 aa\\)"));
        // This removes the fourth sequence. The sampled protein below then takes index 3 again,
        // and the window title ends at 4.
        click(frame, "Sequence", "Remove this sequence");

        clickLater(frame, "File", "Generate Sampled...", "Protein Sequence");
        d = dialog("Create Sampled Sequence");
        type(d, 0, "20");
        type(d, 1, "KW");
        press(d, "OK");
        assertTrue(sequences(frame).get(3).matches("\\*Sampled \\d+ \\(20 aa\\)"));
        assertTrue(editor(frame).getText().matches("[KW]{20}"));
        assertEquals("Sequence Analysis:4", frame.getTitle());
    }

    @Test
    public void eachFormatSavedAsOpensAgainAndSaveAndRevertUseTheFile() throws Exception {
        open("FASTA file...", fasta("pTest.fasta", "pTest", DNA));
        assertEquals(List.of("*pTest"), sequences(frame));
        assertEquals(DNA, editor(frame).getText());

        String[] formats = {"sequence-only file...", "FASTA file...", "GCG file...", "PIR file...", "DNA Star file...",
                "DNA Strider file...", "DNASIS file...", "MacVector file..."};
        for (int i = 0; i < formats.length; i++) {
            // Each pass chooses pTest, saves it in one format, and opens the saved file in the
            // same format. Each open adds a sequence, so after pass i there are i + 2, and the
            // editor must show DNA as it was read back.
            click(frame, "Sequence", "pTest");
            File file = new File(folder.getRoot(), "saved" + i + ".txt");
            clickLater(frame, "File", "Save As", formats[i]);
            choose("Save", file);
            open(formats[i], file);
            assertEquals(formats[i], i + 2, sequences(frame).size());
            assertEquals(formats[i], DNA, editor(frame).getText());
        }
        // Pairs of a format and the text its file must start with; these formats are only checked
        // as written, never read back.
        String[] written = {"GenBANK file...", "LOCUS", "EMBL/IBI file...", "ID   ", "CODATA file...", "ENTRY"};
        for (int i = 0; i < written.length; i += 2) {
            click(frame, "Sequence", "pTest");
            File file = new File(folder.getRoot(), "written" + i);
            clickLater(frame, "File", "Save As", written[i]);
            choose("Save", file);
            assertTrue(written[i], Files.readString(file.toPath()).startsWith(written[i + 1]));
        }
        // pTest was chosen last and was opened from pTest.fasta, so the Save chooser proposes that
        // name even though it is then cancelled.
        clickLater(frame, "File", "Save As", "FASTA file...");
        assertEquals("pTest.fasta", choose("Save", null).getSelectedFile().getName());
        clickLater(frame, "File", "Open", "FASTA file...");
        choose("Open", null);
        // A cancelled Open adds nothing. The original plus the eight files opened again makes
        // nine.
        assertEquals(9, sequences(frame).size());

        // Save writes the changed sequence back to its file; Revert reads the file again
        click(frame, "Sequence", "pTest");
        click(frame, "Modify", "DNA to RNA");
        // Save writes the RNA into pTest.fasta. The conversion back to DNA happens only in memory,
        // so Revert reads the RNA back from the file.
        click(frame, "File", "Save");
        assertTrue(Files.readString(new File(folder.getRoot(), "pTest.fasta").toPath()).contains("AUGGCCAAGUUUGGAUCCUAA"));
        click(frame, "Modify", "RNA to DNA");
        assertEquals(DNA, editor(frame).getText());
        click(frame, "File", "Revert");
        assertEquals("AUGGCCAAGUUUGGAUCCUAA", editor(frame).getText());
    }

    @Test
    public void modifyConvertsTheSequenceOrDerivesANewOne() throws Exception {
        open("FASTA file...", fasta("pTest.fasta", "pTest", DNA));
        // DNA to RNA, RNA to DNA, the case changes and Revert to Original all change the current
        // sequence in place; none of them adds a menu entry, as the list further down shows.
        click(frame, "Modify", "DNA to RNA");
        assertEquals("AUGGCCAAGUUUGGAUCCUAA", editor(frame).getText());
        click(frame, "Modify", "RNA to DNA");
        assertEquals(DNA, editor(frame).getText());
        click(frame, "Modify", "To lowercase");
        assertEquals(DNA.toLowerCase(), editor(frame).getText());
        click(frame, "Modify", "To uppercase");
        assertEquals(DNA, editor(frame).getText());
        click(frame, "Modify", "To lowercase");
        click(frame, "Modify", "Revert to Original");
        assertEquals(DNA, editor(frame).getText());

        // Reverse complement, Translate and Shuffle each add a derived sequence and make it
        // current, so pTest is chosen again before the next one.
        click(frame, "Modify", "Reverse complement");
        assertEquals("TTAGGATCCAAACTTGGCCAT", editor(frame).getText());
        click(frame, "Sequence", "pTest");
        click(frame, "Modify", "Translate to Protein");
        assertEquals("MAKFGS", editor(frame).getText());
        click(frame, "Sequence", "pTest");
        click(frame, "Modify", "Shuffle");
        char[] shuffled = editor(frame).getText().toCharArray();
        char[] original = DNA.toCharArray();
        // Sorting both letter arrays checks that the shuffle is a permutation, with the same
        // letters in the same counts.
        Arrays.sort(shuffled);
        Arrays.sort(original);
        assertEquals(new String(original), new String(shuffled));
        // The translated sequence's name counts 7 aa for the seven codons, while the editor shows
        // the six letters MAKFGS.
        assertEquals(List.of("pTest", "pTest (RevComp, 21 na)", "pTest (Xlated, 7 aa)", "*pTest (Shuffle, 21 na)"), sequences(frame));

        // a derived sequence is named after the selection the status bar shows
        click(frame, "Sequence", "pTest");
        // select(3, 12) covers nine bases, the fourth through the twelfth, which are GCCAAGTTT.
        // The name reads "4-12, 9 na", and their reverse complement is AAACTTGGC.
        SwingUtilities.invokeAndWait(() -> editor(frame).select(3, 12));
        click(frame, "Modify", "Reverse complement");
        assertEquals("*pTest (4-12, 9 na)", sequences(frame).get(4));
        assertEquals("AAACTTGGC", editor(frame).getText());
    }

    @Test
    public void aProteinKeepsTheLettersTheEditorShows() throws Exception {
        open("FASTA file...", fasta("pep.fasta", "pep", "MKXAABZ"));
        // X, B, Z and W are set straight into the editor, and the saved FASTA must keep every one
        // of them.
        SwingUtilities.invokeAndWait(() -> editor(frame).setText("MKXAABZW"));
        assertEquals("MKXAABZW", editor(frame).getText());
        File file = new File(folder.getRoot(), "saved.fasta");
        clickLater(frame, "File", "Save As", "FASTA file...");
        choose("Save", file);
        assertTrue(Files.readString(file.toPath()).contains("MKXAABZW"));
    }

    @Test
    public void aSequenceOpenedOnTheStructureTabIsHandedToIt() throws Exception {
        JTabbedPane tabs = tabs(frame);
        // The Structure tab is active when the file opens, so the open must reach that panel; the
        // finally block puts the first tab back for the later tests.
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Structure")));
        try {
            open("FASTA file...", fasta("pOne.fasta", "pOne", DNA.repeat(6)));
            assertEquals(List.of("*pOne"), sequences(frame));
            assertEquals(DNA.repeat(6), editor(frame).getText());
            // one point a codon
            GraphCanvas canvas = all((Container) tabs.getSelectedComponent(), GraphCanvas.class).get(0);
            // 126 bases make 42 codons and so 42 points. The graph may be filled after the open
            // returns, so the test polls for it.
            waitFor(() -> canvas.getNumOfPoints() == 42);
        } finally {
            SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(0));
        }
    }

    @Test
    public void fetchFromNCBIAddsTheRecordWithItsFeatures() throws Exception {
        // Port 0 lets the system pick a free port. The server answers from the folder that holds
        // the ZZ000001 record, and ncbi.host points the fetch at it until the finally block
        // restores the old value.
        HttpServer server = EfetchServer.start(0, new File(SAFrameTest.class.getResource("/ncbi/ZZ000001.xml").toURI()).getParentFile());
        String host = System.getProperty("ncbi.host");
        System.setProperty("ncbi.host", "http://127.0.0.1:" + server.getAddress().getPort());
        JTabbedPane tabs = tabs(frame);
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Features")));
        try {
            clickLater(frame, "File", "Fetch from NCBI");
            // The accession is asked for in a plain input dialog, whose title is the look and
            // feel's default, read from UIManager.
            JDialog d = dialog(UIManager.getString("OptionPane.inputDialogTitle"));
            type(d, 0, "ZZ000001");
            press(d, "OK");
            // The record may arrive after the click returns, so the test polls until one sequence
            // is listed.
            waitFor(() -> sequences(frame).size() == 1);
            assertEquals(List.of("*ZZ000001.1"), sequences(frame));
            // The versioned accession becomes the UID, and the record's definition line becomes
            // the title.
            assertEquals("ZZ000001.1 / Escherichia coli yfxA gene, complete cds", labels(frame));
            assertEquals(180, editor(frame).getText().length());
            assertTrue(editor(frame).getText().startsWith("CTTGCTGTGTCC"));
            List<String> features = new ArrayList<>();
            // Each glyph on the Features tab is one feature, given as its type and its qualifiers
            // joined with "; ". The expected list fixes the order of the features.
            for (MapGlyph glyph : all((Container) tabs.getSelectedComponent(), MapGlyph.class)) {
                features.add(glyph.getElementType() + " " + glyph.getName());
            }
            assertEquals(List.of("source organism=Escherichia coli; mol_type=genomic DNA", "gene gene=yfxA",
                    "CDS gene=yfxA; product=hypothetical protein", "misc_feature note=putative terminator"), features);
        } finally {
            SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(0));
            server.stop(0);
            // If ncbi.host was unset before the test, it is cleared rather than set to null, which
            // setProperty does not accept.
            if (host == null) System.clearProperty("ncbi.host");
            else System.setProperty("ncbi.host", host);
        }
    }

    @Test
    public void sequenceMenuChoosesAndRemovesSequences() throws Exception {
        open("FASTA file...", fasta("pOne.fasta", "pOne", DNA));
        open("FASTA file...", fasta("pTwo.fasta", "pTwo", "GGGGCCCCAAAATTTT"));
        click(frame, "Modify", "Reverse complement");
        // After two opens and a reverse complement of pTwo there are three sequences; choosing
        // pOne loads it into the editor and the labels.
        click(frame, "Sequence", "pOne");
        assertEquals(DNA, editor(frame).getText());
        assertEquals("pOne / test sequence", labels(frame));

        // the sequence kept before the removed one becomes the current one
        click(frame, "Sequence", "Remove derived sequences");
        // Only the reverse complement goes. pTwo, kept just before it, becomes current, and with
        // no derived sequence left the item turns disabled.
        assertEquals(List.of("pOne", "*pTwo"), sequences(frame));
        assertFalse(item(frame, "Sequence", "Remove derived sequences").isEnabled());

        click(frame, "Sequence", "Remove this sequence");
        assertEquals(List.of("*pOne"), sequences(frame));
        assertEquals(DNA, editor(frame).getText());

        click(frame, "Sequence", "Remove all sequences");
        assertEquals(List.of(), sequences(frame));
        // After Remove all, the editor is empty and the window title counts 0.
        assertEquals("", editor(frame).getText());
        assertEquals("Sequence Analysis:0", frame.getTitle());
    }

    @Test
    public void removingTheFirstTheOnlyOrAllSequencesLeavesNoneOfThemBehind() throws Exception {
        open("FASTA file...", fasta("pOne.fasta", "pOne", DNA));
        open("FASTA file...", fasta("pTwo.fasta", "pTwo", "GGGGCCCCAAAATTTT"));
        open("FASTA file...", fasta("pThree.fasta", "pThree", "ACACACACGTGT"));
        click(frame, "Sequence", "Remove all sequences");
        open("FASTA file...", fasta("pFour.fasta", "pFour", DNA));
        click(frame, "Sequence", "Remove this sequence");
        assertEquals(List.of(), sequences(frame));
        assertEquals("", editor(frame).getText());
        // Whether every sequence was removed at once or the only one was removed, no residues,
        // labels or count are left behind.
        assertEquals("  /  ", labels(frame));
        assertEquals("Sequence Analysis:0", frame.getTitle());

        // typing into the emptied editor starts a new sequence
        SwingUtilities.invokeAndWait(() -> editor(frame).setText("GATTACAGATTACAGATTACAGAT"));
        idle();
        assertTrue(sequences(frame).get(0).matches("\\*Untitled-\\d+"));

        // the first one removed hands over to the next
        String untitled = sequences(frame).get(0).substring(1);
        open("FASTA file...", fasta("pOneAgain.fasta", "pOne", DNA));
        click(frame, "Sequence", untitled);
        // Untitled is first and pOne second. Removing the first makes pOne current, and the
        // reverse complement that follows works on pOne.
        click(frame, "Sequence", "Remove this sequence");
        assertEquals(List.of("*pOne"), sequences(frame));
        assertEquals("pOne / test sequence", labels(frame));
        click(frame, "Modify", "Reverse complement");
        assertEquals("TTAGGATCCAAACTTGGCCAT", editor(frame).getText());
    }

    @Test
    public void removeDerivedWithADerivedCurrentSequenceLeavesTheEditorToTheKeptOne() throws Exception {
        clickLater(frame, "File", "Generate Random...", "Nucleic Acid Sequence");
        JDialog d = dialog("Length of new sequence");
        type(d, 0, "30");
        press(d, "OK");
        // A random sequence counts as derived, so Remove derived takes it away and leaves nothing
        // to remove.
        click(frame, "Sequence", "Remove derived sequences");
        assertEquals(List.of(), sequences(frame));
        assertEquals("", editor(frame).getText());
        assertEquals("  /  ", labels(frame));
        assertFalse(item(frame, "Sequence", "Remove this sequence").isEnabled());

        clickLater(frame, "File", "Generate Random...", "Nucleic Acid Sequence");
        d = dialog("Length of new sequence");
        type(d, 0, "30");
        press(d, "OK");
        open("FASTA file...", fasta("pOne.fasta", "pOne", DNA));
        click(frame, "Sequence", sequences(frame).get(0));
        // Here the random sequence is current and pOne was opened after it. Removing the derived
        // sequences hands the editor and the labels to pOne.
        click(frame, "Sequence", "Remove derived sequences");
        assertEquals(List.of("*pOne"), sequences(frame));
        assertEquals(DNA, editor(frame).getText());
        assertEquals("pOne / test sequence", labels(frame));
    }

    @Test
    public void windowMenuOpensMinimizesAndClosesAWindow() throws Exception {
        click(frame, "Window", "New Window");
        SAFrame second = newestFrame();
        assertTrue(second != frame);
        click(second, "Window", "Minimize");
        assertEquals(Frame.ICONIFIED, second.getState());
        // The item's text ends in a space. The first window stays open, so closing the second one
        // leaves the program running.
        click(second, "Window", "Close ");
        assertFalse(second.isDisplayable());
        assertTrue(frame.isShowing());
    }

    @Test
    public void aDocumentHandedToTheProgramOpensByItsFileType() throws Exception {
        open("FASTA file...", fasta("pTest.fasta", "pTest", DNA));
        String[] formats = {"MacVector file...", "DNA Star file...", "DNA Strider file...", "FASTA file..."};
        String[] args = new String[formats.length];
        for (int i = 0; i < formats.length; i++) {
            // All four files end in .seq, so the extension alone cannot tell their formats apart.
            File file = new File(folder.getRoot(), "doc" + i + ".seq");
            clickLater(frame, "File", "Save As", formats[i]);
            choose("Save", file);
            args[i] = file.getPath();
        }
        // main with files opens a new window for them.
        SequenceAnalysis.main(args);
        SAFrame opened = newestFrame();
        waitFor(() -> sequences(opened).size() == 3);
        // the FASTA file has no sequence type of its own, so the program leaves it
        assertEquals(List.of("pTest", "doc1", "*doc2"), sequences(opened));
        assertEquals(DNA, editor(opened).getText());
        SwingUtilities.invokeAndWait(opened::dispose);
    }

    @Test
    public void aFileThatCannotBeSavedOrReadIsSaidSo() throws Exception {
        File fasta = fasta("pTest.fasta", "pTest", DNA);
        open("FASTA file...", fasta);
        clickLater(frame, "File", "Save As", "GCG file...");
        // The folder in this path does not exist, so the save fails and a message dialog reports
        // it.
        choose("Save", new File(folder.getRoot(), "no such folder/pTest.gcg"));
        assertTrue(message().startsWith("The sequence could not be saved: "));

        // Revert of a file now gone keeps the sequence, and opening it adds none
        Files.delete(fasta.toPath());
        clickLater(frame, "File", "Revert");
        assertTrue(message().startsWith("The file could not be read: "));
        assertEquals(DNA, editor(frame).getText());
        open("FASTA file...", fasta);
        assertTrue(message().startsWith("The file could not be read: "));
        // The count stays at one: neither the failed Revert nor the failed Open adds a sequence.
        assertEquals(List.of("*pTest"), sequences(frame));
    }

    // the text of the message shown, closed with OK
    private static String message() throws Exception {
        // "Message" is the default title of a JOptionPane message dialog.
        JDialog shown = dialog("Message");
        // The message is cast to String, so a message shown as a component would fail here.
        String text = (String) all(shown.getContentPane(), JOptionPane.class).get(0).getMessage();
        press(shown, "OK");
        return text;
    }

    @Test
    public void aDocumentHandedToTheProgramInTheBackgroundOpensInTheNewestWindow() throws Exception {
        open("FASTA file...", fasta("pDoc.fasta", "pDoc", DNA));
        File file = new File(folder.getRoot(), "doc.seq");
        clickLater(frame, "File", "Save As", "MacVector file...");
        choose("Save", file);
        click(frame, "Window", "New Window");
        SAFrame second = newestFrame();
        // another program's window is the active one
        JFrame other = new JFrame();
        SwingUtilities.invokeAndWait(() -> { other.setSize(100, 100); other.setVisible(true); other.toFront(); });
        waitFor(() -> other.isActive());
        assertFalse(frame.isActive() || second.isActive());
        // openDocument is private in SequenceAnalysis, so it is reached by reflection. It is
        // static, hence the null receiver, and is invoked on the event thread with an event
        // carrying the saved file.
        Method openDocument = SequenceAnalysis.class.getDeclaredMethod("openDocument", ApplicationEvent.class);
        openDocument.setAccessible(true);
        SwingUtilities.invokeAndWait(() -> {
            try {
                openDocument.invoke(null, new ApplicationEvent(SequenceAnalysis.application, file));
            } catch (ReflectiveOperationException e) {
                // A reflection failure is rethrown as an AssertionError so that the test fails
                // with its cause.
                throw new AssertionError(e);
            }
        });
        idle();
        // The document goes to the newest window, where it becomes the only sequence, and the
        // first window's list stays as it was.
        assertEquals(List.of("*pDoc"), sequences(second));
        assertEquals(DNA, editor(second).getText());
        assertEquals(List.of("*pDoc"), sequences(frame));
        click(second, "Window", "Close ");
        SwingUtilities.invokeAndWait(other::dispose);
    }
}
