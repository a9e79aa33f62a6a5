package com.rentalix;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps each component enabled while at least one entered state it is associated with is active;
 * componentCounts holds, per component, how many such states are active.
 */
public class StateMonitor {

	Vector states = new Vector() ;
	Hashtable associations = new Hashtable() ;
	Hashtable componentCounts = new Hashtable() ;
  
  /**
   * associate a component with a particular state.
   * StateMonitor will handle enabling and disabling
   * this component for you.
   *  
   */
  public void associate( Component c, Object state) {
		// A newly associated component starts disabled, unless an entered state already holds it,
		// and is enabled below only if its state is already entered.
		if ( updateCount( c, 0).intValue() == 0) {
			c.setEnabled( false) ;
		}
		Vector set = (Vector) associations.get( state) ;
		if ( set == null) {
			set = new Vector() ;
		}
		if (!set.contains(c)) {
			set.addElement( c) ;
		}
		associations.put( state, set) ;
		if (states.contains( state) ) {
			// they're already in the right state
			Integer ic = updateCount( c, 1) ;
			// Only the transition from 0 to 1 enables; a component already enabled by another
			// active state is left alone.
			if ( ic.intValue() == 1) {
				c.setEnabled( true) ;
			}
			componentCounts.put( c, ic) ;	
		}
	}
	
	/**
	 * disassociate a component from a particular state.
	 * no longer will StateMonitor enable and disable this 
	 * component.
	 * 
	 */
	public void disassociate( Component c, Object state) {
	  Vector set = (Vector) associations.get( state) ;
		if ( set == null) {
			return ;
		}
		if (set.contains(c)) {
		  set.removeElement(c) ;
		  // Only an entered state counts toward the component, so only then does its count drop.
		  Integer ic = updateCount( c, states.contains( state) ? -1 : 0) ;
		  // Disabled only when no active state still holds the component.
		  if ( ic.intValue() == 0) {
			  c.setEnabled( false) ;
		  }
		  componentCounts.put(c, ic) ;
		}    
  }
  
  /**
   * change some state and inform the StateMonitor
   * so that it can adjust the status of all components 
   * depending on that state.
   * 
   */
  public void changeState( Object state, boolean isOn) {
    if ( isOn)
      enterState(state) ;
    else 
      exitState(state) ;
  }
  
  /**
   * enter some state and inform the StateMonitor
   * so that it can adjust the enabled state of 
   * all components that are associated with that
   * state.
   * 
   */
  public void enterState( Object state) {
  	// Entering a state twice is ignored, so each active state adds at most one to a component's
  	// count.
  	if ( !states.contains( state)) {
  		states.addElement(state) ;
  		update( state, true) ;	
  	}
  }
  
  public void exitState( Object state) {
  	// remove the state from the tracer and toggle any components associated with the state
  	if (states.contains( state)) {
  	  states.removeElement( state) ;
  	  update( state, false) ;
  	}
  }
  
  /**
   * Adds 1 (enter) or subtracts 1 (exit) to the count of every component associated with the
   * state. Example: a component tied to A and B has count 2 with both entered; exiting A leaves 1
   * and it stays enabled.
   */
  private void update( Object state, boolean isOn) {
		int c = isOn ? 1 : -1 ;
  	Vector set = (Vector) associations.get( state) ;
  	if ( set == null) {
  		return ;
  	}
   	for( int i = 0; i < set.size() ; i ++) {
  		Component co = (Component) set.elementAt(i) ;
    	Integer ic = updateCount( co, c) ;
 			if ( ic.intValue() == 0) {
    		co.setEnabled(false) ;
    	} else if ( ic.intValue() == 1 && isOn) {
   			co.setEnabled(true) ;   			
   		}
   		componentCounts.put(co, ic) ;
    }
	}
	

	/**
	 * Returns the stored count plus offset, treating a missing entry as 0 and never going below 0;
	 * the caller stores the result.
	 */
	private Integer updateCount( Component c, int offset) {
 		Integer ic = (Integer) componentCounts.get( c) ;
  	int i = offset ;
  	if (ic != null) {
   		i += ic.intValue() ;
  	}
  	if ( i < 0) {
  		i = 0 ;
  	}
  	return Integer.valueOf( i) ;
 	}
}
