package com.go.gl.widget;

/**
 * OnItemClickListener under the name some of the launcher's views implement.
 */
public interface GLOnItemClickListener extends OnItemClickListener {
}
