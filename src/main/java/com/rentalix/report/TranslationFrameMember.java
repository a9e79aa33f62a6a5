/*
 * Builds a row from the translation of a nucleotide string in reading frame 1, 2 or 3, giving each
 * translated character three columns and shifting the row by the bases the frame skips. The
 * constructor does all the work and replaces string with the spaced text, which write then slices
 * like any other member.
 */
package com.rentalix.report;

import com.rentalix.F;
import com.rentalix.Sequence;

import java.io.IOException;
import java.io.Writer;

public class TranslationFrameMember extends LayoutMember {

        protected int frame = 1;

	public TranslationFrameMember(String s) {
		this(s, 8, 1);
	}

        public TranslationFrameMember(
                String s, 
                int margin,
                int frame) {

                super(s);
                setPrefix(
                        F.f(" ", margin, F.STRING_REPEAT));
                this.frame = frame;

                /* offset for translation frame; a sequence shorter than it has nothing to translate */
                s = s.substring(Math.min(frame-1, s.length()));

                /* translate sequence */
                s = Sequence.nucToProtein(s, false);

                /*
                        Insert padding for centering AA alignment with nucleotide
                */

                StringBuffer stringBuffer =
                        new StringBuffer(s.length()*3);

                // Frame 2 or 3 leads with one or two spaces, matching the bases cut off above;
                // frame 1 adds none.
                switch(frame) {

                        case 2:
                                stringBuffer.append(" ");
                                break;

                        case 3:
                                stringBuffer.append("  ");
                                break;
                }

                /* Insert amino acid symbol followed by 2 spaces */
                for(int i=0; i<s.length(); i++) {
                        // Frame 2 with translation "MK" yields " M  K  ".
                        stringBuffer.append(
                                s.charAt(i)).append("  ");
                }
                
                // From here position counts columns of this spaced text, not bases.
                this.string = stringBuffer.toString();
        }

	public void writeLine(
		Writer writer, 
		int startPos, 
		int endPos) throws IOException {
			writer.write(string.substring(startPos, endPos));
	}

} // TranslationFrame Member
