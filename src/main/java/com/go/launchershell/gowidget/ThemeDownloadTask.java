/*
 * Loads theme items off the UI thread, then updates the owner's chooser on the UI thread.
 * doInBackground passes each entry of a copy of owner.themeItems to loadThemeItems. onPostExecute
 * compares the result with the list size, then selects that index, records it, calls
 * addMoreThemeView and puts the apply button into download mode.
 */
package com.go.launchershell.gowidget;

import android.os.AsyncTask;

import com.go.launchershell.R;

import java.util.LinkedList;

class ThemeDownloadTask extends AsyncTask{
	
	final WidgetThemeChooserContainer owner;
	
	protected Object doInBackground(Object ... params)
	{		
		return processThemes();
	}
	
	protected void onPostExecute(Object result)
	{
		handleResult((Integer)result);
	}
	
	ThemeDownloadTask(final WidgetThemeChooserContainer instance){
		super();
		owner = instance;
	}
	
	protected Integer processThemes(Void ... params)
	{
		synchronized(owner.themeItems){
			if(owner.themeItems != null){
				LinkedList tempList = (LinkedList)(owner.themeItems.clone());
				int total = 0;
				for(int i=0; i<tempList.size(); i++){
					int currentId = 0;
					ThemeInfo item = (ThemeInfo)tempList.get(i);
					// Each call gets the previous call's return value, and the last one becomes
					// the result; an empty list yields 0.
					currentId = owner.loadThemeItems(item, total);
					total = currentId;
				}
				tempList.clear();
				return new Integer(total);
			}
			return null;
		}
	}
	
	protected void handleResult(Integer total){
		super.onPostExecute(total);
		if(total != null){
			int totalId = total.intValue();
			if((totalId == owner.themeItems.size()) && (owner.themeChooser.indexes.indexOf(Integer.valueOf(totalId)) != -1)){
				owner.onSelect(totalId);
				owner.themeChooser.indexes.add(Integer.valueOf(totalId));
				owner.addMoreThemeView();
				owner.applyButton.setText(owner.context.getString(R.string.widget_theme_apply_download));
				owner.buttonState = ThemeButtonState.DownloadTheme;
			}
		}
	}
}
