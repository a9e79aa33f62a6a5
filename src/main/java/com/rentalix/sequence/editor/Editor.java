package com.rentalix.sequence.editor;

import com.rentalix.Sequence;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * Sequence text editor built from a Model, a View and a StatusBar.
 */
public
class Editor
extends JPanel
implements PropertyChangeListener
{
    //
    //
    // ---------------------------------------------------------------------------
    //
    //
    /**
     * The bound property change support object for notifying property change listeners.
     */
    protected
    PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    /**
     * The default font to use in the editor pane.
     * Hardcoded at 10.
     */
    private final Font defaultFont = new Font("monospaced", Font.PLAIN, 10);
    /**
     * The Model object holds the text data and does the editing, responding
     * to user edits and keeping track of the cursor and other editing operations.
     */
    private Model model;
    /**
     * The View does the editor painting and keeps track of the GUI.
     */
    private View  view;
    /**
     * The status bar just sits there.  It keeps track of the cursor location and
     * the selected range without other interaction.
     */
    private StatusBar statusBar = new StatusBar();
    /**
     * The bioinformatic sequence data, displayed as a nucleic acid or protein sequence,
     * which decides the alphabet used for typing validations.
     */
    private Sequence sequence = null;
    /**
     * This String contains the characters allowed in nucleic acid sequences,
     * in upper and lower case.
     */
    private final String mNucleicAlphabet = "ACGTUNacgtun";
    /**
     * This String contains the characters allowed in protein sequences:
     * the 1-letter IUPAC protein codes excluding J, O and U, in upper and lower case.
     */
    private final String mProteinAlphabet = "ABCDEFGHIKLMNPQRSTVWXYZabcdefghiklmnpqrstvwxyz";
    //
    //
    // ---------------------------------------------------------------------------
    //
    //
    /**
     * Create a new Editor object and setup the GUI.
     */
    public
    Editor()
    {
        setBackground(Color.white);
        setLayout(new BorderLayout());
        //
        model = new Model(this, mProteinAlphabet);
        JPanel viewEssentials = new JPanel(new BorderLayout());
        viewEssentials.setBorder(BorderFactory.createLineBorder(Color.gray));
        //
        JScrollBar scroll = new JScrollBar(JScrollBar.VERTICAL);
        viewEssentials.add(scroll, BorderLayout.EAST);
        //
        view = new View(scroll, model);
        view.setFont(defaultFont);
        viewEssentials.add(view, BorderLayout.CENTER);
        //
        add(viewEssentials, BorderLayout.CENTER);
        //
        //
        //
        statusBar.setFont(defaultFont);
        // The status bar starts in nucleic mode even though the model starts with the protein
        // alphabet; setSequence sets it to the sequence's kind.
        statusBar.setNucleic();
        add(statusBar, BorderLayout.NORTH);
        //
        validate();
    }
    //
    //
    // ---------------------------------------------------------------------------
    //
    //
    // Listen for requests to listen and remember the listener(s), also listen
    // to cursor operations and selection.
    //
    @Override
    public
    void propertyChange(PropertyChangeEvent pce)
    {
        // The property name is compared with equals, so an event with a null name throws a
        // NullPointerException before any branch is taken.
        String propertyName = pce.getPropertyName();
        //
        //
        if (pce.getPropertyName().equals("addPropertyChangeListener"))
         {
            // Other components add themselves as listeners by sending an event whose new value is
            // the listener; a null value is ignored, and a value of another type throws
            // ClassCastException.
            PropertyChangeListener pcl = (PropertyChangeListener)pce.getNewValue();
            if (pcl != null)
             {
                pcs.addPropertyChangeListener(pcl);
            }
         }
        else
        if (pce.getPropertyName().equals("removePropertyChangeListener"))
         {
            PropertyChangeListener pcl = (PropertyChangeListener)pce.getNewValue();
            if (pcl != null)
              {
                pcs.removePropertyChangeListener(pcl);
               }
         }
        else
        if (propertyName.equals("selectionChanged"))
         {
            // Only a two-element int array is accepted, ordered as start then end; any other shape
            // is dropped without notice.
            int[] range = (int[])pce.getNewValue();
            if (range != null && range.length == 2)
              {
                view.select(range[0], range[1]);
            }
         }
        else
        if (propertyName.equals("positionChanged"))
         {
            // The new value must be an Integer; a null value throws a NullPointerException.
            int newPosition = ((Integer)pce.getNewValue()).intValue();
            // The view selection collapses to the new position before the model moves, so no old
            // selection survives the jump.
            view.select(newPosition, newPosition);
         	model.setPosition(newPosition);
            // The cursor is placed only after the model has clamped the position to 0..length.
            view.placeCursor();
        }
    }



    /**
     * Fire a new bound property change ... something has happened in the editor
     * and it needs to tell the world.
     * @param propertyName the name of the property
     * @param oldValue the object which was replaced
     * @param newValue the new object which replaced the old value.
     */
    void propertyChange(String propertyName, Object oldValue, Object newValue)
    {
         // PropertyChangeSupport does not fire when the old and new values are both non-null and
         // equal; every event sent from this class has a null old value, so each one is delivered.
         pcs.firePropertyChange(propertyName, oldValue, newValue);
    }
    //
    //
    // ---------------------------------------------------------------------------
    //
    //
    //
    /**
     * Report that the text model holds no text object.
     */
    void modelHasNoObject()
    {
        this.statusBar.setCaretPosition(0);
        this.statusBar.setLength(0);
        // Both values are null, which PropertyChangeSupport still delivers; listeners must rely on
        // the name alone.
        propertyChange("editorIsEmpty", null, null);
    }



    /**
     * Report a position change in the text model.  If the caret moves
     * we announce it.
     * @param currentPosition The new value of the caret position.
     */
    void modelPositionChanged(int currentPosition)
    {
        statusBar.setCaretPosition(currentPosition);
        propertyChange("editorCaretPositionChanged", null, Integer.valueOf(currentPosition));
    }



    /**
     * Notify of a change to the selected region of the text in the text model.
     * @param selectStart The new value of the selection start position.
     * @param selectEnd The new value of the selection end position.
     */
    void modelSelectionChanged(int selectStart, int selectEnd)
    {
        // The model's stored range is read in place of the arguments because the model has already
        // ordered it so start is no greater than end.
        int[] selection = model.getSelectionRange();
        statusBar.setSelection(selection[0], selection[1]);
        // Selection events go out only while a sequence is attached, but the status bar is updated
        // in either case.
        if (sequence != null)
         {
            propertyChange("editorSelectionChanged", null, selection);
         }
    }



    /**
     * Notify of a change to the text in the text model.
     */
    void modelTextChanged()
    {
        statusBar.setLength(model.getLength());
        // Every text change sends a full copy of the text, so on long sequences each keystroke
        // builds a new string.
        propertyChange("editorTextChanged", null, model.getText());
    }



    /**
     * Announce a request to create a new sequence object.
     * @param newObjectName The name of the new object.
     */
    void fireCreateSequenceObject(String newObjectName)
    {
        propertyChange("createSequenceObject", null, newObjectName);
    }



    /**
     * Does nothing.
     * @param type The type of the new object.
     */
    void fireTypeChanged(int type)
    {
    }



    //
    // Selection routines
    // ---------------------------------------------------------------------------
    //
    //
    /**
     * Change the currently selected region of text to all caps.
     * If no selection exists the whole text area goes to upper case.
     */
    public
    void doUppercase()
    {
        model.doUppercase();
        repaint();
    }



    /**
     * Change the currently selected region of text to all lowercase.
     * If no selection exists the whole text area goes lowercase.
     */
    public
    void doLowercase()
    {
        model.doLowercase();
        repaint();
    }



    /**
     * Set the font size.
     * @param fontSize The new PointSize for the text area.
     */
    public
    void setFontSize(int fontSize)
    {
        view.setFontSize(fontSize);
    }



    /**
     * Return the current position of the cursor in 0-based location.
     * @return The position of the caret.
     */
    public
    int getPosition()
    {
        return model.getPosition();
    }



    /**
     * Set the cursor position.  This also <strong>cancels</strong> any selections that may exist.
     * @param position The new value of the position of the caret.
     */
    public
    void setPosition(int position)
    {
        model.setPosition(position);
    }



    //
    // Text manipulation methods ...
    // ---------------------------------------------------------------------------
    //
    //
    /**
     * Return the complete text of the editor in a string.
     * @return The complete text of the editor.
     */
    public
    String getText()
    {
        return model.getText();
    }



    /**
     * Set the text from the String supplied.
     * This operation cancels any selections.
     * @param text The String to change the text of the editor itself.
     */
    public
    void setText(String text)
    {
        model.setText(text);
        // repaint so the view picks up the new text
        repaint();
    }



    /**
     * Return a String containing the currently selected text.
     * @return A String containing the currently selected text.
     */
    public
    String getSelection()
    {
        return model.getSelection();
    }



    /**
     * Returns the selected text's start and end positions, or null if there
     * is no selection.
     * @return An array with the start and end of the selection, or null.
     */
    public
    int[] getSelectionRange()
    {
        // This returns null for an empty selection, unlike the model, which always returns a
        // two-element array.
        return (hasSelection())? model.getSelectionRange() : null;
    }



    /**
     * @return true if a non-empty selection exists.
     */
    public
    boolean hasSelection()
    {
        return model.hasSelection();
    }



    /**
     * Clear the Editor contents and reset the alphabet to the protein one.
     */
    public
    void clear()
    {
        view.clear();
        model.setAlphabet(mProteinAlphabet);
    }



    /**
     * Set the editor's associated Sequence object.
     * @param sequence The new Sequence object on which this editor is editing.
     */
    public
    void setSequence(Sequence sequence)
    {
        this.sequence = sequence;
        // Attaching any sequence, including null, makes the view editable again.
        setEditable(true);
        // The view selection is reset before the text is replaced so it never refers to positions
        // beyond the new text.
        view.select(0, 0);
        if (sequence == null)
         {
            this.clear();
        }
        else
         {
            // The alphabet must be set before setText, because setText drops any character that is
            // not in the current alphabet.
            if (sequence.isProtein())
             {
                model.setAlphabet(mProteinAlphabet);
                statusBar.setProtein();
            }
            else
             {
                // A DNA sequence holds no U and an RNA sequence no T, so neither is typed into it.
                model.setAlphabet(mNucleicAlphabet.replaceAll(sequence.isRNA() ? "[Tt]" : "[Uu]", ""));
                statusBar.setNucleic();
            }
           this.setText(sequence.getSequence());
        }
    }



    /**
     * Get the editor's associated Sequence object.
     */
    public
    Sequence getSequence()
    {
        return this.sequence;
    }



    /**
     * Make the view editable or not.
     */
    public
    void setEditable(boolean editable)
    {
        view.setEditable(editable);
    }



    /**
     * @return true if the view is editable.
     */
    public
    boolean getEditable()
    {
        return view.getEditable();
    }



    //
    // misc crud
    // ---------------------------------------------------------------------------
    //
    //
    @Override
    public
    void repaint()
    {
        // The JPanel constructor can call repaint before the view field is assigned, hence the
        // null check.
        if (view != null)
            view.redoCanvas();
    }



    //
    // Selection routines
    // ---------------------------------------------------------------------------
    //
    //
    /**
     * Select the given range in the view.
     */
    public
    void select(int startpos, int endpos)
    {
        view.select(startpos, endpos);
    }



    /**
     * Just forward this off to the view object.
     * @return A string containing the selection.
     */
    public
    String copy()
    {
        return view.copy();
    }



    /**
     * Just forward this off to the view object.
     */
    public
    void cut()
    {
        view.cut();
    }



    /**
     * Just forward this off to the view object.
     */
    public
    void paste()
    {
        view.paste();
    }



    /**
     * Just forward this off to the view object.
     */
    public
    void  toClipboard(String copytext)
    {
        view.toClipboard(copytext);
    }



    /**
     * Just forward this off to the model object which will then put it in a member
     * variable to use for text editing.
     */
    public
    void  setAlphabet(String a)
    {
        model.setAlphabet(a);
    }



    //
    //
    // Support routines.  These use the sequence objects to ask the question on the
    // proper objects.
    // ---------------------------------------------------------------------------
    //
    //
    /**
     * Support function to ask the question on the Sequence member object.
     * @return true if the Sequence data is protein, false if not or no object exists.
     */
    boolean isProtein()
    {
        // A null sequence counts as neither protein nor nucleic, so both isProtein and isNucleic
        // return false.
        return (this.sequence == null)? false : this.sequence.isProtein();
    }



    /**
     * Support function to ask the question on the Sequence member object.
     * @return true if the sequence data is nucleic, false if not or no object exists.
     */
    boolean isNucleic()
    {
        return (this.sequence == null)? false : this.sequence.isNucleic();
    }
}
