/*
 * Wraps a GlyphPanel in a border layout, with an optional checkbox title above it that shows or
 * hides the glyphs. Tiles and glyphs added here get the current mouse adapter and go into the
 * glyph panel. Extent, width and layout settings are passed straight through. The wallpaper colour
 * is painted before the children.
 */
package com.rentalix.giv;

import com.rentalix.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;

import javax.swing.JCheckBox;

/**
 * A container that displays intervals along a logical
 * axis in a glyph panel, with an optional title checkbox
 * that shows or hides the glyphs.
 *
 */

public class MapPanel extends Container {

        Color color            = Color.lightGray;
        private final JCheckBox  panelTitleChbx  = new JCheckBox();
        private final GlyphPanel glyphPanel      = new GlyphPanel();
        /**
         * Attached to each tile or glyph when it is added, so setMouseAdapter must come before the
         * adds for them to receive it.
         */
        private MouseAdapter    mouseAdapter    = null;

        private int hGap = 0;
        private int vGap = 0;


    public MapPanel() {
        this.setLayout(new BorderLayout());
        this.add(glyphPanel, BorderLayout.CENTER);
            // Starts checked, to match the glyph panel's default of visible.
            panelTitleChbx.setSelected(true);
        wireUI();
    }

    public Dimension getPreferredSize() {
        return getLayout().preferredLayoutSize(this);
    }

        public void paint (Graphics g) {
                Util.paintWallpaper(this, g, color);
                super.paint(g);
        }

        public void setTitle (String title) {
                // A null or empty title adds no checkbox, and then the glyphs have no toggle.
                if (title != null && title.length()>0) {
                        panelTitleChbx.setText(title);
                        this.add(panelTitleChbx, BorderLayout.NORTH);
                }
        }

        public void setMouseAdapter (MouseAdapter mouseAdapter) {
                this.mouseAdapter = mouseAdapter;
        }

        public void setWallpaper(Color color) {
                this.color = color;
                // The checkbox gets the same colour so it blends with the wallpaper.
                panelTitleChbx.setBackground(color);
        }

        public void add(MapTile tile) {
                tile.addMouseListener(mouseAdapter);
                glyphPanel.add(tile);
        }

        public void add(MapGlyph glyph) {
                glyph.addMouseListener(mouseAdapter);
                glyphPanel.add(glyph);
        }

        private void wireUI () {
                panelTitleChbx.addItemListener(new ItemListener(){
                    public void itemStateChanged(ItemEvent e){
                        if(e.getStateChange() == ItemEvent.SELECTED){
                        glyphPanel.setVisible(true);
                        } else {
                        glyphPanel.setVisible(false);
                        }
                        // Invalidating the glyph panel and validating the parent makes the
                        // enclosing layout read the zero or restored height. The panel must have a
                        // parent when the box is toggled.
                        glyphPanel.invalidate();
                        MapPanel.this.getParent().validate();
                    }
                });
        }

    /**
     * Sets how glyphs are placed within their tile.
     * If you care, see MosaicLayout.
     */
    public void setBuoyancy (int buoyancy, int hGap, int vGap) {
        // These gaps apply only to this layout and are not stored for the string forms.
        glyphPanel.setLayout(new MosaicLayout(buoyancy, hGap, vGap));
            }

    /**
     * Sets how glyphs are placed within their tile.
     * If you care, see MosaicLayout.
     */
    public void setBuoyancy (String buoyancy) {
        setBuoyancy(buoyancy, this.hGap, this.vGap);
            }

    /**
     * Sets how glyphs are placed within their tile.
     * If you care, see MosaicLayout.
     */
    public void setBuoyancy (String buoyancy, int hGap, int vGap) {
        this.hGap = hGap; this.vGap = vGap;
        int b = 0;
        // Names map to MosaicLayout codes 0 to 6, and an unrecognised name gives 0. The gaps are
        // kept for the one-argument form.
        if      (buoyancy.equals("Floating"))    { b = 0; }
        else if (buoyancy.equalsIgnoreCase("Sinking"))     { b = 1; }
        else if (buoyancy.equalsIgnoreCase("TopDown"))     { b = 2; }
        else if (buoyancy.equalsIgnoreCase("BottomUp"))    { b = 3; }
        else if (buoyancy.equalsIgnoreCase("StackUp"))     { b = 4; }
        else if (buoyancy.equalsIgnoreCase("StackDown"))   { b = 5; }
        else if (buoyancy.equalsIgnoreCase("Collapsed"))   { b = 6; }
        glyphPanel.setLayout(new MosaicLayout(b, hGap, vGap));
    }

    public void setExtent(double min, double max) {
        glyphPanel.setExtent(min, max);
    }

    void setPanelWidth(int newWidth) {
        glyphPanel.setPanelWidth(newWidth);
    }
}
