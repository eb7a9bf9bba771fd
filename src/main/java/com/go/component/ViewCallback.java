/*
 * Callback that receives the view that was selected.
 */
package com.go.component;

import android.view.View;

public interface ViewCallback
{
	public void onViewSelected(View view);
}
