package com.rentalix.sequence.editor;

/**
* This model maintains the editor text data, the cursor and the selection,
* and reports changes to its Editor.
*/
class Model
{
    //
    //
    // ---------------------------------------------------------------------------
    //
    //
    /**
     * The actual text data of the editor is stored in a StringBuffer.
     */
    private StringBuffer text = null;
    /**
     * This is the single receiver of every change report; it is set once in the constructor.
     */
    private Editor editor;
    //
    // Editing stuff
    //
    private int     cursor;
    /**
     * The selection is always stored so that selectStart is no greater than selectEnd; cursor and
     * selection bounds stay within 0..text length only through setPosition.
     */
    private int     selectStart;
    private int     selectEnd;
    /** The alphabet stores the characters allowed in the editor text at any moment.
     */
    private String alphabet;
    //
    //
    // ---------------------------------------------------------------------------
    //
    //
    /**
     * Create a new model.
     * @param editor The editor that the model is associated with.
     * @param alphabet The characters allowed in the text.
     */
    Model(Editor editor, String alphabet)
    {
        this.editor = editor;
        this.alphabet = alphabet;
        text = new StringBuffer();
    }



    /**
     * Empty the text and report that there is no text object.
     */
    void clear()
    {
        text.setLength(0);
        setPosition(0);
        reportNoTextObject();
    }



    /**
     * Replace the text with the valid characters of the given String.
     * @param s The String to change the text of the editor to.
     */
    void setText(String s)
    {
        text.setLength(0);
        setPosition(0);
        // Characters outside the alphabet are dropped here, so getText can return less than was
        // passed in; for example, "AC-GT" with the nucleic alphabet becomes "ACGT".
        this.insert(s);
        // The insert leaves the cursor at the end of the text, so the cursor is reset to the
        // start.
        setPosition(0);
        this.reportTextChanged();
    }



    /**
     * Set the characters allowed in the text.
     */
    void setAlphabet(String a)
    {
        this.alphabet = a;
    }



    /**
     * @return The current length of the editor text in characters.
     */
    int getLength()
    {
        return text.length();
    }



    //
    // Positioning / selection, all within the model
    // ---------------------------------------------------------------------------
    //
    //
    /**
     * Get the current position of the editor cursor.
     * @return The position of the cursor.
     */
    int getPosition()
    {
        return cursor;
    }



    /**
     * Set the position of the current cursor and the current selection.
     * If a selection exists it is canceled and the selection is set to the
     * new cursor position.
     * @param pos The new cursor position.
     */
    void setPosition(int pos)
    {
        if (pos < 0)  pos = 0;
        // The position is clamped to 0..length; for a text of length 5, setPosition(9) becomes 5.
        if (pos > text.length())  pos = text.length();
        cursor = pos;
        // Moving the cursor always collapses the selection to a zero-width range at the cursor.
        setSelection(cursor, cursor);
        reportPositionChanged(cursor);
    }



    /**
     * Set the current selection of the editor text.
     */
    void setSelection(int s, int e)
    {
        selectStart = (s < e)? s : e;
        selectEnd = (e > s)? e : s;
        // The raw, unordered arguments are passed on; the Editor reads the ordered range from the
        // model instead.
        reportSelectionChanged(s,e);
    }



    //
    // Reporting to the editor
    // ---------------------------------------------------------------------------
    //
    //
    /**
     * Report a cursor position change.
     */
    private
    void reportPositionChanged(int pos)
    {
        editor.modelPositionChanged(pos);
    }



    /**
     * Report a text change.
     */
    private
    void reportTextChanged()
    {
        editor.modelTextChanged();
    }



    /**
     * Report that there is no text object.
     */
    private
    void reportNoTextObject()
    {
        editor.modelHasNoObject();
    }



    /**
     * Report a selection change.
     */
    private
    void reportSelectionChanged(int start, int end)
    {
        editor.modelSelectionChanged(start, end);
    }



    //
    //
    // ---------------------------------------------------------------------------
    //
    //
    /**
     * Change the case of the current selection, or of the whole text if
     * there is no selection.
     */
    void doUppercase()
    {
        String s;
        if (hasSelection())
         {
            // The selection bounds are only valid while they lie within the text, and setText
            // afterwards resets the cursor and clears the selection.
            s = text.substring(selectStart, selectEnd).toUpperCase();
            text.replace(selectStart, selectEnd, s);
            setText(text.toString());
        }
        else
         {
            setText(text.toString().toUpperCase());
        }
    }



    /*
     * Same as doUpperCase, but to lowercase.
     */
    void doLowercase()
    {
        String s;
        if (hasSelection())
         {
            s = text.substring(selectStart, selectEnd).toLowerCase();
            text.replace(selectStart, selectEnd, s);
            setText(text.toString());
        }
        else
         {
            setText(text.toString().toLowerCase());
        }
    }



    /**
     * @return A char array containing the specified range in the editor text.
     * @param start The starting position of the requested character sub range.
     * @param length The length of the requested character sub range.
     */
    char[] getChars(int start, int length)
    {
        char[] dst = new char[length];
        // The range must satisfy 0 <= start and start+length <= text length, or StringBuffer
        // throws an index exception.
        text.getChars(start, start+length, dst, 0);
        return dst;
    }



    /**
     * Returns the complete text of the editor in a String.
     * @return The complete text of the editor contained in a String.
     */
    String getText()
    {
        return (text.toString());
    }



    /**
     * Returns the selected text of the editor in a String object.
     * @return A String which contains the selected text of the editor, or null if none.
     */
    String getSelection()
    {
        return (selectStart == selectEnd)? null : new String(getChars(selectStart, selectEnd-selectStart));
    }



    /**
     *  Returns the selection range of the editor text as an array of two integers.
     * @return An array which contains the start and end of the current text selection.
     */
    int[] getSelectionRange()
    {

        int[] range = new int[2];
        range[0] = selectStart;
        range[1] = selectEnd;
        return range;
    }



    /**
     * @return true if a non-empty selection exists.
     */
    boolean hasSelection()
    {
        return (selectStart != selectEnd)? true : false;
    }



    /**
     *  Delete the currently selected text.
     */
    void deleteSelection()
    {
        deleteSection(selectStart, selectEnd);
    }



    /**
     * Insert a new character at the current cursor position.
     * @param c The character to be inserted into the text.
     */
    void insert(char c)
    {
        if (!isValid(c)) return;
        // The post-increment inserts at the old cursor and leaves the cursor just after the new
        // character.
        text.insert(cursor++, c);
        setPosition(cursor);
        reportTextChanged();
    }	// model.insert(char)



    /** Delete the character before the cursor.
     */
    void delete_prev_char()
    {
        if (cursor == 0) return;
        int length = text.length();
        int tail = length - cursor;
        if (tail > 0)
         {
            char[] tmp = new char[tail];
            text.getChars(cursor, length, tmp, 0);
            // For the text "ABCD" with the cursor at 2, the tail "CD" is saved, the text is cut to
            // "A", and then becomes "ACD".
            text.setLength(cursor-1);
            text.append(tmp);
        }
        else
         {
            text.setLength(length-1);
        }
        cursor--;
        setPosition(cursor);
        reportTextChanged();
    }



    /**
     * Delete the character after the cursor.
     */
    void delete_next_char()
    {
        if (cursor >= text.length()) return;
        int length = text.length();
        // The tail excludes the deleted character; for "ABCD" with the cursor at 1, the tail is 2
        // ("CD").
        int tail = length-cursor-1;
        if (tail > 0)
         {
            char[] tmp = new char[tail];
            text.getChars(cursor+1, length, tmp, 0);
            text.setLength(cursor);
            text.append(tmp);
        }
        // When the tail is 0 this drops the final character; otherwise it leaves the length
        // unchanged.
        text.setLength(cursor + tail);
        setPosition(cursor);
        reportTextChanged();
    }	// model.delete_next_char



    /**
     * Return true if a character is allowed in the current sequence alphabet.
     */
    boolean isValid(char c)
    {
        // With no alphabet every character is rejected, so nothing can be typed or inserted.
        if (alphabet == null)
            return false;
        else
            return alphabet.indexOf(c) != -1;
    }


    /**
     * Insert a String at the current cursor position.
     * Only the characters that are valid are inserted.
     * The cursor position and selection are then set equal to the end of the newly
     * inserted string.
     * @param s The String to be inserted into the text.
     * @return The new cursor position.
     */
    int insert (String s)
    {
        if (s == null) return cursor;
        StringBuffer ins = new StringBuffer (s.length());
        for (int i=0;  i < s.length();  i++)
        {
            char c = s.charAt(i);
            if (isValid(c))
                ins.append(c);
        }
        if (ins.length() > 0)
        {
            text.insert(cursor, ins);
            setPosition(cursor+ins.length());
            reportTextChanged();
        }
        return cursor;
    }	// model.insert(String)



    /**
     * Delete the range of characters from start (inclusive) to end (exclusive)
     * and move the cursor to start.
     */
    void deleteSection(int start, int end)
    {
        // Callers must pass start <= end within 0..length; a start beyond the length would pad the
        // text with NUL characters.
        int length = text.length();
        int tail = length - end;
        if (tail > 0)
         {
            char[] tmp = new char[tail];
            text.getChars(end, length, tmp, 0);
            text.setLength(start);
            text.append(tmp);
        }
        else
         {
            text.setLength(start);
        }
        setPosition(start);
        reportTextChanged();
    }	// model.deleteSection(int)
}
