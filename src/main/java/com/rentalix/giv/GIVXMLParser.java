package com.rentalix.giv;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This is a utility class that converts GIV Format XML descriptions
 * to {@link MapView} objects.
 */
public class GIVXMLParser {
   /**
    * Converts the contents of <code>file</code> to a MapView.
    * @param file The file to be converted.
    * @return The MapView constructed from <code>file</code>.
    * @throws java.io.IOException If an IO error occurs while reading
    *                             <code>file</code> or a
    *                             <i>Fatal SAX Error</i> is encountered.
    */
   public static MapView parse (File file)
      throws IOException {
      // FileReader decodes with the platform default charset. Because a Reader is passed on, the
      // XML encoding declaration is not applied.
      try (FileReader reader = new FileReader (file)) {
         return parse (reader);
      }
   } /* parse */
   /**
    * Converts the contents of the specified <code>url</code> to a MapView.
    * @param url The <code>url</code> to be converted.
    * @return The MapView constructed from <code>url</code>.
    * @throws java.io.IOException If an IO error occurs while reading
    *                             the contents of <code>url</code> or
    *                             a <i>Fatal SAX Error</i> is encountered.
    */
   public static MapView parse (URL url)
      throws IOException {
      // The stream is closed by the try block below and decoded with the platform default charset.
      URLConnection urlConn = url.openConnection ();
      urlConn.connect ();
      try (InputStreamReader reader =
         new InputStreamReader (
         urlConn.getInputStream ())) {
         return parse (new BufferedReader (reader));
      }
   } /* parse */
   /**
    * Converts <code>string</code> to a MapView.
    * @param string The string to be converted.
    * @return The MapView constructed from <code>string</code> or null if
    *         <code>string</code> equals null.
    * @throws java.io.IOException If a <i>Fatal SAX Error</i> is encountered.
    */
   public static MapView parse (String string)
      throws IOException {
      return (string != null)?parse (new StringReader (string)):null;
   } /* parse */
   /**
    * Converts the contents of <code>buffer</code> to a MapView.
    * @param buffer The buffer to be converted.
    * @return The MapView constructed from <code>buffer</code>.
    * @throws java.io.IOException If a <i>Fatal SAX Error</i> is encountered.
    */
   public static MapView parse (char[] buffer)
      throws IOException {
      return (buffer != null)?parse (new CharArrayReader (buffer)):null;
   } /* parse */
   /**
    * Converts the contents of <code>buffer</code> to a MapView.
    * @param buffer The buffer to be converted.
    * @return The MapView constructed from <code>buffer</code>.
    * @throws java.io.IOException If a <i>Fatal SAX Error</i> is encountered.
    */
   public static MapView parse (byte[] buffer)
      throws IOException {
      if (buffer == null)
         return null;
      // The bytes are decoded with the platform default charset.
      InputStreamReader reader =
         new InputStreamReader (new ByteArrayInputStream (buffer));
      return parse (reader);
   } /* parse */
   /**
    * Converts the contents of <code>reader</code> to a MapView.
    * @param reader The reader to be converted.
    * @return The MapView constructed from <code>reader</code>.
    * @throws java.io.IOException If an unrecoverable error occurs.
    */
   public static MapView parse (Reader reader)
      throws IOException {
      // The caller owns the reader; it is not closed here.
      XMLReader xmlReader = null;
      try {
         xmlReader = XMLReaderFactory.createXMLReader ();
         xmlReader.setErrorHandler (new SAXErrorHandler (System.err));
         xmlReader.setEntityResolver (new GIVEntityResolver ());
         // These turn off loading of external entities and DTDs. Each is applied only if the
         // parser supports it, so parsing still works with parsers that lack one.
         setOptionalFeature (xmlReader,
            "http://xml.org/sax/features/external-general-entities", false);
         setOptionalFeature (xmlReader,
            "http://xml.org/sax/features/external-parameter-entities", false);
         setOptionalFeature (xmlReader,
            "http://apache.org/xml/features/nonvalidating/load-external-dtd",
            false);
         setOptionalFeature (xmlReader,
            javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
      }
      catch (Exception ex) {
         // Configuration failures reach the caller as IOException carrying only the message.
         throw new IOException (ex.getMessage ());
      }
      MapView result = new MapView ();
      try {
         // A fresh handler per call fills the new MapView; on a SAX error that view is dropped.
         xmlReader.setContentHandler (new GIVXMLHandler (result));
         xmlReader.parse (new InputSource (reader));
      }
      catch (SAXException ex) {
         throw new IOException ("Fatal SAX Error:  " + ex.getMessage ());
      }
      return result;
   } /* parse */
   /**
    * Sets a feature on <code>xmlReader</code> if the parser supports it.
    * @param xmlReader The reader to configure.
    * @param name The name of the feature.
    * @param value The value of the feature.
    */
   private static void setOptionalFeature (
      XMLReader xmlReader, String name, boolean value) {
      // SAXNotRecognizedException and SAXNotSupportedException are both SAXExceptions, so unknown
      // or unsupported features are skipped silently.
      try {
         xmlReader.setFeature (name, value);
      }
      catch (SAXException ex) {
         // the parser does not support this feature
      }
   } /* setOptionalFeature */
} /* GIVXMLParser */
