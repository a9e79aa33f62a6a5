/*
 * Callbacks for a glyph being selected or double-clicked.
 */
package com.rentalix.giv;

public interface MapGlyphListener {
    public void glyphSelected(MapGlyph selected);
    public void glyphLaunched(MapGlyph selected);
}
