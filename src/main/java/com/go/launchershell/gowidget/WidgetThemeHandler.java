/*
 * Applies themeItems changes to the chooser on the handler's thread. Message 1 redraws the built
 * cell for the entry at arg1, and message 2 resizes the chooser to the entry count plus the
 * more-themes page. Indexes outside 0..size() are dropped, and size() itself stands for the
 * more-themes page, which has no entry.
 */
package com.go.launchershell.gowidget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.go.launchershell.R;

class WidgetThemeHandler extends Handler {
	final WidgetThemeChooserContainer container;

	WidgetThemeHandler(WidgetThemeChooserContainer container) {
		this.container = container;
	}
	
	@Override
    public void handleMessage(Message msg) {
    	ThemeInfo info = null;
    	int n = 0;
    	int screenIndex = msg.arg1;
    	synchronized(container.themeItems) {
    		n = container.themeItems.size();		
    		if(screenIndex < 0 || screenIndex > n) {
    			return;
    		}
    		if(screenIndex != n) {
    			info = (ThemeInfo) container.themeItems.get(screenIndex);
    			if(null == info) {
    				return;
    			}
    		}
    	}
    	
        switch (msg.what) {
        case 1: {
        	// A page that is not currently built has no child and is skipped.
        	int idx = container.themeChooser.positions.indexOf(screenIndex);
        	if(idx != -1) {
        		View view = container.themeChooser.getChildAt(idx);
	        	ItemViewHolder holder = (ItemViewHolder) view.getTag();
	        	// A type 1 cell was built as the more-themes page. Once an entry occupies its
	        	// index, it loses its download texts and its click, and the button returns to
	        	// apply.
	        	if(1==holder.type) {
	        		holder.description.setText(null);
	        		holder.status.setText(null);
	        		holder.image.setClickable(false);
	        		holder.image.setFocusable(false);
        			container.applyButton.setText(container.context.getString(R.string.apply_widget_theme));
        			container.buttonState = ThemeButtonState.ApplyWidgetTheme;
	        	}
	        	if(info != null) {
		        	if(info.label != null) {
		        		holder.title.setText(info.label);
		        	}else {
		        		holder.title.setText("");
		        	}
		        	if(info.resources != null && info.iconId != 0) {
						Drawable draw = info.resources.getDrawable(info.iconId);
						holder.image.setImageDrawable(draw);	
					}
	        	}
        	}
        	break;	
        }
        case 2:
        	container.themeChooser.updateItemCount(n + 1);
        	// With entries present the indicator gets the new page count; with none it is only
        	// made visible.
        	if(n > 0) {
        		container.updateIndicator();
        	}else {
        		container.indicator.setVisibility(View.VISIBLE);
        	}
        	break;
        default:
            break;
        }

    }
}
