/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.go.utils.base;

public interface FeedbackTarget {
}
