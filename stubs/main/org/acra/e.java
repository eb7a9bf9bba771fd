package org.acra;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Stand-in for the crash-report library's memory figures (an outside library, served by no
 * registry under this name): the device's total and free memory in bytes, from /proc/meminfo.
 */
public class e {

	/** Free memory in bytes, -1 when unknown. */
	public static long b() {
		return read("MemFree:");
	}

	/** Total memory in bytes, -1 when unknown. */
	public static long c() {
		return read("MemTotal:");
	}

	private static long read(String key) {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (line.startsWith(key)) {
					return Long.parseLong(line.substring(key.length()).replace("kB", "").trim()) * 1024L;
				}
			}
		} catch (IOException | NumberFormatException ex) {
			// unknown
		}
		return -1;
	}
}
