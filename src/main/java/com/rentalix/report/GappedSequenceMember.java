/*
 * Writes rows of an aligned sequence where '-' marks a gap, so basePosition counts only non-gap
 * characters; each line is framed by that count, passed to F.f with margin.
 */
package com.rentalix.report;

import com.rentalix.F;

import java.io.IOException;
import java.io.Writer;

public class GappedSequenceMember extends SequenceMember {

	public GappedSequenceMember(String s) {
		super(s);
	}

	public GappedSequenceMember(String s, int margin) {
		super(s, margin);
	}

	public GappedSequenceMember(String s, int position, int margin) {
		super(s, margin);
		this.basePosition = position;
	}

	public void writePrefix(Writer writer) throws IOException {
		writer.write(
			F.f(
				basePosition,
				margin,
				F.STRING_RIGHT));
	        writer.write(" ");
	}

	public void writeSuffix(Writer writer) throws IOException {
		writer.write(" ");
		// writeLine has already advanced basePosition, so minus one numbers the last residue
		// written: from 1, "AC-G" leaves 4 and the suffix shows 3.
		writer.write(
			F.f(
				basePosition-1,
				margin,
				F.STRING_RIGHT));
	}

	public void writeLine(
		Writer writer, 
		int startPos, 
		int endPos) throws IOException {
			char ch;
			for(int i = startPos; i<endPos; i++) {
				if((ch = string.charAt(i)) != '-') {
					basePosition++;
				}
				writer.write(ch);
			}
	}

} // GappedSequenceMember
