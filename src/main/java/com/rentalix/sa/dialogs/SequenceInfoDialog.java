package com.rentalix.sa.dialogs;

import com.rentalix.Sequence;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/** A prompt for the ID (UID) and title for a sequence.
 * @see com.rentalix.Sequence
 */
public class SequenceInfoDialog extends SADialog
{
	// input forms
	private JTextField uidFld;
	private JTextField titleFld;
	private JRadioButton proteinBtn;
	private JRadioButton dnaBtn;
	private JRadioButton rnaBtn;


	/** Main constructor.
	 * @param parent The parent frame for this window.
	 */
	public SequenceInfoDialog(Frame parent)
	{
		super( parent );
		setTitle( "Sequence Info" );
		buildGUI();
		wireGUI();
		pack();
		setResizable( false );
		// setSequenceType needs the radio buttons, so it is called only after buildGUI has created
		// them.
		setSequenceType( Sequence.DNA );  // default type of sequence: DNA
	}


	/** Enable or disable the sequence type radio buttons.
	 *
	 * @param aFlag
	 */
	public void setTypeEnabled( boolean aFlag )
	{
		proteinBtn.setEnabled( aFlag );
		dnaBtn.setEnabled( aFlag );
		rnaBtn.setEnabled( aFlag );
	}

	
	/** Get the UID that the user entered.
	 * @return The UID text.
	 */
	public String getUID()
	{
		return uidFld.getText();
	}

	public void setUID( String uid )
	{
		uidFld.setText( uid );
	}

	public String getSequenceTitle()
	{
		return titleFld.getText();
	}

	public void setSequenceTitle( String title )
	{
		titleFld.setText( title );
	}

	/** Get the sequence type that the the user has selected. Default
	 * is DNA.
	 * @return The sequence type code: 1 protein, 2 DNA, 3 RNA.
	 */
	public int getSequenceType()
	{
		// If no button is selected the method returns 2, so callers always get 1, 2 or 3.
		int type = Sequence.DNA;  // default type: DNA

		if( proteinBtn.isSelected() ) type = Sequence.PROTEIN;
		else if( dnaBtn.isSelected() ) type = Sequence.DNA;
		else if( rnaBtn.isSelected() ) type = Sequence.RNA;

		return type;
	}


	/** Set the sequence type for this sequence.
	 * @param t The sequence type code: 1 protein, 3 RNA, anything else DNA.
	 */
	public void setSequenceType( int t )
	{
		// Any code other than 1 or 3, including 2, selects DNA.
		switch( t )
		{
			case Sequence.PROTEIN:
				// doClick selects the button through its ButtonGroup, which deselects the other
				// two.
				proteinBtn.doClick();
				break;
			case Sequence.RNA:
				rnaBtn.doClick();
				break;
			default:
				dnaBtn.doClick();
				break;
		}
	}

	/** Build the panel in the center of the dialog window.
	 * @return The JPanel object that holds the user interface.
	 */
	JPanel buildWorkPanel()
	{
		// --- build the UID & title and type fields
		uidFld = new JTextField( 8 );
		setFocusComponent( uidFld );
		titleFld = new JTextField( 30 );

		// --- lay out the UID & title and type fields
		JLabel lbl;
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel panel = new JPanel( gbl );
		int fill, anchor;
		Insets insets;

		// --- set the contraints object to build a label in the 1,1 cell.
		gbc.gridx = 1;
		gbc.gridy = 1;
        anchor = GridBagConstraints.EAST;
		fill = GridBagConstraints.NONE;
		insets = new Insets( 0, 0, 10, 0 );
		gbc.anchor = anchor;
		gbc.fill = fill;
		gbc.insets = insets;
		lbl = new JLabel( "UID:" );
		gbl.setConstraints( lbl, gbc );
		panel.add( lbl );

		// --- set the contraints object to build the uidFld in the 2,1 cell.
		gbc.gridx = 2;
		// weightx 0 keeps the UID field narrow; only the title row stretches.
		gbc.weightx = 0;
        anchor = GridBagConstraints.WEST;
		fill = GridBagConstraints.NONE;
		insets = new Insets( 0, 5, 10, 0 );
		gbc.anchor = anchor;
		gbc.fill = fill;
		gbc.insets = insets;
		gbl.setConstraints( uidFld, gbc );
		panel.add( uidFld );

		// --- set the contraints object to build a label in the 1,2 cell.
		gbc.gridx = 1;
		gbc.gridy = 2;
		// The shared constraints object still holds weightx from the previous field, so it is
		// reset here.
		gbc.weightx = 0;
        anchor = GridBagConstraints.EAST;
		fill = GridBagConstraints.NONE;
		insets = new Insets( 0, 0, 10, 0 );
		gbc.anchor = anchor;
		gbc.fill = fill;
		gbc.insets = insets;
		lbl = new JLabel( "Title:" );
		gbl.setConstraints( lbl, gbc );
		panel.add( lbl );

		// --- set the contraints object to build the titleFld in the 2,2 cell.
		gbc.gridx = 2;
		// A nonzero weight with horizontal fill lets the title field take the extra width.
		gbc.weightx = 100;
        anchor = GridBagConstraints.WEST;
		fill = GridBagConstraints.HORIZONTAL;
		insets = new Insets( 0, 5, 10, 0 );
		gbc.anchor = anchor;
		gbc.fill = fill;
		gbc.insets = insets;
		gbl.setConstraints( titleFld, gbc );
		panel.add( titleFld );

		// --- set the contraints object to build the type panel in the 2,3 cell.
		gbc.gridx = 1;
		gbc.gridy = 3;

		// No label is placed in column 1 of this row; the type panel sits under the fields.
		gbc.gridx = 2;    // skip the label
		gbc.weightx = 0;
        anchor = GridBagConstraints.WEST;
		fill = GridBagConstraints.NONE;
		insets = new Insets( 0, 5, 0, 0 );
		gbc.anchor = anchor;
		gbc.fill = fill;
		gbc.insets = insets;
		JPanel tPanel = buildTypePanel();
		gbl.setConstraints( tPanel, gbc );
		panel.add( tPanel );

		return panel;
	}

    /** Build a radio button panel for the selection of the sequence type
	 * (protein vs nucleic acid).
	 */
	private JPanel buildTypePanel()
	{
		proteinBtn = new JRadioButton( "Protein" );
		dnaBtn = new JRadioButton( "DNA" );
		rnaBtn = new JRadioButton( "RNA" );

	    JPanel tp = new JPanel( new FlowLayout( FlowLayout.CENTER, 20, 5 ) );
		// The ButtonGroup allows only one sequence type to be selected at a time.
		ButtonGroup bg = new ButtonGroup();
		bg.add( proteinBtn );
		bg.add( dnaBtn );
		bg.add( rnaBtn );
		tp.add( proteinBtn );
		tp.add( dnaBtn );
		tp.add( rnaBtn );
		return tp;
	}

}
