/*
 * Shows the features XML of the current sequence object as a zoomable map and reports what the
 * user clicks. changeSequence and sequenceChanged store the object and rebuild the map through
 * createGIV, while sequenceUnavailable swaps in an empty map. A click on a glyph writes its name
 * and range into the label under the map and re-enters propertyChange with an orfSelectionChanged
 * event, which is passed on to listeners as selectionChanged. savePanel and printPanel both paint
 * the current view into an off-screen image, and transformGBX is a standalone XSLT helper.
 */
package com.rentalix.sa.giv;

import com.rentalix.Util;
import com.rentalix.giv.GIVPanel;
import com.rentalix.giv.MapGlyph;
import com.rentalix.giv.MapGlyphListener;
import com.rentalix.giv.MapTile;
import com.rentalix.giv.MapTileListener;
import com.rentalix.giv.MapView;
import com.rentalix.giv.XMLFormat;
import com.rentalix.sa.AnalysisPanel;
import com.rentalix.sa.ImagePrinter;
import com.rentalix.sa.SAObject;
import com.rentalix.sa.SequenceAnalysis;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.SwingUtilities;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/** 
 * Analysis panel showing the features XML of a sequence in a
 * Genome Information Viewer (GIV).
 */    
public class FeaturesPanel 
       extends AnalysisPanel 
       implements MapGlyphListener, MapTileListener {

  final Label reporterLabel = new Label(); // name, start-stop (n bp) of the selected glyph
  /**
   * Created by buildUI in the constructor; every other method uses it without a null check.
   */
  GIVPanel theGIVPanel = null;

public static String getAnalysisName(){ 
   return "Features"; 
}

public FeaturesPanel(){ 
   buildUI();
   wireUI();
}

public void propertyChange(final PropertyChangeEvent event){
   super.propertyChange(event);
   final String name = event.getPropertyName();
   // The same int[] is forwarded under the name selectionChanged; with a null old value the change
   // support fires it whenever the array is non-null.
   if (name.equals("orfSelectionChanged")){
     // Selections made while no sequence object is loaded are not forwarded.
     if (saObject == null) return;
     pcs.firePropertyChange("selectionChanged", null, event.getNewValue());
   }
}

public boolean ignorePropertyChangeEvents(){ 
   return false; 
}

// Analysis panel implementation
    
public void changeSequence(final SAObject sao, final int[] selectedRows){
   saObject = sao;
   createGIV();
}

public void sequenceUnavailable(){
   saObject = null;
   emptyPanel();
}

public void sequenceChanged(final SAObject sao){
   saObject = sao;
   createGIV();
}

public void selectionChanged(final int[] selections){} // Not implemented.
public void selectionCancelled(){}  // Not implemented.
public void cursorPositionChanged(final int loc){}  // Not implemented.

public void savePanel(){
  // The image is taken at the panel's current on-screen size, so it holds only what the view shows
  // now.
  final int width  = theGIVPanel.getSize().width;
  final int height = theGIVPanel.getSize().height;
  final Image image = theGIVPanel.createImage(width, height);
  final Graphics graphics = image.getGraphics();
  theGIVPanel.paintAll(graphics);
  graphics.dispose();
  // The file name offered is the sequence UID, or empty when there is no sequence.
  final String suggestedName = (sequence != null) ? sequence.getUID() : "";
  SequenceAnalysis.saveImage(Util.thisFrame(this), image, suggestedName, 
                             "GIV");
}

public void printPanel(){
  final ImagePrinter printer = new ImagePrinter();
  final int width  = theGIVPanel.getSize().width;
  final int height = theGIVPanel.getSize().height;
  final Image image = theGIVPanel.createImage(width, height);
  final Graphics graphics = image.getGraphics();
  theGIVPanel.paintAll(graphics);
  graphics.dispose();
  printer.setImage(image);
  printer.print();
}

void buildUI(){
  setLayout(new BorderLayout());
  theGIVPanel = new GIVPanel(true, true,true);
  add(theGIVPanel, BorderLayout.CENTER);
  add(reporterLabel, BorderLayout.SOUTH);
}
    
void wireUI(){
}

public void glyphSelected(final MapGlyph glyph){
  if (glyph == null) return;

  final StringBuffer sb = new StringBuffer();
  sb.append(glyph.getName()).append(", ");
  // The glyph positions are truncated to int. Example: a glyph from 10 to 12 reports "name, 10-12
  // (3 bp)", and one at 10 to 10 reports "name, 10".
  final int start  = (int)glyph.mStart;
  final int stop  = (int)glyph.mStop;
  if (start == stop) {
    sb.append(start);
  }
  else {
    sb.append(start + "-" + stop);
    sb.append(" ("+(stop-start+1)+" bp)");
  }
  reporterLabel.setText(sb.toString());
  // selection as zero-based start and exclusive end
  final int [] sel = new int[2];
  // For 10 to 12 the array is {9, 12}.
  sel[0] = start-1;
  sel[1] = stop;
  // Going through propertyChange runs the superclass handling first and then the forwarding above.
  propertyChange(new PropertyChangeEvent(this,"orfSelectionChanged",null, sel));
}

public void glyphLaunched(final MapGlyph glyph){ }

public void tileSelected(final MapTile tile){
    if (tile == null) return;
    final StringBuffer sb = new StringBuffer();
    // Tiles show only their name and, unlike glyphs, send no selection event.
    sb.append(tile.getName());
    reporterLabel.setText(sb.toString());

}

public void tileLaunched(final MapTile tile){ }

/**
 * Requires saObject to be non-null. A null features body empties the view, as does XML that fails to
 * parse, which is also reported.
 */
private void createGIV(){
    final String body = saObject.getFeaturesXML();
    if (body == null){
      emptyPanel();
      return;
    }
    MapView mv = null;
    try {
	// An IOException is reported and empties the view; mv stays null, so the method returns.
	mv = XMLFormat.create(new StringReader(body));
    } catch (IOException e){
      SequenceAnalysis.showMessage(e.getMessage());
      emptyPanel();
    }
    if (mv == null) return;
    // Listeners go on before installation so that clicks in the new view reach this panel.
    mv.addGlyphListener(this);
    mv.addTileListener(this);
    theGIVPanel.installMapView(mv);
    theGIVPanel.initialZoom();
    theGIVPanel.invalidate();
    // The revalidate is posted to the event thread, after the current event finishes.
    SwingUtilities.invokeLater(new Runnable(){ public void run(){ revalidate(); }});
}
    
private void emptyPanel(){
   // A new empty MapView replaces the old one, so earlier glyphs disappear.
   final MapView mv = new MapView();
   theGIVPanel.installMapView(mv);
   theGIVPanel.invalidate();
   SwingUtilities.invokeLater(new Runnable(){ public void run(){ revalidate(); }});
}

public static String transformGBX(final String xmlBody, final String xslBody){
  final StreamSource xmlStreamSource = new StreamSource(new StringReader(xmlBody));
  final StreamSource xslStreamSource = new StreamSource(new StringReader(xslBody));
  final StringWriter xsldTransform   = new StringWriter();
  try {
    final StreamResult xsldStreamResult = new StreamResult(xsldTransform);
    // On any exception the method returns whatever text had been written so far, which may be an
    // empty string.
    final TransformerFactory tf = TransformerFactory.newInstance();
    final Transformer transformer = tf.newTransformer(xslStreamSource);
    transformer.transform(xmlStreamSource, xsldStreamResult);
  } 
  catch (final Exception e) { }
  return xsldTransform.toString();         
}

}
