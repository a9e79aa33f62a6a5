package com.rentalix.sa.digest;

import com.rentalix.Sequence;

import java.util.Comparator;

	/**
	 * Representation of the data for one enzyme.
	 */
	public class Enzyme {

		private static EnzymeComparator comparator = null;

		// --- Fields ---
		final String name;
		final String site;
		final int[] pattern;
		int forwardOffset;
		int reverseOffset;
		boolean perfect = true;

		// --- Constructors ---
		Enzyme(String name, String site) {
			// Offsets come from the '/' in the site, the bases before and after it: "G/AATTC" gives
			// forward 1 and reverse 7 - 1 - 1 = 5. With no '/', indexOf is -1, so forward is -1 and
			// reverse is length.
			this(name, site, site.indexOf('/'),
					site.length() - site.indexOf('/') - 1);
		}

		Enzyme(String name, String site, int fOffset, int rOffset) {
			this.name = name;
			this.site = site;

			forwardOffset = fOffset;
			reverseOffset = rOffset;

			int[] binarySite = Sequence.toBinary(site);

			int count = 0;
			for (int i = 0; i < binarySite.length; i++) {
				if (binarySite[i] != 0) {
					count++;
				}

				// Any entry other than 0, 1, 2, 4 or 8 clears perfect, which drives the
				// unambiguous-sites filter.
				if (!(binarySite[i] == 1 || binarySite[i] == 2
						|| binarySite[i] == 4 || binarySite[i] == 8 || binarySite[i] == 0)) {
					perfect = false;
				}
			}

			// Zero entries are dropped, so isFourCutter and isSixCutter count only non-zero
			// entries.
			pattern = new int[count];
			int index = 0;
			for (int i = 0; i < binarySite.length; i++) {
				if (binarySite[i] != 0) {
					pattern[index] = binarySite[i];
					index++;
				}
			}
		}

		// --- Methods ---
		public String getName(){
			return name;
		}

		public String getSite(){
			return site;
		}

		public int[] getPattern(){
			return pattern;
		}

		public boolean isFourCutter(){
			return pattern.length == 4;
		}

		public boolean isSixCutter(){
			return pattern.length == 6;
		}

		public boolean isPerfect(){
			return perfect;
		}

		public int getForwardOffset(){
			return forwardOffset;
		}

		public int getReverseOffset(){
			return reverseOffset;
		}

		public static Comparator getComparator(){
			if (comparator == null) {
				comparator = new EnzymeComparator();
			}
			return comparator;
		}

	}
