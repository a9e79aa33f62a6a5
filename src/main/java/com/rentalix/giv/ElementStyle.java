package com.rentalix.giv;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
 * Style descriptor for an Element.
 *
 * <p>An ElementStyle is reusable.  A given ElementStyle can be
 * used to draw an arbitrary number of Elements in a panel.
 *
 */
public class ElementStyle {

    /**
     * Label display modes; the parser maps 0/1/2 or Always/Bigger/Never onto these.
     */
    public static final short kAlwaysDrawLabel = 0;
    public static final short kDrawLabelWhenBarIsBigger = 1;
    public static final short kNeverDrawLabel = 2;

    /**
     * Label placement relative to the bar; the parser maps 0/1 or Below/Above onto these.
     */
    public static final short kLabelBelowBar = 0;
    public static final short kLabelAboveBar = 1;

    /**
     * Edge shapes for the start and stop ends of a bar.
     */
    public static final int kBluntEdge = 0;
    public static final int kChiselTop    = 1;
    public static final int kPoint        = 2;
    public static final int kChiselBottom = 3;
    public static final int kTail         = 4;

    // Label drawing item descriptor information
    private FontMetrics mFontMetrics;   // Description of the labels

    // Drawing options
    private int mBarHeight;          // Overall height of everything
    private int mLblDisplay;       // When to draw the label
    private int mLblPosition;       // Text drawing position
    private int mLblContent;       // Text content
    private int mLblTxtPtSize;

    private int startEdgeStyle;
    private int stopEdgeStyle;

    private int mTrmPosition;      // Text position

    private int mTrmTxtHeight;     // String display height options
    private int mDscContent;       // Descriptor information to be displayed
    private String styleName;      // one time reference name
    private int mBorder;              // Border width
    private Color mColor;             // color

    /**
     * MapElementStyle
     *
     * @param name User provided name of the ElementStyle.
     */
    public ElementStyle( String name ) {
        this();
        this.styleName = name;
    }

    /**
     * MapElementStyle.
     * The label font metrics are computed by the Finish method,
     * which is called by the setters that affect the label font.
     */
    public ElementStyle() {

        // Default values
        setColor( Color.black );
        setStartEdgeStyle(ElementStyle.kBluntEdge);
        setStopEdgeStyle(ElementStyle.kBluntEdge);
        // barHeight and labelSize each call Finish, so mFontMetrics exists before any label query.
        barHeight(10);
        labelSize(10);
        labelDisplay(ElementStyle.kAlwaysDrawLabel);
        labelPosition(ElementStyle.kLabelBelowBar);
        // Label and descriptor content use plain integers here, with no named constants.
        labelContent(2);
        descriptorContent(7);
        border(2);

    }

    /**
     * setStyleName.
     *
     * @param name User provided name for this mapElementStyle, or shall we
     *             say a handle for this object.
     */
    public void setStyleName(String name) {
        styleName = name;
    }

    /**
     */
    public String getStyleName() {
        return(styleName);
    }

    /**
     */
    public void setStartEdgeStyle(int style) {
        startEdgeStyle = style;
    }

    /**
     */
    public int getStartEdgeStyle() {
        return(startEdgeStyle);
    }

    /**
     */
    public void setStopEdgeStyle(int style) {
        stopEdgeStyle = style;
    }

    /**
     */
    public int getStopEdgeStyle() {
        return(stopEdgeStyle);
    }

    /**
     *
     * @param color Java <code>Color<code> to use when drawing
     *	this ElementStyle
     */
    public void setColor(Color color) {
        mColor = color;
    }

    /**
     *
     * @return The Java <code>Color<code> to use when drawing
     *	this ElementStyle
     */
    public Color getColor() {
        return(mColor);
    }

    /**
     */
    public void barHeight(int height) {
        mBarHeight = height;
        // Font metrics are rebuilt even though the bar height does not change the font.
        Finish();
    }

    /**
     */
    public int barHeight() {
        return(mBarHeight);
    }

    /**
     */
    public void labelDisplay(int options) {
        mLblDisplay = options;

    }

    /**
     */
    public int labelDisplay() {
        return(mLblDisplay);
    }

    /**
     */
    public void labelContent(int options) {
        mLblContent = options;
    }

    /**
     */
    public int labelContent() {
        return(mLblContent);
    }

    /**
     * labelPosition.
     *
     * @return labelPosition as kLabelBelowBar (0) or
     *	<code>kLabelAboveBar</code> (1)
     */
    public int labelPosition() {
        return(mLblPosition);
    }

    /**
     * labelPosition.
     * Valid parameters are <code>kLabelBelowBar</code> (0) or
     * <code>kLabelAboveBar</code> (1).
     *
     * @param position Descriptor for the label position.
     */
    public void labelPosition(int position) {
        mLblPosition = position;
        // Finish runs again here although the position does not change the font.
        Finish(); // recomputes the font metrics
    }

    /**
     *
     * @return The default pixel height for the text
     */
    public int labelSize() {
        return(mLblTxtPtSize);
    }

    /**
     *
     * @param ptSize The default pixel height for the text
     */
    public void labelSize(int ptSize) {
        mLblTxtPtSize = ptSize;
        // The font size changes the metrics, so Finish must run before labelHeight or stringWidth
        // is used.
        Finish(); // recomputes the font metrics
    }

    /**
     *
     * @param options Descriptor for the information to be
     *	displayed as the descriptor.
     */
    public void descriptorContent(int options) {
        mDscContent = options;
    }

    /**
     *
     * @return Descriptor for the information to be
     *	displayed as the descriptor.
     */
    public int descriptorContent() {
        return(mDscContent);
    }

    /**
     *
     * @param size Border height/width
     */

    public void border(int size) {
        mBorder = size;
    }

    /**
     * border.
     * This value is used to provide a textless border above and around the
     * area to reserved for placing the color key.
     *
     */

    public int border() {
        return(mBorder);
    }

    public int labelHeight() {
        // Depends on Finish having run; the constructor guarantees this through labelSize.
        return(mFontMetrics.getHeight());
    }

    /**
     *
     * @param s The string for which we need pixel width information.
     *
     */

    public int stringWidth(String s) { // GetStringWidth
        return(mFontMetrics.stringWidth(s));
    }

    public Font getFont() {
        return(mFontMetrics.getFont());
    }

    public int getAscent() {
        return(mFontMetrics.getAscent());
    }

    /**
     * Builds a plain font at mLblTxtPtSize and caches its metrics; every label measurement reads
     * from this cache.
     */
    protected void Finish() {

        // Create a font at the label size and determine its metrics
        Font tmpFont = new Font( "default", Font.PLAIN, mLblTxtPtSize );
        // Uses the default toolkit, so it needs a graphics environment to be available.
        mFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics( tmpFont );

    }

}
