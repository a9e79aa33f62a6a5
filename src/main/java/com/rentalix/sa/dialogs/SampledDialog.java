package com.rentalix.sa.dialogs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A prompt for the length and alphabet for a sampled sequence.
 * @see com.rentalix.Sequence
 */
public class SampledDialog extends SADialog
{
    /** Length of the new sequence. */
    private JTextField lengthFld;

    /** Alphabet of the new sequence. */
    private JTextField alphabetFld;

    /** The initial sample alphabet. */
    private String alphabet;

    /** Main constructor.
     * @param parent The parent frame for this window.
     * @param alphabet The initial sample alphabet.
     */
    public SampledDialog(Frame parent, String alphabet)
    {
        super(parent);
        setTitle("Create Sampled Sequence");
        // alphabet must be set before buildGUI, because buildWorkPanel copies it into alphabetFld.
        this.alphabet = alphabet;
        buildGUI();
        wireGUI();
        pack();
        setResizable(false);
    }

    // ---------------------- instance interface ---------------------

    /** Get the length of the new sequence that the user has chosen.
     */
    public int getLength()
    {
        // Throws NumberFormatException for a blank or non-numeric entry.
        return Integer.parseInt(lengthFld.getText());
    }

    /** Set the length of the new sequence.
     */
    public void setLength(int len)
    {
        lengthFld.setText(Integer.toString(len));
    }

    /** Get the alphabet of the new sequence that the user has chosen.
     */
    public String getAlphabet()
    {
        return alphabetFld.getText();
    }

    /** Set the alphabet of the new sequence.
     */
    public void setAlphabet(String alphabet)
    {
        // Both the stored value and the field are updated; getAlphabet reads only the field, so
        // edits the user makes win.
        this.alphabet = alphabet;
        alphabetFld.setText(alphabet);
    }

    /** Build the panel in the center of the dialog window.
     * @return The JPanel object that holds the user interface.
     */
    JPanel buildWorkPanel()
    {
        // --- build the length and alphabet fields
        lengthFld = new JTextField(8);
        // Default length shown when the dialog opens is 500.
        lengthFld.setText("500");
        setFocusComponent(lengthFld);
        alphabetFld = new JTextField(20);
        alphabetFld.setText(alphabet);

        // --- lay out the labels and fields
        JLabel lbl;
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel panel = new JPanel(gbl);

        int fill, anchor;
        Insets insets;

        // --- set the contraints object to build a label in the 1,1 cell.
        gbc.gridx = 1; gbc.gridy = 1;anchor = GridBagConstraints.EAST; fill = GridBagConstraints.NONE;
        insets = new Insets(0, 0, 10, 0);
        gbc.anchor = anchor; gbc.fill = fill; gbc.insets = insets;
        lbl = new JLabel("Length:");
        gbl.setConstraints(lbl, gbc);
        panel.add(lbl);

        // --- set the contraints object to build the lengthFld in the 2,1 cell.
        gbc.gridx = 2;
        // weightx 0 keeps the length field at its preferred width; only the alphabet row
        // stretches.
        gbc.weightx = 0;
        anchor = GridBagConstraints.WEST;
        fill = GridBagConstraints.NONE;
        insets = new Insets(0, 5, 10, 0);
        gbc.anchor = anchor; gbc.fill = fill; gbc.insets = insets;
        gbl.setConstraints(lengthFld, gbc);
        panel.add(lengthFld);

        // --- set the contraints object to build a label in the 1,2 cell.
        gbc.gridx = 1; gbc.gridy = 2;
        // weightx must go back to 0 here because the constraints object is shared and still holds
        // the previous row's value.
        gbc.weightx = 0;
        anchor = GridBagConstraints.EAST;
        fill = GridBagConstraints.NONE;
        insets = new Insets(0, 0, 10, 0);
        gbc.anchor = anchor; gbc.fill = fill; gbc.insets = insets;
        lbl = new JLabel("Sample Alphabet:");
        gbl.setConstraints(lbl, gbc);
        panel.add(lbl);

        // --- set the contraints object to build the alphabetFld in the 2,2 cell.
        gbc.gridx = 2;
        // A nonzero weight with horizontal fill lets the alphabet field take up the extra width.
        gbc.weightx = 100;
        anchor = GridBagConstraints.WEST;
        fill = GridBagConstraints.HORIZONTAL;
        insets = new Insets(0, 5, 10, 0);
        gbc.anchor = anchor; gbc.fill = fill; gbc.insets = insets;
        gbl.setConstraints(alphabetFld, gbc);
        panel.add(alphabetFld);

        return panel;
    }
}
