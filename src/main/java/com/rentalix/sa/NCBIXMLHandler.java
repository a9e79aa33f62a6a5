/*
 * Parses an NCBI XML sequence record with SAX and copies fields of its first entry into the
 * Sequence given through setSequence. Open element names sit on a stack so each element is matched
 * with its parent; text gathers in PCDATA and end tags store title, ID, GI, length or residues.
 * The molecule type must precede residue data for RNA to get U for T.
 */
package com.rentalix.sa;

import com.rentalix.Sequence;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 *	SAX Handler for NCBI XML sequence records.
 *	Reads the first entry into a Sequence.
 */

class NCBIXMLHandler extends DefaultHandler {

	/**
	 * Local names of open elements, innermost on top; its top is the parent in startElement and,
	 * after the pop, in endElement.
	 */
	final Stack stack = new Stack();
	/**
	 * Cleared only at start tags, so it holds just the closing element's text when that element
	 * has no children.
	 */
	final StringBuffer PCDATA = new StringBuffer();
	/**
	 * Turns false when the first Seq-entry under Bioseq-set_seq-set closes; every branch below
	 * then does nothing.
	 */
	boolean inFirstEntry = true;
	Sequence sequence;
	/**
	 * Declared length from Seq-inst_length; when positive both decoders cut their output to it.
	 */
	int length = 0;
	/**
	 * Only the first Seq-id_gi of the first entry is kept.
	 */
	String GID = null;
	
	void setSequence(Sequence sequence) {
		this.sequence = sequence;
	}
	
	public void startDocument() throws SAXException {}
	
	/**
	 * SAX may split one element's text over several calls, so pieces are appended.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		PCDATA.append(new String(ch, start, length));
	}
	
	public void startElement(
		/* URI, currently unused */
		String ns,
		String name,
		String tag,
		Attributes attribs) throws SAXException {

		/* clear PCDATA on start element */
		PCDATA.setLength(0);
		
		/* get parent element */
		String parent = stack.empty() ? "" : (String) stack.peek();
		
		/* push the local name on the stack */
		stack.push(name);
		
		// A value other than dna, rna or aa leaves the Sequence type unchanged.
		if(parent.equals("Seq-inst")
		&& name.equals("Seq-inst_mol")
		&& inFirstEntry) {
			String mol = attribs.getValue("value");
			if(mol.equals("dna")) {
				sequence.setDNA();
			}
			else if(mol.equals("rna")) {
				sequence.setRNA();
			}
			else if(mol.equals("aa")) {
				sequence.setProtein();
			}
		}
	}
	
	/**
	 * Popping first makes parent the element enclosing name, the same pairing startElement uses.
	 */
	public void endElement(
		/* URI, currently unused */
		String ns,
		String name,
		String tag) throws SAXException {

		/* pop the local name off the stack */
		stack.pop();
	
		/* get parent element name */
		String parent = stack.empty() ? "" : (String) stack.peek();

		/* Seq-entry, end of first entry */
		if(parent.equals("Bioseq-set_seq-set")
		&& name.equals("Seq-entry")
		&& inFirstEntry) {
			inFirstEntry = false;
		}
		/* Seqdesc_title, sequence title */
		else if(parent.equals("Seqdesc")
		&& name.equals("Seqdesc_title")
		&& inFirstEntry) {
			sequence.setTitle(PCDATA.toString());
		}
		/* TextSeq-id_name */
		else if(parent.equals("Textseq-id")
		&& name.equals("Textseq-id_name")
		&& inFirstEntry) {
			sequence.setUID(PCDATA.toString());
		}
		/* Seq-id_gi */
		else if(parent.equals("Seq-id")
		&& name.equals("Seq-id_gi")
		&& inFirstEntry
		&& GID == null) {
			GID = PCDATA.toString();
		}
		/* Seq-inst_length */
		else if(parent.equals("Seq-inst")
		&& name.equals("Seq-inst_length")
		&& inFirstEntry) {
			// Non-numeric text throws NumberFormatException out of the parse.
			length = Integer.parseInt(PCDATA.toString());
		}
		/* Seq-data_iupacna */
		else if(parent.equals("Seq-data_iupacna")
		&& name.equals("IUPACna")
		&& inFirstEntry) {
			String seq = PCDATA.toString();
			if(sequence.isRNA()) seq = seq.replace('T', 'U');
			sequence.setSequence(seq); 
		}
		/* Seq-data_ncbi2na */
		else if(parent.equals("Seq-data_ncbi2na")
		&& name.equals("NCBI2na")
		&& inFirstEntry) {
			String seq = decode2BitSequence(PCDATA.toString());
			if(sequence.isRNA()) seq = seq.replace('T', 'U');
			sequence.setSequence(seq); 
		}
		/* Seq-data_ncbi4na */
		else if(parent.equals("Seq-data_ncbi4na")
		&& name.equals("NCBI4na")
		&& inFirstEntry) {
			String seq = decode4BitSequence(PCDATA.toString());
			if(sequence.isRNA()) seq = seq.replace('T', 'U');
			sequence.setSequence(seq); 
		}
		/* Seq-data_ncbieaa */
		else if(parent.equals("Seq-data_ncbieaa")
		&& name.equals("NCBIeaa")
		&& inFirstEntry) {
			sequence.setSequence(PCDATA.toString());
		}
		/* Seq-data_iupacaa */
		else if(parent.equals("Seq-data_iupacaa")
		&& name.equals("IUPACaa")
		&& inFirstEntry) {
			sequence.setSequence(PCDATA.toString());
		}
	}
	
	public void endDocument() throws SAXException {
		// Only the stack is reset; inFirstEntry, length and GID keep this document's values.
		stack.removeAllElements();
	}
	
	private String decode2BitSequence(String s) {
		byte[] b = s.getBytes();
		StringBuffer buf = new StringBuffer(b.length*2);
		for (int i=0; i<b.length; i++) {
			// Each hex digit gives two bases, first digit/4 then digit%4 in the order A, C, G, T,
			// so '6' gives CG; other characters, lowercase included, add nothing.
			switch (b[i]) {
				case '0' : {buf.append("AA"); break;}
				case '1' : {buf.append("AC"); break;}
				case '2' : {buf.append("AG"); break;}
				case '3' : {buf.append("AT"); break;}
				case '4' : {buf.append("CA"); break;}
				case '5' : {buf.append("CC"); break;}
				case '6' : {buf.append("CG"); break;}
				case '7' : {buf.append("CT"); break;}
				case '8' : {buf.append("GA"); break;}
				case '9' : {buf.append("GC"); break;}
				case 'A' : {buf.append("GG"); break;}
				case 'B' : {buf.append("GT"); break;}
				case 'C' : {buf.append("TA"); break;}
				case 'D' : {buf.append("TC"); break;}
				case 'E' : {buf.append("TG"); break;}
				case 'F' : {buf.append("TT"); break;}
			}
		}
		// The text is cut to the declared length: "1B4" decodes to ACGTCA and length 5 keeps
		// ACGTC; with length 0 nothing is cut.
		if(length>0) buf.setLength(length);
		return buf.toString();
	}
	
	private String decode4BitSequence(String s) {
		byte[] b = s.getBytes();
		StringBuffer buf = new StringBuffer(b.length);
		for (int i=0; i<b.length; i++) {
			// Each digit gives one code; '0' and unlisted characters add nothing, so "108" gives
			// AT.
			switch (b[i]) {
				case '1' : {buf.append("A"); break;}
				case '2' : {buf.append("C"); break;}
				case '3' : {buf.append("M"); break;}
				case '4' : {buf.append("G"); break;}
				case '5' : {buf.append("R"); break;}
				case '6' : {buf.append("S"); break;}
				case '7' : {buf.append("V"); break;}
				case '8' : {buf.append("T"); break;}
				case '9' : {buf.append("W"); break;}
				case 'A' : {buf.append("Y"); break;}
				case 'B' : {buf.append("H"); break;}
				case 'C' : {buf.append("K"); break;}
				case 'D' : {buf.append("D"); break;}
				case 'E' : {buf.append("B"); break;}
				case 'F' : {buf.append("N"); break;}
			}
		}
		if(length>0) buf.setLength(length);
		return buf.toString();
	}
}
