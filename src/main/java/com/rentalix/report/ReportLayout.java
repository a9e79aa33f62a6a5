/*
 * Writes a block of layout members together, passing the same slice to each in the order they were
 * added, so their rows line up column for column.
 */
package com.rentalix.report;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

public class ReportLayout {

	private Vector members = new Vector();

	public ReportLayout() {}

	public void write(
		Writer writer, 
		int len) throws IOException {

        	// Each member advances its own position, so repeated calls print successive blocks;
        	// members of different lengths stop at their own ends.
        	for(Enumeration e = members.elements(); e.hasMoreElements();) {
                        LayoutMember member = (LayoutMember) e.nextElement();
                        member.write(writer, len);
                }
	}

	public void write(
		Writer writer, 
		int startPos, 
		int endPos) throws IOException {

		if(startPos == endPos) return;

        	for(Enumeration e = members.elements(); e.hasMoreElements();) {
                        LayoutMember member = (LayoutMember) e.nextElement();
                        member.write(writer, startPos, endPos);
                }
	}

	public void add(LayoutMember layoutMember) {
		members.addElement(layoutMember);
	}
} // ReportLayout
