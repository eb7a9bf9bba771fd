/*
 * Process-wide grid helper that holds cell geometry and one int buffer per screen, each maxHeight
 * entries long and filled with fillValue. getInstance reuses the single instance while the screen
 * count and bit counts match; otherwise it builds a new one, which resets the static bit counts
 * and the buffers. computeSpan turns a pixel size into a span in grid units, rounded up to a
 * multiple of 4 and clamped to the size limits.
 */
package com.go.launchershell.workspace;

import java.util.ArrayList;

public class TileGrid {

	/**
	 * 桌面横向的二进制数位数
	 */
	private static int widthBits;
	/**
	 * 桌面纵向的二进制数位数
	 */
	private static int heightBits;
	/**
	 * 屏幕数量
	 */
	private static int frameCount;

	/**
	 * Replaced by the three-argument getInstance whenever its parameters change. The no-argument
	 * getInstance returns null until that first call.
	 */
	private static TileGrid instance = null;

	/**
	 * 最宽的控件的宽度占用的屏幕大小
	 */
	int maxWidth;
	/**
	 * 最高的控件的高度占用的屏幕大小
	 */
	int maxHeight;
	/**
	 * 桌面的二进制值掩码
	 */
	private int mask;
	/**
	 * 填充缓冲区使用的值
	 */
	private int fillValue;

	private ArrayList buffers;
	private int[] dims = new int[2];

	int cellWidth = 0;
	int cellHeight = 0;
	int marginX = 0;
	private int marginY = 0;
	int spacing = 0;
	private int offsetY = 0;
	private int pivotX = 0;
	private int pivotY = 0;

	private TileGrid(int screenCount, int widthBinaryCount, int heightBinaryCount) {
		widthBits = widthBinaryCount;
		heightBits = heightBinaryCount;
		frameCount = screenCount;

		// Limits are 4 units per bit: widthBits 2 gives maxWidth 8.
		maxWidth = widthBits * 4;
		maxHeight = heightBits * 4;

		// computeMask must run before the buffers are filled, because it sets fillValue.
		computeMask();

		buffers = new ArrayList();
		for (int i = 0; i < frameCount; i++) {
			int[] buffer = new int[maxHeight];
			fill(buffer);
			buffers.add(buffer);
		}
	}
	
	public static TileGrid getInstance(int screenCount, int widthBinaryCount, int heightBinaryCount) {
		// The current parameters live in static fields, so any differing argument replaces the
		// shared instance and discards its buffers.
		if (instance == null || (screenCount != frameCount)
				|| widthBinaryCount != widthBits || heightBinaryCount != heightBits) {
			instance = new TileGrid(screenCount, widthBinaryCount, heightBinaryCount);
		}
		return instance;
	}
	
	public static TileGrid getInstance() {
		return instance;
	}
	
	/**
	 * 填充缓冲区数据
	 */
	private void fill(int[] buffer) {
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = fillValue;
		}
	}
	
	/**
	 * @param i 要检查的控件的x坐标值
	 * @param j 要检查的控件的y坐标值
	 * @param k 要检查的控件的宽度
	 * @param l 要检查的控件的高度
	 * @param nScreenIndex 要检查的控件的屏幕索引
	 */
	public boolean isAreaFree(int i, int j, int k, int l, int nScreenIndex) {
		return checkArea(i, j, k, l, nScreenIndex);
	}

	/**
	 * @param i 要标记的控件的x坐标值
	 * @param j 要标记的控件的y坐标值
	 * @param k 要标记的控件的宽度
	 * @param l 要标记的控件的高度
	 * @param nScreenIndex 要标记的控件的屏幕索引
	 */
	public void markArea(int i, int j, int k, int l, int nScreenIndex) {
	}

	public boolean tryOccupy( int i, int j, int k, int l, int nScreenIndex,
			int[] ai, boolean flag) {
		return true;
	}

	public boolean checkArea(int i, int j, int k, int l, int nScreenIndex) {
		return true;
	}

	/**
	 * 计算手机方格跨越的点阵数量。
	 * @param widgetWidth 控件横向宽度（px）
	 * @param widgetHeight 控件纵向高度（px）
	 */
	public int[] computeSpan( int widgetWidth, int widgetHeight) {
		int i1 = 0;
		int j1 = 0;
		// cellWidth and cellHeight must be positive before this call; if either is zero, the
		// division throws ArithmeticException.
		int basePitch = Math.min(cellWidth, cellHeight);
		int i = (widgetWidth + basePitch) / basePitch;
		int j = (widgetHeight + basePitch) / basePitch;
		// Worked case: 80x100 cells give a pitch of 80. A width of 150 px gives (150+80)/80 = 2,
		// rounded up to 4; a height of 400 px gives 6, rounded up to 8. Both results are then
		// clamped to 1..maxWidth and 1..maxHeight.
		if (i % 4 > 0)
			i1 = (i / 4 + 1) * 4;
		else
			i1 = i;
		if (j % 4 > 0)
			j1 = (j / 4 + 1) * 4;
		else
			j1 = j;
		int[] returndims = new int[2];
		returndims[0] = Math.max(1, Math.min(maxWidth, i1));
		returndims[1] = Math.max(1, Math.min(maxHeight, j1));
		return returndims;
	}

	/**
	 * 计算桌面的二进制值掩码
	 */
	private void computeMask() {
		int mask = 0;
		for (int i = 0; i < widthBits; i++)
			mask = mask * 16 + (4 * 4 - 1);
		this.mask = mask;

		fillValue = 0;
	}

	public void setCellWidth(int cellWidth) {
		this.cellWidth = cellWidth;
	}

	public void setCellHeight(int cellHeight) {
		this.cellHeight = cellHeight;
	}
	
	public void setMarginX(int marginX) {
		this.marginX = marginX;
	}
	
	public void setMarginY(int marginY) {
		this.marginY = marginY;
	}
	
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}
	
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
}
