package com.go.launchershell.gowidget;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.go.launchershell.R;

import java.util.ArrayList;

/**
 * Pool of theme chooser item views. Every view it hands out carries an ItemViewHolder tag, so
 * callers can fill it without looking up child views again.
 */
class ItemViewPool {

	final WidgetThemeChooserContainer container;
    private ArrayList views;
    
    ItemViewPool(WidgetThemeChooserContainer chooser){
		container = chooser;
		views = new ArrayList();
	}

	/**
	 * Recycles a view that is no longer needed.
	 * 
	 * @param v the view to recycle
	 */
    
	void recycle(View v){
		// Only views from obtain() may be passed in; any other tag throws ClassCastException.
		// Clearing the bitmap stops pooled views from holding images.
		ItemViewHolder holder = (ItemViewHolder)v.getTag();
		holder.image.setImageBitmap(null);
		holder.title.setText("");
		views.add(v);
	}

	/**
	 * Obtains a view from the pool, inflating a new one when the pool is empty.
	 * 
	 * @return a recycled or newly inflated view
	 */
    
	View obtain(){
		View view;
		int index = views.size();
		if (index > 0){ 
			// Taking from the end avoids shifting the list, so the last view recycled is the first
			// reused.
			view = (View)views.remove(index-1);
		}
		else{
			// Inflated with no parent and not attached; the caller adds it to a container.
			view = container.inflater.inflate(R.layout.widget_theme_chooser_item, null, false);
			ItemViewHolder holder = new ItemViewHolder();
			holder.type = 2;
			holder.image = (ImageView)view.findViewById(R.id.widgetsubviewimage);
			holder.title = (TextView)view.findViewById(R.id.widgetstyletitle);
			holder.grid = (GridView)view.findViewById(R.id.widgetgridview);
			view.setTag(holder);
		}
		return view;
	}
	
    
	void clear(){
		if (views != null){
			views.clear();
		}
	}
}
