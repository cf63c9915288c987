package com.zalsano.pilotsfriend;

/**
 * A hodge-podge of constants that are used all over the place.
 * 
 *
 */
public interface AppConstants {

	/** the degree sign all in itself! */
	public static final String DEGREE_SIGN = "\u00B0";

}
