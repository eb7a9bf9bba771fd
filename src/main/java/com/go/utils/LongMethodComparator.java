/*
 * Orders objects by the long that a named public method returns, passing type code 2 to
 * SortHelper.compareByMethod; "DESC" reverses the order, and null results or failures compare as
 * equal.
 */
package com.go.utils;

import java.util.Comparator;

class LongMethodComparator implements Comparator {
	private final String methodName;
	private final String sortOrder;
	private final Class[] paramTypes;
	private final Object[] args;
	
	LongMethodComparator(String methodName, Class[] paramTypes, Object[] args, String sortOrder) {
		this.methodName = methodName;
		this.paramTypes = paramTypes;
		this.args = args;
		this.sortOrder = sortOrder;
	}
	
	public int compare(Object objectA, Object objectB) {
		int result = SortHelper.compareByMethod(methodName, paramTypes, args, sortOrder, objectA, objectB, 2);
		return result;
	}
}
