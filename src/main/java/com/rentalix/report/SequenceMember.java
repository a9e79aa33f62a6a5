/*
 * Writes a plain sequence row whose lines begin with the running count basePosition, passed to F.f
 * with margin, then a space.
 */
package com.rentalix.report;

import com.rentalix.F;

import java.io.IOException;
import java.io.Writer;

public class SequenceMember extends LayoutMember {

	protected int margin = 8;
	protected int basePosition = 1;

	public SequenceMember(String s) {
		this(s, 8);
	}

	public SequenceMember(String s, int margin) {
		super(s);
		setMargin(margin);
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public void writePrefix(Writer writer) 
	throws IOException {
		writer.write(
			F.f(
				basePosition, 
				margin, 
				F.STRING_RIGHT));
	        writer.write(" ");
	}

	public void writeLine(
		Writer writer, 
		int startPos, 
		int endPos) throws IOException {
			writer.write(string.substring(startPos, endPos));
			// Every character counts, gaps included: from 1, a 60-character line makes the next
			// prefix 61.
			basePosition+=(endPos-startPos);
	}
} // Sequence Member
