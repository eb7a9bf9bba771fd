package com.go.gowidget.core;

/**
 * What a GO widget is handed to reach the launcher (IGoWidget3D.setWidgetCallback); the launcher
 * offers it nothing more yet.
 */
public interface WidgetCallback {
}
