package com.go.launchershell.appdrawer;

import java.util.Comparator;

/**
 * Orders integers ascending.
 */
class IntegerComparator implements Comparator {
	/*package*/final AllAppsSlidingView appdrawer;// SUPPRESS CHECKSTYLE

	IntegerComparator(final AllAppsSlidingView allAppsSlidingView) {
		appdrawer = allAppsSlidingView;
	}

	@Override
    public int compare(final Object o1, final Object o2) {
		// An element that is not an Integer throws ClassCastException.
		return compareValues((java.lang.Integer) o1,
				(java.lang.Integer) o2);
    }

	public int compareValues(final java.lang.Integer lhs, final java.lang.Integer rhs) {
        // Compares instead of subtracting, so extreme values cannot overflow. A null element
        // throws on unboxing.
        return lhs > rhs ? 1 : (lhs < rhs ? -1 : 0);
    }
}
