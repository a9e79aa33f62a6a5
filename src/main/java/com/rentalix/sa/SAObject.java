package com.rentalix.sa;

import com.rentalix.Sequence;

/**
 * Pairs an imported sequence with an edited copy that is made lazily, plus the features as XML.
 */
public class SAObject
{
	// the original sequence
	private final Sequence original;
	
	// the modified sequence
	private Sequence edited = null;
	
	// the sequences features stored as an XML string
	private String featuresXML = null;
	
	/**
	 * Constructs a SAObject from the original Sequence.  The original
	 * is kept as given, and a clone is made when the user makes the
	 * first edit to the sequence.
	 * 
	 * @param sequence the original imported sequence
	 */
	public SAObject(Sequence sequence)
	{
		original = sequence;
	}
	
	public String toString()
	{
		// Follows the edited sequence, so the shown UID reflects edits.
		return getSequence().getUID();
	}
	
	/**
	 * Returns original imported Sequence.
	 *
	 * @return the original Sequence
	 */
	public Sequence getOriginal()
	{
		return original;
	}
	
	/**
	 * If the user has edited the Sequence, this method returns
	 * the edited version.
	 * 
	 * @return the edited version or the original if not edited
	 */
	public Sequence getSequence()
	{
		return (edited != null) ? edited : original;
	}

	/**
	 * Returns the edited Sequence, creating it as a clone of the
	 * original if no edit has been made yet.
	 */
	public Sequence getEditableSequence()
	{
		if (edited == null)
		{
			// The clone is made once, so later calls share it and edits accumulate until revert.
			edited = original.createClone();
		}
		return edited;
	}
	
	/**
	 * Swaps back to use the original Sequence.
	 */
	public void revert()
	{
		// Throws away all edits; the next edit clones the original again. The features XML is
		// kept.
		edited = null;
	}
	
	/**
	 * Update the residues for the Sequence.
	 *
	 * @param residues the residues of the Sequence
	 */
	public void update(String residues)
	{
		// Generate the clone on the 1st edit
		if (edited == null)
		{
			edited = original.createClone();
		}
		// The original is never modified; the edit goes to the clone. A protein keeps the
		// degenerate letters B, X and Z that the editor shows.
		edited.allowDegenerate(edited.isProtein());
		edited.setSequence(residues);
	}
	
	public boolean isEdited()
	{
		return edited != null;
	}
	
	public void setFeaturesXML(String s)
	{
		featuresXML = s;
	}
	
	public String getFeaturesXML()
	{
		return featuresXML;
	}
}
