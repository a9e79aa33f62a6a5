/*
 * Exercises the sequence Editor through its View with synthetic key and mouse events. It checks
 * the text, selection, clipboard use and status bar, and the property change events the editor
 * fires. Each test runs on a fresh Editor in a 300 × 200 frame. The setup registers a listener
 * that records every event in events, and setSequence clears that list so a test sees only what
 * its own input caused. Events are dispatched straight to the view on the event thread through
 * invokeAndWait, so each has been handled when the call returns and the assertions that follow can
 * read the result at once.
 */
package com.rentalix.sequence.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentalix.Sequence;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EditorTest {
    private JFrame frame;
    private Editor editor;
    private View view;
    /**
     * Every PropertyChangeEvent the editor fires, in order; filled on the event thread and read on
     * the test thread after invokeAndWait returns.
     */
    private final List<PropertyChangeEvent> events = new ArrayList<>();

    @Before
    public void showEditor() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            editor = new Editor();
            frame = new JFrame();
            frame.add(editor);
            frame.setSize(300, 200);
            frame.setVisible(true);
            // as SAFrame.wireUI registers itself
            PropertyChangeListener listener = events::add;
            // The editor takes a listener from a property change named addPropertyChangeListener
            // whose new value is that listener.
            editor.propertyChange(new PropertyChangeEvent(this, "addPropertyChangeListener", null, listener));
            view = (View) find(editor, View.class);
        });
        SwingUtilities.invokeAndWait(() -> { });  // let the view take its size
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    private static Component find(Container c, Class<?> type) {
        for (Component child : c.getComponents()) {
            // Depth first; every child that is not of the type is searched in turn as a Container.
            Component found = type.isInstance(child) ? child : find((Container) child, type);
            if (found != null) return found;
        }
        return null;
    }

    private void key(int id, int modifiers, int code, char c) throws Exception {
        SwingUtilities.invokeAndWait(() -> view.dispatchEvent(
            new KeyEvent(view, id, System.currentTimeMillis(), modifiers, code, c)));
    }

    private void type(char c) throws Exception {
        key(KeyEvent.KEY_TYPED, 0, KeyEvent.VK_UNDEFINED, c);
    }

    private void press(int code) throws Exception {
        key(KeyEvent.KEY_PRESSED, 0, code, KeyEvent.CHAR_UNDEFINED);
    }

    private void ctrl(int code) throws Exception {
        key(KeyEvent.KEY_PRESSED, InputEvent.CTRL_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED);
    }

    /** Sends a mouse event at the left edge of character column, row. */
    private void mouse(int id, int column, int row) throws Exception {
        // Column width is that of 'M', which perLine also uses; x is the column's left edge and y
        // the middle of the row so the point falls inside it.
        int w = view.getFontMetrics(view.getFont()).charWidth('M');
        int h = view.getFontMetrics(view.getFont()).getHeight();
        // Only a drag carries BUTTON1_DOWN_MASK; press and release carry no modifier.
        SwingUtilities.invokeAndWait(() -> view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(),
            id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0, column * w, row * h + h / 2, 1, false,
            MouseEvent.BUTTON1)));
    }

    private int perLine() {
        // Integer division, so a partial column at the right edge is not counted.
        return view.getWidth() / view.getFontMetrics(view.getFont()).charWidth('M');
    }

    private List<Object> valuesOf(String name) {
        List<Object> values = new ArrayList<>();
        for (PropertyChangeEvent e : events)
            if (e.getPropertyName().equals(name)) values.add(e.getNewValue());
        return values;
    }

    private void setSequence(String s) throws Exception {
        SwingUtilities.invokeAndWait(() -> editor.setSequence(new Sequence(s)));
        // Cleared after the sequence is set, so setSequence's own events are not counted.
        events.clear();
    }

    @Test
    public void keysAndMouseReachTheListener() throws Exception {
        setSequence("ACGTACGTACGTACGTACGTACGTACGTACGTACGTACGTACGTACGTACGTACGTACGTACGTACGT");
        int perLine = perLine();
        // 68 bases are more than one line holds, so the drag to row 1 below crosses a line break.
        assertTrue("the text wraps", perLine < 68);

        type('g');
        type('Q');  // not in the nucleic alphabet
        type('u');  // nor in a DNA sequence
        // 'g' goes in at caret 0 and keeps its case; Q and u are dropped, so the text grows by
        // one.
        assertEquals("gACGT", editor.getText().substring(0, 5));
        // Only the accepted key fires editorTextChanged, carrying the whole new text.
        assertEquals(1, valuesOf("editorTextChanged").size());
        assertEquals(editor.getText(), valuesOf("editorTextChanged").get(0));

        events.clear();
        mouse(MouseEvent.MOUSE_PRESSED, 2, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, 3, 1);
        mouse(MouseEvent.MOUSE_RELEASED, 3, 1);
        List<Object> selections = valuesOf("editorSelectionChanged");
        // From column 2 on row 0 to column 3 on row 1 ends at perLine + 3, exclusive, as the
        // substring below shows; the last event holds the final selection.
        assertArrayEquals(new int[] {2, perLine + 3}, (int[]) selections.get(selections.size() - 1));
        assertEquals(editor.getText().substring(2, perLine + 3), editor.getSelection());

        events.clear();
        press(KeyEvent.VK_DOWN);
        // Down from the selection start 2 lands one line lower, at 2 + perLine, and drops the
        // selection.
        assertEquals(List.of(2 + perLine), valuesOf("editorCaretPositionChanged"));
        assertFalse(editor.hasSelection());
        press(KeyEvent.VK_LEFT);
        assertEquals(List.of(2 + perLine, 1 + perLine), valuesOf("editorCaretPositionChanged"));
        assertTrue("a caret move is no text change", valuesOf("editorTextChanged").isEmpty());
    }

    @Test
    public void deletesAndGoesThroughTheClipboard() throws Exception {
        setSequence("AACCGGTT");
        // Traced on AACCGGTT: Delete at caret 0 gives ACCGGTT, two Rights put the caret at 2, and
        // Backspace removes the C at 1.
        press(KeyEvent.VK_DELETE);
        press(KeyEvent.VK_RIGHT);
        press(KeyEvent.VK_RIGHT);
        press(KeyEvent.VK_BACK_SPACE);
        assertEquals("ACGGTT", editor.getText());

        mouse(MouseEvent.MOUSE_PRESSED, 1, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, 3, 0);
        // Columns 1..3 select CG; cutting leaves AGTT with the caret at 1, Right moves it to 2,
        // and pasting there gives AG + CG + TT.
        ctrl(KeyEvent.VK_X);
        assertEquals("AGTT", editor.getText());
        press(KeyEvent.VK_RIGHT);
        ctrl(KeyEvent.VK_V);
        assertEquals("AGCGTT", editor.getText());

        mouse(MouseEvent.MOUSE_PRESSED, 0, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, 2, 0);
        type('T');  // replaces the selection
        // T replaced AG, leaving TCGTT with the caret after the T, which Backspace removes.
        press(KeyEvent.VK_BACK_SPACE);
        assertEquals("CGTT", editor.getText());
    }

    @Test
    public void readOnlySelectsAndCopiesButDoesNotEdit() throws Exception {
        setSequence("AACCGGTT");
        SwingUtilities.invokeAndWait(() -> editor.setEditable(false));
        mouse(MouseEvent.MOUSE_PRESSED, 2, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, 4, 0);
        // Only the copy takes effect; cut, typing, Delete and paste leave both the text and the
        // selection CC as they were.
        ctrl(KeyEvent.VK_C);
        ctrl(KeyEvent.VK_X);
        type('A');
        press(KeyEvent.VK_DELETE);
        ctrl(KeyEvent.VK_V);
        assertEquals("AACCGGTT", editor.getText());
        assertEquals("CC", editor.getSelection());
        // The copy went to the system clipboard, read back through the view's toolkit.
        assertEquals("CC", view.getToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor));
    }

    @Test
    public void statusBarShowsTheSequenceKind() throws Exception {
        // Component 1 of the status bar is the size label; it is fetched once, so each setSequence
        // must update this same label.
        JLabel size = (JLabel) ((Container) find(editor, StatusBar.class)).getComponent(1);
        setSequence("MKVLAAGIVGLLLA");
        // MKVLAAGIVGLLLA counts as protein, 14 residues shown as aa; ACGTACGT counts as 8 bases,
        // shown as bp.
        assertEquals("14 aa", size.getText());
        setSequence("ACGTACGT");
        assertEquals("8 bp", size.getText());
    }
}
