package com.rentalix.giv;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Keeps each component at the x and width its sequence positions gave it and puts it in a row
 * chosen by buoyancy:
 * 0 Floating and 1 Sinking put it in the first row where it overlaps nothing, 2 TopDown and
 * 3 BottomUp in the last row if it lies right of everything there, 4 StackUp and 5 StackDown in a
 * row of its own, 6 Collapsed all in one row. Sinking, BottomUp and StackUp count rows from the
 * bottom. hGap is the least room between neighbours in a row, vGap the room between rows.
 */
public class MosaicLayout implements LayoutManager {

    int buoyancy;
    int hGap;
    int vGap;

    public MosaicLayout(int buoyancy) {
        this(buoyancy, 0, 0);
    }

    public MosaicLayout(int buoyancy, int hGap, int vGap) {
        this.buoyancy = buoyancy;
        this.hGap = hGap;
        this.vGap = vGap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container target) {
        return place(target, false);
    }

    public Dimension minimumLayoutSize(Container target) {
        return place(target, false);
    }

    public void layoutContainer(Container target) {
        place(target, true);
    }

    private Dimension place(Container target, boolean move) {
        Insets insets = target.getInsets();
        Vector comps = new Vector();
        for (int i = 0; i < target.getComponentCount(); i++) {
            if (target.getComponent(i).isVisible()) comps.addElement(target.getComponent(i));
        }
        // Floating and Sinking need left-to-right order for first-fit rows; the other buoyancies
        // keep the order the components were added in.
        if (buoyancy < 2) {
            Collections.sort(comps, new Comparator() {
                public int compare(Object a, Object b) {
                    // x is never changed here; components must already be placed on the axis, as
                    // MapTile.adjustSize does.
                    return ((Component) a).getX() - ((Component) b).getX();
                }
            });
        }
        int n = comps.size();
        int[] row = new int[n];
        int[] right = new int[n];
        int[] height = new int[n];
        int rows = 0;
        int width = 0;
        for (int i = 0; i < n; i++) {
            Component comp = (Component) comps.elementAt(i);
            int x = comp.getX();
            int r;
            if (buoyancy < 2) {
                r = 0;
                while (r < rows && x < right[r] + hGap) r++;
            } else if (buoyancy < 4) {
                // Only the newest row is tried; anything overlapping it opens a new row, so the
                // order is kept from one row to the next.
                r = (rows > 0 && x >= right[rows - 1] + hGap) ? rows - 1 : rows;
            } else if (buoyancy < 6) {
                r = rows;
            } else {
                // Collapsed puts everything in row 0, overlaps included.
                r = 0;
            }
            // A new row starts with this component's right edge.
            if (r == rows) {
                rows++;
                right[r] = x + comp.getWidth();
            }
            right[r] = Math.max(right[r], x + comp.getWidth());
            height[r] = Math.max(height[r], comp.getPreferredSize().height);
            row[i] = r;
            width = Math.max(width, x + comp.getWidth());
        }
        // For Sinking, BottomUp and StackUp row 0 is laid out at the bottom.
        boolean up = buoyancy == 1 || buoyancy == 3 || buoyancy == 4;
        int[] top = new int[rows];
        int y = insets.top;
        for (int k = 0; k < rows; k++) {
            // Rows are stacked top down; counting from the bottom, the last row gets the top y.
            int r = up ? rows - 1 - k : k;
            top[r] = y;
            y += height[r] + vGap;
        }
        if (move) {
            for (int i = 0; i < n; i++) {
                Component comp = (Component) comps.elementAt(i);
                int h = comp.getPreferredSize().height;
                // Rows counted from the bottom hold their components on the row's floor.
                int offset = up ? height[row[i]] - h : 0;
                comp.setBounds(comp.getX(), top[row[i]] + offset, comp.getWidth(), h);
            }
        }
        // There is no gap after the last row; with no rows the height is just the insets.
        if (rows > 0) y -= vGap;
        // The width is the rightmost edge, not the insets plus contents, since x already includes
        // any left inset.
        return new Dimension(width + insets.left + insets.right, y + insets.bottom);
    }
}
