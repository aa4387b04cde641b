package com.adventnet.servicedesk.common;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders localized labels as the default locale's collator does.
 */
public class CompareImpl implements Comparator {

	/**
	 * Fixed to the default locale when the comparator is built; later changes of the default do
	 * not affect it.
	 */
	private Collator collator = Collator.getInstance();

	public int compare(Object o1, Object o2) {
		// Compares the toString() forms, so a null element throws NullPointerException.
		return collator.compare(o1.toString(), o2.toString());
	}
}
