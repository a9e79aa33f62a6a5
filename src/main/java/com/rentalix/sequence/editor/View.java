/*
 * Paints the Model's text in rows of exactly charsPerLine characters, with the scroll bar's value
 * as the top row, and turns key presses, mouse presses and drags, and clipboard shortcuts into
 * Model edits and selections. redoCanvas derives charWidth, lineHeight and charsPerLine from the
 * font and the component size. positionAt, paintComponent, the up and down keys and placeCursor
 * all multiply or divide by these values, so redoCanvas runs on resize, font change, clear and
 * inside placeCursor. Every edit path checks editable and then calls placeCursor, which keeps the
 * caret's row on screen.
 */
package com.rentalix.sequence.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.UIManager;

/**
 * The View paints the text of its Model in lines wrapped to its width and scrolled by
 * a JScrollBar, shows the caret and the selection, and turns the user's keys, mouse drags
 * and clipboard requests into Model edits.
 */
class View
extends JComponent
{
    private final JScrollBar scroll;
    private final Model model;
    private boolean editable = true;
    /**
     * The text position where the current mouse drag started.
     */
    private int anchor;
    /**
     * These start at 1 so the divisions in positionAt and paintComponent have a nonzero divisor
     * before redoCanvas has run.
     */
    private int charWidth = 1;
    private int lineHeight = 1;
    private int charsPerLine = 1;
    //
    //
    // ---------------------------------------------------------------------------
    //
    //
    /**
     * Create a view of the model; the scroll bar's value is the first line shown.
     */
    View(JScrollBar scroll, Model model)
    {
        this.scroll = scroll;
        this.model = model;
        setPreferredSize(new Dimension(400, 100));
        setFocusable(true);
        // Moving the scroll bar changes only the top row, so a repaint is enough.
        scroll.addAdjustmentListener(new AdjustmentListener() {
            @Override
            public void adjustmentValueChanged(AdjustmentEvent e)
            {
                repaint();
            }
        });
        // The row width depends on the component width, so each resize recomputes the layout and
        // the scroll range.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e)
            {
                redoCanvas();
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e)
            {
                requestFocusInWindow();
                // The press point is kept as the anchor so later drags select from it; the press
                // alone only moves the caret and clears nothing else here.
                anchor = positionAt(e.getX(), e.getY());
                View.this.model.setPosition(anchor);
                repaint();
            }
            @Override
            public void mouseDragged(MouseEvent e)
            {
                // The drag point may lie before the anchor; the pair goes to setSelection in that
                // order.
                select(anchor, positionAt(e.getX(), e.getY()));
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e)
            {
                typed(e.getKeyChar());
            }
            @Override
            public void keyPressed(KeyEvent e)
            {
                pressed(e);
            }
        });
    }



    /**
     * Insert a typed character, in place of the selection, if the alphabet allows it.
     */
    private
    void typed(char c)
    {
        // Keys outside the model's alphabet and all typing in a read-only view are dropped before
        // the selection is touched.
        if (!editable || !model.isValid(c)) return;
        if (model.hasSelection())
            model.deleteSelection();
        model.insert(c);
        placeCursor();
    }



    /**
     * Handle the editing, moving and clipboard keys.
     */
    private
    void pressed(KeyEvent e)
    {
        int position = model.getPosition();
        // With the menu shortcut modifier held, only C, X and V act, and every other shortcut
        // combination returns before the arrow and delete keys are checked.
        if ((e.getModifiersEx() & getToolkit().getMenuShortcutKeyMaskEx()) != 0)
         {
            if (e.getKeyCode() == KeyEvent.VK_C)  copy();
            if (e.getKeyCode() == KeyEvent.VK_X)  cut();
            if (e.getKeyCode() == KeyEvent.VK_V)  paste();
            return;
        }
        switch (e.getKeyCode())
         {
            case KeyEvent.VK_LEFT:   model.setPosition(position-1);  break;
            case KeyEvent.VK_RIGHT:  model.setPosition(position+1);  break;
            // Up and down move by one whole row because every row holds charsPerLine characters;
            // for example, with 60 per row, position 130 goes to 70.
            case KeyEvent.VK_UP:     model.setPosition(position-charsPerLine);  break;
            case KeyEvent.VK_DOWN:   model.setPosition(position+charsPerLine);  break;
            case KeyEvent.VK_BACK_SPACE:
            case KeyEvent.VK_DELETE:
                // Returning here also skips placeCursor, so a read-only view does not scroll on
                // delete keys.
                if (!editable) return;
                if (model.hasSelection())
                    model.deleteSelection();
                else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
                    model.delete_prev_char();
                else
                    model.delete_next_char();
                break;
            default:
                // Other keys return without scrolling; printable characters arrive through
                // keyTyped instead.
                return;
        }
        placeCursor();
    }



    /**
     * @return The text position nearest to the point, within 0..length.
     */
    private
    int positionAt(int x, int y)
    {
        // With scroll value 3, lineHeight 15 and y 40, the row is 3 + 2 = 5.
        int row = scroll.getValue() + y / lineHeight;
        // Adding half a cell rounds to the nearest character boundary: with charWidth 8, x 13
        // gives (13+4)/8 = 2. A click past the row end is held at charsPerLine, the start of the
        // next row.
        int column = Math.max(0, Math.min(charsPerLine, (x + charWidth/2) / charWidth));
        // Clicks below the text land at its end.
        return Math.max(0, Math.min(model.getLength(), row*charsPerLine + column));
    }



    @Override
    protected
    void paintComponent(Graphics g)
    {
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(getFont());
        int ascent = g.getFontMetrics().getAscent();
        int[] selection = model.getSelectionRange();
        // With scroll value 2 and 50 characters per row, drawing starts at index 100.
        int first = scroll.getValue() * charsPerLine;
        // One row more than fully fits is drawn to fill a partly visible bottom row; with height
        // 100 and lineHeight 15 that is 7 rows, capped at the text length.
        int last = Math.min(model.getLength(), first + (getHeight()/lineHeight + 1) * charsPerLine);
        for (int start = first;  start < last;  start += charsPerLine)
         {
            // Only the last row of the text can be shorter than charsPerLine.
            int count = Math.min(charsPerLine, last - start);
            int y = (start - first) / charsPerLine * lineHeight;
            // The selection is clipped to this row; with row 100..149 and selection 120..300,
            // cells 20 to 49 are highlighted, and s < e fails for rows it misses.
            int s = Math.max(selection[0], start);
            int e = Math.min(selection[1], start + count);
            if (s < e)
             {
                g.setColor(UIManager.getColor("TextArea.selectionBackground"));
                g.fillRect((s - start) * charWidth, y, (e - s) * charWidth, lineHeight);
            }
            g.setColor(Color.black);
            // drawChars takes a baseline, so the ascent moves the glyphs down into the row.
            g.drawChars(model.getChars(start, count), 0, count, 0, y + ascent);
        }
        if (!model.hasSelection())
         {
            int position = model.getPosition();
            // A caret at an exact multiple of charsPerLine is drawn at column 0 of the next row.
            int x = position % charsPerLine * charWidth;
            int y = (position / charsPerLine - scroll.getValue()) * lineHeight;
            g.setColor(Color.black);
            g.drawLine(x, y, x, y + lineHeight - 1);
        }
    }



    /**
     * Work out the lines from the font and the size, set the scroll bar to them and repaint.
     */
    void redoCanvas()
    {
        FontMetrics fm = getFontMetrics(getFont());
        // Every character cell is taken to be as wide as an M.
        charWidth = fm.charWidth('M');
        lineHeight = fm.getHeight();
        // At least one character per row keeps later divisions valid even when the component is
        // narrower than a character.
        charsPerLine = Math.max(1, getWidth() / charWidth);
        int rows = Math.max(1, getHeight() / lineHeight);
        // The range covers every text row plus one, and the extent is the visible row count; with
        // length 100 and 50 per row the maximum is 3.
        scroll.setValues(scroll.getValue(), rows, 0, model.getLength() / charsPerLine + 1);
        // Page clicks on the bar move by one screenful.
        scroll.setBlockIncrement(rows);
        repaint();
    }



    /**
     * Scroll so the line of the caret shows.
     */
    void placeCursor()
    {
        // The edit may have changed the text length, so the scroll range is refreshed before the
        // caret row is compared with it.
        redoCanvas();
        int row = model.getPosition() / charsPerLine;
        if (row < scroll.getValue())
            scroll.setValue(row);
        else if (row >= scroll.getValue() + scroll.getVisibleAmount())
            scroll.setValue(row - scroll.getVisibleAmount() + 1);
    }



    void select(int start, int end)
    {
        model.setSelection(start, end);
        repaint();
    }



    void setFontSize(int fontSize)
    {
        setFont(getFont().deriveFont((float)fontSize));
        redoCanvas();
    }



    void clear()
    {
        model.clear();
        redoCanvas();
    }



    void setEditable(boolean editable)
    {
        this.editable = editable;
    }



    boolean getEditable()
    {
        return editable;
    }



    //
    // Clipboard
    // ---------------------------------------------------------------------------
    //
    //
    /**
     * Put the selection on the system clipboard.
     * @return The selected text, or null if none.
     */
    String copy()
    {
        // The model gives null when nothing is selected, and then the clipboard is left as it was.
        String s = model.getSelection();
        if (s != null)
            toClipboard(s);
        return s;
    }



    /**
     * Move the selection to the system clipboard.
     */
    void cut()
    {
        if (!editable || !model.hasSelection()) return;
        // The range is read before the deletion, which would otherwise leave no selection to
        // delete.
        int[] range = model.getSelectionRange();
        toClipboard(model.getSelection());
        model.deleteSection(range[0], range[1]);
        placeCursor();
    }



    /**
     * Insert the text of the system clipboard, in place of the selection;
     * characters outside the alphabet are dropped.
     */
    void paste()
    {
        if (!editable) return;
        try
         {
            String s = (String)getToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            // The selection is deleted only after the clipboard text was read, so a failed read
            // leaves it in place.
            if (model.hasSelection())
                model.deleteSelection();
            model.insert(s);
        }
        catch (UnsupportedFlavorException | IOException e)
         {
            // the clipboard holds no text
        }
        // placeCursor runs whether or not the paste succeeded.
        placeCursor();
    }



    void toClipboard(String copytext)
    {
        StringSelection selection = new StringSelection(copytext);
        // StringSelection serves as both the contents and its own clipboard owner.
        getToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
