/*
 * Downloads a sequence record by ID with an HTTP GET and either parses it into a Sequence or
 * returns the raw body. Each fetch builds its URL from the host, a fixed query and the ID, and
 * catches every Exception so neither method throws: non-200 replies and I/O or parse errors show a
 * dialog, other exceptions are only printed.
 */
package com.rentalix.sa;

import com.rentalix.Sequence;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.JOptionPane;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpRecoverableException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Fetches sequences from NCBI Entrez by ID.
 */

public class FarFetch {
	
	/**
	 * Both query paths append the ID directly to this host; the system property ncbi.host, read
	 * at each fetch, names another one.
	 */
	private static String hostAddress = "http://eutils.ncbi.nlm.nih.gov";
	/**
	 * Asks for the FASTA record type in XML form, which fetchViaGID parses.
	 */
	private static String fetchSEQ = 
	"/entrez/eutils/efetch.fcgi?db=nucleotide&rettype=fasta&retmode=xml&id=";
	/**
	 * Asks for the GenBank record in XML form, which fetchGBXViaGID returns as text.
	 */
	private static String fetchGBX = 
	"/entrez/eutils/efetch.fcgi?db=nucleotide&rettype=gb&retmode=xml&id=";
	
	public static Sequence fetchViaGID(int gid) {
		return fetchViaGID(Integer.toString(gid));
	}
	
	public static Sequence fetchViaGID(String gid) {
		Sequence seq = null;
			try {
			HttpClient client = new HttpClient();
			HttpMethod method = new GetMethod(System.getProperty("ncbi.host", hostAddress)+fetchSEQ+gid);
			int responseStatusCode = client.executeMethod(method);
			if (responseStatusCode == 200) {
				byte[] responseBody = method.getResponseBody();
				// The body is already held in memory, so the connection can be released before
				// parsing.
				method.releaseConnection();
				NCBItinyseqHandler handler = new NCBItinyseqHandler();
				XMLReader reader = SequenceAnalysis.getXMLReader();
				reader.setErrorHandler(SequenceAnalysis.getSAXErrorHandler());
				reader.setContentHandler(handler);
				// The Sequence is created and handed to the handler before parse, and it is this
				// object the method returns.
				seq = new Sequence();
				handler.setSequence(seq);
				// new String(byte[]) decodes with the platform default charset.
				StringReader sr = new StringReader(new String(responseBody));
				reader.parse(new InputSource(sr));
			}
			else {
				JOptionPane.showMessageDialog(null,
					"Could not fetch sequence via ID: " + gid
				);
			}
		}
		catch (HttpRecoverableException hre) {
			JOptionPane.showMessageDialog(null,
				"Error handling HTTP request: " + hre.getMessage()
			);
		}
		catch(IOException e) {
			JOptionPane.showMessageDialog(null, e);
			// A Sequence already created is dropped, so an I/O or parse failure yields null.
			seq = null;
		}
		catch(SAXException se) {
			JOptionPane.showMessageDialog(null,
				"Could not fetch sequence via ID: " + gid + "\n"
				+ se.toString()
			);
			seq = null;
		}
		catch(Exception e) {
			// No dialog here; seq is returned as it stands.
			e.printStackTrace();
		}
		return seq;
	}
	
	public static String fetchGBXViaGID(int gid) {
		return fetchGBXViaGID(Integer.toString(gid));
	}
	
	public static String fetchGBXViaGID(String gid) {
		String retSeq = null;
			try {
			HttpClient client = new HttpClient();
			HttpMethod method = new GetMethod(System.getProperty("ncbi.host", hostAddress)+fetchGBX+gid);
			int responseStatusCode = client.executeMethod(method);
			if (responseStatusCode == 200) {
				byte[] responseBody = method.getResponseBody();
				method.releaseConnection();
				retSeq = new String(responseBody);
			}
			else {
				JOptionPane.showMessageDialog(null,
					"Could not fetch sequence via ID: " + gid
				);
			}
		}
		catch (HttpRecoverableException hre) {
			JOptionPane.showMessageDialog(null,
				"Error handling HTTP request: " + hre.getMessage()
			);
		}
		catch(IOException e) {
			JOptionPane.showMessageDialog(null, e);
			retSeq = null;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return retSeq;
	}
	
}
