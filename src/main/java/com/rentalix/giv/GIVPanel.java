package com.rentalix.giv;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 *  A generic container for a single MapView.
 *  It includes a scrollpane and optional tools and ruler.
 *
 */

public class GIVPanel extends JPanel {
  /* container for tiles and glyphs */

  private MapView mMapView = null;
  private final Vector tiles = new Vector();
  private final Vector glyphs = new Vector();


  /* zooming tools/widgets */
  MapRuler ruler;
  private Corner corner;
  private JPanel toolsPanel;
  private JToolBar buttonBar;
  private JButton zoomMinBtn, zoomInBtn, zoomOutBtn;
  final JScrollPane scrollPane = new JScrollPane();

  /* display options */
  private final boolean zoomable;
  private final boolean hasRuler;
  private boolean hasScrollbars;


  /* current zoom level */
  int currentZoom = Short.MIN_VALUE;

  /* zoom directions */
  private final int ZOOM_OUT = -1;
  private final int ZOOM_IN = 1;
  private final int RESET_ZOOM = 0;
  /**
   * Integer.MIN_VALUE means no mark is set. Otherwise this is an x position relative to the
   * visible area: the ruler coordinate minus the horizontal scroll offset.
   */
  int mark = Integer.MIN_VALUE;
  /**
   * The viewport width taken at the last doZooming call with a view installed. It stays
   * Short.MIN_VALUE until then.
   */
  private int fitToWidthZoom = Short.MIN_VALUE;

  /**
   * Creates a new instance of GIVPanel with a ruler
   * and no zooming tools.
   */
  public GIVPanel() {
    this(true, false, false);
  }

  /**
   * Creates a new instance of GIVPanel with the option of
   * a ruler and no zooming tools.
   * @param hasRuler <code>true</code> for a ruler - <code>false</code> otherwise
   */
  public GIVPanel(boolean hasRuler) {
    this(hasRuler, false, false);
  }

  /**
   * Creates a new instance of GIVPanel with the option of
   * a ruler and zooming tools.
   * @param hasRuler <code>true</code> for a ruler - <code>false</code> otherwise
   * @param zoomable <code>true</code> for zooming tools - <code>false</code> otherwise
   */
  public GIVPanel(boolean hasRuler, boolean zoomable) {
    this(hasRuler, zoomable, true);
  }

  /**
   * Creates a new instance of GIVPanel with the option of
   * a ruler and zooming tools. If zooming is enabled then scrollbars must be used.
   * @param hasRuler <code>true</code> for a ruler - <code>false</code> otherwise
   * @param zoomable <code>true</code> for zooming tools - <code>false</code> otherwise
   * @param hasScrollbars <code>true</code> for scrollbars - <code>false</code> otherwise
   */
  public GIVPanel(boolean hasRuler, boolean zoomable, boolean hasScrollbars) {
    /* general */
    this.hasRuler = hasRuler;
    this.zoomable = zoomable;
    this.hasScrollbars = hasScrollbars;

    /* extra preparations if zooming without scrollbars */
    if (!hasScrollbars && zoomable) {
      // Zooming in widens the map past the viewport, so a zoomable panel always gets scrollbars,
      // whatever the argument says.
      this.hasScrollbars = true;
    }

    /* preparations for zooming with/without scrollbars */
    if (zoomable) {
      toolsPanel = new JPanel();
      buttonBar = new JToolBar();
      zoomMinBtn = new JButton("Fit to width");
      zoomInBtn = new JButton("Zoom in");
      zoomOutBtn = new JButton("Zoom out");

    }

    /* preparations for a ruler */
    if (hasRuler) {
      ruler = new MapRuler();
      corner = new Corner();
    }

    // buildUI must run first, because wireUI attaches listeners to the components it has laid out.
    buildUI();
    wireUI();
  }

  /* GIVPanel */

  /**
   * Sets an initial zoom level.
   */
  public void initialZoom() {
    if (hasRuler) {
      // Before layout the viewport width is typically 0, so call this once the panel is validated
      // to size the ruler and fit the map to the real width.
      ruler.setPreferredWidth(scrollPane.getViewport().getWidth());
    }
    doZooming(RESET_ZOOM, false);
  }

  void buildUI() {
    if (hasRuler) {
      scrollPane.setColumnHeaderView(ruler);
      scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, corner);
    }
    scrollPane.setVerticalScrollBarPolicy(hasScrollbars ?
                                          JScrollPane.VERTICAL_SCROLLBAR_ALWAYS :
                                          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    // Without scrollbars there is no horizontal scrolling; the map is refit to the width on every
    // resize instead (see wireUI).
    scrollPane.setHorizontalScrollBarPolicy(hasScrollbars ?
                                            JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS :
                                            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    setLayout(new BorderLayout());
    if (zoomable) {
      add(buildZoomPanel(), BorderLayout.NORTH);
    }
    add(scrollPane, BorderLayout.CENTER);

    if (hasRuler) {
      ruler.setPreferredWidth(scrollPane.getViewport().getWidth());
    }
  }

  /**
   *  Ancillary logic to link user interactions to the various
   *  display components. Used by the constructor.
   */
  void wireUI() {
    if (hasScrollbars) {
      scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
    }
    if (!hasScrollbars) {
      // With the horizontal scrollbar turned off, every resize re-applies fit-to-width so the map
      // never overflows.
      addComponentListener(new ComponentAdapter() {
        public void componentResized(ComponentEvent evt) {
          doZooming(RESET_ZOOM, false);
        }
      });
    }
    if (hasRuler) {
      wireRuler();
    }
    if (zoomable) {
      wireZoomBtns();
    }
  }

  /* wire ruler */
  private void wireRuler() {
    ruler.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        /* update the mark */
        mark = e.getX();
        // The click arrives in ruler coordinates, and showValueAt takes it in that form.
        // Subtracting the offset afterwards gives the viewport-relative x that paint draws at.
        int offset = scrollPane.getHorizontalScrollBar().getValue();
        /* let the scrollbar adjust this location */
        ruler.showValueAt(mark);
        mark -= offset;

        /* update the paint */
        repaint();

        /* make sure the ruler got focus to receive keyevents */
        ruler.requestFocus();
      }
    });

    ruler.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        int keyinput = e.getKeyCode();

        /* check if a mark has been set and the keys are acceptable */
        if (mark > Integer.MIN_VALUE &&
            (keyinput == KeyEvent.VK_LEFT ||
             keyinput == KeyEvent.VK_RIGHT)) {
          // The mark is stored relative to the visible area, so the current offset is added back
          // before moving it in ruler coordinates.
          int offset = scrollPane.getHorizontalScrollBar().getValue();
          /* undo the scrollbar effects */
          mark += offset;
          // Arrow keys move the mark by 1 pixel, or by 10 with Shift held.
          mark += (keyinput == KeyEvent.VK_RIGHT ? 1 : -1) *
              (e.isShiftDown() ? 10 : 1);
          /* let the scrollbar adjust this location */
          ruler.showValueAt(mark);
          mark -= offset;

          /* update the paint */
          ruler.repaint();
          repaint();
        }

      }
    });
    /* wire corner - ignores all clicks and simply clear the mark */
    corner.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        clearMark();
      }
    });
  }

  /* wire zooming features */
  private void wireZoomBtns() {
    zoomInBtn.setEnabled(true);
    // The initial state matches the fit-to-width level, where there is nothing to zoom out to.
    zoomOutBtn.setEnabled(false);
    zoomMinBtn.setEnabled(false);

    zoomInBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Shift-click centres the selected glyph or tile after zooming (see doZooming).
        boolean proportional = ((evt.getModifiers() & ActionEvent.SHIFT_MASK) != 0);
        currentZoom = doZooming(ZOOM_IN, proportional);
      }
    });
    zoomOutBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        boolean proportional = ((evt.getModifiers() & ActionEvent.SHIFT_MASK) != 0);
        currentZoom = doZooming(ZOOM_OUT, proportional);
      }
    });
    zoomMinBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        /* need to give it the full width */
        currentZoom = doZooming(RESET_ZOOM, false);
      }
    });
  }

  /*
   * Adjust the state of the zoom buttons. Assume that
   * the zoom is never out of bounds. This is automatically
   * adjusted when one of the zoom buttons are clicked.
   */
  void adjustZoomButtons() {
    /* default: only zooming in is enabled */
    zoomInBtn.setEnabled(true);
    zoomOutBtn.setEnabled(false);
    zoomMinBtn.setEnabled(false);

    int min_w = getViewWidth();

    // At the fit-to-width width only zooming in is possible. At Short.MAX_VALUE, the cap applied
    // by doZooming, zooming in is disabled.
    if (currentZoom == min_w) {
      zoomMinBtn.setEnabled(false);
      zoomInBtn.setEnabled(true);
      zoomOutBtn.setEnabled(false);
    }
    else if (currentZoom == Short.MAX_VALUE) {
      zoomMinBtn.setEnabled(true);
      zoomOutBtn.setEnabled(true);
      zoomInBtn.setEnabled(false);
    } else {
      zoomOutBtn.setEnabled(true);
      zoomMinBtn.setEnabled(true);
      zoomInBtn.setEnabled(true);
    }
  }

  private JPanel buildZoomPanel() {
    toolsPanel.setLayout(new BoxLayout(toolsPanel, BoxLayout.Y_AXIS));
    buttonBar.add(zoomMinBtn);
    buttonBar.add(zoomInBtn);
    buttonBar.add(zoomOutBtn);
    buttonBar.setFloatable(false);
    buttonBar.setAlignmentX(Component.LEFT_ALIGNMENT);
    toolsPanel.add(buttonBar);
    return toolsPanel;
  }




  /* ------------ public access methods ----------------------- */


  /**
   * Meant to modify the visibility of tiles in this panel; currently does nothing.
   */
  void setVisibleOnTiles(String TileName, boolean visible) {}

  /**
   * Add the specified <code>mapView</code> to this panel.
   * If this method is used twice, then the previous <code>mapView</code>
   * is replaced in the view.
   */
  public void installMapView(MapView mapView) {
    // A null view is ignored; the current view, tiles and glyphs stay in place.
    if (mapView == null) {
      return;
    }

    mMapView = mapView;
    scrollPane.setViewportView(mMapView);
    if (hasRuler) {
      ruler.setExtent(mMapView.getMinExtent(), mMapView.getMaxExtent());
    }

    /* collect the tiles and glyphs, those of a previous view dropped */
    glyphs.removeAllElements();
    tiles.removeAllElements();
    addGlyphsFrom(mMapView, glyphs, tiles);
  }

  /**
   * Returns the current width of viewing area.
   */
  public int getViewWidth() {
    return fitToWidthZoom;
  }


  /**
   * Returns a vector all components owned by mapView of type
   * <code>MapGlyph</code>.
   */
  public Vector getGlyphs() {
    // This is the live vector, and its contents are replaced on the next installMapView.
    return glyphs;
  }

  /**
   * Returns a vector all components owned by mapView of type
   * <code>MapTile</code>.
   */
  public Vector getTiles() {
    return tiles;
  }

  /**
   * Add to <code>glyphs</code> all descendants of type
   * <code>MapGlyph</code> and to <code>tiles</code> those of type
   * <code>MapTile</code>.
   */
  private static void addGlyphsFrom(
      Container c, Vector glyphs, Vector tiles) {
    // Glyphs are leaves, so their children are not searched. Tiles are both recorded and searched,
    // which collects nested tiles and their glyphs. Other containers are only searched.
    for (int i = 0; i < c.getComponentCount(); ++i) {
      Component comp = c.getComponent(i);
      if (comp instanceof MapGlyph) {
        glyphs.addElement(comp);
      } else if (comp instanceof MapTile) {
        tiles.addElement(comp);
        addGlyphsFrom((Container) comp, glyphs, tiles);
      } else if (comp instanceof Container) {
        addGlyphsFrom((Container) comp, glyphs, tiles);
      }
    }
  }

  /**
   * Returns the new view width in pixels, or the last fit-to-width width when no view is
   * installed. A direction other than the three constants keeps the fit-to-width width.
   */
  public int doZooming(final int direction, boolean proportional) {
    // A zoom moves the content under the mark, so any mark is cleared first.
    clearMark();
    if (mMapView == null) {
      return fitToWidthZoom;
    }


    /*
     * It is important that scrollPane is validated before this
     * method is called to get an acurrate width.  This ensures
     * that fit2Width zooming is correct.
     */
    fitToWidthZoom = scrollPane.getViewport().getWidth();

    /* original dimensions */
    int origZoom = mMapView.getSize().width;

    /* used for determining viewarea */
    int origOffsetX = scrollPane.getHorizontalScrollBar().getValue();
    // Only the width changes, so the vertical offset is restored unchanged afterwards.
    int origOffsetY = scrollPane.getVerticalScrollBar().getValue();


    /* basic default - minimal zooming */
    int nextZoom = fitToWidthZoom;

    /* calculate the next zoom */
    switch (direction) {
      case RESET_ZOOM: {
        /* same as minimal zooming */
        nextZoom = fitToWidthZoom;
        break;
      }

      // Each step scales by 1.7; for example 1000 px becomes 1700 px in and 588 px out. Zooming
      // out is clamped to the fit-to-width width, and zooming in to Short.MAX_VALUE.
      case ZOOM_OUT: {
        /* never zoom out smaller than default */
        nextZoom = (int) (origZoom / 1.7);
        nextZoom = nextZoom < fitToWidthZoom ? fitToWidthZoom : nextZoom;
        break;
      }
      case ZOOM_IN: {
        nextZoom = (int) (origZoom * 1.7);
        nextZoom = nextZoom > Short.MAX_VALUE ?
            Short.MAX_VALUE : nextZoom;
        break;
      }
    }
    mMapView.zoom(nextZoom);
    currentZoom = nextZoom;

    /*
     * update the zoom buttons after a zoom operation
     */
    if (zoomable) {
      adjustZoomButtons();
    }

    /*
     * calculate the proper offset of the scroll bar
     * based on the selected component if any
     */

    int offsetX;
    if (direction != RESET_ZOOM) {
      Component selection = mMapView.getSelectedGlyph();
      /*
       * Check for selections on a tile if null
       */


      if (selection == null) {
        selection = mMapView.getSelectedTile();
      }

      /* now calculate next offset based on selection */
      if (selection != null && proportional) {
        // Centres the selection: its x within the view plus half its width, minus half the
        // viewport width. Screen locations are used, so both components must be showing.
        offsetX =
            selection.getLocationOnScreen().x -
            mMapView.getLocationOnScreen().x +
            (selection.getSize().width >> 1) - // center element
            (scrollPane.getViewport().getSize().width >> 1); // -rest of window
      }
      /* calculate proportinal zoom next offset before actual paint */
      else {
        /* center in new viewing area */
        int half = fitToWidthZoom / 2;
        // Keeps the point at the viewport centre fixed. For example, offset 200, viewport 600,
        // zoom 1000 to 1700: ((200+300)*1700)/1000 - 300 = 550.
        offsetX = (((origOffsetX + half) * nextZoom) / origZoom) - half;
      }

      /* not too far to the left */
      offsetX = (offsetX < 0) ? 0 : offsetX;

      /* also not too far to the right */
      if ( (nextZoom - offsetX) < fitToWidthZoom) {
        // With a 1700 px view and a 600 px viewport, the largest offset is 1100.
        offsetX = (nextZoom - fitToWidthZoom);
      }
    }
    /* fit to width always starts at the left edge */
    else {
      offsetX = 0;
    }

    /*
     * establish ScrollPane and its viewport's view position
     */
    scrollPane.invalidate();
    // Validating first lets the scrollbars take the new view width. Otherwise setValue would be
    // clamped to the old range.
    scrollPane.validate();
    scrollPane.getHorizontalScrollBar().setValue(offsetX);
    scrollPane.getVerticalScrollBar().setValue(origOffsetY);

    /*
     * increase/decrease the block increment when reasonable for PageUp/Dn
     */
    scrollPane.getHorizontalScrollBar().setBlockIncrement(
        fitToWidthZoom / 2);

    if (hasRuler) {
      ruler.setPreferredWidth(nextZoom);
    }

    return nextZoom;

  }

  /**
   * Remove all marks.
   */
  final void clearMark() {
    mark = Integer.MIN_VALUE;
    if (hasRuler) {
      ruler.showValueAt(mark);
      ruler.repaint();
      repaint();
    }
  }

  /**
   * Paint the vertical "mark" line on screen if it has been set
   * by the user and the ruler has been activated.
   */
  public void paint(Graphics g) {
    super.paint(g);

    if (hasRuler) {
      if (mark != Integer.MIN_VALUE) {
       // The line starts below the top of the scroll pane by the ruler height less its major tick
       // height, and runs to the bottom of the panel.
       int adj = ruler.getSize().height - ruler.getMajorTickHeight();
       g.drawLine(mark, scrollPane.getLocation().y + adj, mark, getSize().height);
      }
    }
  }

}
