/*
 * Base for the text report tabs. A subclass calls writeHeader, which replaces the text with the
 * sequence's UID and title, and then appends its report to textArea. Printing and saving both take
 * whatever text the area holds, and selection changes are ignored.
 */
package com.rentalix.sa.digest;

import com.rentalix.Sequence;
import com.rentalix.Util;
import com.rentalix.sa.PanelPrinter;
import com.rentalix.sa.SequenceAnalysis;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public abstract class DigestReportPanel 
extends JPanel 
implements DigestAnalysisPanel {
  protected final JTextArea   textArea = new JTextArea();
  protected final String title;

  public DigestReportPanel(String title) {
    this.title = title;
    buildUI();
  }

  void buildUI() {
    setLayout(new BorderLayout());
    
    // A fixed-width Courier font keeps the padded columns of the reports lined up.
    textArea.setFont(new Font("Courier", Font.PLAIN, Util.isWindows() ? 10 : 12));
    textArea.setBackground(Color.white);
    add(new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
           JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);    
  }

  protected void writeHeader(Digest d) {
    StringBuffer buf = new StringBuffer();
    Sequence s = d.getSequence();
    buf.append(s.getUID()).append("\n").append(s.getTitle())
    .append("\n\n");
    textArea.setText(buf.toString());
  }
  
  public void selectionChanged(int[] selectionBounds) {
  }
  
  /** Print the view. */
  public void printPanel() {
    String text = textArea.getText();
    PanelPrinter printer = new PanelPrinter(text);
    printer.setPointSize(9);
    printer.print();
  }

  /** Save the panel to a file. */
  public void savePanel() {
    String text = textArea.getText();
    // The file name is built from the title, for example All Cutters.txt.
    SequenceAnalysis.saveText(Util.thisFrame(this), text, title + ".txt");
  }


}
