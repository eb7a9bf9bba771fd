package com.go.gl.widget;

/**
 * The scroll bar of a GL view, which a ScrollBarFader fades out after scrolling.
 */
public class ScrollBar {
}
