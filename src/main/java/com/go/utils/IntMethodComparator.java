/*
 * Orders objects by the int that a named public method returns, passing type code 1 to
 * SortHelper.compareByMethod; "DESC" reverses the order, and null results or failures compare as
 * equal.
 */
package com.go.utils;

import java.util.Comparator;

class IntMethodComparator implements Comparator {
	private final String methodName;
	private final String sortOrder;
	private final Class[] paramTypes;
	private final Object[] args;
	
	IntMethodComparator(String methodName, Class[] paramTypes, Object[] args, String sortOrder) {
		this.methodName = methodName;
		this.paramTypes = paramTypes;
		this.args = args;
		this.sortOrder = sortOrder;
	}
	
	public int compare(Object objectA, Object objectB) {
		int result = SortHelper.compareByMethod(methodName, paramTypes, args, sortOrder, objectA, objectB, 1);
		return result;
	}
	
}
