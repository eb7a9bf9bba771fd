/*
 * Supplies one row view per AppdrawerMenuItem to a GL list, showing only the item's text in the
 * item_text view of the appdrawer_menu_item layout. Rows are reused when the list passes a
 * convertView and inflated otherwise.
 */
package com.go.launchershell.appdrawer.menu;

import android.content.Context;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLArrayAdapter;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.launchershell.R;

import java.util.ArrayList;

public class AppdrawerMenuAdapter extends GLArrayAdapter {
	private GLLayoutInflater inflater; 
	
	public AppdrawerMenuAdapter(Context context, int layoutId, ArrayList items) {
		super(context, layoutId, items);
		inflater = GLLayoutInflater.from(context);
	}

	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		AppdrawerMenuItem item = (AppdrawerMenuItem) getItem(position);
		// A null item yields a null row instead of an inflated view.
		if (item == null) {
			return null;
		}
		
		GLViewGroup newConvertView;
		if (convertView == null) {
			newConvertView = (GLViewGroup) inflater.inflate(R.layout.appdrawer_menu_item, null);	
		} else {
			newConvertView = (GLViewGroup) convertView;
		}
		
		GLTextViewWrapper text = (GLTextViewWrapper) newConvertView.findViewById(R.id.item_text);
		text.setText(item.text);
		
		return newConvertView;
	}

}
