package com.rentalix.primer3;

class primer_pair implements Cloneable
{
	/**
	 * Each of the three oligo records is created here, so new pairs never hold null left, right or
	 * intl records.
	 */
	public primer_pair()
	{
		left = new primer_rec();
		right = new primer_rec();
		intl = new primer_rec();
	}

    	/**
    	 * super.clone is shallow, so the copy shares its left, right and intl primer_rec objects
    	 * with the original.
    	 */
    	public Object clone()
    	{
		primer_pair that = null;

		try {
	    	    // This class implements Cloneable, so the catch below is not expected to run and
	    	    // that is not expected to stay null.
	    	    that = (primer_pair) super.clone();
		}
		catch (CloneNotSupportedException e){ }

		return that;
    	}

  	primer_rec left;		/* left oligo info */
  	primer_rec right;		/* right oligo info */
  	primer_rec intl;		/* internal oligo info */
  	double    pair_quality;	/* pair quality */
  	double    compl_measure;	/* complementarity of whole primer pair */
  	int       compl_any;		/* complementarity table value */
  	int       compl_end;		/* 3' complementarity table value */
  	short     repeat_sim; 	/* repeat similarity table value */
  	double    product_tm;		/* product melting temperature */
  	double    product_tm_oligo_tm_diff; /* absolute diff product_tm - oligos */
  	double    diff_tm;		/* abs difference LEFT-RIGHT primer Tm */
  	double    t_opt_a;		/* annealing temp for primers and product */
  	int       product_size;	/* product size*/
  	int       target;		/* flag if target in product */
  	String    rep_name;	/* repeat element name */
}
