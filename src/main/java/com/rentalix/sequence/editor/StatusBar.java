package com.rentalix.sequence.editor;

import com.rentalix.F;
import com.rentalix.Sequence;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * StatusBar is a PROTEIN or NUCLEIC GridLayout JPanel that displays the current
 * location status for an Editor.  Position and Size are the only items displayed
 * right now.
 */

class
StatusBar
extends JPanel
{
    // Sequence.PROTEIN, or Sequence.DNA or Sequence.RNA, both shown as nucleic
    private int	mType;
    /**
     * Both labels are filled in by the constructor, so they never show blank text.
     */
    private final JLabel mLocationLabel	 = new JLabel("", JLabel.LEFT);
    private final JLabel mSizeLabel	     = new JLabel("", JLabel.RIGHT);
    private int size = 0;



    /**
     * Create a new StatusBar showing position 1 and length 0.
     */
    StatusBar()
    {
        this.setLayout(new GridLayout(1, 3));
        this.setFont( new Font("Courier", Font.PLAIN, 12));
        this.add(mLocationLabel);
        this.add(mSizeLabel);
        // The type must be set before setLength so that the first size label gets a unit.
        setNucleic();
        setCaretPosition(0);
        setLength(0);
    }



    /**
     * Set the caret position to the value indicated.
     * @param position The position in the sequence.
     */
    void setCaretPosition(int position)
    {
        // The label is 1-based while the model is 0-based; caret 0 shows "Position: 1".
        String str = new String( " Position: " + ( position + 1 ));
        mLocationLabel.setText(str);
    }



    /**
     * Update the display to indicate the current selection start and end.
     * @param start Where the selection starts.
     * @param end   Where the selection ends (exclusive)
     */
    void setSelection(int start, int end)
    {
        if (start != end)
         {
            // The end is exclusive in the model, so the range displays as inclusive 1-based; the
            // range 0..3 shows "Selection: 1-3".
            String message = new String( "Selection: " + (start + 1) + "-" + end );
            mLocationLabel.setText(message);
            updateSizeLabel(end - start);
        }
        else
         {
            setCaretPosition(start);
            // Once a selection collapses, the label goes back to the whole-sequence length saved
            // by setLength.
            updateSizeLabel(size);
        }
    }



    /**
     * Update the data for the size of the current sequence object.
     * @param newSize The new size of the sequence that the editor is displaying.
     */
    void setLength(int newSize)
    {
        this.size = newSize;
        updateSizeLabel(newSize);
    }



    void setSequencetype(int sequenceType)
    {
        this.mType = sequenceType;
    }



    /**
     * Set the type of status bar to nucleic sequence display.
     */
    public void setNucleic()
    {
        this.mType = Sequence.DNA;
    }



    /**
     * Set the type of status bar to protein sequence display.
     */
    public void setProtein()
    {
        this.mType = Sequence.PROTEIN;
    }



    /**
     * Update the mSizeLabel label with the size indicated.
     * If a protein sequence specify aa.
     * If a nucleic acid, display Kb from 10 Kb upward and bp below.
     * @param length the value to update to.
     */
    private
    void updateSizeLabel(int length)
    {
        String label = new String( Integer.toString(length));
        switch (mType)
         {
            case Sequence.PROTEIN:
                label += " aa";
                break;

            case Sequence.DNA:
            case Sequence.RNA:
                if (length >= 10000)
                 {
                    // From 10000 upward the size is shown in thousands; 12345 becomes 12.345
                    // followed by " Kb".
                    String kilobases = F.f( (double)length/1000 , 6 ,3);
                    label = new String( kilobases );
                }
                // Any other type value adds no unit, so the bare number is shown.
                label += (length >= 10000)? " Kb" : " bp";
                break;
        }
        mSizeLabel.setText(label);
    }	// StatusBar.updateSizeLabel()
}
