/*
 * Tracks one selection shared by glyphs and tiles and reports it to a single glyph listener and a
 * single tile listener. When the mouse is released over a glyph or tile, any earlier selection of
 * either kind is cleared and repainted. The new component is then flagged and repainted, and the
 * matching listener is told. Selecting one kind sets the other to null. A double click reports a
 * launch without changing the selection. Registering a listener replaces the earlier one.
 */
package com.rentalix.giv;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GlyphPanelMouseListener extends MouseAdapter {

    private MapGlyph selectedGlyph = null;
    private MapTile selectedTile = null;
    private MapGlyphListener glyphListener = null;
    private MapTileListener tileListener = null;

    private void buildUI() {
    }

    private boolean firePopupTrigger(MouseEvent event) {
        return false;
    }


    MapGlyph getSelectedGlyph(){
        return selectedGlyph;
    }

    MapTile getSelectedTile(){
        return selectedTile;
    }

    void addGlyphListener (MapGlyphListener glyphListener){
        this.glyphListener = glyphListener;
    }

    void addTileListener  (MapTileListener tileListener ){
        this.tileListener = tileListener;
    }

    public void mousePressed(MouseEvent event) {
        firePopupTrigger(event);
    }

    public void mouseReleased(MouseEvent event) {

        Component component = event.getComponent();
        // The source component picks the branch, and a release on any other component leaves the
        // selection as it was.
        if (component instanceof MapGlyph) {

            MapGlyph tempGlyph = (MapGlyph) component;
            // The old flag is cleared before the new one is set, so only one glyph is painted as
            // selected, and releasing on the glyph that is already selected keeps it selected.
            if(selectedGlyph != null){
                selectedGlyph.mSelected = false;
                selectedGlyph.repaint();
            }

            // A previously selected tile is cleared too, and is no longer reported as selected.
            if(selectedTile != null){
                selectedTile.selected = false;
                selectedTile.repaint();
                selectedTile = null;
            }

            selectedGlyph = tempGlyph;

            selectedGlyph.mSelected = true;
            selectedGlyph.repaint();

            if (glyphListener != null ) {
                glyphListener.glyphSelected(selectedGlyph);
            }
        } else if (component instanceof MapTile) {

            MapTile tempTile = (MapTile) component;

            // Likewise a previously selected glyph is no longer reported as selected.
            if(selectedGlyph != null){
                selectedGlyph.mSelected = false;
                selectedGlyph.repaint();
                selectedGlyph = null;
            }

            if(selectedTile != null){
                selectedTile.selected = false;
                selectedTile.repaint();
            }

            selectedTile = tempTile;

            selectedTile.selected = true;
            selectedTile.repaint();

            if (tileListener != null ) {
                tileListener.tileSelected(tempTile);
            }
        }
    }

    public void mouseClicked(MouseEvent event) {
        firePopupTrigger(event);
        // Only an exact count of two launches. The release of the same click has already made the
        // component the selection.
        if(event.getClickCount() == 2) {
            Component component = event.getComponent();
            if (component instanceof MapGlyph) {
                if (glyphListener != null ) {
                    glyphListener.glyphLaunched((MapGlyph)component);
                }
            } else if (component instanceof MapTile) {
                if (tileListener != null ) {
                    tileListener.tileLaunched((MapTile)component);
                }
            }                
        }
    }
}
