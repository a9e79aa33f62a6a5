/*
 * Draws one interval as a coloured bar with an optional text label and a selection outline.
 * Colour, font, bar height, edge shapes and label rules come from an ElementStyle. The owner sets
 * the pixel width through setBarWidth, which runs adjust to place bar and label and resize the
 * component, and drops the cached outline polygon. paint then draws bar, label and selection
 * border from the offsets adjust stored. Logical start and stop are public so the owner can map
 * them to pixels.
 */
package com.rentalix.giv;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.util.Properties;

import javax.swing.JComponent;

public class MapGlyph extends JComponent {

    int mWidth;
    int mID;

    private String mLabel; //  name
    private Properties properties = null;

    public float     mStart;
    public float     mStop;

    /**
     * Pixel geometry set by adjust and read by the draw methods. The insets centre the narrower of
     * bar and label under the wider one. mLblTop is the label baseline and mBarTop the bar's top
     * edge.
     */
    int mBarWidth;
    int mBarHeight;
    int mBarInset;
    int mLblInset;
    int mBarTop;
    int mLblTop;

    boolean  mSelected;
    public   ElementType  mElementType = null;
    public   ElementStyle mElementStyle = null;
    private Polygon polygon = null;
    int mLblWidth;

    public MapGlyph(float start, float stop) {
        this("", start, stop);
    }

    public MapGlyph(String name, float start, float stop) {
        this(name, start, stop, new ElementStyle());
    }

    public MapGlyph(String name, float start, float stop, ElementStyle elementStyle) {
        // A null name becomes empty, and an empty label later adds no label row to the height.
        mLabel = name == null ? "" : name;
        mStart = start;
        mStop  = stop;
        mSelected = false;
        mElementStyle = elementStyle;
        // Label width and bar height are measured once here, so a style changed afterwards does
        // not change them.
        mLblWidth = mElementStyle.stringWidth(mLabel);
        mBarHeight = mElementStyle.barHeight();
    }

    public MapGlyph(String name, float start, float stop, ElementStyle elementStyle, ElementType elementType) {
        this(name, start, stop, elementStyle);
        mElementType = elementType;
    }


    /**
     * Uses the element type's name first, then the style's name, and returns an empty string
     * rather than null.
     */
    public String getElementType(){
        String type = null;
        if (mElementType != null) type = mElementType.getElementType();
        if (type == null) if (mElementStyle != null) type = mElementStyle.getStyleName();
        if (type == null) type = "";
        return type;
    }

    public Dimension getPreferredSize() {
        return getMinimumSize();
    }
    public Dimension getMinimumSize() {
        // Preferred and minimum size both equal the current size, so a layout keeps whatever size
        // adjust chose.
        return getSize();
    }
    public void paint(Graphics graphics){
        this.drawTheBar(graphics);
        this.drawTheLabel(graphics);
        this.drawSelectionBox(graphics);
    }
    public String getName() {
        return mLabel;
    }
    public String getLabel() {
        return mLabel;
    }
    public void setBarWidth(int width) {
        mBarWidth = width;
        // The polygon is reset because its points depend on the bar width and inset that adjust
        // has just changed.
        setSize(adjust());
        polygon = null;
    }

    public boolean hasPropertyPair(String key, String value) {
        if (properties == null) return false;
        // Compares ignoring case, and a missing key gives false.
        return value.equalsIgnoreCase((String)properties.get(key));
    }

    public String getStringProperty(String key){
        if (properties == null) return null;
        return (String)properties.get(key);
    }

    public void  putStringProperty(String key, String value) {
        if (properties == null) properties = new Properties();
        properties.put(key, value);
    }


    //
    // Computes bar and label placement and the resulting component size
    //
    private Dimension adjust() {

        // A hidden glyph keeps its old size and offsets.
        if (!isVisible()) return getSize();

        Dimension size = getSize();
        mBarInset = 0;
        mLblInset = 0;

        //
        //  a zero-width bar is widened to one pixel
        //
        if (mBarWidth == 0) mBarWidth = 1;
        int compositeWidth  = mBarWidth;
        int compositeHeight = mBarHeight;
        mLblTop  = mElementStyle.getAscent();
        // By default the label sits above the bar, so the bar starts one label height down unless
        // the label is empty. With the label below, the bar is at the top and the baseline is one
        // ascent below the bar.
        mBarTop  = mLabel.equals("")? 0: mElementStyle.labelHeight();
        if (mElementStyle.labelPosition() == ElementStyle.kLabelBelowBar) {
            mLblTop  = mBarHeight + mElementStyle.getAscent();
            mBarTop  = 0;
        }
        switch(mElementStyle.labelDisplay()) {
            case  ElementStyle.kDrawLabelWhenBarIsBigger:
                // If the bar is too narrow, the label is dropped, the bar moves to the top, and
                // the height is the bar height alone.
                if (mBarWidth<mLblWidth) {
                    mBarTop=0;
                    break;
                }
                //  label fits: fall through
            case  ElementStyle.kAlwaysDrawLabel:
                if (mLblWidth > mBarWidth) {
                    mLblInset = 0;
                    // Example: a 60 px label over a 20 px bar gives a bar inset of 20 and a width
                    // of 60. A 100 px bar with the same label gives a label inset of 20.
                    mBarInset = (mLblWidth-mBarWidth)>>1;
                    compositeWidth = mLblWidth;
                } else {
                    mLblInset = (mBarWidth-mLblWidth)>>1;
                }
                compositeHeight += (mLabel.equals("")? 0: mElementStyle.labelHeight());
                break;
            case  ElementStyle.kNeverDrawLabel:
                mBarTop=0;
                break;
            default:
                break;
        }
        size.width  = compositeWidth;
        size.height = compositeHeight;
        setSize(size);
        return size;
    }
    private void drawTheBar (Graphics graphics){
        if(mBarHeight <= 0){
            return;
        }
        graphics.setColor(mElementStyle.getColor());

        int    startEdge = mElementStyle.getStartEdgeStyle();
        int    stopEdge = mElementStyle.getStopEdgeStyle();
        // The polygon is used only when at least one end is shaped and the bar is wider than two
        // bar heights, or one bar height if either end is blunt. Otherwise a plain rectangle is
        // filled.
        int    compositeWidth = mBarHeight * 2;
        if(startEdge == ElementStyle.kBluntEdge || stopEdge == ElementStyle.kBluntEdge){
            compositeWidth = mBarHeight;
        }

        if(mBarWidth > compositeWidth &&
           (startEdge != ElementStyle.kBluntEdge ||
            stopEdge  != ElementStyle.kBluntEdge)){

            // Built once and reused until setBarWidth clears it. Start points run bottom to top on
            // the left and stop points top to bottom on the right, and each shaped end spans one
            // bar height across.
            if (polygon == null) {
                polygon = new Polygon();
                switch (startEdge) {
                case ElementStyle.kBluntEdge:
                    polygon.addPoint(mBarInset, mBarTop+mBarHeight);
                    polygon.addPoint(mBarInset, mBarTop);
                    break;
                case ElementStyle.kChiselTop:
                    polygon.addPoint(mBarInset+mBarHeight, mBarTop+mBarHeight);
                    polygon.addPoint(mBarInset, mBarTop);
                    break;
                case ElementStyle.kPoint:
                    polygon.addPoint(mBarInset+mBarHeight, mBarTop+mBarHeight);
                    polygon.addPoint(mBarInset, mBarTop+mBarHeight/2);
                    polygon.addPoint(mBarInset+mBarHeight, mBarTop);
                    break;

                case ElementStyle.kChiselBottom:
                    polygon.addPoint(mBarInset, mBarTop+mBarHeight);
                    polygon.addPoint(mBarInset+mBarHeight, mBarTop);
                    break;
                case ElementStyle.kTail:
                    polygon.addPoint(mBarInset, mBarTop+mBarHeight);
                    polygon.addPoint(mBarInset+mBarHeight, mBarTop+mBarHeight/2);
                    polygon.addPoint(mBarInset, mBarTop);
                    break;
                }

                switch(stopEdge) {
                case ElementStyle.kBluntEdge:
                    polygon.addPoint(mBarInset+mBarWidth, mBarTop);
                    polygon.addPoint(mBarInset+mBarWidth, mBarTop+mBarHeight);
                    break;
                case ElementStyle.kChiselTop:
                    polygon.addPoint(mBarInset+mBarWidth, mBarTop);
                    polygon.addPoint(mBarInset+mBarWidth-mBarHeight, mBarTop+mBarHeight);
                    break;
                case ElementStyle.kPoint:
                    polygon.addPoint(mBarInset+mBarWidth-mBarHeight, mBarTop);
                    polygon.addPoint(mBarInset+mBarWidth, mBarTop+mBarHeight/2);
                    polygon.addPoint(mBarInset+mBarWidth-mBarHeight, mBarTop+mBarHeight);
                    break;
                case ElementStyle.kChiselBottom:
                    polygon.addPoint(mBarInset+mBarWidth-mBarHeight, mBarTop);
                    polygon.addPoint(mBarInset+mBarWidth, mBarTop+mBarHeight);
                    break;
                case ElementStyle.kTail:
                    polygon.addPoint(mBarInset+mBarWidth, mBarTop);
                    polygon.addPoint(mBarInset+mBarWidth-mBarHeight, mBarTop+mBarHeight/2);
                    polygon.addPoint(mBarInset+mBarWidth, mBarTop+mBarHeight);
                    break;

                }
            }
            graphics.fillPolygon(polygon);

        } else {
            graphics.fillRect(mBarInset, mBarTop, mBarWidth, mBarHeight);
            // The bevelled border needs more than 2 px each way. It is drawn raised normally and
            // sunken when the glyph is selected.
            if (mBarWidth > 2 && mBarHeight > 2) {
                graphics.draw3DRect(mBarInset, mBarTop,
                                    mBarWidth-1, mBarHeight-1, !mSelected);
            }
        }
    }

    private void drawTheLabel(Graphics graphics){
        // Makes the same label decision as adjust, so the label is drawn only where adjust left
        // room for it.
        switch(mElementStyle.labelDisplay()) {
            case  ElementStyle.kDrawLabelWhenBarIsBigger:
                if (mBarWidth < mLblWidth)
                break;
                //  label fits: fall through
            case  ElementStyle.kAlwaysDrawLabel:
            graphics.setFont(mElementStyle.getFont());
            graphics.setColor(Color.black);
            if (!mLabel.equals("")) {
                graphics.drawString(mLabel, mLblInset, mLblTop);
            }
            break;
            default:
            break;
        }
    }

    private void drawSelectionBox(Graphics g) {
        if(mSelected){
            g.setColor(Color.black);
            Dimension  size = getSize();
            // Subtracting one from width and height keeps the outline inside the component bounds.
            g.drawRect(0, 0, size.width-1, size.height-1);
        }
    }
}
