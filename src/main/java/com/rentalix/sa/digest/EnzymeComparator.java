/*
 * Orders Enzyme objects by name with String.compareTo, after dropping one leading '*', so a
 * starred name sorts beside the plain one.
 */
package com.rentalix.sa.digest;

import java.util.Comparator;

	class EnzymeComparator implements Comparator {

		public int compare(Object o1, Object o2){
			String name1 = ((Enzyme) o1).getName();
			name1 = (name1.startsWith("*")) ? name1.substring(1) : name1;
			String name2 = ((Enzyme) o2).getName();
			name2 = (name2.startsWith("*")) ? name2.substring(1) : name2;
			return name1.compareTo(name2);
		}

		public boolean equals(Object obj){
			return false;
		}

	}
