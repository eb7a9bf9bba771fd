/*
 * Supplies sixteen cell images for a 4x4 style preview grid. Every cell starts gray, and
 * highlightCells turns a top-left block of rows by columns green. Each item's id and item object
 * is simply its position, and getView reuses the ImageView it is handed when there is one.
 */
package com.go.launchershell.gowidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.go.launchershell.R;

class ThemeStyleAdapter extends BaseAdapter {
	private Integer[] drawableIds = { 
			R.drawable.widgetchoosestyle_gray,
			R.drawable.widgetchoosestyle_gray,
			R.drawable.widgetchoosestyle_gray, 
			R.drawable.widgetchoosestyle_gray,
			R.drawable.widgetchoosestyle_gray,
			R.drawable.widgetchoosestyle_gray, 
			R.drawable.widgetchoosestyle_gray,
			R.drawable.widgetchoosestyle_gray,
			R.drawable.widgetchoosestyle_gray,
			R.drawable.widgetchoosestyle_gray,
			R.drawable.widgetchoosestyle_gray,
			R.drawable.widgetchoosestyle_gray,
			R.drawable.widgetchoosestyle_gray,
			R.drawable.widgetchoosestyle_gray,
			R.drawable.widgetchoosestyle_gray,
			R.drawable.widgetchoosestyle_gray };
	private Context context;

	public ThemeStyleAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Cells are numbered row by row, four per row, so cell i sits in column i%4 and row i/4.
	 * Example: rows 2 and columns 3 turn cells 0-2 and 4-6 green, and the loop stops at i=8. Sizes
	 * over 4 leave the grid unchanged, and calls only ever add green, never reset a cell to gray.
	 */
	public void highlightCells(int rows, int columns) {
		if(rows > 4 || columns > 4) {
			return;
		}
		for (int i = 0; i < drawableIds.length; i++) {
			if (i % 4 < columns) {
				// Once i reaches the first cell past the last requested row, no later cell can
				// qualify, so the loop ends there.
				if (i >= rows*4) {
					break;
				}
				drawableIds[i] = R.drawable.widgetchoosestyle_green;
			}
		}
	}

	@Override
	public int getCount() {
		return drawableIds.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource(drawableIds[position]);
		return imageView;
	}
}
