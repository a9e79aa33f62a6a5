/*
 * Stacks a container's children top to bottom in one column, each at its preferred size and
 * aligned to the left inset, with yGap pixels below each row; the minimum and preferred sizes walk
 * the same children to total that column.
 */
package com.rentalix.giv;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class ColumnLayout implements 	LayoutManager { 
	
	/**
	 * Added below every component, the last included, both when placing and when measuring.
	 */
	int yGap = 1;
	
	/** ColumnLayout */
	public ColumnLayout() {
		this(1);
	}	
	
	/** 
	 * ColumnLayout.
	 * Specify the distance between rows in the Column	
	 */
  public ColumnLayout(int vertical_gap) {
    yGap = vertical_gap;
  }

  /* to implement the LayoutManager interface */
  public void addLayoutComponent(String name, Component comp) {
  }
   
  public void layoutContainer(Container target) {
  	Insets insets;
    int y, width, height;
    Component comp;
    insets = target.getInsets();
    y = insets.top;
    Component[] componentList;
    componentList = target.getComponents();
    for(int i=0; i < componentList.length; i++) {
      comp = componentList[i];
      Dimension d = comp.getPreferredSize();
      width = d.width;
      height = d.height;
      comp.setSize(width,height);
      comp.setLocation(insets.left, y);
      // Example: top inset 5, heights 20 and 30, gap 1 place components at y=5 and y=26.
      y = y + height + yGap;
    }
  }
  
  public Dimension minimumLayoutSize(Container target) {
  	Dimension dim;
    int w, h;
    // Width starts at the horizontal insets, so an empty container still reserves them.
    dim = new Dimension(target.getInsets().left+target.getInsets().right, target.getInsets().top);
    Component[] componentList = target.getComponents();
    Component comp = null;
    for(int i=0; i < componentList.length; i++) {
      comp = componentList[i];
      Dimension d = comp.getPreferredSize();
      h = d.height;
      w = d.width;
      dim.height = dim.height + h + yGap;
      dim.width = Math.max(dim.width,w+target.getInsets().left+target.getInsets().right);
    }
    // Example: insets 5 and 5, heights 20 and 30, gap 1 give 5+21+31+5=62.
    dim.height = dim.height + target.getInsets().bottom;
    return dim;
  }
  
  public Dimension preferredLayoutSize(Container target) {
    return minimumLayoutSize(target);
  }
 
  public void removeLayoutComponent(Component comp) {
  }
}
