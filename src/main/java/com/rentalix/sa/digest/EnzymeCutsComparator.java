/*
 * Orders EnzymeCuts objects by their enzyme's name with String.compareTo, after dropping one
 * leading '*', the same ordering EnzymeComparator gives Enzyme objects.
 */
package com.rentalix.sa.digest;

import java.util.Comparator;

class EnzymeCutsComparator implements Comparator {

		public int compare(Object o1, Object o2){
			String name1 = ((EnzymeCuts) o1).getEnzymeName();
			name1 = (name1.startsWith("*")) ? name1.substring(1) : name1;
			String name2 = ((EnzymeCuts) o2).getEnzymeName();
			name2 = (name2.startsWith("*")) ? name2.substring(1) : name2;
			return name1.compareTo(name2);
		}

		public boolean equals(Object obj){
			return false;
		}

	}
