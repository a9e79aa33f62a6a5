package com.rentalix.sa.composition;

import com.rentalix.Sequence;
import com.rentalix.Util;
import com.rentalix.sa.AnalysisPanel;
import com.rentalix.sa.PanelPrinter;
import com.rentalix.sa.SAObject;
import com.rentalix.sa.SequenceAnalysis;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * The composition output panel.
 *
 */
public class CompositionPanel extends AnalysisPanel
{
    public static String getAnalysisName()
    {
        return "Composition";
    }

    /* The output "log" area */
    final JTextPane outputArea = new JTextPane();

    // constructor
    public CompositionPanel()
    {
        buildUI();
    }

    /* Implementation methods */

    /** Returns true; property change events are ignored by this panel.
     *
     */
    public boolean ignorePropertyChangeEvents()
    {
        return true;
    }

    /** Informs the panel that the selected object has changed.
     * Change the output panel with the new sequence's composition.
     *
     * @param o The newly selected SAObject.
     * @param range The range of the interesting subsequence.
     */
    public void changeSequence(SAObject o, int[] range)
    {
        // Assumes o is non-null; getSequence is called on it right away.
        saObject = o;
        sequence = saObject.getSequence();
        selection = range;
        writeIt();
    }

    /** Informs the panel that the selected object has changed.
     * Change the output panel with the new sequence's composition.
     *
     * @param o The newly selected SAObject.
     */
    public void sequenceChanged(SAObject o)
    {
        saObject = o;
        sequence = saObject.getSequence();
        selection = null;
        writeIt();
    }

    /* Accept or display a null object.
     *
     */
    public void sequenceUnavailable()
    {
        // Clearing sequence makes savePanel fall back to an empty file prefix, giving
        // "-Composition.txt".
        this.selection = null;
        this.sequence = null;
        this.workThread = null;
        writeToOutputArea("");
    }

    /* Selection event handling methods; the composition is rewritten
     * for the new selection.
     */

    public void selectionChanged(int[] selection)
    {
        this.selection = selection;
        writeIt();
    }

    /**
     * Cancelling a selection recomputes the composition over the whole sequence.
     */
    public void selectionCancelled()
    {
        selectionChanged(null);
    }

    /* Ignore position of the cursor.
     *
     */
    public void cursorPositionChanged(int pos)
    {

    }

    /* Perform the appropriate actions for printing or saving.
    */
    public void printPanel()
    {
        String stringOut = outputArea.getText();
        PanelPrinter pp = new PanelPrinter(stringOut);
        pp.setPointSize(12);
        pp.print();
    }

    public void savePanel()
    {
        String s = this.outputArea.getText();
        String filePrefixName = (this.sequence != null) ? this.sequence.getUID() : "";
        SequenceAnalysis.saveText(Util.thisFrame(this), s, filePrefixName + "-Composition.txt");
    }

    /* Build the user interface.
     *
     */
    private void buildUI()
    {
        setLayout(new BorderLayout(5, 5));
        // Point size is 10 on Windows and 12 elsewhere.
        outputArea.setFont(new Font("Courier", Font.PLAIN, (Util.isWindows() ? 10 : 12)));
        outputArea.setBackground(Color.white);
        JScrollPane sp = new JScrollPane(outputArea,
                                         JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        add(sp, BorderLayout.CENTER);
    }

    /* Write the composition to the output Text Area.
     *
     */
    private void writeIt()
    {
        if (sequence == null)
            return;
        if (workThread != null)
            workThread.interrupt();

        // Each call starts a fresh thread on the sequence and selection of the moment and
        // interrupts the previous one; only the newest thread writes its result.
        final Sequence sequence = this.sequence.createClone();
        final int[] selection = this.selection;
        workThread = new Thread()
        {
            public void run()
            {
                String result = Composition.composition(sequence, selection);
                // Protein translation is added only for a nucleic sequence with a selection;
                // selection[0] and selection[1] are used as substring start (inclusive) and end
                // (exclusive).
                if (sequence.isNucleic() && selection != null)
                {
                    Sequence selSequence = new Sequence(sequence.getSequence().substring(selection[0], selection[1]));
                    selSequence.nucToProtein();
                    result += "\n\nNucleic acid selection as protein:";
                    result += "\n----------------------------------";
                    result += Composition.composition(selSequence, null);
                }
                final String report = result;
                showIfNewest(new Runnable()
                {
                    public void run()
                    {
                        writeToOutputArea(report);
                    }
                });
            }
        };
        try
        {
            workThread.start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace(System.err);
        }
    }

    void writeToOutputArea(final String result)
    {
        try
        {
            // The text is replaced on the event dispatch thread because the work thread must not
            // touch the Swing component directly.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Selecting everything and replacing the selection swaps the whole document
                    // for the new text; the caret then goes back to the top.
                    outputArea.selectAll();
                    outputArea.replaceSelection(result);
                    outputArea.setCaretPosition(0);
                }
            });
        }
        catch (Exception ex)
        {
            System.err.println(ex);
        }
    }
}
