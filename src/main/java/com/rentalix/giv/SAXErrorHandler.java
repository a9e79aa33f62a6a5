package com.rentalix.giv;

import java.io.PrintStream;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error handler to report errors and warnings for all XML parsers in GIV.
 */
public class SAXErrorHandler implements ErrorHandler {
    /** Error handler output goes here */
    private PrintStream out;

    public SAXErrorHandler(PrintStream out) {
	this.out = out;
    }


    /**
     * Returns a string describing parse exception details
     */
    private String getParseExceptionInfo(SAXParseException spe) {
	// SAX may report no system id, for example when parsing from a Reader; the text "null" keeps
	// the message readable.
	String systemId = spe.getSystemId();
	
	if (systemId == null) {
	    systemId = "null";
	}
	
	String info = "URI=" + systemId +
	              " Line=" + spe.getLineNumber() +
	              ": " + spe.getMessage();
	return info;
    }


    // The following methods are standard SAX ErrorHandler methods.
    // See SAX documentation for more info.

    public void warning(SAXParseException spe) throws SAXException {
	out.println("Warning: " + getParseExceptionInfo(spe));
    }

    public void error(SAXParseException spe) throws SAXException {
	String message = "Error: " + getParseExceptionInfo(spe);
	// Throwing turns a recoverable parse error into a stop, so an invalid document is never
	// returned as a partial map.
	throw new SAXException(message);
    }

    public void fatalError(SAXParseException spe) throws SAXException {
	String message = "Fatal Error: " + getParseExceptionInfo(spe);
	throw new SAXException(message);
    }
}
