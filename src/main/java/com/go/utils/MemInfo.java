/*
 * A plain holder for one figure, the total memory in kB, which its reader fills in.
 */
package com.go.utils;

/**
 * The device's total memory, as MemInfoReader reads it from /proc/meminfo (in kB).
 */
class MemInfo {
	long totalMemory;
}
