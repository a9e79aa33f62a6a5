package com.rentalix.sa.dialogs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A new sequence dialog.
 *
 */
public class LengthDialog extends SADialog
{

    private JTextField lengthFld;

    /** Main constructor.
     * @param parent The parent frame for this window.
     */
    public LengthDialog(Frame parent)
    {
        // buildGUI must run before pack so that the work panel exists when the dialog is sized.
        super(parent);
        setTitle("Length of new sequence");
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
        // Throws NumberFormatException if the field is empty or not an integer; callers must
        // handle it.
        return Integer.parseInt(lengthFld.getText());
    }

    /** Set the length of the new sequence.
     */
    public void setLength(int len)
    {
        lengthFld.setText(Integer.toString(len));
    }

    /** Build the panel in the center of the dialog window.
     * @return The JPanel object that holds the user interface.
     */
    JPanel buildWorkPanel()
    {
        // --- build the length field
        lengthFld = new JTextField(8);
        // Default length shown when the dialog opens is 500.
        lengthFld.setText("500");
        // The length field gets focus each time the dialog is shown or activated.
        setFocusComponent(lengthFld);

        // --- lay out the length label and field
        JLabel lbl;
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel panel = new JPanel(gbl);

        // --- set the contraints object to build a label in the 1,1 cell.
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 10, 0);
        lbl = new JLabel("Length:");
        gbl.setConstraints(lbl, gbc);
        panel.add(lbl);

        // --- set the contraints object to build the lengthFld in the 2,1 cell.
        gbc.gridx = 2;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 5, 10, 0);
        gbl.setConstraints(lengthFld, gbc);
        panel.add(lengthFld);

        return panel;
    }
}
