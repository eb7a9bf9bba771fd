/*
 * Puts seven drawable resource ids for icon control states into one shared constant array.
 */
package com.go.cache;

import com.go.launchershell.R;

public interface IconIds
{
	int[] iconIds = 
	{	
		R.drawable.icon_delete_icon_selector,
		R.drawable.icon_choice,
		R.drawable.icon_no_choice,
		R.drawable.icon_lock,
		R.drawable.icon_unlock_mode,
		R.drawable.icon_message_mode,
		R.drawable.icon_close_mode
	};
}
