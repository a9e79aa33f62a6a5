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
		 * ignored. The stored position is pos + 1, so 0 is kept as 1.
		 */
		void addCutSite(int pos, int cutPos){
			pos++;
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
