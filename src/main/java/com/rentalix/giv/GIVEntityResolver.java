package com.rentalix.giv;

import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

 /**
  * Entity resolver.
  * Resolves XML Document Type Definitions.  Maps entity names
  * to actual files.<p>
  *
  */

public class GIVEntityResolver implements EntityResolver {

	
	public GIVEntityResolver() { }
	
	/**
	 * Resolves the DTD when reading its name from the XML file.<p>
	 * Every system ID except the one recognized here falls through and
	 * returns null so the system resolver finds the entity.  To use the
	 * bundled DTD, the document must reference the recognized system ID
	 * instead of "giv.dtd".
	 *
	 * @param pid Public ID
	 * @param sid System ID
	 * @return <code>InputSource</code> handle to the entity stream
	 */
	public InputSource resolveEntity(String pid, String sid) {
		// Only this exact system ID is served from the bundled resource; a null sid would throw.
		if (sid.equals("http://rentalix.com/DTD/giv.dtd")) {
			// If the resource is absent, the stream is null and the InputSource wraps null.
			InputStream stream = getClass().getResourceAsStream("/com/rentalix/DTD/giv.dtd");
			return new InputSource(stream);
		}
		// Null tells the parser to fall back to its default entity resolution.
		return null;
	}
	
}
