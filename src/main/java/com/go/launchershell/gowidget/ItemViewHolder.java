/*
 * Caches one item row's child views and its type so they are looked up once.
 */
package com.go.launchershell.gowidget;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	
	ImageView image;
	int type;
	TextView status;
	TextView title;
	TextView description;
	GridView grid;
	
}
