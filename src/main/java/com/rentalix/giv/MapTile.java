package com.rentalix.giv;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.util.Arrays;

import javax.swing.JComponent;

/**
 * Groups glyphs and tiles under a label and an optional background, laid out by a MosaicLayout.
 * A mouse listener added to a tile also reaches every glyph and tile inside it, once.
 */
public class MapTile extends JComponent {

    /**
     * The index of each name is the buoyancy code MosaicLayout takes, so the order must match its
     * codes 0 to 6.
     */
    static final String[] BUOYANCIES =
        {"Floating", "Sinking", "TopDown", "BottomUp", "StackUp", "StackDown", "Collapsed"};

    boolean selected = false;
    private Color bkgColor = null;

    public MapTile() {
        this("Floating", 0, 0);
    }

    public MapTile(String buoyancy, int hGap, int vGap) {
        setBuoyancy(buoyancy, hGap, vGap);
    }

    /**
     * Unknown names fall back to Floating, as in MapPanel.
     */
    public void setBuoyancy(String buoyancy, int hGap, int vGap) {
        // An unmatched name leaves 0, Floating. Matching ignores case.
        int b = 0;
        for (int i = 0; i < BUOYANCIES.length; i++) {
            if (BUOYANCIES[i].equalsIgnoreCase(buoyancy)) b = i;
        }
        setLayout(new MosaicLayout(b, hGap, vGap));
    }

    public void setLabel(String label) {
        setName(label);
    }

    public void setBkgColor(Color color) {
        bkgColor = color;
    }

    public synchronized void addMouseListener(MouseListener listener) {
        // Parsers may add the same tile, with the same listener, more than once.
        if (Arrays.asList(getMouseListeners()).contains(listener)) return;
        super.addMouseListener(listener);
        // Children already added get the listener now; children added later get it in addImpl.
        for (int i = 0; i < getComponentCount(); i++) {
            // A child tile's own addMouseListener passes the listener on again, so it reaches
            // nested contents at every depth.
            reach(getComponent(i), listener);
        }
    }

    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
        MouseListener[] listeners = getMouseListeners();
        for (int i = 0; i < listeners.length; i++) {
            reach(comp, listeners[i]);
        }
    }

    private static void reach(Component comp, MouseListener listener) {
        // The check keeps a listener from being added twice when the same child is reached more
        // than once.
        if (!Arrays.asList(comp.getMouseListeners()).contains(listener)) {
            comp.addMouseListener(listener);
        }
    }

    /**
     * Places the contents on the axis (x = (position - minExtent) * hScale, as GlyphPanel does)
     * and makes the tile span them; the tile's layout then sets the heights and rows.
     */
    void adjustSize(double minExtent, double hScale) {
        // These start reversed; if nothing is visible they stay reversed and reset to 0 below.
        int left = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        for (int count = 0; count < getComponentCount(); ++count) {
            Component component = getComponent(count);
            if (!component.isVisible()) continue;
            if (component instanceof MapTile) {
                ((MapTile) component).adjustSize(minExtent, hScale);
            } else if (component instanceof MapGlyph) {
                MapGlyph glyph = (MapGlyph) component;
                // With minExtent 100 and hScale 0.5, mStart 120 and mStop 160 give start 10 and
                // stop 30, a bar 21 pixels wide.
                int start = (int) ((glyph.mStart - minExtent) * hScale);
                int stop = (int) ((glyph.mStop - minExtent) * hScale);
                glyph.setBarWidth(stop - start + 1);
                // The glyph sits mBarInset left of its bar, so the bar itself starts at start.
                glyph.setLocation(start - glyph.mBarInset, 0);
            }
            left = Math.min(left, component.getX());
            right = Math.max(right, component.getX() + component.getWidth());
        }
        if (left > right) left = right = 0;
        // Contents were placed on the panel's axis; they move to the tile's own coordinates.
        for (int count = 0; count < getComponentCount(); ++count) {
            Component component = getComponent(count);
            // Every component moves, hidden ones too; with nothing visible left is 0 and nothing
            // moves.
            component.setLocation(component.getX() - left, component.getY());
        }
        // Width spans the visible contents; the height is what the MosaicLayout asks for.
        setBounds(left, getY(), right - left, getPreferredSize().height);
    }

    public void paint(Graphics g) {
        if (bkgColor != null) {
            g.setColor(bkgColor);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        super.paint(g);
        // The outline is drawn after the children so it stays on top of them.
        if (selected) {
            g.setColor(Color.black);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }
}
