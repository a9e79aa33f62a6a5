package com.rentalix.giv;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Column header of the map: ticks and values over the extent, spread across its width as the
 * panels spread the same extent, and a mark at the value under a chosen x.
 */
public class MapRuler extends JComponent {

    public static Color rulerColor = new Color(0xEE, 0xEE, 0xDD);

    private static final int kHeight = 26;
    private static final int kMajorTick = 8;
    /**
     * Minor ticks are half the height of major ones.
     */
    private static final int kMinorTick = 4;
    private static final int[] kSteps = {1, 2, 5};

    private int minExtent = 0;
    private int maxExtent = 1000;
    /**
     * Integer.MIN_VALUE means no mark.
     */
    private int markX = Integer.MIN_VALUE;

    public MapRuler() {
        setFont(new Font("SansSerif", Font.PLAIN, 9));
        setFocusable(true);
        setPreferredWidth(0);
    }

    public void setPreferredWidth(int width) {
        setPreferredSize(new Dimension(width, kHeight));
        revalidate();
    }

    public void setExtent(int min, int max) {
        minExtent = min;
        maxExtent = max;
        repaint();
    }

    /**
     * Marks the value under x; Integer.MIN_VALUE clears the mark.
     */
    public void showValueAt(int x) {
        markX = x;
        repaint();
    }

    public int getMajorTickHeight() {
        return kMajorTick;
    }

    /** The position whose span on the axis holds x. */
    private int valueAt(int x) {
        // Floor keeps a pixel inside the span of its position. Over 0..1000 in 500 pixels the
        // scale is 0.5, so x 0 and x 1 both give 0, and x 3 gives 6.
        return minExtent + (int) Math.floor(x / scale());
    }

    private double scale() {
        return (double) getWidth() / (maxExtent - minExtent);
    }

    public void paintComponent(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        g.setColor(rulerColor);
        g.fillRect(0, 0, w, h);
        double scale = scale();
        // Majors at 1, 2 or 5 times a power of ten, at least 60 pixels apart.
        int step = 1;
        // The sequence runs 1, 2, 5, 10, 20, 50, ... It stops at the first step 60 pixels wide, or
        // once the step reaches the extent. At scale 0.6 that step is 100, since 100 * 0.6 = 60.
        for (int k = 0; step * scale < 60 && step < maxExtent - minExtent; k++) {
            step = kSteps[k % 3] * (int) Math.pow(10, k / 3);
        }
        // Five minors for steps of 5, 10, 50, ...; two for 2, 20, ... A step of 1 gives 0 here, so
        // the next line makes it 1.
        int minor = (step % 5 == 0) ? step / 5 : step / 2;
        if (minor == 0) minor = step;
        g.setColor(Color.black);
        // The first multiple of minor not below minExtent: min 13 with minor 10 gives 20, min -13
        // gives -10.
        int first = (int) Math.ceil((double) minExtent / minor) * minor;
        for (int v = first; v <= maxExtent; v += minor) {
            int x = (int) ((v - minExtent) * scale);
            if (v % step == 0) {
                g.drawLine(x, h - kMajorTick, x, h);
                g.drawString(Integer.toString(v), x + 2, h - kMajorTick - 2);
            } else {
                g.drawLine(x, h - kMinorTick, x, h);
            }
        }
        g.drawLine(0, h - 1, w, h - 1);
        if (markX != Integer.MIN_VALUE) {
            String value = Integer.toString(valueAt(markX));
            int tw = g.getFontMetrics().stringWidth(value);
            g.setColor(Color.white);
            // The white box behind the value keeps ticks and labels from showing through it.
            g.fillRect(markX + 1, 0, tw + 4, h - kMajorTick);
            g.setColor(Color.red);
            g.drawLine(markX, 0, markX, h);
            g.drawString(value, markX + 3, h - kMajorTick - 2);
        }
    }
}
