/*
 * Declares an empty final class that has no members and cannot be subclassed.
 */
package com.go.utils;

public final class EmptyHolder {
}
