/*
 * Holds one row of report text and writes it a slice at a time, each slice as one line of prefix,
 * text and suffix. The field position keeps where the last slice ended, so repeated write(writer,
 * len) calls walk along the string; subclasses change the framing by overriding writePrefix,
 * writeSuffix and writeLine.
 */
package com.rentalix.report;

import java.io.IOException;
import java.io.Writer;

public class LayoutMember {

	protected String prefix = null;
	protected String string = null;
	protected String suffix = null;
	protected int    position = 0;

	protected LayoutMember() {}

	public LayoutMember(String s) {
		setString(s);
	}

	public void setString(String s) {
		string = s;
		position = 0;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	protected void writePrefix(Writer writer) 
	throws IOException {
		if(prefix != null) {
			writer.write(prefix);
		}
	}

	protected void writeSuffix(Writer writer) 
	throws IOException {
		if(suffix!=null) {
			writer.write(suffix);
		}
	}

	public void write(Writer writer, int len) throws IOException {
		write(
			writer,
			position,
			position+len);
	}

	public void write(
		Writer writer, 
		int startPos, 
		int endPos) throws IOException {

		if(startPos > string.length()) {
			return;
		}
		
		// The last slice may be short: length 10, position 8, len 5 writes 8 to 10; a start equal
		// to the length then writes nothing.
		endPos = Math.min(endPos, string.length());

		if(startPos == endPos) return;

		writePrefix(writer);
	        writeLine(writer, startPos, endPos);
		writeSuffix(writer);
	        writer.write("\n");
		position = endPos;
	}

	public void writeLine(
		Writer writer, 
		int startPos, 
		int endPos) throws IOException {
			writer.write(string.substring(startPos, endPos));
	}
} // Layout Member
