/*
 * Stand-in for NCBI's E-utilities efetch service (eutils.ncbi.nlm.nih.gov), which cannot be
 * reached from here. A small HTTP server on 127.0.0.1 that answers the two queries FarFetch sends,
 *   /entrez/eutils/efetch.fcgi?db=nucleotide&rettype=fasta&retmode=xml&id=ID  with TinySeq XML,
 *   /entrez/eutils/efetch.fcgi?db=nucleotide&rettype=gb&retmode=xml&id=ID     with GenBank XML,
 * from the GenBank XML records (GBSet/GBSeq) in the *.xml files of a folder, found by accession,
 * accession.version or GI. An unknown id is answered, as by NCBI, with status 400.
 *
 *   java -cp target/classes ncbi.EfetchServer PORT FOLDER
 */
package ncbi;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class EfetchServer
{
	public static void main(String[] args) throws Exception
	{
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("efetch stand-in at http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Reads the records of the folder and serves them on the port (0 for any free one). */
	public static HttpServer start(int port, File folder) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		final DocumentBuilder builder = factory.newDocumentBuilder();
		final Map<String, Element> records = new HashMap<String, Element>();
		for (File file : folder.listFiles())
		{
			if (!file.getName().endsWith(".xml"))
			{
				continue;
			}
			NodeList seqs = builder.parse(file).getElementsByTagName("GBSeq");
			for (int i = 0; i < seqs.getLength(); i++)
			{
				Element seq = (Element) seqs.item(i);
				records.put(text(seq, "GBSeq_primary-accession"), seq);
				records.put(text(seq, "GBSeq_accession-version"), seq);
				String gi = gi(seq);
				if (gi != null)
				{
					records.put(gi, seq);
				}
			}
		}

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/entrez/eutils/efetch.fcgi", exchange -> {
			Map<String, String> query = new HashMap<String, String>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : (raw == null ? "" : raw).split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
				{
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			// The id is looked up as one key, so a comma-separated list of ids, which the real
			// efetch answers with several records, gets status 400 here.
			Element seq = records.get(query.get("id"));
			if (seq == null)
			{
				reply(exchange, 400, "Failed to retrieve sequence");
				return;
			}
			Document doc = builder.newDocument();
			// Only rettype is read here: db and retmode are ignored, and any rettype other than
			// gb, even a missing one, gets TinySeq XML. The real efetch answers by database and
			// gives plain text when retmode is text.
			if ("gb".equals(query.get("rettype")))
			{
				doc.appendChild(doc.createElement("GBSet")).appendChild(doc.importNode(seq, true));
			}
			else
			{
				Element tseq = (Element) doc.appendChild(doc.createElement("TSeqSet")).appendChild(doc.createElement("TSeq"));
				Element type = add(tseq, "TSeq_seqtype", null);
				type.setAttribute("value", "AA".equals(text(seq, "GBSeq_moltype")) ? "protein" : "nucleotide");
				if (gi(seq) != null)
				{
					add(tseq, "TSeq_gi", gi(seq));
				}
				add(tseq, "TSeq_accver", text(seq, "GBSeq_accession-version"));
				add(tseq, "TSeq_orgname", text(seq, "GBSeq_organism"));
				add(tseq, "TSeq_defline", text(seq, "GBSeq_definition"));
				add(tseq, "TSeq_length", text(seq, "GBSeq_length"));
				add(tseq, "TSeq_sequence", text(seq, "GBSeq_sequence").toUpperCase());
			}
			StringWriter xml = new StringWriter();
			try
			{
				TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(xml));
			}
			catch (TransformerException e)
			{
				throw new IOException(e);
			}
			reply(exchange, 200, xml.toString());
		});
		server.start();
		return server;
	}

	private static String text(Element parent, String name)
	{
		NodeList list = parent.getElementsByTagName(name);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	/** The number of the record's "gi|..." seq-id, or null. */
	private static String gi(Element seq)
	{
		NodeList ids = seq.getElementsByTagName("GBSeqid");
		for (int i = 0; i < ids.getLength(); i++)
		{
			String id = ids.item(i).getTextContent().trim();
			if (id.startsWith("gi|"))
			{
				return id.substring(3);
			}
		}
		return null;
	}

	private static Element add(Element parent, String name, String text)
	{
		Element child = parent.getOwnerDocument().createElement(name);
		if (text != null)
		{
			child.setTextContent(text);
		}
		return (Element) parent.appendChild(child);
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException
	{
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml; charset=UTF-8" : "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
