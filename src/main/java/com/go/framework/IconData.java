/*
 * Plain holder pairing a label with a regular and a large icon bitmap.
 */
package com.go.framework;

import android.graphics.Bitmap;

class IconData {
	
	public Bitmap icon;
	
	public String label;
	
	public Bitmap largeIcon;
	
	
}
