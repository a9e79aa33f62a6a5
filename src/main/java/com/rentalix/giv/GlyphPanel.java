/*
 * Maps a logical extent onto a pixel width so child glyphs and tiles line up on one horizontal
 * axis. setPanelWidth computes the pixels-per-unit scale from the stored extent, places each
 * visible glyph by its start and stop, and passes the same origin and scale to each visible nested
 * tile. The MosaicLayout handles vertical placement, and the width is always forced to the last
 * one set.
 */
package com.rentalix.giv;

import java.awt.Component;
import java.awt.Dimension;

class GlyphPanel extends MapTile {

    private int mPanelWidth = 0;
    private double mMinExtent;
    private double mMaxExtent;
    /**
     * Pixels per logical unit; it is recomputed only in setPanelWidth, so a new extent takes
     * effect at the next width change.
     */
    private double mHScale;
    //
    //  A hidden panel keeps its width but reports zero height.
    //
    boolean hidden = false;

    GlyphPanel() {
        this(0);
    }
    GlyphPanel(int buoyancy) {
        // The default logical range is 0 to 1000.
        this(buoyancy, 0.0, 1000.0);
    }
    GlyphPanel(int buoyancy, double min, double max) {
        setLayout(new MosaicLayout(buoyancy));
        setExtent(min, max);
    }
    public Dimension getPreferredSize() {
        Dimension size;
        if (hidden) {
            size = new Dimension(mPanelWidth,0);
        } else {
            size = getLayout().preferredLayoutSize(this);
            size.width = mPanelWidth;
        }
        return size;
    }
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
    public void setVisible (boolean visible) {
        hidden = ! visible;
        if (visible) {
            // Re-applies the stored width so that children skipped while the panel was hidden get
            // repositioned.
            setPanelWidth(mPanelWidth);
        }
    }
    public boolean isVisible() { return !hidden; }

    void setExtent(double min, double max) {
        // Arguments may come in either order: setExtent(500, 100) stores min 100 and max 500.
        mMinExtent = (min < max)? min: max;
        mMaxExtent = (max > min)? max: min;
    }
    void setPanelWidth(int newWidth) {
        mPanelWidth = newWidth;
        mHScale = (double)mPanelWidth / (mMaxExtent - mMinExtent);
        if (hidden) return;
        for (int count=0; count<getComponentCount(); ++count) {
            Component component = getComponent(count);
            if (! component.isVisible()) continue;
            if (component instanceof MapTile) {
                ((MapTile)component).adjustSize(mMinExtent, mHScale);
            } else if (component instanceof MapGlyph) {
                MapGlyph glyph = (MapGlyph) component;
                // Example: an extent of 0 to 1000 on 200 pixels gives a scale of 0.2, so a glyph
                // from 100 to 350 starts at 20, stops at 70 and is 51 wide, stop inclusive.
                // Subtracting the bar inset keeps the bar at start when a wider label is centred
                // over it.
                int start = (int)((glyph.mStart-mMinExtent)*mHScale);
                int stop  = (int)((glyph.mStop -mMinExtent)*mHScale);
                int width = stop - start + 1;
                glyph.setBarWidth(width);
                int inset =  glyph.mBarInset;
                glyph.setLocation(start-inset, 0);
            }
        }
    }
}
