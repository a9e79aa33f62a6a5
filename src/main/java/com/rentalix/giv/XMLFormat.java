package com.rentalix.giv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Builds MapView from XML formatted data.
 */
public class XMLFormat {
	/** MapView created from XML source */
	private static MapView mapView = null;
	
	/** Name of the XML source */
	private static String xmlSource = null;

	/** Builds MapView from XML file; returns null if the file cannot be read */
	public static MapView create(File xmlFile) {
		// The static fields are shared between calls, so concurrent calls overwrite each other's
		// source name and result.
		mapView = null;
		xmlSource = xmlFile.getName();
		try (FileReader fileReader = new FileReader(xmlFile)) {
			mapView = create(fileReader);
		} catch (FileNotFoundException ex) {
			System.out.println("File not Found:  " + ex.getMessage());
			// Reader and parse failures are reported on stdout and give null, while the URL and
			// Reader overloads throw instead.
			return null;
		} catch (IOException ex) {
			System.out.println("I/O Error:  " + ex.getMessage());
			return null;
		}
		return mapView;
	}

	/** Builds MapView from XML contents at URL */
	public static MapView create(URL xmlURL) throws IOException {
		xmlSource = xmlURL.toString();
		URLConnection urlc = xmlURL.openConnection();
		urlc.connect();
		try (InputStreamReader isr = new InputStreamReader(urlc.getInputStream())) {
			mapView = create(new BufferedReader(isr));
		}
		return mapView;
	}

	/** Builds MapView from XML reader*/
	public static MapView create(Reader reader) throws IOException {
		XMLReader xmlReader = null;
		try {
			xmlReader = XMLReaderFactory.createXMLReader();
			xmlReader.setErrorHandler(new SAXErrorHandler(System.err));
			xmlReader.setEntityResolver(new GIVEntityResolver());
		} catch (Exception ex) {
			// Any setup failure, including a missing SAX driver, is reported as IOException so
			// callers handle a single exception type.
			throw new IOException(ex.getMessage());
		} 
		try {
			// External general entities are switched off where the parser supports it; parsers
			// that reject the feature are still used.
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (SAXException ex) {
			// parser does not support turning off external entities
		}
				
		// A local variable that hides the static field; this overload leaves the static field
		// unchanged.
		MapView mapView = new MapView();
		try {
			xmlReader.setContentHandler(new GIVXMLHandler(mapView));
			xmlReader.parse(new InputSource(reader));
			return mapView;
		} catch (SAXException ex) {
			throw new IOException("Fatal SAX Error:  " + ex.getMessage());
		} 
	}
}
