package com.adventnet.servicedesk.common;

import java.util.Vector;

/**
 * String helpers.
 */
public class StringUtil {

	/**
	 * Joins the values with commas, in order.
	 */
	public String makeString(Vector values) {
		// An empty vector gives an empty string. Commas inside values are not escaped, and a null
		// element is written as null.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(values.get(i));
		}
		return sb.toString();
	}
}
