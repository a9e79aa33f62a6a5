package com.rentalix.sa.structure;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

/***
 *  Draws a histogram expressed in an array of doubles.
 ***/
public class GraphCanvas extends JComponent implements PropertyChangeListener {

  protected PropertyChangeSupport pcs =
    new PropertyChangeSupport(this);
  /**
   * The parent is looked up lazily on the first mouse move and cast to GraphPanel, so this canvas
   * must sit directly inside a GraphPanel.
   */
  GraphPanel mGraphPanel = null;
  double[] mGraphData;
  int mNumOfPoints;
  int mSelectFrom;
  int mSelectTo;
  int mHitPosition;
  double mVmax;
  double mVmin;
  double mMax;
  double mMin;
  double mGraphMax;
  double mGraphMin;
  double mHscale;
  double mVscale;
  double mCutoff;
  Color mColor;
  Dimension offDimension;
  Image offImage;
  Graphics offGraphics;
  /**
   * This one array is reused and passed as the new value of every selection event; listeners see
   * it change later unless they copy it.
   */
  final int[] selectionRange = new int[2];

  /**
   * Constructor
   */
  public GraphCanvas() {
    mNumOfPoints = 0;
    mSelectFrom = 0;
    mSelectTo = 0;
    setCutoff(0.0d);
    setPenColor(Color.blue);
    mGraphMax = Double.POSITIVE_INFINITY;
    mGraphMin = Double.NEGATIVE_INFINITY;
    wireUI();
  }

  private void wireUI() {
    addMouseMotionListener(new MouseMotionAdapter() {
      @Override
      public void mouseMoved(MouseEvent e) {
        if (mGraphData == null) {
          return;
        }
        if (mGraphPanel == null) {
          mGraphPanel = (GraphPanel) getParent();
        }
        // The pixel-to-index mapping matches setHscale; mHscale stays 0 until the first paint, so
        // until then this division gives Infinity or NaN.
        int index = (int) Math.floor(e.getX() / mHscale);
        double value = 0d;
        if (index >= 0 && index < mNumOfPoints) {
          value = mGraphData[index];
        }
        // The reported position is 1-based; an index outside the data reports the value 0.
        mGraphPanel.reportPosition(index+1, value);
      }
      @Override
      public void mouseDragged(MouseEvent e) {
        int index = (int) Math.floor(e.getX() / mHscale);
        // The drag anchor is the press position, so the selection can be dragged in either
        // direction from it.
        if (index < mHitPosition) {
          setNewSelection(index, mHitPosition);
        } else {
          setNewSelection(mHitPosition, index);
        }
        pcs.firePropertyChange("graphSelectionChanged", null, selectionRange);
      }
    });
    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        mHitPosition = (int) Math.floor(e.getX() / mHscale);
      }

      @Override
      public void mouseClicked(MouseEvent e) {
        int index = (int) Math.floor(e.getX() / mHscale);
        // The 0-based index is clamped to [0, mNumOfPoints] before it is sent to listeners.
        index = (index < 0) ? 0 : index;
        index = (index > mNumOfPoints) ? mNumOfPoints : index;
        pcs.firePropertyChange("graphSequenceClicked", null, Integer.valueOf(index));
      }
    });
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    String propName = e.getPropertyName();
    // Other components register and unregister listeners by sending property events that carry the
    // listener as the new value.
    if (propName.equals("addPropertyChangeListener")) {
      PropertyChangeListener listener =
        (PropertyChangeListener) e.getNewValue();
      if (listener != null) {
        pcs.addPropertyChangeListener(listener);
      }
    } else if (propName.equals("removePropertyChangeListener")) {
      PropertyChangeListener listener =
        (PropertyChangeListener) e.getNewValue();
      if (listener != null) {
        pcs.removePropertyChangeListener(listener);
      }
    } else if (propName.equals("selectionChanged")) {
      // do nothing
    } else if (propName.equals("caretPosition")) {
      int value = ((Integer) e.getNewValue()).intValue();
      // A caret position is shown as a selection one residue wide.
      setNewSelection(value, value+1);
    }
  }
  /**
   * Only stores the range into selectionRange; the event itself is fired by the callers.
   */
  private void storeSelectionRange(int from, int to) {
    selectionRange[0] = from;
    selectionRange[1] = to;
  }

  public void setNewSelection(int pSelectFrom, int pSelectTo) {
    mSelectFrom = pSelectFrom;
    mSelectTo = pSelectTo;
    repaint();
    // Runs after the fields change, so selectionRange always matches the drawn selection.
    storeSelectionRange(mSelectFrom, mSelectTo);
  }

  /***
   *  Sets the cutoff level drawn as the base line of the bars.
   ***/
  public void setCutoff(double pCutoff) {
    mCutoff = pCutoff;
  }

  /***
   *  Sets the upper limit of the vertical scale.
   ***/
  public void setGraphMax(double pGraphMax) {
    mGraphMax = pGraphMax;
  }

  /***
   *  Sets the lower limit of the vertical scale.
   ***/
  public void setGraphMin(double pGraphMin) {
    mGraphMin = pGraphMin;
  }

  /***
   *  Sets the data to be graphed.
   ***/
  public void setGraphData(double[] pGraphData) {
    mGraphData = pGraphData;
    if (mGraphData == null) {
      mNumOfPoints = 0;
      repaint();
      return;
    }
    mNumOfPoints = mGraphData.length;
    // Scans for the data's min and max, then pads the range by 5% on each side. Example: data from
    // 0 to 10 gives a scale from -0.5 to 10.5.
    mVmax = Double.NEGATIVE_INFINITY;
    mVmin = Double.POSITIVE_INFINITY;
    for (int i = 0; i < mNumOfPoints; i++) {
      mVmax = (mGraphData[i] > mVmax) ? mGraphData[i] : mVmax;
      mVmin = (mGraphData[i] < mVmin) ? mGraphData[i] : mVmin;
    }
    double diff = (mVmax - mVmin);
    mVmax = mVmax + (diff * 0.05d);
    mVmin = mVmin - (diff * 0.05d);
    repaint();
  }

  /***
   *  Sets the vertical scale based on the data range and the bounds of this
   *  component. This method must be called anytime the bounds of this
   *  component changes, or the data range changes.
   ***/
  public void setVscale() {
    Rectangle bounds = getBounds();
    // The infinite defaults mean "no fixed bound", so the padded data range is used instead.
    mMax = (mGraphMax == Double.POSITIVE_INFINITY) ? mVmax : mGraphMax;
    mMin = (mGraphMin == Double.NEGATIVE_INFINITY) ? mVmin : mGraphMin;
    mVscale = bounds.height / (mMax - mMin);
  }

  /***
   *  Sets the horizontal scale based on the data range and the bounds of this
   *  component. This method must be called anytime the bounds of this
   *  component changes.
   ***/
  public void setHscale() {
    // The width is split into mNumOfPoints + 1 columns. Example: a width of 402 with 99 points
    // gives 4.0 pixels per point.
    mHscale = (double) (getBounds().width - 2) / (mNumOfPoints + 1);
  }

  /***
   *  Sets the drawing color.
   ***/
  public void setPenColor(Color pColor) {
    mColor = pColor;
  }

  /***
   *  Returns the number of points in the array of data points graphed.
   ***/
  public int getNumOfPoints() {
    return (mNumOfPoints);
  }

  /**
   *  Overrides JComponent.update(Graphics g)
   */
  @Override
  public void update(Graphics graphics) {
    Dimension size = getSize();
    // The off-screen buffer is rebuilt only when the component's size changes, which avoids
    // allocating a new image on every repaint.
    if ((offGraphics == null) ||
    size.width != offDimension.width ||
    size.height != offDimension.height) {
      offDimension = size;
      offImage = createImage(size.width, size.height);
      offGraphics = offImage.getGraphics();
    }
    offGraphics.setColor(getBackground());
    offGraphics.fillRect(0, 0, size.width, size.height);
    if (mNumOfPoints > 0) {
      drawSelection(offGraphics);
      drawTrace(offGraphics);
    } else {
      drawNoDataMsg(offGraphics);
    }
    graphics.drawImage(offImage, 0, 0, this);
  }

  /**
   *  Overrides JComponent.paint(Graphics graphics)
   */
  @Override
  public void paint(Graphics graphics) {
    update(graphics);
  }

  /**
   *  Paints the highlight of the selected range.
   */
  private void drawSelection(Graphics graphics) {
    // An empty selection, where from equals to, draws no highlight.
    if (mSelectFrom == mSelectTo) {
      return;
    }

    // The scales are recomputed on every paint, so changes to bounds or data take effect without a
    // separate call.
    setVscale();
    setHscale();

    graphics.setColor(mColor);

    int x1 = (int) (mSelectFrom * mHscale);
    int pixelCount = (int) (mSelectTo * mHscale) - x1;
    // draw a highlight bar in the selected region
    graphics.setColor(SystemColor.textHighlight);
    graphics.fillRect(x1 ,0, pixelCount, getBounds().height);
  }

  private void drawTrace(Graphics graphics) {
    Rectangle bounds = getBounds();

    setVscale();
    setHscale();

    int pad = 0;
    int left = pad;   // Inset left edge
    int right = bounds.width - pad; // Inset right edge
    int bottom = bounds.height - pad; // Inset bottom edge
    double value;
    graphics.setColor(mColor);
    double hscale = mHscale;
    Point start = new Point(0, 0);
    Point previous = new Point(0, 0);
    Point current = new Point(0, 0);
      // the cutoff level on the vertical scale
    previous.y = start.y = (int) (bottom - (mCutoff - mMin) * mVscale);
    previous.x = start.x = left;
    Rectangle bar = new Rectangle();
    for (int i = 0; i < mNumOfPoints; i++) {
      value = (i >= 0) ? mGraphData[i] : 0;
      // Bar i spans from the previous point's x to (i + 1) * hscale, so the first bar starts at
      // the left edge.
      current.x = (int) ((i + 1) * hscale);
      current.y = (int) (bottom - (value - mMin) * mVscale);
      bar.x = previous.x;
        // fillRect requires the "height" representation
        // of the drawn bar be positive.
      bar.width = current.x - previous.x;
      if (value > mCutoff) {
        bar.y = current.y;
        // Both branches keep the height non-negative.
        bar.height = start.y - current.y;
      } else {
        bar.y = start.y;
        bar.height = current.y - start.y;
      }
      // paint the bar between the cutoff line and the value
      graphics.fillRect(bar.x, bar.y, bar.width, bar.height);
      previous.x = current.x;
      previous.y = current.y;
    }
    // Plot the cutoff line.
    graphics.setColor(Color.lightGray);
    graphics.drawLine(left, start.y, right, start.y);
  }

  private void drawNoDataMsg(Graphics graphics) {
    Rectangle bounds = getBounds();
    Font oldFont = graphics.getFont();
    graphics.setFont(new Font("Helvetica", Font.BOLD, 14));
    graphics.setColor(getForeground());
    FontMetrics metrics = graphics.getFontMetrics();
    String msg = "<Not enough sequence to compute graph.>";
    int xpos = (bounds.width - metrics.stringWidth(msg)) / 2;
    int ypos = (bounds.height + metrics.getAscent()) / 2;
    graphics.drawString(msg, xpos, ypos);
    graphics.setFont(oldFont);
  }
}
