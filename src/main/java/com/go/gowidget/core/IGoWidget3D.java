/*
 * Declares what a 3D widget supplies to its host: a version number, a callback hook, a GL content
 * view, theme handling, and lifecycle and activation notifications.
 */
package com.go.gowidget.core;

import android.os.Bundle;

import com.go.gl.view.GLView;

public interface IGoWidget3D
{
	public int getVersion();

	public void setWidgetCallback(WidgetCallback callback);

	public GLView getContentView();

	public boolean onApplyTheme(Bundle extras);

	public void onStart(Bundle data);

	public void onEnter();

	public void onLeave();

	public void onStop();

	public void onDelete();

	public void onRemove();

	public boolean onActivate();

	public boolean onDeactivate();
}
