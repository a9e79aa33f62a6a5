package com.rentalix.sa.digest;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

public class EnzymeCuts{
		private static EnzymeCutsComparator comparator = null;

		Enzyme enzyme;
		Vector cutSites = new Vector();
		EnzymeCuts(Enzyme enzyme){
			this.enzyme = enzyme;
		}

		public Enzyme getEnzyme(){
			return enzyme;
		}

		public String getEnzymeName(){
			return enzyme.getName();
		}

		public String getEnzymeSite(){
			return enzyme.getSite();
		}

		/**
		 * Returns the live Vector; changes made by callers affect this object.
		 */
		public Vector getCutSites(){
			return cutSites;
		}

		public int getCutCount(){
			return cutSites.size();
		}

		/**
		 * Keeps cutSites ascending by cut position, one entry per position; a repeated cutPos is
		 * ignored. The stored positions count from 1: pos + 1 is the first base of the site and
		 * cutPos + 1 the first base after the cut.
		 */
		void addCutSite(int pos, int cutPos){
			pos++;
			cutPos++;
			int index = 0;
			Iterator iterator = cutSites.iterator();
			while (iterator.hasNext()){
				CutSite cutSite = (CutSite) iterator.next();
				if (cutSite.getCutPosition() == cutPos){
					return; // cut position already recorded
				}
				if (cutSite.getCutPosition() > cutPos){
					cutSites.insertElementAt(new CutSite(enzyme, pos, cutPos), index);
					return;
				}
				index++;
			}
			cutSites.add(new CutSite(enzyme, pos, cutPos));
		}

		public static Comparator getComparator(){
			if (comparator == null) {
				comparator = new EnzymeCutsComparator();
			}
			return comparator;
		}
	}
