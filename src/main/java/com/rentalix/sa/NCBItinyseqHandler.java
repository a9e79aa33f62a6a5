/*
 * Fills a Sequence from the TinySeq XML elements named TSeq_* as a SAX parser reports them.
 * setSequence must be called before parsing, since the element callbacks write straight into that
 * object. Text is gathered in pcdata, cleared at each element start and read at the matching end,
 * so only leaf elements yield usable text.
 */
package com.rentalix.sa;

import com.rentalix.Sequence;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class NCBItinyseqHandler extends DefaultHandler {
	
	Sequence sequence;
	int length = 0;
	String GID = null;
	
	final StringBuffer pcdata = new StringBuffer();
	
	void setSequence(Sequence sequence)
	{
		this.sequence = sequence; 
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void characters(char[] ch, int start, int len) throws SAXException {
		// The parser may split one element's text over several calls, so the pieces are appended
		// rather than replaced.
		pcdata.append(new String(ch, start, len));
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
	{
		// Clear out the character data of the previous element
		pcdata.setLength(0);
		
		if (localName.equals("TSeq_seqtype"))
		{
			String type = atts.getValue("value");
			if (type.equals("nucleotide"))
			{
				sequence.setDNA();
			}
			else if (type.equals("protein"))
			{
				sequence.setProtein();
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException
	{
		if (localName.equals("TSeq_defline"))
		{
			sequence.setTitle(pcdata.toString());
		}
		else if (localName.equals("TSeq_accver"))
		{
			sequence.setUID(pcdata.toString());
		}
		else if (localName.equals("TSeq_gi"))
		{
			GID = pcdata.toString();
		}
		else if (localName.equals("TSeq_length"))
		{
			length = Integer.parseInt(pcdata.toString());
		}
		else if (localName.equals("TSeq_sequence"))
		{
			String seq = pcdata.toString();
			
			// map the T to a U
			if (sequence.isRNA())
			{
				// Only for a sequence already marked RNA: for example ATTG is stored as AUUG.
				seq = seq.replace('T','U');
			}
			sequence.setSequence(seq);
		}
	}

	@Override
	public void endDocument() throws SAXException {
	}

}
