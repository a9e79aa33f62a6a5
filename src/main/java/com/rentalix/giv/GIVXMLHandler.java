package com.rentalix.giv;

import java.util.Hashtable;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Converts a GIV XML document to an internal MapView representation.
 * This class is a SAX handler designed to be used with
 * {@link GIVXMLParser}. However, it can also be used as an independent
 * class.
 */
class GIVXMLHandler extends DefaultHandler {

   /** The stack of currently open XML tags. */
   final Stack stack = new Stack();
   /** The character data of the current tag. */
   final StringBuffer pcdata = new StringBuffer();
   /** The type table. */
   private final Hashtable elementTypeTable = new Hashtable();
   /** The style table. */
   private final Hashtable elementStyleTable = new Hashtable();
   /** The default element style. */
   private final ElementStyle defaultElementStyle =
      new ElementStyle("Default");
   /** The stack of currently open grouping tags. */
   private final Stack groupStack = new Stack();
   /** The name of this map. */
   String mapName;
   /** The minimum extent of the map. */
   int minExtent;
   /** The maximum extent of the map. */
   int maxExtent;
   /** The map view constructed from this document. */
   private MapView mapView;
   /** The map panel that elements are added to. */
   private MapPanel mapPanel;
   /** The current element style. */
   ElementStyle elementStyle;


   /**
    * Creates a new GIVXMLHandler.
    * @param mapView This is the MapView to which MapGlyphs and MapTiles
    *                are added.
    */
   GIVXMLHandler (MapView mapView) {
      this.mapView = mapView;
      // the default style always shows the label, below the bar:
      defaultElementStyle.labelDisplay (ElementStyle.kAlwaysDrawLabel);
      defaultElementStyle.labelPosition (ElementStyle.kLabelBelowBar);
      defaultElementStyle.barHeight (4);
      // Used for elements whose type has no style-for in the current panel. Its values differ from
      // the style-for defaults (White, Bigger, height 5).
      defaultElementStyle.setColor (GIVColors.getColor ("Black"));
   } /* GIVXMLHandler */

   /**
    * This method is invoked by the SAX engine when it begins parsing a
    * document.
    */
   public void startDocument () {
      // the MapView is supplied by the constructor
   } /* startDocument */

   /**
    * This method is invoked by the SAX parser to forward the character
    * data of a tag.
    * @param ch The character buffer.
    * @param start The starting index within <code>ch</code>.
    * @param length The number of characters to use from <code>ch</code>.
    * @throws org.xml.sax.SAXException This is thrown when an error
    *                                  occurs.
    */
   public void characters (char[] ch, int start, int length)
      throws SAXException {
      // SAX may split one text node across several calls, so the text is appended here and cleared
      // in startElement.
      pcdata.append (ch, start, length);
   } /* characters */

   /**
    * This method is invoked by the SAX parser when an opening XML tag is
    * encountered.
    * @param namespaceURI The namespace Uniform Resource Identifier (URI).
    * @param localName The local name of the XML tag.
    * @param qName The qualified name (Prefix:LocalName).
    * @param attrs The attribute list of the tag.
    * @throws org.xml.sax.SAXException This is thrown if an error occurs.
    */
   public void startElement (String namespaceURI, String localName,
      String qName, Attributes attrs)
      throws SAXException {
      // Because the text is cleared here, pcdata at a close tag holds only the text after the last
      // opening tag. For style-for that is its own text, the style name.
      pcdata.setLength (0);
      stack.push (localName);
      if (localName.equals ("giv"))
         mapName = attrs.getValue ("name");
      else if (localName.equals ("view"))
         doView (attrs);
      else if (localName.equals ("map-panel"))
         doMapPanel (attrs);
      else if (localName.equals ("style-for"))
         doStyleFor (attrs);
      else if (localName.equals ("group"))
         doGroup (attrs);
      else if (localName.equals ("element"))
         doElement (attrs);
   } /* startElement */

   /**
    * This method is invoked by the SAX parser when a close tag is
    * encountered.
    * @param namespaceURI The namespace Uniform Resource Identifier (URI).
    * @param localName The local name of the XML tag.
    * @param qName The qualified name (Prefix:LocalName).
    * @throws org.xml.sax.SAXException This is thrown if an error occurs.
    */
   public void endElement (String namespaceURI, String localName,
      String qName)
      throws SAXException {
      // Tags are matched on localName; qName is not used.
      stack.pop ();
      if (localName.equals ("map-panel"))
         mapPanel = null;
      else if (localName.equals ("style-for")) {
         if (elementStyle != null) {
            // The style-for text is matched against element type names in doElement. A repeated
            // name replaces the earlier style.
            String styleName = pcdata.toString ();
            elementStyle.setStyleName (styleName);
            elementStyleTable.put (styleName, elementStyle);
         }
         elementStyle = null;
      }
      else if (localName.equals ("group")) {
         // A closed group is attached to the enclosing group, or to the map panel when it is
         // outermost.
         MapTile group = (MapTile)groupStack.pop ();
         if (groupStack.empty () && mapPanel != null)
            mapPanel.add (group);
         else
            ((MapTile)groupStack.peek ()).add (group);
      }
   } /* endElement */

   /**
    * This method is invoked by the SAX parser when the end of the
    * document is reached.
    * @throws org.xml.sax.SAXException This is thrown if an error occurs.
    */
   public void endDocument ()
      throws SAXException {
      stack.removeAllElements ();
      pcdata.setLength (0);
   } /* endDocument */

   /**
    * Processes the &ltView&gt; tag.
    * @param attrs The attributes of the tag.
    */
   private void doView (Attributes attrs) {
      // from and to are required: a missing or non-numeric value raises NumberFormatException.
      int from = Integer.parseInt (attrs.getValue ("from"));
      int to = Integer.parseInt (attrs.getValue ("to"));
      double edge = Double.valueOf (
         getAttribute (attrs, "edge", "0.01")).doubleValue ();
      int window = (to - from + 1);
      // Pads both ends by edge times the window. With from 100, to 199 and edge 0.01 the window is
      // 100 and the extent is 99 to 200. A window under 100 gives no padding after the int cast.
      minExtent = from - (int)(window*edge);
      maxExtent = to +  (int)(window*edge);
      mapView.setExtent (minExtent, maxExtent);
   } /* doView */
   /**
    * Processes the &ltMAP-PANEL&gt; tag.
    * @param attrs The attributes of the tag.
    */
   private void doMapPanel (Attributes attrs) {
      String label = getAttribute (attrs, "label", "");
      String bkgColor = getAttribute (attrs, "bkg-color", "White");
      String buoyancy = getAttribute (attrs, "buoyancy", "Floating");
      int hgap = Integer.parseInt (getAttribute (attrs, "h-gap", "1"));
      int vgap = Integer.parseInt (getAttribute (attrs, "v-gap", "1"));
      mapPanel = new MapPanel ();
      mapPanel.setBuoyancy (buoyancy, hgap, vgap);
      mapPanel.setWallpaper (GIVColors.getColor (bkgColor));
      mapPanel.setTitle (label);
      // The panel takes the extent of the last view tag before it.
      mapPanel.setExtent (minExtent, maxExtent);
      mapView.add (mapPanel);
      // Styles are scoped to one panel, so those defined before this tag no longer apply. Element
      // types are kept across panels.
      elementStyleTable.clear ();
   } /* doMapPanel */
   /**
    * Processes the &ltSTYLE-FOR&gt; tag.
    * @param attrs The attributes of the tag.
    */
   private void doStyleFor (Attributes attrs) {
      String color = getAttribute (attrs, "color", "White");
      String lblDisplay = getAttribute (attrs, "lbl-display", "Bigger");
      String lblPosition = getAttribute (attrs, "lbl-position", "Below");
      int height = Integer.parseInt (getAttribute (attrs, "bar-height","5"));
      String startEdgeStyle = getAttribute (attrs,"start-edge-style","Blunt");
      String stopEdgeStyle = getAttribute (attrs, "stop-edge-style", "Blunt");

      elementStyle = new ElementStyle ();
      // Unrecognised values fall back to Bigger, Blunt and Below respectively.
      int ld = ElementStyle.kDrawLabelWhenBarIsBigger;
      if (lblDisplay.equalsIgnoreCase ("Always"))
         ld = ElementStyle.kAlwaysDrawLabel;
      else if (lblDisplay.equalsIgnoreCase ("Bigger"))
         ld = ElementStyle.kDrawLabelWhenBarIsBigger;
      else if (lblDisplay.equalsIgnoreCase ("Never"))
         ld = ElementStyle.kNeverDrawLabel;
      elementStyle.labelDisplay (ld);

      int endCap = ElementStyle.kBluntEdge;
      if (startEdgeStyle.equalsIgnoreCase ("Blunt"))
         endCap = ElementStyle.kBluntEdge;
      else if (startEdgeStyle.equalsIgnoreCase ("ChiselTop"))
         endCap = ElementStyle.kChiselTop;
      else if (startEdgeStyle.equalsIgnoreCase ("Point"))
         endCap = ElementStyle.kPoint;
      else if (startEdgeStyle.equalsIgnoreCase ("Tail"))
         endCap = ElementStyle.kTail;
      else if (startEdgeStyle.equalsIgnoreCase ("ChiselBottom"))
         endCap = ElementStyle.kChiselBottom;
      elementStyle.setStartEdgeStyle (endCap);

      endCap = ElementStyle.kBluntEdge;
      if (stopEdgeStyle.equalsIgnoreCase ("Blunt"))
         endCap = ElementStyle.kBluntEdge;
      else if (stopEdgeStyle.equalsIgnoreCase ("ChiselTop"))
         endCap = ElementStyle.kChiselTop;
      else if (stopEdgeStyle.equalsIgnoreCase ("Point"))
         endCap = ElementStyle.kPoint;
      else if (stopEdgeStyle.equalsIgnoreCase ("Tail"))
         endCap = ElementStyle.kTail;
      else if (stopEdgeStyle.equalsIgnoreCase ("ChiselBottom"))
         endCap = ElementStyle.kChiselBottom;
      elementStyle.setStopEdgeStyle (endCap);

      int lp = ElementStyle.kLabelBelowBar;
      if (lblPosition.equalsIgnoreCase ("Below"))
         lp = ElementStyle.kLabelBelowBar;
      else if (lblPosition.equalsIgnoreCase ("Above"))
         lp = ElementStyle.kLabelAboveBar;
      elementStyle.labelPosition (lp);
      elementStyle.barHeight (height);
      elementStyle.setColor (GIVColors.getColor (color));
   } /* doStyleFor */
   /**
    * Processes the &ltGROUP&gt; tag.
    * @param attrs The attributes of the tag.
    */
   private void doGroup (Attributes attrs) {
      String label = getAttribute (attrs, "label", "");
      String bkgColor = getAttribute (attrs, "bkg-color", "White");
      String buoyancy = getAttribute (attrs, "buoyancy", "Floating");
      int hgap = Integer.parseInt (getAttribute (attrs, "h-gap", "1"));
      int vgap = Integer.parseInt (getAttribute (attrs, "v-gap", "1"));
      MapTile group = new MapTile ();
      group.setBuoyancy (buoyancy, hgap, vgap);
      group.setLabel (label);
      if (bkgColor != null)
         group.setBkgColor (GIVColors.getColor (bkgColor));
      groupStack.push (group);
   } /* doGroup */
   /**
    * Processes the &ltELEMENT&gt; tag.
    * @param attrs The attributes of the tag.
    */
   private void doElement (Attributes attrs) {
      int from = Integer.parseInt (getAttribute (attrs, "from", "0"));
      int to = Integer.parseInt (getAttribute (attrs, "to", "0"));
      String name = getAttribute (attrs, "name", "");
      String typename = getAttribute (attrs, "type", "default");
      ElementType elementType =
         (ElementType) elementTypeTable.get (typename);
      // All elements with the same type name share one ElementType instance. An empty type
      // attribute gives a null type.
      if (elementType == null && !typename.equals ("")) {
         elementType = new ElementType (typename);
         elementTypeTable.put (typename, elementType);
      }
      ElementStyle elementStyle =
         (ElementStyle) elementStyleTable.get (typename);
      if (elementStyle == null)
         elementStyle = defaultElementStyle;
      // Elements outside any group go directly onto the current map panel.
      MapGlyph mapElement =
         new MapGlyph (name, from, to, elementStyle, elementType);
      // now, add this object to the appropriate place:
      if (groupStack.empty ())
         mapPanel.add (mapElement);
      else
         ((MapTile)groupStack.peek ()).add (mapElement);
   } /* doElement */

   /**
    * This is a short-hand method that replaces null returned values
    * with a specified default value.
    * @param attrs This is the attribute list of the current tag.
    * @param name This is the name of the desired attribute.
    * @param defaultValue This is the default value to use if the
    *                     specified attribute does not exist.
    * @return The value of the specified attribute.
    */
   private String getAttribute (
      Attributes attrs, String name,
      String defaultValue) {
      // An attribute that is present but empty is returned as empty, not replaced by the default.
      String value = attrs.getValue (name);
      return ((value == null)?defaultValue:value);
   } /* getAttribute */
} /* GIVXMLHandler */
