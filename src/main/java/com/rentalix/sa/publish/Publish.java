/*
 * Lays out a sequence as fixed-width text pages, each row covering mBlockSize × mBlocksPerLine
 * characters. Each character of the format string picks one row kind: sequence, complement, ruler,
 * dots, number labels, one- or three-letter translation, or blank. Uppercase and '+' variants add
 * position or codon labels. format() first builds one buffer per format character spanning the
 * whole sequence. It then walks the sequence a page at a time, and writeLine and writeNumberLine
 * slice those buffers at the shared mCursor into spaced blocks.
 */
package com.rentalix.sa.publish;

import com.rentalix.F;
import com.rentalix.Sequence;

public class Publish
{
    /**
     * Characters as set by setSequence; while null, format() returns null.
     */
    protected char []       mSequence;
    int                     mBlocksPerLine;
    int                     mBlockSize;
    /**
     * One row kind per character; its length fixes how many rows each page repeats.
     */
    char []                 mFormat;
    /**
     * 1-based sequence position where translation rows start; earlier positions stay blank and
     * codon numbers count from here.
     */
    int                     mTranslateFrom;
    boolean                 mUseStopCodons;

    /**
     * 0-based start of the page being written; format() sets it and writeLine and writeNumberLine
     * read it.
     */
    int                     mCursor;

    int                     mCapacity;
    /**
     * One buffer per format character, indexed like mFormat; '#' entries are null because number
     * rows are computed per page instead.
     */
    StringBuffer []         mLines;

    StringBuffer            mFormatted;

    public Publish ( )
    {
        // Three-character blocks, 20 per row, giving 60 sequence characters per page row.
        this ( 3, 20 );
    }

    public Publish ( int blockSize, int blocksPerLine )
    {
        mBlockSize = blockSize;
        mBlocksPerLine = blocksPerLine;
        // Default rows: unlabelled sequence, labelled ruler, unlabelled complement, three-letter
        // frame-0 translation without codon numbers, then two blank rows.
        setFormat ( "s+ra  " );
        mTranslateFrom = 1;
        mUseStopCodons = true;
    }

    public void setSequence ( String sequence )
    {
        mSequence = sequence.toCharArray();
    }

    public void setFormat ( String format )
    {
        mFormat = format.toCharArray();
    }

    public void setTranslateFrom ( int translateFrom ) { mTranslateFrom = translateFrom; }
    public void setUseStopCodons ( boolean useStopCodons) { mUseStopCodons = useStopCodons; }

    /**
     * All buffers are rebuilt on each call, so format() can be called again after changing
     * settings.
     */
    public String format ( )
    {
        if (mSequence == null) return null;

        allocate();

        // Pass one fills each row buffer for the whole sequence. Digits give one-letter
        // translations and letters a–f three-letter ones; 1–3 and a–c use frames 0–2, while 4–6
        // and d–f reverse-complement each codon, with frames running 2, 1, 0.
        for (int i = 0; i < mFormat.length; ++i)
        {
            switch (mFormat[i])
            {
                case '1': oneTransLine(i, 0, false); break;
                case '2': oneTransLine(i, 1, false); break;
                case '3': oneTransLine(i, 2, false); break;
                case '4': oneTransLine(i, 2, true); break;
                case '5': oneTransLine(i, 1, true); break;
                case '6': oneTransLine(i, 0, true); break;
                case 'a':
                case 'A': threeTransLine(i, 0, false); break;
                case 'b':
                case 'B': threeTransLine(i, 1, false); break;
                case 'c':
                case 'C': threeTransLine(i, 2, false); break;
                case 'd':
                case 'D': threeTransLine(i, 2, true); break;
                case 'e':
                case 'E': threeTransLine(i, 1, true); break;
                case 'f':
                case 'F': threeTransLine(i, 0, true); break;
                case '+':
                case '-': dashLine(i); break;
                case 'r':
                case 'R': compLine(i); break;
                case 's':
                case 'S': seqLine(i); break;
                case '#': numberLine(i); break;
                case '.': dotLine(i); break;
                default: blankLine(i);
            }
        }

        // Pass two, e.g. the default 3 × 20 on a 100-character sequence writes pages at cursor 0
        // and 60; '#' rows must go to writeNumberLine because their buffer is null.
        int  pageSize = mBlocksPerLine * mBlockSize;
        for (mCursor = 0; mCursor < mSequence.length; mCursor += pageSize )
            for (int i = 0; i < mLines.length; ++i)
                if ( mFormat[i] == '#')
                    writeNumberLine ( i );
                else
                    writeLine ( i );

        return mFormatted.toString();
    }

    /**
     * Sized to the sequence length, the width each row builder fills or pads its row to.
     */
    private void allocate ( )
    {
        mCapacity = mSequence.length;
        mLines = new StringBuffer [ mFormat.length ];

        for (int i = 0; i < mFormat.length; ++i)
            mLines[i] = new StringBuffer ( mCapacity );

        mFormatted = new StringBuffer ( mCapacity * mFormat.length );
    }

    private void numberLine ( int line )
    {
        // No buffer is built; writeNumberLine derives the labels from positions on each page.
        mLines[line] = null;
    }

    private void dotLine ( int line )
    {
        StringBuffer  ln = mLines [line];
        // A '.' marks every tenth 1-based position, i.e. indices 9, 19, 29 and so on.
        for (int i = 0; i < mSequence.length; ++i)
            ln.append ( ((i + 1) % 10 == 0) ? '.' : ' ' );
    }

    private void seqLine ( int line )
    {
        mLines[line].append ( mSequence );
    }

    private void dashLine ( int line )
    {
        StringBuffer  ln = mLines [line];
        // The '+' at each tenth position sits under the labels a '#' row prints.
        for (int i = 0; i < mSequence.length; ++i)
            ln.append ( ((i + 1) % 10 == 0) ? '+' : '-' );
    }

    private void compLine ( int line )
    {
        StringBuffer  ln = mLines[line];
        // Complements base by base without reversing, so each character stays under the base it
        // pairs with.
        for (int i = 0; i < mSequence.length; ++i)
            ln.append ( Sequence.compBase (mSequence[i]) );
    }

    private void threeTransLine ( int line, int frame, boolean reverseComp )
    {
        int         i = 0;
        StringBuffer  ln = mLines[line];

        // i counts mTranslateFrom − 1 leading blanks, so the first codon is read at index
        // (mTranslateFrom − 1) + frame; the frame offset then adds 1 or 2 more blanks.
        while (i + 1 < mTranslateFrom && i < mSequence.length) { ln.append (' '); ++i; }
        if (frame == 1) ln.append (' ');
        else if (frame == 2) ln.append ("  ");
        // Stops when fewer than three characters remain after i + frame: with 10 characters and
        // frame 1, codons start at 1, 4 and 7, then i = 9 exceeds 6.
        while (i <= (mSequence.length - (3 + frame)))
        {
            String  codon = new String (mSequence, i + frame, 3);
            if (reverseComp) codon = Sequence.revComp ( codon );
            char  aa = Sequence.codonToAA ( codon );
            ln.append ( Sequence.oneToThree (aa) );
            // With stop codons on, the '*' residue is still written and translation ends there;
            // padLine blanks the rest.
            if (mUseStopCodons && aa == '*') break;
            i += 3;
        }
        // Brings the row up to the sequence length so writeLine can index every position.
        padLine (line);
    }

    private void oneTransLine ( int line, int frame, boolean reverseComp )
    {
        int         i = 0;
        StringBuffer  ln = mLines[line];

        while (i + 1 < mTranslateFrom && i < mSequence.length) { ln.append (" "); ++i; }
        if (frame == 1) ln.append (" ");
        else if (frame == 2) ln.append ("  ");
        while (i <= (mSequence.length - (3 + frame)))
        {
            String  codon = new String (mSequence, i + frame, 3);
            if (reverseComp) codon = Sequence.revComp ( codon );
            char  aa = Sequence.codonToAA ( codon );
            // Each residue takes three columns, letter first, so it sits over the first base of
            // its codon.
            ln.append ( aa ).append ("  ");
            if (mUseStopCodons && aa == '*') break;
            i += 3;
        }
        padLine (line);
    }

    private void centeredTransLine ( int line, int frame )
    {
        int         i = 0;
        StringBuffer  ln = mLines[line];

        while (i + 1 < mTranslateFrom && i < mSequence.length) { ln.append (" "); ++i; }
        if (frame == 1) ln.append (" ");
        else if (frame == 2) ln.append ("  ");
        while (i <= (mSequence.length - (3 + frame)))
        {
            String  codon = new String (mSequence, i, 3);
            char  aa = Sequence.codonToAA ( codon );
            ln.append (' ').append (aa).append (' ');
            if (mUseStopCodons && aa == '*') break;
            i += 3;
        }
        padLine (line);
    }

    private void blankLine ( int line )
    {
        for (int i = 0; i < mSequence.length; ++i)
            mLines[line].append (" ");
    }

    private void padLine ( int line )
    {
        // Only pads; a row already at or past the sequence length is left as is.
        int  size = mSequence.length - mLines[line].length();
        if (size > 0)
            mLines[line].append ( F.f (" ", size) );
    }

    private void writeLine ( int lineNum )
    {
        StringBuffer  str = mLines [lineNum];

        // 1-based position of the first character on this page, used as the left label.
        int  lineStart = mCursor + 1;

        // fill in the line number column

        switch (mFormat[lineNum])
        {
            case 's':
            case 'r':
            case '-':
            case '.':

                // Lowercase kinds get an empty 6-wide label column so their blocks line up with
                // labelled rows.
                mFormatted.append ( F.f (' ', 6) );
                break;

            case 'S':
            case 'R':
            case '+':

                mFormatted.append ( F.f (lineStart, 6) );
                break;
        }

        // test line to make sure it represents something.  the translation
        // line may be all spaces and thus meaningless.

        int  codon = 0;

        switch (mFormat[lineNum])
        {
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case 'a':
            case 'A':
            case 'b':
            case 'B':
            case 'c':
            case 'C':
            case 'd':
            case 'D':
            case 'e':
            case 'E':
            case 'f':
            case 'F':

                // First codon number on this page, counted from mTranslateFrom: with
                // mTranslateFrom 1 and lineStart 61, (60 + 3) / 3 gives 21; pages at or before the
                // start count as codon 1.
                codon = (int) Math.floor ( (((lineStart <= mTranslateFrom) ? 1 :
                    lineStart - mTranslateFrom) + 3) / 3.0 );

                boolean  blank = true;
                // Checks only this page's slice, clipped to the buffer length.
                int  end = Math.min ( mCursor + (mBlockSize * mBlocksPerLine), str.length() );
                for (int i = mCursor; i < end && blank; ++i)
                    blank &= !Character.isLetter ( str.charAt(i) );

                // A translation row with no letters on this page is left out entirely; nothing has
                // been written for it yet, so no partial label remains.
                if (blank) return;
        }

        switch (mFormat[lineNum])
        {
            // replace the line numbers for translations because we are
            // displaying codon numbers

            case 'A':
            case 'B':
            case 'C':
            case 'D':
            case 'E':
            case 'F':

                mFormatted.append ( F.f (codon, 6) );
                break;

            case 'a':
            case 'b':
            case 'c':
            case 'd':
            case 'e':
            case 'f':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':

                mFormatted.append ( F.f (' ', 6) );
                break;
        }

        mFormatted.append (' ');

        // Copies up to mBlocksPerLine blocks with a space after each full block; a break leaves
        // lineEnd on the last index copied.
        int  count = 0;
        int  numSpaces = 0;
        int  lineEnd = mCursor;
        for (; lineEnd < mSequence.length; ++lineEnd)
        {
            mFormatted.append ( str.charAt (lineEnd) );
            if (++count == mBlockSize) { mFormatted.append (' '); ++numSpaces; count = 0; }
            if (numSpaces == mBlocksPerLine) break;
        }

        // A partial final block still gets its trailing space before the right label.
        if (count != 0) mFormatted.append (' ');    // pad last block in line

        // Converts to the 1-based last position: after a break, index 59 becomes 60; when the loop
        // ran out at length 100, lineEnd goes 100 → 101 → back to 100.
        lineEnd += 1;
        if (lineEnd == mSequence.length + 1) --lineEnd;

        // append line number to the end of the line

        switch (mFormat[lineNum])
        {
            case 's':
            case 'r':
            case '-':
            case '.':

                break;

            case 'S':
            case 'R':
            case '+':

                mFormatted.append ( F.f (lineEnd, 6, F.STRING_LEFT) );
                break;

            case 'A':
            case 'B':
            case 'C':
            case 'D':
            case 'E':
            case 'F':

                // Right labels on translation rows give the last codon number: with mTranslateFrom
                // 1 and lineEnd 60, ceil(60 / 3) gives 20.
                lineEnd = lineEnd - mTranslateFrom + 1;

                if (mUseStopCodons)
                {
                    int  endOfTranslation = Math.min ( mCursor + (mBlockSize * mBlocksPerLine),
                        str.length() );

                    // Each '*' in this page's slice moves the end to just before that codon, and
                    // the last one found wins; a '*' at index 32 with mTranslateFrom 1 gives 30,
                    // then codon 10.
                    for (int m = mCursor; m < endOfTranslation; ++m)
                        if (str.charAt (m) == '*')
                            lineEnd = (m + 1) - mTranslateFrom + 1 - 3;
                }

                lineEnd = (int) Math.ceil ( lineEnd / 3.0 );

                mFormatted.append ( F.f (lineEnd, 6, F.STRING_LEFT) );
                break;
        }

        mFormatted.append ( '\n' );
    }

    /**
    * Produces a single line of the numbers for this publish
    * layout.
    *
    * variables:
    *     len is number of spaces between numbers.
    *     numLen is the length of the actual number being rendered.
    */
    private void writeNumberLine ( int lineNum )
    {
        // Same 6-wide label column plus separator as writeLine, so labels line up over the
        // sequence blocks.
        mFormatted.append ( F.f (" ", 6) );
        mFormatted.append (' ');

        int  count = 0;
        int  numSpaces = 0;
        int  spaceLength = 0;
        int  lineEndPos = mCursor + 1;
        int  prevLabelPos = lineEndPos - 1;    // note the use of ones relative positioning

        // Walks 1-based positions over at most one page, writing a label at each multiple of 10
        // that ends directly above that position.
        for (; lineEndPos <= mSequence.length; ++lineEndPos)
        {
            if ((lineEndPos % 10) == 0)
            {
                String  numStr = F.f (lineEndPos);
                int  numLen = numStr.length ();
                // Width since the previous label, including block gaps crossed: with block size 3
                // on the first page, position 10 gives 10 + 3 = 13, so 11 spaces precede "10".
                int  len = lineEndPos - prevLabelPos + spaceLength;
                // A label wider than the gap is dropped and only the gap is filled, which keeps
                // later labels in place.
                if (len >= numLen)
                {
                    // right-align number
                    if (len > numLen) mFormatted.append ( F.f (' ', len - numLen) );
                    mFormatted.append ( numStr );
                }
                else
                    mFormatted.append ( F.f (' ', len) );

                spaceLength = 0;
                prevLabelPos = lineEndPos;
            }

            ++count;
            // Gaps are counted after the label check, so the gap after a position is credited to
            // the next label.
            if (count == mBlockSize) { ++spaceLength; ++numSpaces; count = 0; }
            // Same stop as writeLine: after mBlocksPerLine full blocks.
            if (numSpaces == mBlocksPerLine) break;
        }

        mFormatted.append ( '\n' );
    }
}
