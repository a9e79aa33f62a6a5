package com.rentalix.sa.primerdesign;

import com.rentalix.F;
import com.rentalix.Sequence;
import com.rentalix.Util;
import com.rentalix.primer3.BoulderIOReader;
import com.rentalix.primer3.HashtableBoulderIOReader;
import com.rentalix.sa.AnalysisPanel;
import com.rentalix.sa.PanelPrinter;
import com.rentalix.sa.SAObject;
import com.rentalix.sa.SequenceAnalysis;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * The primer design output panel: primer pairs picked by primer3_core for the sequence, flanking
 * the editor's selection when there is one.
 *
 */
public class PrimerDesignPanel extends AnalysisPanel
{
    public static String getAnalysisName()
    {
        return "Primers";
    }

    /* The output "log" area */
    final JTextPane outputArea = new JTextPane();

    // constructor
    public PrimerDesignPanel()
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
     *
     * @param o The newly selected SAObject, or null (AnalysisPanel.changeSequence(SAObject)).
     * @param range The selection, start inclusive and end exclusive, or null.
     */
    public void changeSequence(SAObject o, int[] range)
    {
        saObject = o;
        // A null object leaves no sequence, so writeIt shows the nucleic-acid message.
        sequence = (saObject != null) ? saObject.getSequence() : null;
        selection = range;
        writeIt();
    }

    /** Informs the panel that the sequence has been edited; the selection is dropped.
     *
     * @param o The edited SAObject.
     */
    public void sequenceChanged(SAObject o)
    {
        saObject = o;
        // o must not be null here, unlike in changeSequence.
        sequence = saObject.getSequence();
        selection = null;
        writeIt();
    }

    public void sequenceUnavailable()
    {
        this.selection = null;
        this.sequence = null;
        writeIt();
    }

    /* Selection event handling methods; the primers are picked again
     * around the new selection.
     */

    public void selectionChanged(int[] selection)
    {
        this.selection = selection;
        writeIt();
    }

    /* Each caret move cancels the selection again: primers are picked again only when there
     * was one.
     */
    public void selectionCancelled()
    {
        if (selection != null)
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
        SequenceAnalysis.saveText(Util.thisFrame(this), s, filePrefixName + "-Primers.txt");
    }

    /* Build the user interface.
     *
     */
    private void buildUI()
    {
        setLayout(new BorderLayout(5, 5));
        // A monospaced font keeps the report columns aligned.
        outputArea.setFont(new Font("Courier", Font.PLAIN, (Util.isWindows() ? 10 : 12)));
        outputArea.setBackground(Color.white);
        JScrollPane sp = new JScrollPane(outputArea,
                                         JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        add(sp, BorderLayout.CENTER);
    }

    /* Pick the primers on a work thread and write them to the output area.
     *
     */
    private void writeIt()
    {
        // The earlier run is interrupted and stops being workThread. Only the thread held in
        // workThread is the current request.
        if (workThread != null)
            workThread.interrupt();
        if (sequence == null || !sequence.isNucleic())
        {
            // a run still going for an earlier sequence shows nothing
            workThread = null;
            writeToOutputArea("Primers need a nucleic acid sequence.");
            return;
        }

        // The fields are copied now, so the run works on the sequence and selection of this
        // request even if they change while it runs.
        final Sequence seq = sequence;
        final int[] range = selection;
        workThread = new Thread()
        {
            public void run()
            {
                String result;
                try
                {
                    result = primers(seq, range);
                }
                catch (IOException ex)
                {
                    result = "primer3_core: " + ex.getMessage();
                }
                // A newer request replaced this one; its result is left unwritten.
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
        workThread.start();
    }

    /* Run primer3_core on one Boulder-IO record for seq (with range as its target) and
     * report the pairs it returns.
     */
    static String primers(Sequence seq, int[] range) throws IOException
    {
        Hashtable record = new Hashtable();
        record.put("SEQUENCE_ID", seq.getUID());
        record.put("SEQUENCE_TEMPLATE", Sequence.RNAtoDNA(seq.getSequence()));
        if (range != null)
            record.put("SEQUENCE_TARGET", range[0] + "," + (range[1] - range[0]));
        record.put("PRIMER_PICK_LEFT_PRIMER", "1");
        record.put("PRIMER_PICK_INTERNAL_OLIGO", "1");
        record.put("PRIMER_PICK_RIGHT_PRIMER", "1");

        // start throws IOException when primer3_core cannot be run. writeIt reports that as the
        // result text.
        Process process = new ProcessBuilder("primer3_core").start();
        BoulderIOReader in = new HashtableBoulderIOReader(record);
        PrintWriter out = new PrintWriter(process.getOutputStream());
        String line;
        while ((line = in.readLine()) != null)
            out.println(line);
        in.close();
        // Closing the writer ends primer3_core's input. Its output is read only after the whole
        // record has been sent.
        out.close();

        Hashtable answer = new Hashtable();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Only the first record is read, up to the "=" line that ends a Boulder-IO record. Each
        // line splits at its first '='.
        while ((line = reader.readLine()) != null && !line.equals("="))
        {
            int equals = line.indexOf('=');
            answer.put(line.substring(0, equals), line.substring(equals + 1));
        }
        reader.close();

        // When primer3 reports an error, it is shown in place of any pairs.
        if (answer.get("PRIMER_ERROR") != null)
            return "Primer3: " + answer.get("PRIMER_ERROR");

        StringBuffer sb = new StringBuffer("Primers for " + seq.getUID());
        if (range != null)
            sb.append(", flanking ").append(range[0] + 1).append('-').append(range[1]);
        sb.append("\n\n");
        // Pair tags are numbered from 0 up to this count minus one.
        int pairs = Integer.parseInt((String) answer.get("PRIMER_PAIR_NUM_RETURNED"));
        if (pairs == 0)
            sb.append("No primer pairs found.\n");
        for (int i = 0; i < pairs; i++)
        {
            // Names count from 1: the first pair of pUC19 is named pUC19-1.
            PrimerOrder order = new PrimerOrder(seq.getUID() + "-" + (i + 1),
                                                (String) answer.get("PRIMER_LEFT_" + i + "_SEQUENCE"),
                                                (String) answer.get("PRIMER_INTERNAL_" + i + "_SEQUENCE"),
                                                (String) answer.get("PRIMER_RIGHT_" + i + "_SEQUENCE"));
            sb.append(order.name).append("  product ")
              .append(answer.get("PRIMER_PAIR_" + i + "_PRODUCT_SIZE")).append(" bp\n");
            // Column widths match oligo(): 2 + 10 for the label, then 13, 6 and 7.
            sb.append(F.f(' ', 12)).append(F.f("Position", 13, F.STRING_LEFT))
              .append(F.f("Tm", 6, F.STRING_RIGHT)).append(F.f("GC%", 7, F.STRING_RIGHT)).append("  Sequence\n");
            oligo(sb, "Left", answer, "PRIMER_LEFT_" + i, order.forward, false);
            oligo(sb, "Internal", answer, "PRIMER_INTERNAL_" + i, order.internal, false);
            oligo(sb, "Right", answer, "PRIMER_RIGHT_" + i, order.reverse, true);
            sb.append('\n');
        }
        return sb.toString();
    }

    /* One oligo line: 1-based positions on the template (a right primer's position is its
     * 5' end, the last base it covers), Tm, GC% and the sequence 5' to 3'.
     */
    private static void oligo(StringBuffer sb, String label, Hashtable answer, String tag, String oligo, boolean right)
    {
        String[] place = ((String) answer.get(tag)).split(",");
        int start = Integer.parseInt(place[0]);
        int length = Integer.parseInt(place[1]);
        // A left primer's place is its 0-based first base and its length, so "10,20" prints 11-30.
        // A right primer's place is its 0-based 5' end, so "200,20" prints 182-201.
        int first = (right) ? start - length + 2 : start + 1;
        sb.append("  ").append(F.f(label, 10, F.STRING_LEFT))
          .append(F.f(first + "-" + (first + length - 1), 13, F.STRING_LEFT))
          .append(F.f(Double.parseDouble((String) answer.get(tag + "_TM")), 6, 1))
          .append(F.f(Double.parseDouble((String) answer.get(tag + "_GC_PERCENT")), 7, 1))
          .append("  ").append(oligo).append('\n');
    }

    void writeToOutputArea(final String result)
    {
        // Called from the work thread; the text area is changed only on the event dispatch thread.
        // All previous text is replaced.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                outputArea.selectAll();
                outputArea.replaceSelection(result);
                outputArea.setCaretPosition(0);
            }
        });
    }
}
