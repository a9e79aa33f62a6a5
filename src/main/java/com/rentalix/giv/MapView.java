package com.rentalix.giv;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Stacks its MapPanels top to bottom, zooms them to a width in pixels and keeps one selection
 * across all their glyphs and tiles.
 */
public class MapView extends JComponent {

    /**
     * One listener is shared by every panel, so a selection in one panel replaces that in another.
     */
    private final GlyphPanelMouseListener mouseListener = new GlyphPanelMouseListener();
    private int minExtent = 0;
    private int maxExtent = 1000;
    private int zoomWidth = 0;

    public MapView() {
        setLayout(new ColumnLayout());
    }

    public void setExtent(int min, int max) {
        minExtent = min;
        maxExtent = max;
    }

    public int getMinExtent() {
        return minExtent;
    }

    public int getMaxExtent() {
        return maxExtent;
    }

    /**
     * Only MapPanels may be added; setPanelWidth casts every component to MapPanel.
     */
    public void add(MapPanel panel) {
        panel.setMouseAdapter(mouseListener);
        super.add(panel);
    }

    /**
     * A width of 0, asked for before the viewport is laid out, fits the panels to the viewport's
     * width once it has one.
     */
    public void zoom(int width) {
        zoomWidth = width;
        // A width of 0 leaves the panel widths alone until doLayout finds the viewport's width.
        if (width > 0) setPanelWidth(width);
        invalidate();
    }

    public void doLayout() {
        // Runs once the viewport has a width and no zoom has been given. After that zoomWidth is
        // positive and this is skipped.
        if (zoomWidth <= 0 && getParent().getWidth() > 0) {
            zoomWidth = getParent().getWidth();
            setPanelWidth(zoomWidth);
            // The viewport sized this view before its panels had a width, so it must look again.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    revalidate();
                }
            });
        }
        super.doLayout();
    }

    private void setPanelWidth(int width) {
        for (int i = 0; i < getComponentCount(); i++) {
            ((MapPanel) getComponent(i)).setPanelWidth(width);
        }
    }

    public MapGlyph getSelectedGlyph() {
        return mouseListener.getSelectedGlyph();
    }

    public MapTile getSelectedTile() {
        return mouseListener.getSelectedTile();
    }

    public void addGlyphListener(MapGlyphListener listener) {
        mouseListener.addGlyphListener(listener);
    }

    public void addTileListener(MapTileListener listener) {
        mouseListener.addTileListener(listener);
    }
}
